/*
 * Its click only finishes the agreement activity, which returns the user to the screen below it in
 * the task.
 */
package com.selnonex.nbp_client;

import android.view.View;

/**
 * 用户协议页面--关闭按钮处理类
 */
final class UserAgreementCloseListener implements View.OnClickListener {

    final UserAgreementInfoActivity activity;

    UserAgreementCloseListener(UserAgreementInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        activity.finish();
    }
};
