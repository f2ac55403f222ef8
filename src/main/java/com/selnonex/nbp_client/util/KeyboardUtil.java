/*
 * Hides the soft keyboard for the window holding the given view, through the application context's
 * input method service.
 */
package com.selnonex.nbp_client.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selnonex.nbp_client.NbpApp;

public final  class KeyboardUtil {

	public  static void hideKeyboard(View parentView) {
		InputMethodManager imm = (InputMethodManager) NbpApp.getAppContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(parentView.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
