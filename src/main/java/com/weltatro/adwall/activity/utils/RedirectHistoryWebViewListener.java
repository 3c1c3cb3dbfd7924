/*
 * Callbacks reporting a redirect chain's outcome: store link with or without referrer, or error.
 */
package com.weltatro.adwall.activity.utils;

public interface RedirectHistoryWebViewListener {
	public void onMarketUrlLoaded(String marketPlaceUrl);
	public void onMarketUrlError(String url);
	public void onMarketUrlWithoutReferrer(String url);
}
