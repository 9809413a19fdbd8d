/*
 * When the response is OK and carries a non-empty "pid", appends the MD5 of "pid_channel" as a
 * line in a text file under a "bririrex" folder, unless the file already holds that hash. The
 * storage root depends on whether external storage write permission is granted. Every failure is
 * printed and dropped, and nothing is reported back to a caller.
 */
package com.bririrex.game;

import android.os.Environment;
import android.text.TextUtils;

import com.bririrex.game.interf.SGHttpRequestDelegate;
import com.bririrex.game.model.SGVar;
import com.bririrex.sdk.net.SGResponseJson;
import com.bririrex.sdk.utils.SGUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class PidRecordDelegate extends SGHttpRequestDelegate {

    final GameApi api;

    PidRecordDelegate(GameApi gapi) {
        api = gapi;
    }

    @Override
    public void onComplete(SGResponseJson responseJson) {
        String json = responseJson.bodyString();
        SGFrameDataJson o = new SGFrameDataJson();
        o.init(json, true);

        if (o.isOK()) {
            String pid = o.getString("pid");
            if (!TextUtils.isEmpty(pid)) {
                try {
                    // without write permission fall back to app storage, then to the cache dir
                    File root;
                    if (SGUtils.checkPermission(SGCore.instance().getmContext(),
                            "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        root = Environment.getExternalStorageDirectory();
                    } else {
                        root = SGCore.instance().getmContext().getExternalFilesDir(null);
                        if (null == root) {
                            root = SGCore.instance().getmContext().getCacheDir();
                        }
                    }
                    File dir = new File(root + "/bririrex");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    String str = "";
                    List<String> record = new ArrayList<String>();
                    // The file name is the MD5 of the literal "cid" plus ".txt", so every run
                    // reads and appends to the same file.
                    File f = new File(dir, SGUtils.md5("cid") + ".txt");

                    if (!f.exists()) {
                        f.createNewFile();
                    } else {
                        FileReader reader = new FileReader(f);
                        BufferedReader readerBufferedReader = new BufferedReader(reader);
                        // Reading stops at the end of the file or at the first empty line, because
                        // TextUtils.isEmpty is true for both null and ""; lines after a blank one
                        // are not loaded into the record list.
                        while (!TextUtils.isEmpty((str = readerBufferedReader.readLine()))) {
                            record.add(str);
                        }
                        readerBufferedReader.close();
                        reader.close();
                    }

                    // Uses the same channel normalization as GameApi: partner for "mengbao",
                    // otherwise the lowercased channel.
                    String channel = SGVar.channel;
                    if ("mengbao".equals(SGVar.channel)) {
                        channel = SGVar.partner;
                    } else {
                        channel = channel.toLowerCase(Locale.ENGLISH);
                    }
                    str = pid + "_" + channel;
                    str = SGUtils.md5(str);
                    // Only hashes not already in the file are written; FileWriter is opened with
                    // append set to true, so earlier lines are kept and the new hash goes at the
                    // end.
                    if (!record.contains(str)) {
                        FileWriter fw = new FileWriter(f, true);
                        BufferedWriter bw = new BufferedWriter(fw);
                        bw.write(str);
                        bw.newLine();
                        bw.close();
                        fw.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
