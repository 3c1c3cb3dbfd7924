/*
 * Runs the POST on the background thread through getData and applies the answer on the UI thread
 * in onPostExecute. getData sends the stored number as form field "number" and returns the trimmed
 * body, or "none" when the request fails or has no body. onPostExecute treats "", "none" and
 * "ERROR" as no ad; any other text goes into adText and adLayout is made visible.
 */
package com.ixnoro.api;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Asks getAds.php for the number's text ad and shows it; with no ad the layout stays as it was.
 */
public class GetAdsFromServer extends AsyncTask<String, int[], String> {
    /**
     * The activity supplies the preferences; adText and adLayout are touched only in
     * onPostExecute.
     */
    Activity ctx;
    TextView adText;
    RelativeLayout adLayout;

    public GetAdsFromServer(Activity ctx, TextView adText, RelativeLayout adLayout) {
        this.ctx = ctx;
        this.adText = adText;
        this.adLayout = adLayout;
    }

    public String getData() {
        // "none" is the no-ad marker kept when no body is read.
        String result = "none";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://service.example/RechargeApp/getAds.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            // Reads preferences named after the package; a missing number sends the literal
            // "null".
            nameValuePairs.add(new BasicNameValuePair("number",
                    ctx.getSharedPreferences(ctx.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).getString("number", "null")));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // Trimming turns a whitespace-only body into "", which onPostExecute rejects; a
                // body "  ERROR\n" becomes "ERROR" and is rejected too.
                result = EntityUtils.toString(entity).trim();
                Log.i("Read from server", result);
            }
        } catch (IOException e) {
        }
        // An IOException from encoding or the request leaves result at "none".
        return result;
    }

    @Override
    protected String doInBackground(String... params) {
        return getData();
    }

    @Override
    protected void onPostExecute(String result) {
        // The layout is only ever made visible here, so an ad shown earlier stays up when a later
        // answer has none.
        if (!result.isEmpty() && !result.equals("none") && !result.equals("ERROR")) {
            adText.setText(result);
            adLayout.setVisibility(View.VISIBLE);
        }
        super.onPostExecute(result);
    }
}
