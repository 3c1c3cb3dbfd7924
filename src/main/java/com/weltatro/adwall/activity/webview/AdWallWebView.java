/*
 * Shows the ad wall in a JavaScript-enabled WebView and hands each link the user follows to the
 * hosting context instead of loading it. init, run by every constructor, installs a private
 * WebViewClient and keeps the context cast to WebViewListener. That client reports each finished
 * page load, swaps a failed load for a short offline message, and turns each URL navigation into
 * an onOfferClicked call. The back key walks the page history first and falls back to default key
 * handling once there is nothing to go back to.
 */
package com.weltatro.adwall.activity.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltatro.adwall.activity.utils.WebViewListener;

import java.net.MalformedURLException;
import java.net.URL;

public class AdWallWebView extends WebView {
	private Context context;
	private static final String TAG = "OfferWallWebView";
	private WebViewListener mWebViewListener;
	public static boolean reloadOnResume = false;

	public AdWallWebView(Context context) {
		super(context);
		init(context);
	}

	public AdWallWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AdWallWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		
		this.context = context;
		setWebViewClient(new AdWallWebClient());
		WebSettings settings = getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setLoadWithOverviewMode(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// The context passed to any constructor must implement WebViewListener, or this cast
		// throws ClassCastException during construction.
		mWebViewListener = (WebViewListener) context;
	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack())
	        {
	        	goBack();
	            return true;
	        }
	 
	        return super.onKeyDown(keyCode, event);
	    }

	private class AdWallWebClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Called for each page that finishes loading, not only the first, so the listener can
			// hear this more than once.
			mWebViewListener.onWebViewStarted();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			Log.d(TAG, "Error Code: " + errorCode);
			// Replaces the failed page with inline HTML, so the user sees this text instead of the
			// WebView's own error page.
			view.loadData("No Internet Connection. Please try again.",
					"text/html", "UTF-8");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Stopping and clearing history before notifying leaves no partial page behind, and
			// returning true keeps the WebView from loading the URL itself.
			view.stopLoading();
			view.clearHistory();
			// every navigation inside the wall is handed over as an offer click
			mWebViewListener.onOfferClicked(url);
			return true;
		}

		public boolean checkPlaystore(String url) {
			if (url.startsWith("http://play.google.com/store")
					|| url.startsWith("https://play.google.com/store")
					|| url.startsWith("market://")) {

				URL m_url = null;

				try {
					m_url = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();

				}
				return true;
			}
			return false;
		}

	}

}
