/*
 * Whenever the fragment back stack changes, the activity's sliding menu closes so its main content
 * shows.
 */
package com.selnonex.nbp_client;

import com.selnonex.nbp_client.ui2.BackStackListener;

final class BackStackChangedListener implements BackStackListener
{
    final MainActivity activity;

    BackStackChangedListener (MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged ()
    {
        activity.slidingMenu.showContent();
    }
}
