// Stand-in for the GDT ad SDK (see the README): only what RewardVideoLoader calls; every slot but "0" fills.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, String appName, DownloadConfirmCallBack callBack);
}
