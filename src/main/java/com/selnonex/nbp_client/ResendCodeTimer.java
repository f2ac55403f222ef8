/*
 * Counts down the one-minute wait before another verification code can be requested, updating the
 * identify button once per second.
 */
package com.selnonex.nbp_client;

import android.os.CountDownTimer;

final class ResendCodeTimer extends CountDownTimer {
    final RetrievePwd activity;

    public ResendCodeTimer(RetrievePwd activity) {
        // Runs for 60000 ms in total, with a tick every 1000 ms.
        super(60000, 1000);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        this.activity.identifyButton.setText(this.activity.getString(R.string.reacquire));
        this.activity.identifyButton.setBackgroundResource(R.drawable.selector_register_info_submit_btn);
        this.activity.identifyButton.setClickable(true);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // While ticking, the button cannot be clicked and is greyed out. onFinish makes it
        // clickable again with its normal background.
        this.activity.identifyButton.setClickable(false);
        this.activity.identifyButton.setBackgroundResource(R.color.btn_gray_color);
        // The remaining time is shown in whole seconds, rounded down by integer division, so 45300
        // ms shows "(45)".
        this.activity.identifyButton.setText(this.activity.getString(R.string.reacquire) + "(" + (millisUntilFinished / 1000) + ")");
    }
}
