/*
 * Shows a web offer wall, follows a clicked offer's redirects to a store link, and reports each
 * click to a server. On creation it reads the SIM country, builds the wall URL, and adds a
 * retained fragment whose first web view loads that URL. When the page reports an offer click, the
 * second web view follows the click URL while a progress dialog shows and a start time is kept. A
 * store link with referrer is opened and reported as resolved; a link without referrer or a load
 * error shows an unavailable dialog and is reported as rejected, on a background AsyncTask.
 */
package com.weltatro.adwall.activity.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.weltatro.adwall.R;
import com.weltatro.adwall.activity.utils.NetworkInfo;
import com.weltatro.adwall.activity.utils.RedirectHistoryWebViewListener;
import com.weltatro.adwall.activity.utils.WebViewListener;
import com.weltatro.adwall.activity.webview.AdWallWebView;
import com.weltatro.adwall.activity.webview.RedirectHistoryWebView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AdWallActivity extends ActionBarActivity implements WebViewListener, RedirectHistoryWebViewListener

{

    /**
     * The wall URL is this endpoint followed by the pieces below; each carries its own leading
     * ampersand except CAMPAIGN_ID, which follows the question mark directly.
     */
    private static String ENDPOINT = "https://adwall.weltatro.com/files/index.html?";
    /**
     * Static so the static PlaceholderFragment can read it; it is shared by every instance of this
     * activity, and initAdwall assigns it before the fragment's view loads it.
     */
    private static String webViewUrl = "";
    private static String CAMPAIGN_ID = "campaign=";
    private static String RATIO = "&ratio=";
    private static String URL_COUNTRY_CODE_PARAM = "&country=";
    private static String USER_ID = "&gaId=";
    private static String LABEL = "&label=";
    private static String FIXEDVALUE = "&fixed=";
    private static String REGISTRATION_ID = "&registrationId=";
    private static String UID = "&uid=";
    private PlaceholderFragment mPlaceholderFragment;
    private AlertDialog.Builder mAlertDialog;
    /**
     * Filled by AddRatioRange and serialized by getRatio; only ranges present when formatUrl runs
     * reach the wall URL.
     */
    private ArrayList<RatioRange> ratioRange = new ArrayList<RatioRange>();
    /**
     * Campaign ID
     */
    private String mCampaign;
    /**
     * Registration ID
     */
    private String mRegistrationID;
    /**
     * User ID
     */
    private String mUserId;

    /**
     * Unit type
     */
    private String mUnitType;
    /**
     * GAID
     */
    private String mGAID;
    /**
     * isRatioMultiplier
     */
    private int mIsRatioMultiplier;
    /**
     * Progress
     */
    private ProgressDialog mProgressDialog;
    private Map<String, String> mUserNetworkInfo;
    private String mUserSimCountryCode;
    private Context context;
    private String OfferURLClicked;
    /**
     * Set at the offer click and at the end of the redirect load; their difference in milliseconds
     * is the reported load time.
     */
    long StartTimeinMillis = 0;
    long EndTimeinMillis = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_adwallactivity);

        initAdwall();

    }

    /**
     * The order matters: the country code must exist before formatUrl reads it, and webViewUrl
     * must be set before the fragment's view loads it. Values given through the setters afterwards
     * change nothing until initAdwall runs again.
     */
    public void initAdwall() {
        initUserInfo();
        webViewUrl = formatUrl();

        gotoAddWall();

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait..");
        mAlertDialog = new AlertDialog.Builder(this);
        mAlertDialog.setMessage(R.string.offer_unavailable);

    }

    /**
     * Gives a JSON array of objects keyed s, e and v; one range added as (0, 10, 1.5) gives
     * [{"s":0,"e":10,"v":1.5}], and no ranges give [].
     */
    public String getRatio() {
        return new Gson().toJson(ratioRange);
    }


    @Override
    public void onWebViewStarted() {


        // Only onFinish does work, so the wall web view becomes visible about 200 ms after the
        // page reports that it started.
        new CountDownTimer(200, 100) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                mPlaceholderFragment.webView.setVisibility(View.VISIBLE);
            }
        }.start();
    }


    @Override
    public void onOfferClicked(String webViewUrl) {
        // The click URL is followed in the second web view; the progress dialog stays up until one
        // of the market callbacks below hides it.
        mPlaceholderFragment.redirectHistoryWebView.loadUrl(webViewUrl);
        mProgressDialog.show();

        StartClickTracking(webViewUrl);
    }

    @Override
    public void onMarketUrlLoaded(String marketUrl) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            // No store app: open the store's web page for the same link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl.replace("market://", "https://play.google.com/store/apps/"))));
        }
        mPlaceholderFragment.redirectHistoryWebView.StopWebViewLoading();
        mProgressDialog.hide();

        // Only this callback reports the click as completed, which selects the resolve endpoint in
        // StopClickTracking.
        StopClickTracking(marketUrl, true);
    }

    @Override
    public void onMarketUrlWithoutReferrer(String marketUrl) {
        mPlaceholderFragment.redirectHistoryWebView.StopWebViewLoading();
        mProgressDialog.hide();

        showOfferNotAvailableDialog();

        StopClickTracking(marketUrl, false);

    }

    @Override
    public void onMarketUrlError(String marketUrl) {
        mPlaceholderFragment.redirectHistoryWebView.StopWebViewLoading();
        mProgressDialog.hide();

        showOfferNotAvailableDialog();
        StopClickTracking(marketUrl, false);
    }

    /**
     * ErrorDialog
     */
    private void showOfferNotAvailableDialog() {

        try {

            // An earlier dialog with the same tag is removed in the same transaction, so repeated
            // failures show one dialog; any exception here is swallowed and then no dialog
            // appears.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("OfferNotAvailableDialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            new OfferNotAvailableDialogFragment().show(ft, "OfferNotAvailableDialog");

        } catch (Exception ex) {
        }

    }

    /**
     * Ranges keep call order and duplicates stay as separate entries; they affect the wall only if
     * added before formatUrl builds the URL.
     */
    public void AddRatioRange(Number start, Number end, Number value) {

        RatioRange rg = new RatioRange(start, end, value);
        ratioRange.add(rg);
    }

    private void initUserInfo()
    {
        // If reading network info throws, the country falls back to GB; if the map merely lacks
        // countryCode, the code is null and formatUrl appends the text null.
        try {
            mUserNetworkInfo = NetworkInfo.getUserNetworkInfo(this);
            mUserSimCountryCode = mUserNetworkInfo.get("countryCode");
        } catch (Exception ex) {
            mUserSimCountryCode = "GB";
        }
    }

    private void saveUserCountryCode(String countryCode)
    {

    }

    public void setmCampaign(String mCampaign) {
        this.mCampaign = mCampaign;
    }

    public void setmRegistrationID(String regID) {
        this.mRegistrationID = regID;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setmUnitType(String mUnitType) {
        this.mUnitType = mUnitType;
    }

    public void setmGAID(String mGAID) {
        this.mGAID = mGAID;
    }


    /**
     * The flag is inverted: true stores 0 and false stores 1, and that number is sent as the fixed
     * parameter. A null argument throws NullPointerException on unboxing.
     */
    public void setIsRatioMultiplier(Boolean mIsRatioMultiplier) {
        if (mIsRatioMultiplier) {
            this.mIsRatioMultiplier = 0;
        } else {
            this.mIsRatioMultiplier = 1;
        }

    }

    /**
     * Function formatUrl():
     *
     * @return String
     * @description Format URL
     */
    protected String formatUrl() {

        // A null field is appended as the text null, and the label goes through String.valueOf
        // before URL encoding, so a null label is sent as null too; only the registration id is
        // left out when null. The ratio JSON is Base64 encoded URL-safe without line breaks so it
        // fits in one query value.
        StringBuilder sb = new StringBuilder(ENDPOINT);
        sb.append(CAMPAIGN_ID)
                .append(mCampaign)
                .append(RATIO)
                .append(Base64.encodeToString(getRatio().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE))
                .append(URL_COUNTRY_CODE_PARAM)
                .append(mUserSimCountryCode)
                .append(USER_ID)
                .append(mUserId)
                .append(FIXEDVALUE)
                .append(mIsRatioMultiplier)
                .append(UID)
                .append(mGAID)
                .append(LABEL)
                .append(URLEncoder.encode(String.valueOf(mUnitType)));

        if (mRegistrationID != null) {
            sb.append(REGISTRATION_ID)
                    .append(mRegistrationID);
        }

        return sb.toString();
    }

    /**
     * commit is asynchronous, so the fragment's webviews stay null until its onCreateView runs.
     * A recreated activity keeps the retained fragment that is already in the container.
     */
    protected void gotoAddWall() {
        mPlaceholderFragment = (PlaceholderFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (mPlaceholderFragment != null)
            return;
        mPlaceholderFragment = new PlaceholderFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, mPlaceholderFragment)
                .commit();


    }

    public void ReloadOfferWall() {
        try{
            // Exceptions are swallowed, so a call made before the fragment has created its web
            // view does nothing.
            mPlaceholderFragment.webView.loadUrl(webViewUrl);
        }
        catch (Exception ex)
        {

        }
    }
    private void StartClickTracking(String ClickURL)
    {
        // Overwrites any earlier click, so only the latest offer click is tracked.
        OfferURLClicked=ClickURL;
       StartTimeinMillis =  System.currentTimeMillis();

    }
    private void StopClickTracking(String MarketURL,boolean ClickCompleted)
    {
        EndTimeinMillis = System.currentTimeMillis();

        try
        {
            // Example: a click URL ending in ?o=5&clickId=abc&x=1 yields abc. A URL without
            // clickId, or no recorded click at all, throws inside this try and no report is sent.
            String[] outerSplit = OfferURLClicked.split("clickId=");
            String[] urlString2 = outerSplit[1].split("&");
            String click_id = urlString2[0];
            Log.i("Click id of first url", " " + click_id);
            Log.i("Market url" , " " + MarketURL);

            MarketReport mReport = new MarketReport();
            mReport.ClickID = urlString2[0];
            mReport.MarketURL = MarketURL;
            mReport.ValidURL = ClickCompleted;
            mReport.totaltime = EndTimeinMillis - StartTimeinMillis;
            String endpointUrl;
            // A completed click is posted to resolve; a missing referrer or a load error is posted
            // to reject.
            if(mReport.ValidURL)
            {
                endpointUrl = "https://adwall.weltatro.com/api/getoffer/resolve";
            }
            else
            {
                endpointUrl = "https://adwall.weltatro.com/api/getoffer/reject";
            }
            // execute passes no parameters because the report travels through the constructor.
            new PostData(endpointUrl,mReport).execute();
        }
        catch (Exception ex)
        {

        }

    }

    /**
     * Carries one click's outcome from StopClickTracking to PostData; ValidURL only picks the
     * endpoint and is not itself posted.
     */
    private class MarketReport {

        String ClickID;
        String MarketURL;
        boolean ValidURL = false;
        long totaltime;


    }
    public class PostData extends AsyncTask<String, Void, String> {
        String server;
        MarketReport mReport;

        public PostData(String ServerURL,MarketReport report) {
            this.server = ServerURL;
            mReport= report;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * The varargs are ignored. The form fields are clickID, marketURL and loadtime, the
         * response is discarded and the client's connections are shut down, and I/O failures are
         * only logged.
         */
        @Override
        protected String doInBackground(String... strings) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(server);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("clickID", mReport.ClickID));
                nameValuePairs.add(new BasicNameValuePair("marketURL", mReport.MarketURL));
                nameValuePairs.add(new BasicNameValuePair("loadtime", String.valueOf(mReport.totaltime)));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                try {
                    httpClient.execute(httpPost);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (IOException e) {
                Log.i("HTTP Failed", e.toString());
            }

            return null;
        }
    }


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Both views are null until onCreateView runs, and the activity's callbacks use them
         * directly.
         */
        public RedirectHistoryWebView redirectHistoryWebView;
        public AdWallWebView webView;
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_add_wall, container, false);

            webView = (AdWallWebView) rootView.findViewById(R.id.webview);
            redirectHistoryWebView = (RedirectHistoryWebView) rootView.findViewById(R.id.redirectsHistoryWebview);

            // Every new view, including one made again for the retained instance after recreation,
            // loads webViewUrl from the start.
            loadWebView();

            return rootView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained so the same instance survives activity recreation, which gotoAddWall relies
            // on when it finds the fragment already in the container.
            this.setRetainInstance(true);
        }

        public void loadWebView() {
            webView.init(getActivity());
            webView.loadUrl(webViewUrl);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reloads once when the web view has set reloadOnResume, then clears the flag so later
            // resumes do not reload.
            if (webView.reloadOnResume) {
                this.webView.loadUrl(webViewUrl);
                webView.reloadOnResume = false;
            }
        }
    }

    /**
     * Serialized by Gson into the ratio parameter, so the field names s, e and v become the JSON
     * keys the wall page receives.
     */
    private class RatioRange {
        public Number s;
        public Number e;
        public Number v;

        public RatioRange(Number st, Number ed, Number vl) {
            s = st;
            e = ed;
            v = vl;
        }
    }

}
