package cmbapi;

import android.app.Activity;

/** Stand-in for the CMB bank pay SDK's factory (a billing service, not rebuilt). */
public class CMBApiFactory {
    public static CMBApi createCMBAPI(Activity activity, String appId) {
        return new CMBApi(activity, appId);
    }
}
