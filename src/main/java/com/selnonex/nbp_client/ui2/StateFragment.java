/*
 * Base fragment that stacks content, error, empty and progress views in one layout and shows them
 * through PageController objects. Subclasses override the create*View hooks. onCreateView swaps
 * each non-null result in for the matching placeholder, hides it, and gives each controller the
 * fade animations and the root view. showContent, showError and showProgress then switch the
 * current controller, so they work only once onCreateView has run.
 */
package com.selnonex.nbp_client.ui2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.pagestate.ContentPage;
import com.selnonex.nbp_client.pagestate.EmptyPage;
import com.selnonex.nbp_client.pagestate.ErrorPage;
import com.selnonex.nbp_client.pagestate.NoOpPageController;
import com.selnonex.nbp_client.pagestate.PageController;
import com.selnonex.nbp_client.pagestate.ProgressPage;

public class StateFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the fragment manager attaches the returned
		// root itself.
		contentContainer = (ViewGroup) inflater.inflate(R.layout.epf_layout, container, false);
		View contentView = createContentView(inflater);
		View errorView = createErrorView(inflater);
		View emptyView = createEmptyView(inflater);
		View progressView = createProgressView(inflater);
		// A hook that returns null leaves that placeholder from epf_layout in place.
		replaceChildView(contentContainer, R.id.epf_content, contentView);
		replaceChildView(contentContainer, R.id.epf_error, errorView);
		replaceChildView(contentContainer, R.id.epf_empty, emptyView);
		replaceChildView(contentContainer, R.id.epf_progress, progressView);
		// rootView must be set before prepareState, which passes it to every controller.
		rootView = contentContainer;

		// The animations are loaded before the controllers are prepared, since prepareState hands
		// these same instances to each one.
		fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
		emptyState = new EmptyPage();
		progressState = new ProgressPage();
		errorState = new ErrorPage();
		contentState = new ContentPage();
		prepareState(emptyState);
		prepareState(progressState);
		prepareState(errorState);
		prepareState(contentState);
		return contentContainer;
	}

	// Swaps the placeholder child with the given id for the supplied view, keeping its position
	private static void replaceChildView(ViewGroup parent, int id, View childView) {
		if (childView != null) {
			// The id is set before findViewById while the new view is not yet in the parent, so
			// the lookup still finds the placeholder, and the replacement takes over its id.
			childView.setId(id);
			View original = parent.findViewById(id);
			int originalIndex = parent.indexOfChild(original);
			parent.removeView(original);
			parent.addView(childView, originalIndex);
			// Every swapped-in view starts GONE, whatever visibility its own layout gave it.
			childView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hook for subclasses. Returning null, as this base does, keeps the layout placeholder.
	 */
	public View createContentView(LayoutInflater inflater) {
		return null;
	}
	
	public View createEmptyView(LayoutInflater inflater) {
		return null;
	}
	
	public View createErrorView(LayoutInflater inflater) {
		return null;
	}
	
	public View createProgressView(LayoutInflater inflater) {
		return null;
	}

	ViewGroup contentContainer;
	private View rootView;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	/**
	 * Starts as a NoOpPageController instance, so the first show call has an object to hide. The
	 * four real controllers stay null until onCreateView.
	 */
	private PageController currentState = new NoOpPageController();
	private PageController contentState;
	private PageController emptyState;
	private PageController progressState;
	private PageController errorState;

	private void prepareState(PageController state) {
		state.setInAnimation(fadeInAnimation);
		state.setOutAnimation(fadeOutAnimation);
		state.setView(rootView);
	}

	/**
	 * Call only after onCreateView, since the states are null until then. The new state is shown
	 * before the old one is hidden, and calling again while that page is showing does nothing.
	 */
	public final void showContent() {
		if (currentState != contentState) {
			contentState.show();
			currentState.hide();
			currentState = contentState;
		}
	}

	/**
	 * Follows the same switching rule as showContent: show the error page, hide the current one,
	 * then record it.
	 */
	public final void showError() {
		if (currentState != errorState) {
			errorState.show();
			currentState.hide();
			currentState = errorState;
		}
	}

	/**
	 * Follows the same switching rule for the progress page; a repeat call while it is current
	 * does nothing.
	 */
	public final void showProgress() {
		if (currentState != progressState) {
			progressState.show();
			currentState.hide();
			currentState = progressState;
		}
	}
}
