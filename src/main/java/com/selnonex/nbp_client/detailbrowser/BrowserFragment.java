/*
 * Shows a web container that loads the URL held by the AppUpdateInfo singleton, and attaches a
 * BrowserViewListener for load events.
 */
package com.selnonex.nbp_client.detailbrowser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.browser.LxWebContainerView;
import com.selnonex.nbp_client.update2.AppUpdateInfo;

public class BrowserFragment extends Fragment {

	LxWebContainerView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_details_browser_fragment, null);

		webView = (LxWebContainerView) v.findViewById(R.id.webview_view);

		// The URL is read when the view is created, so a later change in AppUpdateInfo is only
		// shown once a new view is created.
		String url = AppUpdateInfo.getInstance().getUrl();
		webView.loadUrl(url);

		webView.addLoadListener(new BrowserViewListener(this));
		return v;
	}
}
