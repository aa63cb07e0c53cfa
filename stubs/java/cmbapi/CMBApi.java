package cmbapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the CMB bank pay SDK (a billing service, not rebuilt): it pays nothing and opens nothing.
 * The bank app counts as installed only when some activity opens its cmbmobilebank: links.
 */
public class CMBApi {
    private final Activity activity;
    private final String appId;

    CMBApi(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public boolean isCMBAppInstalled() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cmbmobilebank://"));
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }

    public void sendReq(CMBRequest request) {
        if (TextUtils.isEmpty(request.CMBH5Url) && TextUtils.isEmpty(request.CMBJumpAppUrl)) {
            throw new IllegalArgumentException("CMBH5Url and CMBJumpAppUrl are both empty");
        }
        Log.i("CMBApi", "sendReq appId=" + appId + " h5Url=" + request.CMBH5Url + " jumpAppUrl=" + request.CMBJumpAppUrl);
    }
}
