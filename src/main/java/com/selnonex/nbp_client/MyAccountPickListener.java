/*
 * Acts on the avatar popup choice. Action 0 opens a picker for any image type under request code
 * 2, 1 starts the camera through takePhoto, and 2 resets the icon to the default, deletes the
 * saved icon file and posts the icon change event.
 */
package com.selnonex.nbp_client;

import android.content.Intent;

import com.selnonex.nbp_client.popup.ActionPopup;
import com.selnonex.nbp_client.popup.PickListener;
import com.selnonex.nbp_client.ui2.LoginEvent;

import de.greenrobot.event.EventBus;

final class MyAccountPickListener implements PickListener
{
    final MyAccountActivity activity;

    MyAccountPickListener (MyAccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPickAction (ActionPopup popup, int action)
    {
        switch (action)
        {
            case 0:
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 2);
                break;

            case 1:
                activity.takePhoto();
                break;

            case 2:
                activity.iconView.setImageResource(R.drawable.login_icon);
                MyAccountActivity.deleteIconFile();
                // 发布头像变更通知
                EventBus.getDefault().post(LoginEvent.IOCN);
                break;
        }

        // The popup is dismissed after every action, including codes the switch does not handle.
        popup.dismiss();
    }
}
