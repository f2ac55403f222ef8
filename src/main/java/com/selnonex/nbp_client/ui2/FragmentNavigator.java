/*
 * Manages fragments in one fixed container of a FragmentActivity by batching push and pop changes
 * into a single shared transaction. Both call ensureTransaction, which opens the transaction if
 * needed and cancels any queued commit. commit posts CommitTask to a Handler, which applies the
 * transaction later and then tells the BackStackListener. backStack holds the fragments this class
 * has shown, with the last entry on screen. setAnimations must run before push or pop for their
 * custom animations to be non-zero.
 */
package com.selnonex.nbp_client.ui2;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.selnonex.nbp_client.R;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * The Navigator,responsible for Navigates between different fragment.
 */
public final class FragmentNavigator {

	/**
	 * One instance is posted and removed by identity, so removeCallbacks in ensureTransaction and
	 * commit can cancel a queued commit.
	 */
	final private Runnable commitTask = new CommitTask(this);
	/**
	 * Created in the constructor, so commitTask runs on the looper of the thread that called
	 * create, normally the main thread.
	 */
	private Handler handler;
	/**
	 * An open transaction shared by push and pop until CommitTask sets it back to null.
	 */
	android.support.v4.app.FragmentTransaction transaction;
	BackStackListener listener;
	android.support.v4.app.FragmentManager fragmentManager;
	private int enterAnim;
	private int exitAnim;
	private int popEnterAnim;
	private int popExitAnim;
	private int containerId;
	private Activity activity;
	private Set pendingTags = new HashSet();;
	/**
	 * Fragments this navigator has shown, last entry on top. pop needs at least two entries, and
	 * CommitTask notifies the listener only when this list is non-empty.
	 */
	LinkedList backStack = new LinkedList();

	public static FragmentNavigator create(FragmentActivity activity, BackStackListener listener) {
		return new FragmentNavigator(activity, listener);
	}


	private FragmentNavigator(FragmentActivity activity, BackStackListener listener) {
		this.activity = activity;
		fragmentManager = activity.getSupportFragmentManager();
		// Every fragment this class adds goes into this one container of the activity layout.
		containerId = R.id.activity_details_content_frame;
		this.listener = listener;
		handler = new Handler();
	}

	/**
	 * Pushes a fragment, reusing one already registered under the tag. It does not schedule a
	 * commit, so call commit afterwards.
	 */
	public final void push(Class fragmentClass, String tag) {
		ensureTransaction();
		transaction.setCustomAnimations(enterAnim, exitAnim);
		// pollLast removes the previous top from backStack, so push swaps the last entry for the
		// new fragment rather than adding above it.
		Fragment top = (Fragment) backStack.pollLast();		
		if (top != null && !top.isDetached()) {
			ensureTransaction();
			// A fragment tagged "live" is only hidden, keeping its view, while any other is
			// detached and loses its view until attached again. The top's tag must not be null.
			if (top.getTag().equals("live")) {
				transaction.hide(top);
			} else {
				transaction.detach(top);
			}
		}
		// Reuses a fragment the manager already knows under this tag, so pushing the same tag
		// twice brings back the same instance.
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = Fragment.instantiate(activity, fragmentClass.getName(), null);
		}
		showFragment(fragment, tag);
		backStack.add(fragment);

	}

	public final boolean pop() {
		boolean popped = false;
		// With one entry or none there is nothing to go back to, so pop returns false and opens no
		// transaction.
		if (backStack.size() > 1) {
            ensureTransaction();
            transaction.setCustomAnimations(popEnterAnim, popExitAnim);
            Fragment top = (Fragment)backStack.pollLast();
            // Only a fragment that is still added can be removed. It has already left backStack,
            // so it is not shown again by a later pop.
            if (top != null && top.isAdded()) {
                ensureTransaction();
                transaction.remove(top);
            }
            // The entry below becomes visible again by attach, add or show, depending on how push
            // left it.
            top = (Fragment)backStack.peekLast();	
            showFragment(top ,top.getTag());
            // Unlike push, pop schedules its own commit.
            commit();
            popped = true;
		}
		return popped;
	}

	/**
	 * Detached fragments are attached, never-added ones are added to the container under the tag,
	 * and added ones are shown, which undoes a hide. The show branch relies on the caller having
	 * opened the transaction.
	 */
	private void showFragment(Fragment fragment, String tag) {
		if (fragment != null) {
			if (fragment.isDetached()) {
				ensureTransaction();
				transaction.attach(fragment);
			} else if (!fragment.isAdded()) {
				ensureTransaction();
				transaction.add(containerId, fragment, tag);
			} else {
				transaction.show(fragment);
			}
		}
	}

	/**
	 * Call before push or pop. Until then all four ids are 0, which setCustomAnimations treats as
	 * no animation.
	 */
	public final void setAnimations() {
        enterAnim = android.R.anim.fade_in;
        exitAnim = android.R.anim.fade_out;
        popEnterAnim = R.anim.fade_in_back;
        popExitAnim = R.anim.fade_out_front;
	}

	/**
	 * Every call cancels a queued commit, so commit has to be called again after more
	 * changes.
	 */
	private android.support.v4.app.FragmentTransaction ensureTransaction() {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		handler.removeCallbacks(commitTask);
		return transaction;
	}

	/**
	 * Returns false when no transaction is open or it is empty.
	 */
	public final boolean commit() {
		// Removing before posting keeps at most one commitTask queued, so several commit calls
		// before the handler runs apply the transaction once.
		if (transaction != null && !transaction.isEmpty()) {
			handler.removeCallbacks(commitTask);
			handler.post(commitTask);
            return true;
		}
		return false;
	}
}
