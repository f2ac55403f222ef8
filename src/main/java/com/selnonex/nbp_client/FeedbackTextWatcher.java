/*
 * Tracks the length of the feedback content for a counter shown as "n/150" and keeps the latest
 * changed text in pendingText.
 */
package com.selnonex.nbp_client;

import android.text.Editable;
import android.text.TextWatcher;

import com.selnonex.nbp_client.util.ToastUtil;

final class FeedbackTextWatcher implements TextWatcher {

    final UserFeedBackActivity activity;

    FeedbackTextWatcher(UserFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        int textLength = activity.contentEdit.getText().length();

        // Up to 150 characters the counter updates, so 42 characters show "42/150". Above 150 only
        // the error toast appears: the counter keeps its last value and the text is not trimmed.
        if (s.length() <= 150) {
            activity.textCountView.setText(textLength + "/150");
        } else {
            ToastUtil.show(activity.getString(R.string.feedback_edit_inputerror));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                             int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                         int count) {
        activity.pendingText = s;
    }
}
