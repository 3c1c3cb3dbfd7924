/*
 * Fetches the offer list for the stored phone number and loads it into the shared list behind the
 * trending-offers screen. execute(pin) shows a progress dialog, posts the "number" value from
 * shared preferences in doInBackground, and then, on the UI thread, either shows an error toast or
 * parses the reply as a JSON array of offers. The parsed offers replace the contents of
 * FragmentTrendingNow.appData and are sorted by price. The adapter
 * FragmentTrendingNow.appListAdapter is then told to redraw, so that fragment's static list and
 * adapter must exist before the task finishes.
 */
package com.ixnoro.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixnoro.AppData;
import com.ixnoro.FragmentTrendingNow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class OfferWallService  extends AsyncTask<String, int[], String> {
    Activity ctx;
    private ProgressDialog progressDialog;

    public OfferWallService(Activity ctx) {
        this.ctx = ctx;
    }

    /**
     * The argument is only printed; the request body carries just the stored number, which is the
     * text "null" when none was saved. Returns "ERROR" if the request throws, "none" if the
     * response has no body, and otherwise the body text.
     */
    public String getData(String pin) {
        String result = "none";

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://service.example/RechargeApp/getOffers.php");

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);


            nameValuePairs.add(new BasicNameValuePair("number", getSharedData("number")));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
System.out.println(pin);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();

            if (entity != null) {

                InputStream instream = entity.getContent();
                result = getStringFromInputStream(instream);
                Log.i("Read from server", result);
            }

        } catch (ClientProtocolException e) {
            result = "ERROR";
        }
        catch (IOException e) {
            result = "ERROR";
        }

        return result;
    }

    /**
     * Reads the stream line by line and concatenates the lines with terminators dropped. An
     * IOException stops reading and returns the text read so far, and the reader is closed in
     * finally.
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
    protected String doInBackground(String... params) {
        // Only params[0] is passed on, and getData does not send it to the server.
        return getData(params[0]);
    }

    @Override
    protected void onProgressUpdate(int[]... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        // Set here on the UI thread before the request starts; onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(ctx, null, "getting Offers, Please wait !");
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();
        // Only "ERROR" counts as failure. "none" or any other text that is not a JSON array goes
        // to the parser, which leaves the list empty after the clear.
        if (result.equals("ERROR")) {
            Toast.makeText(ctx, "Please Try Again , if problem Persist Contact us at support@service.example", Toast.LENGTH_SHORT).show();
        } else {
            fillListViewInDashboard(result);

        }
        super.onPostExecute(result);
    }

    public void fillData(String key, String value) {
        // Writes to the package-named preferences file shared with the verification services.
        SharedPreferences sp = ctx.getSharedPreferences(ctx.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    public String getSharedData(String key) {
        SharedPreferences sp = ctx.getSharedPreferences(ctx.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        // Missing keys come back as the four-letter string "null", not a Java null.
        return sp.getString(key, "null");
    }

    private void fillListViewInDashboard(String result) {
        // Cleared before parsing, so a failed parse leaves the screen with an empty list rather
        // than the previous offers.
        FragmentTrendingNow.appData.clear();
        try {
            JSONArray jar = new JSONArray(result);
            // Each element must carry all seven string fields. A missing field throws
            // JSONException, which stops the loop and keeps the offers added before it; the sort
            // and redraw below still run.
            for (int i = 0; i < jar.length(); i++) {
                JSONObject job = jar.getJSONObject(i);
                FragmentTrendingNow.appData.add(new AppData(false, job.getString("AppName"),
                        job.getString("AppDescription"), job.getString("AppPrice"), job.getString("AppIcon"), job.getString("DownloadDescription"), job.getString("AppRefer"), job.getString("AppPackage")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Highest price first
        Collections.sort(FragmentTrendingNow.appData, new Comparator<AppData>() {
            @Override
            public int compare(AppData lhs, AppData rhs) {
                // Arguments are swapped to sort in descending order: prices "10", "25.5" and "3"
                // come out as 25.5, 10, 3. Because the prices are parsed as doubles, "9" sorts
                // below "10", unlike in a text comparison.
                return Double.compare(Double.parseDouble(rhs.getAppPrice()), Double.parseDouble(lhs.getAppPrice()));
            }
        });
        // Runs after sorting so the adapter redraws in the final order; this method is reached on
        // the UI thread through onPostExecute.
        FragmentTrendingNow.appListAdapter.notifyDataSetChanged();
    }


}
