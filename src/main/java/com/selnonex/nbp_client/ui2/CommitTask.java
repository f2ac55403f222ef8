/*
 * Runnable that FragmentNavigator posts to its handler. It commits the shared transaction allowing
 * state loss and runs it at once. It then clears the transaction so the next change opens a new
 * one, and tells the listener only when backStack is non-empty.
 */
package com.selnonex.nbp_client.ui2;

final class CommitTask
	implements Runnable
{

	@Override
	public final void run() {
		// Queued by commit; it does nothing if no transaction is open.
		if (navigator.transaction != null) {
			navigator.transaction.commitAllowingStateLoss();
			navigator.fragmentManager.executePendingTransactions();
			navigator.transaction = null;
			if (navigator.listener != null && navigator.backStack.size() > 0) {
				navigator.listener.onBackStackChanged();
			}

		}
	}

    final FragmentNavigator navigator;

	CommitTask(FragmentNavigator fragmentNavigator)
	{
		navigator = fragmentNavigator;
	}
}
