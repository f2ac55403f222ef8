/*
 * Shows one modal loading spinner with a message and keeps it in a static field, so any caller can
 * close it with dismissLoading. showLoading closes the previous dialog first, so at most one is
 * tracked at a time.
 */
package com.selnonex.nbp_client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnonex.nbp_client.R;

/**
 * 正在加载的动画效果
 * 
 */
public final class LoadingDialog extends Dialog {

    private static LoadingDialog instance = null;

    private LoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
    }

    public static void showLoading(Context context, String message) {
        dismissLoading();
        instance = new LoadingDialog(context);
        instance.setContentView(R.layout.loading_dialog);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;

        ImageView loading = (ImageView) instance
                .findViewById(R.id.loadingImageView);
        TextView loadingMsg = (TextView) instance
                .findViewById(R.id.id_tv_loadingmsg);
        loadingMsg.setText(message);
        // The background of loadingImageView in loading_dialog must be an AnimationDrawable, or
        // this cast throws; starting it runs the frame animation.
        AnimationDrawable animationDrawable = (AnimationDrawable) loading
                .getBackground();
        animationDrawable.start();

        instance.show();
        instance.setCanceledOnTouchOutside(false);
    }

    public static void dismissLoading() {
        if (instance != null) {
            instance.dismiss();
            // Clearing the field makes later dismissLoading calls do nothing and makes
            // isLoadingShowing return false.
            instance = null;
        }
    }

    public static boolean isLoadingShowing() {
        return instance != null && instance.isShowing();
    }
}
