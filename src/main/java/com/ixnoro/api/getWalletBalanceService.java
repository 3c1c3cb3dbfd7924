/*
 * Fetches this device's wallet entries and shows their net total. No dialog is shown.
 * doInBackground ignores its parameters and calls walletData, which posts the IMEI and the stored
 * "number" and returns the body or "ERROR". onPostExecute either toasts a retry message or hands
 * the body to fillWallet. fillWallet adds credits, subtracts every other entry and writes the
 * total to the walletBal view and the "balance" preference. It then hides the marker_progress bar,
 * so the current activity must contain both views.
 */
package com.ixnoro.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnoro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getWalletBalanceService extends
		AsyncTask<String, int[], String> {
	private ProgressDialog progressDialog;
	Activity ctx;

	public getWalletBalanceService(Activity context) {
		this.ctx = context;

	}

	int pos;

	/**
	 * Returns "none" when the response has no entity, "ERROR" on a protocol or I/O failure,
	 * otherwise the body joined without line breaks.
	 */
	public String walletData() {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String result = "none";
		final String imei = telephonyManager.getDeviceId();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"http://service.example/RechargeApp/getWallet.php");

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					3);
			nameValuePairs.add(new BasicNameValuePair("imei", imei));
			nameValuePairs.add(new BasicNameValuePair("number",
					getSharedData("number")));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);

			// read response
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				result = getStringFromInputStream(instream);
				Log.i("Read from server", result);

			}
		} catch (ClientProtocolException e) {
			result = "ERROR";
		} catch (IOException e) {
			result = "ERROR";
		}
		return result;

	}

	private static String getStringFromInputStream(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {

			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();

	}

	@Override
	protected String doInBackground(String... urls) {

		// Parameters are ignored, which is why callers can execute it with a single empty string.
		return walletData();
	}

	@Override
	protected void onProgressUpdate(int[]... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		// A "none" result still reaches fillWallet, where it fails to parse as JSON and a balance
		// of 0 is shown.
		if (result.equals("ERROR")) {
			Toast.makeText(
					ctx,
					"Please Try Again , if problem Persist Contact us at support@service-mail.example",
					Toast.LENGTH_SHORT).show();
		} else

			fillWallet(result);
		super.onPostExecute(result);
	}

	public void fillData(String key, String value) {
		SharedPreferences shared = ctx.getSharedPreferences(ctx
				.getApplicationContext().getPackageName(),
				Context.MODE_PRIVATE);
		shared.edit().putString(key, value).apply();
	}

	public String getSharedData(String key) {
		SharedPreferences shared = ctx.getSharedPreferences(ctx
				.getApplicationContext().getPackageName(),
				Context.MODE_PRIVATE);
		return shared.getString(key, "null");

	}

	/**
	 * Expects a JSON array whose first element is an array of objects with "credit" and "amount".
	 * For example, [[{"credit":"YES","amount":"100.50"},{"credit":"NO","amount":"30"}]] gives
	 * 100.50 - 30 = 70.50. BigDecimal keeps the decimal scale exactly.
	 */
	public void fillWallet(String js) {
		BigDecimal payTmBal = BigDecimal.ZERO;
		try {
			JSONArray jar = new JSONArray(js);
			// A malformed body or missing first element throws JSONException, caught below; the
			// total summed up to that point, often zero, is still displayed and stored.
			if (jar.getJSONArray(0).length() > 0) {

				JSONArray walletjar = jar.getJSONArray(0);

				for (int i = 0; i < walletjar.length(); i++) {

					JSONObject wallOb = walletjar.getJSONObject(i);
					// Any value other than exactly "YES" counts as a debit.
					if (wallOb.getString("credit").equals("YES")) {
						try {
							// An amount that is not a valid decimal is skipped without changing
							// the total.
							payTmBal = payTmBal.add(new BigDecimal(wallOb
									.getString("amount")));
						} catch (Exception e) {
						}
					} else {
						try {
							payTmBal = payTmBal.subtract(new BigDecimal(wallOb
									.getString("amount")));
						} catch (Exception e) {
						}
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs whether or not parsing succeeded, so the view and stored balance are always
		// overwritten.
		TextView price = (TextView) ctx.findViewById(R.id.walletBal);
		price.setVisibility(View.VISIBLE);
		price.setText(String.valueOf(payTmBal));
		// Saved as a plain decimal string under "balance" in the package-named preferences.
		fillData("balance", String.valueOf(payTmBal));
		final ProgressBar bar = (ProgressBar) ctx
				.findViewById(R.id.marker_progress);
		// INVISIBLE hides the bar but keeps its layout space.
		bar.setVisibility(View.INVISIBLE);
	}
}
