/*
 * Sends the PIN typed by the user, together with the stored phone number and the device ID, to the
 * server's PIN check and routes the user by the reply. execute(pin) shows a dialog, posts in
 * doInBackground and then acts back on the UI thread. It opens the dashboard when the first
 * comma-separated field is "SUCCESS" and the second is an invite ID, shows a wrong-PIN toast on
 * "wrong", and shows a generic failure toast otherwise. Success stores "2" under "isNumSuccess"
 * and the invite ID under "inviteId", in the same package-named preferences file that
 * MobileVerification fills.
 */
package com.ixnoro.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.ixnoro.Dashboard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class PinVerificationService extends AsyncTask<String, int[], String> {
    Activity ctx;
    private ProgressDialog progressDialog;

    public PinVerificationService(Activity ctx) {
        this.ctx = ctx;
    }

    /**
     * Returns the body text, or "none" when there is no body or the request throws, because
     * exceptions are only printed.
     */
    public String getData(String pin) {
        String result = "none";

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://service.example/RechargeApp/PINverification.php");

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            nameValuePairs.add(new BasicNameValuePair("pin", pin));
            // Reads the number saved earlier under "number"; if it was never saved, the literal
            // text "null" is sent.
            nameValuePairs.add(new BasicNameValuePair("number", getSharedData("number")));
            nameValuePairs.add(new BasicNameValuePair("imei", telephonyManager.getDeviceId()));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();

            if (entity != null) {

                InputStream instream = entity.getContent();
                result = getStringFromInputStream(instream);
                // Lines are joined without separators, so a reply split over several lines is
                // tested as one string in onPostExecute.
                Log.i("Read from server", result);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads line by line, dropping terminators. An IOException returns what was read so far, and
     * the reader is closed in finally.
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
        return getData(params[0]);
    }

    @Override
    protected void onProgressUpdate(int[]... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        // Set before the background work starts; onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(ctx, null, "Submitting... Please Wait...");
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();
        String status = null;
        String inviteID=null;
        // Successful response has the form "SUCCESS,<inviteId>"
        if (result.contains(",")) {
            // For example, "SUCCESS,4711" gives status "SUCCESS" and inviteID "4711". In
            // "SUCCESS,4711,x", the fields after the second are ignored.
            String[] part = result.split(",");
            status = part[0];
            inviteID=part[1];
        }
        // A bare "SUCCESS" has no comma, so status stays null and the reply lands in the generic
        // toast branch.
        if (status != null && status.equals("SUCCESS")) {
            ctx.startActivity(new Intent(ctx, Dashboard.class));
            // "2" marks the PIN step as passed, replacing the "1" written after number
            // verification.
            fillData("isNumSuccess","2");
            fillData("inviteId",inviteID);
            // Finishing removes the PIN screen, so Back from the dashboard does not return to it.
            ctx.finish();
        } else if(result.equals("wrong")){
            Toast.makeText(ctx, "Wrong PIN entered! Try again", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(ctx, "Please Try Again , if problem Persist Contact us at support@service.example" + result, Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(result);
    }

    public void fillData(String key, String value) {

        SharedPreferences sp = ctx.getSharedPreferences(ctx.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    public String getSharedData(String key) {
        SharedPreferences sp = ctx.getSharedPreferences(ctx.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        // Missing keys yield the text "null", not a Java null.
        return sp.getString(key, "null");
    }
}
