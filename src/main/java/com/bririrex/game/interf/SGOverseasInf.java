/*
 * Facebook sharing and friend invitation; each call reports its outcome through the given
 * SGCallBackInf.
 */
package com.bririrex.game.interf;

import android.app.Activity;

public interface SGOverseasInf {

    void gameFaceBookShare(Activity activity, String contentTitle, String contentDesc, String imageUrl,
            SGCallBackInf callback);

    void inviteFacebook(Activity activity, SGCallBackInf callback);
}
