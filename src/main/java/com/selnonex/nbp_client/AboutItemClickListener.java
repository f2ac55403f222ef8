/*
 * Handles taps on the about screen's list, but only while the about layout is visible: row 1
 * starts an upgrade check with argument 2, row 3 opens the user agreement screen, and other rows
 * do nothing.
 */
package com.selnonex.nbp_client;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class AboutItemClickListener implements AdapterView.OnItemClickListener {


    final AboutActivity aboutActivity;
    AboutItemClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.aboutActivity.aboutLayout.getVisibility() == View.VISIBLE) {
            if (position == 1) {
                AboutActivity.upgradeManager.startCheck(2);

            } else if (position == 3) {// 用户协议
                Intent intent = new Intent();
                intent.setClass(aboutActivity, UserAgreementInfoActivity.class);
                aboutActivity.startActivity(intent);
            }
        }

    }
}
