/*
 * Builds the update prompt: it shows the new version and passes OK and cancel taps to a listener
 * the caller sets. The window size is computed once, in the constructor, from the screen size.
 */
package io.dcloud.my_app_mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import io.dcloud.my_app_mall.R;
import io.dcloud.my_app_mall.bean.AppUpBean;

/**
 * 版本更新提示框，宽高为屏幕的比例，高度为负数时随内容
 */
public class AlertDialogBase extends Dialog {
    private OnBtnClickListener onBtnClickListener;

    public AlertDialogBase(Context context, double widthRatio, double heightRatio, AppUpBean appUpBean) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, and the findViewById calls below
        // need the layout already set.
        setContentView(R.layout.dialog_alert_base);
        ((TextView) findViewById(R.id.tv_version)).setText("发现新版本 " + appUpBean.Version);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before a listener is set do nothing, and neither button closes
                // the dialog on its own.
                if (onBtnClickListener != null) onBtnClickListener.onOkClicked();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickListener != null) onBtnClickListener.onCancelClicked();
            }
        });
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: on a screen 1080 pixels wide, a widthRatio of 0.8 gives 864 pixels; any
        // negative heightRatio means wrap content, while 0 gives a height of zero.
        getWindow().setLayout((int) (dm.widthPixels * widthRatio),
                heightRatio < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (dm.heightPixels * heightRatio));
    }

    public void setOnBtnClickLinistener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void onOkClicked();

        void onCancelClicked();
    }
}
