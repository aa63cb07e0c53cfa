/*
 * Hosts one web page in an AgentWeb-managed WebView under a custom title bar. onCreate reads the
 * "HttpUrl" extra and wires the back and close buttons, then initWebView builds the view clients,
 * starts loading the URL and registers a JavaScript bridge. Progress callbacks keep the title text
 * in step with the page, and they show the close button only while the page is away from the
 * starting URL. File-chooser requests are stored in the activity's two callback fields and handed
 * to the shared WebUtils instance, which opens a media picker and later answers the page. Pause,
 * resume and destroy events are passed on to the WebView.
 */
package io.dcloud.my_app_mall.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import io.dcloud.my_app_mall.ActivityUtil;
import io.dcloud.my_app_mall.R;

public class MyWebviewActivity extends FragmentActivity {
    /**
     * Set only in initWebView, after AgentWeb has created the view. The click handlers and
     * onKeyDown read it without a null check, so they depend on initWebView having run, while the
     * lifecycle methods do check it.
     */
    private WebView webView;

    AgentWeb agentWeb;

    WebViewClient webViewClient;
    WebChromeClient mWebChromeClient;

    /**
     * The URL to load, taken from the launching Intent. It is also compared against the current
     * page URL to decide whether the close button is shown.
     */
    private String HttpUrl;
    private LinearLayout module_login_libear_webview;

    private ImageView web_back;
    private ImageView web_delect;
    private TextView web_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.addActivity(this);
        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.activitu_myweb);

        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();

        module_login_libear_webview=findViewById(R.id.module_login_libear_webview);

        web_back=findViewById(R.id.web_back);
        web_delect=findViewById(R.id.web_delect);
        web_title=findViewById(R.id.web_title);

        // Steps back through the WebView history and closes the activity once no earlier page is
        // left.
        web_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        web_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The caller is expected to supply this extra. Its value is logged and then loaded
        // unchanged.
        HttpUrl=getIntent().getStringExtra("HttpUrl");



        Log.e("HttpUrl",HttpUrl);



        initWebView();
    }

    /**
     * Single-Uri callback from the openFileChooser variants. It is passed to WebUtils with
     * uploadFiles, and nothing here clears it, so it keeps its value until the next request
     * overwrites it.
     */
    public ValueCallback<Uri> uploadFile;

    /**
     * Uri-array callback from onShowFileChooser, which WebUtils answers with the picked file or
     * with null.
     */
    public ValueCallback<Uri[]> uploadFiles;


    /**
     * Both clients must exist before they go to the AgentWeb builder, and webView can be read only
     * after go(HttpUrl) has created the view.
     */
    public void initWebView() {
        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("sssss", url);
                // Returning false lets the WebView load every link in place. The override only
                // logs the URL.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("onPageStarted", url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        };
        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                super.onReceivedTouchIconUrl(view, url, precomposed);
                Log.e("sssss", url);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (view == null) return;
                if (view.getUrl().equals(HttpUrl)) {

                    web_delect.setVisibility(View.INVISIBLE);

                }else {

                    web_delect.setVisibility(View.VISIBLE);

                }
                // Runs on every progress tick, so the title follows the page title as soon as it
                // becomes available.
                web_title.setText(view.getTitle());
            }


            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Logs each requested resource, then leaves the grant or deny decision to the
                // superclass.
                for (int n = 0; n < request.getResources().length; n++) {
                    Log.e("request", request.getResources()[n]);
                }
                super.onPermissionRequest(request);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }


            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                // The older chooser entry points use the single-Uri callback.
                uploadFile = uploadMsg;
                openFileChooseProcess(acceptType);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                uploadFile = uploadMsg;
                openFileChooseProcess(acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Only the first accepted MIME type is passed on. An empty list becomes "", which
                // WebUtils treats as a photo request. Returning true tells the WebView that the
                // app now owns filePathCallback and will answer it.
                uploadFiles = filePathCallback;
                String[] acceptTypes = new String[0];
                // Below Lollipop, acceptTypes stays an empty array, so the photo picker is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes.length > 0) {
                    openFileChooseProcess(acceptTypes[0]);
                } else {
                    openFileChooseProcess("");
                }
                return true;
            }

            private void openFileChooseProcess(String acceptType) {
                // Both fields are passed whether or not the current request set them.
                WebUtils.getInstance().showPictureDialog(MyWebviewActivity.this,uploadFiles,uploadFile,acceptType);
            }
        };
        agentWeb = AgentWeb.with(MyWebviewActivity.this)//传入Activity or Fragment
                .setAgentWebParent(module_login_libear_webview, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator(getResources().getColor(R.color.transparent),0)// 使用默认进度条
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)// 严格模式
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)// 设置 Web 加载错误时显示的错误页面布局
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//不允许打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()
                .ready()
                .go(HttpUrl);
        // The view is obtained only after loading has started, so the settings below apply to the
        // page that is already loading and to later pages.
        webView = agentWeb.getWebCreator().getWebView();
        agentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);
        agentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
        // Replaces the whole user agent with a fixed string rather than appending to it.
        agentWeb.getAgentWebSettings().getWebSettings().setUserAgentString("AcmeAndroid");
        // Exposes AndroidInterface to pages as the global "android", so a page calls
        // android.callNative(json).
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());

        // Replaces the listeners set in onCreate with the same close and back behaviour.
        web_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        web_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key moves back through history while possible; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class AndroidInterface {

        @JavascriptInterface
        public void callNative(String json) {
            WebUtils.getInstance().callNative(json, MyWebviewActivity.this, agentWeb);
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            // The WebView is paused before the superclass call and resumed before it in onResume.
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
        // The null check covers an activity destroyed before initWebView assigned the view.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

}
