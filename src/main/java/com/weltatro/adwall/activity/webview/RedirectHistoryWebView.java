package com.weltatro.adwall.activity.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltatro.adwall.activity.utils.RedirectHistoryWebViewListener;

public class RedirectHistoryWebView extends WebView {
	private Context context;
	private RedirectHistoryWebViewListener mRedirectHistoryWebViewListener;
	private static final String TAG = "OfferWallWebView";
	/**
	 * Counts intercepted navigations since the last StopTimer; it is only logged and never drives
	 * a decision.
	 */
	private int mRedirectedCount = 0;
	private RedirectWebClient webClient;

	public RedirectHistoryWebView(Context context) {
		super(context);
		init(context);
	}

	public RedirectHistoryWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RedirectHistoryWebView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		
		this.context = context;
		webClient = new RedirectWebClient();
		setWebViewClient(webClient);
		WebSettings settings = getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setLoadWithOverviewMode(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Requires the context to implement RedirectHistoryWebViewListener; otherwise construction
		// throws ClassCastException.
		mRedirectHistoryWebViewListener = (RedirectHistoryWebViewListener) context;
	}

	public void StopWebViewLoading() {
		try {
			RedirectHistoryWebView.this.stopLoading();
			RedirectHistoryWebView.this.clearHistory();
			// Cancels the pending timer so a stopped load does not later report onMarketUrlError.
			webClient.StopTimer();
		} catch (Exception e) {
		}

	}

	private class RedirectWebClient extends WebViewClient {
		private CountDownTimer redirectionWait;

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, final String url, Bitmap favicon) {
			// report an error if no market url is reached within 20 seconds
			if (redirectionWait == null) {
				// The timer is created only while the field is null, so later page starts in the
				// same chain do not restart it; onFinish reports the URL of the page that armed
				// it.
				redirectionWait = new CountDownTimer(20000, 5000) {

					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						mRedirectHistoryWebViewListener.onMarketUrlError(url);
					}
				}.start();
			}
		}

		public void StopTimer() {
			if (redirectionWait != null) {
				try {
					redirectionWait.cancel();
					// Clearing the field lets the next onPageStarted arm a fresh timer.
					redirectionWait = null;
				} catch (Exception e) {
				}
			}
			mRedirectedCount = 0;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);

			Log.d(TAG, "LoadUrl: " + url);
			mRedirectedCount = mRedirectedCount + 1;
			Log.i("mRedirectCounter::::::::::::::::", " " + mRedirectedCount);
			if (checkPlaystore(url)) {
				StopTimer();
				view.stopLoading();
				view.clearHistory();
				String mURL;
				if (url.startsWith("http:") || url.startsWith("https:")) {
					// turn a web store link into a market:// link
					String[] tempUrl = url.split("apps/");
					if (tempUrl.length > 1) {
						mURL = "market://" + tempUrl[1];
					} else
						mURL = url;
				} else
					mURL = url;
				// The text referrer anywhere in the URL, in the query or the path, selects
				// onMarketUrlLoaded.
				if (mURL.contains("referrer")) {
					mRedirectHistoryWebViewListener.onMarketUrlLoaded(mURL);
				} else {
					mRedirectHistoryWebViewListener
							.onMarketUrlWithoutReferrer(mURL);
				}
				// The store link is handed on, so the WebView does not load it.
				return true;
			}
			// Returning false lets the WebView follow each other redirect itself.
			return false;
		}

		public boolean checkPlaystore(String url) {
			if (url.startsWith("http://play.google.com/store")
					|| url.startsWith("https://play.google.com/store")
					|| url.startsWith("market://"))
				return true;
			return false;
		}

	}

}
