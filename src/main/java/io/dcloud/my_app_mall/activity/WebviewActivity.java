/*
 * Loads the "HttpUrl" extra in an AgentWeb WebView that uses PaxWebChromeClient, and hides or
 * shows its title bar as pages start, depending on whether the URL contains a marker substring. A
 * custom WebViewClient hands one URL scheme to the system, blocks one fixed URL, and asks for
 * location permission before certain map API pages load. Pages reach native code through a bridge
 * named MTSQT, which opens the dialer or closes these activities, and answers go back through
 * success and fail JavaScript calls posted to the WebView. Activity results are forwarded to the
 * chrome client, and the hardware back key is consumed.
 */
package io.dcloud.my_app_mall.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;

import io.dcloud.my_app_mall.ActivityUtil;
import io.dcloud.my_app_mall.PaxWebChromeClient;
import io.dcloud.my_app_mall.R;
import io.dcloud.my_app_mall.bean.FailBean;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewActivity extends FragmentActivity {
    private WebView webView;

    AgentWeb agentWeb;

    WebViewClient webViewClient;
    PaxWebChromeClient paxWebChromeClient;

    private String HttpUrl;
    boolean is_start = false;
    private LinearLayout llWeb, llTitleLayout;
    private ImageView ivClose, ivCloseRight;
    /**
     * True when the last started URL contains the marker. It hides the title bar and makes ivClose
     * finish the activity directly.
     */
    private boolean isHome;
    private View viewStatues,viewBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.addActivity(this);
        setContentView(R.layout.activity_webview);
        llTitleLayout = findViewById(R.id.ll_title_layout);//标题条
        viewStatues = findViewById(R.id.view_statues);//状态栏
        ivClose = findViewById(R.id.iv_close);//关闭
        ivCloseRight = findViewById(R.id.iv_close_right);//首页关闭
        llWeb = findViewById(R.id.ll_web);//web
        viewBg = findViewById(R.id.view_bg);//web本底
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the home page the close icon exits at once; elsewhere it first steps back
                // through history.
                if (isHome) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
        ivCloseRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome();
            }
        });

        HttpUrl = getIntent().getStringExtra("HttpUrl");
        Log.e("HttpUrl", HttpUrl);
        // The chrome client is created before initWebView, which passes it to the AgentWeb
        // builder, and it receives the background view.
        paxWebChromeClient = new PaxWebChromeClient(this,viewBg);
        showIvClose(HttpUrl);

        initWebView();
    }

    /**
     * Steps back once, then runs again 10 ms later through a Handler on the current looper, until
     * no history is left, and the activity stays open. Example: with three earlier pages, goBack
     * runs at about 0, 10 and 20 ms, and the fourth check finds none.
     */
    private void backHome() {
        if (webView.canGoBack()) {
            webView.goBack();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backHome();
                }
            }, 10);
        }
    }

    /**
     * Plain substring match on the URL. GONE removes the title bar from the layout instead of
     * leaving an empty space.
     */
    private void showIvClose(String v) {
        if (v.contains("acmeTravel")) {
            isHome = true;
            llTitleLayout.setVisibility(View.GONE);
        } else {
            isHome = false;
            llTitleLayout.setVisibility(View.VISIBLE);
        }
    }


    public void initWebView() {
        webViewClient = new WebViewClient() {

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                handler.proceed("YOUR_USERNAME", "YOUR_PASSWORD");
                Log.d("MyWebViewClient", "onReceivedHttpAuthRequest");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
                // The Intent carries only the URL as data. A failure to start it is caught and
                // printed, and true is returned either way, so the WebView never tries to load
                // this scheme.
                if (request.getUrl().toString().startsWith("qqmap://map/routeplan")) {
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(request.getUrl().toString()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (request.getUrl().toString().equals("https://i.meituan.com/?cevent=imt%2Fhd%2Fhome")) {
                    // Returning true drops this one exact URL without loading anything.
                    return true;
                } else if (request.getUrl().toString().startsWith("https://apis.map.qq.com")) {
                    // On Marshmallow and later, without fine location permission, the permission
                    // is requested with code 1 and this navigation is dropped. A later attempt
                    // loads normally once permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //检查该权限是否已经获取
                        int permission = ContextCompat.checkSelfPermission(WebviewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                        //权限是否已经 授权 GRANTED---授权  DINIED---拒绝
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            //请求权限
                            ActivityCompat.requestPermissions(WebviewActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            return true;
                        } else {
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                    } else {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                } else {
                    Log.e("111111111111", request.getUrl() + "");
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("onPageStarted", "2222222222222 " + url);
                // Runs for every page, so leaving a marker page shows the title bar again, and
                // entering one hides it.
                showIvClose(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.e("webViewClient", "WebView3:" + view.getUrl() + "\\n   URL3:" + url);
                super.onLoadResource(view, url);
            }


        };
        agentWeb = AgentWeb.with(WebviewActivity.this)//传入Activity or Fragment
                .setAgentWebParent(llWeb, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator(-1,2)// 使用默认进度条
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)// 严格模式
                .setWebViewClient(webViewClient)
                .setWebChromeClient(paxWebChromeClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)// 设置 Web 加载错误时显示的错误页面布局
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//不允许打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()
                .ready()
                .go(HttpUrl);
        // Read after go(HttpUrl), so the view exists by now.
        webView = agentWeb.getWebCreator().getWebView();
        // Pages call these methods as MTSQT.nativeCallPhone(json) and so on.
        agentWeb.getJsInterfaceHolder().addJavaObject("MTSQT", new AndroidInterface());
    }


    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }


    public class AndroidInterface {
        /**
         * Bridge methods run on a background thread, so JavaScript replies are posted to the
         * WebView's thread.
         */
        private void loadUrl(final String url) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void nativeCallPhone(String json) {
            String phoneNum;
            Log.e("nativeCallPhone", "nativeCallPhone: " + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                phoneNum = jsonObject.getString("phoneNum");
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneNum);
                intent.setData(data);
                startActivity(intent);
            } catch (JSONException e) {
                FailBean failBean = new FailBean();
                failBean.errorCode = -1;
                failBean.errorMsg = "internal error";
                loadUrl("javascript:fail('" + new Gson().toJson(failBean) + "')");
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void callPhone(String json) {
            String phone;
            Log.e("nativeCallPhone", "callPhone: " + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                phone = jsonObject.getString("phone");
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
                loadUrl("javascript:success('')");
            } catch (JSONException e) {
                e.printStackTrace();
                FailBean failBean = new FailBean();
                failBean.errorCode = -1;
                failBean.errorMsg = "internal error";
                loadUrl("javascript:fail('" + new Gson().toJson(failBean) + "')");
            }
        }

        @JavascriptInterface
        public void jumpBusinessFinish() {
            Log.e("jumpBusinessFinish", "jumpBusinessFinish: ");
            // Asks ActivityUtil to finish activities of this class, chosen by class rather than by
            // instance.
            ActivityUtil.finishActivity(WebviewActivity.class);
        }

        @JavascriptInterface
        public void NativePhoto() {
            // Only logs; no native action is taken.
            Log.e("NativePhoto", "NativePhoto");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the chrome client before the superclass, whatever its requestCode.
        paxWebChromeClient.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Because BACK is consumed here, history navigation and closing happen only through the
     * on-screen buttons and the jumpBusinessFinish bridge call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow the back key; all other keys are reported as not handled
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
