/*
 * Callbacks for a finished page load and for a navigation the wall intercepts.
 */
package com.weltatro.adwall.activity.utils;

public interface WebViewListener {
	
	public void onWebViewStarted();
	public void onOfferClicked(String url);

}
