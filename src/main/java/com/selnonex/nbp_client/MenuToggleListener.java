package com.selnonex.nbp_client;

import android.view.View;

final class MenuToggleListener implements android.view.View.OnClickListener {
    final MainActivity mainActivity;

    MenuToggleListener(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // isMenuShowing() picks the direction: a shown menu returns to the content, otherwise the
        // menu opens.
        if (mainActivity.slidingMenu.isMenuShowing()) {
            mainActivity.slidingMenu.showContent();
        } else {
            mainActivity.slidingMenu.showMenu(true);
        }
    }
}
