/*
 * Records an offer download on the server and then opens the offer's tracking link in the in-app
 * browser. execute(appName, price, position) shows a dialog and, in the background, posts the
 * device ID, app name, a timestamp, the price and the stored mobile number; it also saves the name
 * and position in fields for the UI-thread step. Unless the reply is "ERROR", onPostExecute looks
 * up the offer at that position in FragmentMoreOffer.weltatroBeanArrayList and fills its link with
 * device identifiers. It then starts RechargeBrowser with the link and finishes the current
 * activity, so the position must index that static list as it stands when the task completes.
 */
package com.ixnoro.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.ixnoro.FragmentMoreOffer;
import com.ixnoro.RechargeBrowser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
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

public class WeltatroUserDownloadAppService extends AsyncTask<String, int[], String> {
    Activity ctx;
    private ProgressDialog progressDialog;
    /**
     * Fetched once in the constructor and reused for both the request and the link.
     */
    TelephonyManager telephonyManager;
    String appName;
    /**
     * Index into FragmentMoreOffer.weltatroBeanArrayList; insertData sets it on the worker thread
     * and onPostExecute reads it afterwards.
     */
    int pos;
    public WeltatroUserDownloadAppService(Activity ctx) {
        this.ctx = ctx;
        telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * pos arrives as decimal text and is parsed before the request, so non-numeric text throws
     * NumberFormatException out of the background step. Returns "ERROR" if the request throws,
     * "none" if there is no body, and otherwise the body text.
     */
    public String insertData(String aName,String aPrice,String pos) {
        // The pattern gives day-month-year followed by the 24-hour time in parentheses, in the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy(HH:mm:ss)");
        String result = "none";
        String imei = telephonyManager.getDeviceId();
        String date = sdf.format(new Date());
        appName = aName;
        this.pos = Integer.parseInt(pos);
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://service.example/RechargeApp/userDownloadApp.php");

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

            nameValuePairs.add(new BasicNameValuePair("imei", imei));
            nameValuePairs.add(new BasicNameValuePair("appName", appName));
            nameValuePairs.add(new BasicNameValuePair("time", date));
            nameValuePairs.add(new BasicNameValuePair("price", aPrice));
            // If the "number" preference is missing, it is sent as the text "null".
            nameValuePairs.add(new BasicNameValuePair("mobile", getSharedData("number")));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();

            if (entity != null) {

                InputStream instream = entity.getContent();
                result = getStringFromInputStream(instream);
                Log.i("Read from server",result);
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
     * Reads line by line with terminators dropped. An IOException returns the text read so far,
     * and the reader is closed in finally.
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
        // Expects three arguments in this order: app name, price, list position.
        return insertData(params[0],params[1],params[2]);
    }

    @Override
    protected void onProgressUpdate(int[]... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(ctx, null, "Preparing Download, Please wait !");
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();
        // Any reply other than "ERROR", including "none", counts as recorded and continues to the
        // browser.
        if (result.equals("ERROR")) {
            Toast.makeText(ctx, "Please Try Again , if problem Persist Contact us at support@service.example", Toast.LENGTH_SHORT).show();
        } else {
            String aid= Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            String uid=telephonyManager.getDeviceId();
            // Uses the position saved by insertData; trim strips surrounding whitespace before
            // decoding.
            String url= FragmentMoreOffer.weltatroBeanArrayList.get(pos).getApp_link().trim();
            try {

                // Decoding turns percent escapes and plus signs back into characters, so
                // "%5B%5Bclickid%5D%5D" becomes "[[clickid]]". This lets encoded placeholders
                // match the replacement below.
                url= URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Fill the tracking placeholders of the offer link with device identifiers ("null" for none)
            url=url.replace("[[clickid]]", String.valueOf(uid)).replace("[[cid]]",aid);
            if(!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            System.out.println("=============================>>>>>>>>>>>>>>>>>>>>>>>>>   "+url);
            Intent in=new Intent(ctx,RechargeBrowser.class);
            // The finished link travels to the browser activity under the extra key "url".
            in.putExtra("url",url);
            ctx.startActivity(in);
            // Finishing removes the calling activity, so Back from the browser does not return to
            // it.
            ctx.finish();
        }
        super.onPostExecute(result);
    }

    public void fillData(String key, String value) {
        // Same package-named preferences file used by the other services in this package.
        SharedPreferences sp = ctx.getSharedPreferences(ctx.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    public String getSharedData(String key) {
        SharedPreferences sp = ctx.getSharedPreferences(ctx.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        // Missing keys come back as the text "null", not a Java null.
        return sp.getString(key, "null");
    }


}
