/*
 * Records an app download with the server, then opens that app's referral link in a viewer. The
 * constructor caches the TelephonyManager. doInBackground passes name, price and list position to
 * insertData, which stores the name and position in fields and posts them with the IMEI, a
 * timestamp and the stored "number". onPostExecute runs on the main thread and uses the stored
 * position to look up FragmentTrendingNow.appData. It builds a tracking link from that entry,
 * starts an ACTION_VIEW intent and finishes the activity. AsyncTask makes fields set in
 * doInBackground visible in onPostExecute.
 */
package com.ixnoro.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.ixnoro.FragmentTrendingNow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class UserDownloadAppService extends
		AsyncTask<String, int[], String> {
	private ProgressDialog progressDialog;
	Activity ctx;
	/**
	 * Set in insertData and read again in onPostExecute for the aff_sub suffix.
	 */
	String appName;

	public UserDownloadAppService(Activity context) {
		this.ctx = context;
		telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

	}

	/**
	 * List index into FragmentTrendingNow.appData, parsed from the third execute argument.
	 */
	int pos;
	TelephonyManager telephonyManager;

	public String insertData(String aName, String aPrice, String position) {
		String result = "none";
		// The timestamp is day, month, year, then the 24-hour time in parentheses, formatted on
		// the device clock.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"dd-MM-yyyy(HH:mm:ss)");
		final String imei = telephonyManager.getDeviceId();
		Date date = new Date();
		String time = formatter.format(date);
		appName = aName;
		// The position must be a decimal integer string; this parse sits before the try, so a
		// NumberFormatException is not turned into "ERROR" and fails the task instead.
		pos = Integer.parseInt(position);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"http://service.example/RechargeApp/userDownloadApp.php");

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					3);
			nameValuePairs.add(new BasicNameValuePair("imei", imei));
			nameValuePairs.add(new BasicNameValuePair("appName", appName));
			nameValuePairs.add(new BasicNameValuePair("time", time));
			nameValuePairs.add(new BasicNameValuePair("price", aPrice));
			nameValuePairs.add(new BasicNameValuePair("mobile",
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

	/**
	 * Lines are concatenated without separators, and an I/O error returns only the text read
	 * before it.
	 */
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

		// Needs three parameters in order: app name, price, list position.
		return insertData(urls[0], urls[1], urls[2]);
	}

	@Override
	protected void onProgressUpdate(int[]... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(ctx, null,
				"Preparing Download, Please wait !");
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		// Only the exact "ERROR" sentinel is a failure; "none" or any other body proceeds to open
		// the link.
		if (result.equals("ERROR")) {
			Toast.makeText(
					ctx,
					"Please Try Again , if problem Persist Contact us at support@service.example",
					Toast.LENGTH_SHORT).show();
		} else {
			String link;
			// A trimmed referral link containing "gee" anywhere gets a gee_postback value built
			// from the ANDROID_ID. Every other link gets aff_sub built from the IMEI and the app
			// name. For example, "host/p" with name "Foo" becomes "host/p?aff_sub=imei-<device
			// id>-Foo".
			if (FragmentTrendingNow.appData.get(pos).getReferLink().trim()
					.contains("gee")) {
				link = FragmentTrendingNow.appData.get(pos).getReferLink()
						.trim()
						+ "?gee_postback="
						+ "imei-"
						+ Settings.Secure.getString(ctx.getContentResolver(),
								Settings.Secure.ANDROID_ID);
			} else {
				link = FragmentTrendingNow.appData.get(pos).getReferLink()
						.trim()
						+ "?aff_sub="
						+ "imei-"
						+ telephonyManager.getDeviceId() + "-" + appName;
			}

			if (!link.startsWith("http://") && !link.startsWith("https://"))
				link = "http://" + link;

			Uri u = Uri.parse(link);
			Intent i = new Intent(Intent.ACTION_VIEW, u);
			ctx.startActivity(i);
			// The activity is finished right after the viewer is started, so returning does not
			// land back on it.
			ctx.finish();
		}
		super.onPostExecute(result);
	}

	/**
	 * Uses the same package-named preferences file as getSharedData.
	 */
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

}
