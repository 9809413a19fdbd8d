// Stand-in for the phone's storage, for the start and the tests: Robolectric's download request knows
// only the storage of apps targeting Q or later; this app targets 23, so it keeps legacy storage and
// may write its own "bririrex" folder there.
package stubs.start;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        dir.mkdirs();
        setDestinationFromBase(dir, subPath);
        return request;
    }
}
