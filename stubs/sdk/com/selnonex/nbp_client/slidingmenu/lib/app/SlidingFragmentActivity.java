// Stand-in for the SlidingMenu library's SlidingFragmentActivity: a FragmentActivity whose window is a
// SlidingMenu.
package com.selnonex.nbp_client.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.selnonex.nbp_client.slidingmenu.lib.SlidingMenu;

/**
 * FragmentActivity whose window content is a SlidingMenu: the layout given to setContentView goes
 * into the content layer, the view given to setBehindContentView into the menu layer.
 */
public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
        super.setContentView(slidingMenu);
    }

    /** The view the menu layer shows. */
    public void setBehindContentView(View view) {
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
