// Stand-in for the old BD ad SDK (see the README): only what RewardVideoLoader calls; every slot but "0" fills.
package com.baidu.mobads;

import android.content.Context;

public class AdView {
    /**
     * Does nothing; the real call registers the app SID.
     */
    public static void setAppSid(Context context, String appSid) {
    }
}
