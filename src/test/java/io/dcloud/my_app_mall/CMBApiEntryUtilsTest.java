/*
 * Tests the bank payment entry on a bare Robolectric activity. With no app to handle the bank's
 * URL scheme, checkCMBApp shows a not-installed toast. Once a fake activity is registered for that
 * scheme it shows no toast and logs the payment URL under the CMBApi tag. onResp turns a response
 * into a success or a failure toast.
 */
package io.dcloud.my_app_mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cmbapi.CMBResponse;
import io.dcloud.my_app_mall.activity.WebviewActivityTest;

@RunWith(RobolectricTestRunner.class)
public class CMBApiEntryUtilsTest {
    @Test
    public void bankPayNeedsTheBankAppAndReportsTheResult() {
        Activity activity = WebviewActivityTest.host();
        CMBApiEntryUtils pay = new CMBApiEntryUtils();
        pay.checkCMBApp(activity);
        assertEquals("还没有安装招行App", ShadowToast.getTextOfLatestToast());

        ComponentName bank = new ComponentName("cmb.pb", "cmb.pb.PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("cmbmobilebank");
        // The activity and its VIEW/DEFAULT intent filter are both needed before an intent with
        // that scheme resolves in the shadow package manager.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(bank);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(bank, filter);
        // Clears the first toast so that the zero count below reflects only the second call.
        ShadowToast.reset();
        pay.checkCMBApp(activity);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(ShadowLog.getLogsForTag("CMBApi").stream()
                .anyMatch(l -> l.msg.endsWith("h5Url=http://121.15.180.66:801/netpayment/BaseHttp.dll?H5PayJsonSDK jumpAppUrl=")));

        CMBResponse response = new CMBResponse();
        response.respMsg = "ok";
        pay.onResp(response);
        assertEquals("调用成功.str:ok", ShadowToast.getTextOfLatestToast());
        // A default response counts as success; setting respCode to -1 switches it to the failure
        // toast.
        response.respCode = -1;
        pay.onResp(response);
        assertEquals("调用失败", ShadowToast.getTextOfLatestToast());
    }
}
