/*
 * Hands a payment request to the installed CMB app through the cmbapi library and reports the
 * outcome with toasts. checkCMBApp must run first, since it creates cmbApi and stores the activity
 * that autoJump and onResp use. autoJump copies the fixed request fields into a CMBRequest and
 * sends it, and the library answers through onResp.
 */
package io.dcloud.my_app_mall;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBRequest;
import cmbapi.CMBResponse;

public class CMBApiEntryUtils implements CMBEventHandler {

    private CMBApi cmbApi;
    Activity activity;
    /**
     * Within this class these request values are only read, never reassigned, so every request
     * carries the same data.
     */
    private String curReqData = "";
    private String curCmbUrl = "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here";
    private String curH5Url = "http://121.15.180.66:801/netpayment/BaseHttp.dll?H5PayJsonSDK";
    private String curMethod = "";
    private boolean mShowTitleBar = false;

    public void checkCMBApp(final Activity activity) {
        cmbApi = CMBApiFactory.createCMBAPI(activity, "YOUR_CMB_APP_ID");
        this.activity = activity;
        if (!cmbApi.isCMBAppInstalled()) {
            Toast.makeText(activity, "还没有安装招行App", Toast.LENGTH_SHORT).show();
        } else {
            autoJump();
        }
    }

    private void autoJump() {
        CMBRequest cmbRequest = getCMBRequestByInput();
        if (TextUtils.isEmpty(cmbRequest.CMBH5Url)) {
            Toast.makeText(activity, "调用失败,h5Url不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Blanks the app-jump URL that getCMBRequestByInput just copied in, so the request goes
        // out with only the H5 URL set.
        cmbRequest.CMBJumpAppUrl = "";
        try {
            cmbApi.sendReq(cmbRequest);
        } catch (IllegalArgumentException e) {
            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private CMBRequest getCMBRequestByInput() {
        CMBRequest cmbRequest = new CMBRequest();
        cmbRequest.requestData = curReqData;
        cmbRequest.CMBJumpAppUrl = curCmbUrl;
        cmbRequest.CMBH5Url = curH5Url;
        cmbRequest.method = curMethod;
        cmbRequest.isShowNavigationBar = mShowTitleBar;
        return cmbRequest;
    }

    @Override
    public void onResp(CMBResponse response) {
        Log.e("CMBResponse", response.respMsg);
        // A respCode of 0 means success; any other code gets the generic failure toast.
        if (response.respCode == 0) {
            Toast.makeText(activity, "调用成功.str:" + response.respMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "调用失败", Toast.LENGTH_SHORT).show();
        }
    }
}
