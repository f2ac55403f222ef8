package com.selnonex.nbp_client.ui2;

/**
 * FragmentNavigator calls this only after a scheduled commit runs while its back stack is
 * non-empty.
 */
public interface BackStackListener {

    /**
     * back stack item changed update context.
     *
     */
    public void onBackStackChanged();
}
