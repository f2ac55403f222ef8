/*
 * Static helpers that each build a fresh fragment of the given class and commit it to a container
 * in one transaction kept off the back stack. replaceFragment removes whatever the container
 * holds, while addFragment puts the new fragment beside the ones already there.
 */
package com.selnonex.nbp_client.ui2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public final class FragmentSwitcher {
	/**
	 * replace fragment.
	 */
	public static void replaceFragment(FragmentActivity context, Class clazz, int containerViewId, String tag) {
		final android.support.v4.app.FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
		// A new instance is made on every call, even when a fragment with this tag already exists.
		final Fragment fragment = Fragment.instantiate(context, clazz.getName(), null);
		transaction.replace(containerViewId, fragment, tag);
		transaction.disallowAddToBackStack();
		transaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// A plain commit throws IllegalStateException if it runs after the activity has saved its
		// state, unlike the state-loss commit in CommitTask.
		transaction.commit();
	}

	public static void addFragment(FragmentActivity context, Class clazz, int containerViewId, String tag) {
		final android.support.v4.app.FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
		final Fragment fragment = Fragment.instantiate(context, clazz.getName(), null);
		transaction.add(containerViewId, fragment, tag);
		transaction.disallowAddToBackStack();
		transaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.commit();
	}
}
