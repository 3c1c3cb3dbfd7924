/*
 * Tests AdWallActivity through RewardsWall, a subclass that sets a campaign, ids, a unit type and
 * one ratio range before the wall builds its URL. wall() sets the SIM country and RewardsWall's
 * static switches before Robolectric creates the activity. follow() plays an offer tap through the
 * main webview's client into the redirects-history webview, then hands that webview a final link.
 * The tests check the loaded URL, the started store intent, and the OfferNotAvailableDialog. That
 * dialog appears when a store link has no referrer, or when no link arrives within the time limit.
 */
package com.weltatro.adwall.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltatro.adwall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class AdWallTest {
    /** The README's subclass: its values are set before super.onCreate. */
    public static class RewardsWall extends AdWallActivity {
        /**
         * Static because Robolectric creates the activity itself. wall() sets these before each
         * build, and a null id leaves its setter uncalled.
         */
        static String registrationId;
        static boolean multiplier = true;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setmCampaign("1234");
            setmUserId("user-42");
            setmGAID("gaid-9");
            setmUnitType("Offer Wall");
            // One range, start 0, end 10 and value 2. The URL carries it as the Base64 of
            // [{"s":0,"e":10,"v":2}].
            AddRatioRange(0, 10, 2);
            setIsRatioMultiplier(multiplier);
            if (registrationId != null) setmRegistrationID(registrationId);
            // Called last, so the values set above are in place when the wall builds its URL, as
            // the expected URLs show.
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Its clickId of 42 is what the wall logs under "Click id of first url".
     */
    static final String CLICK = "https://adwall.example/click?clickId=42&offer=7";
    static final String STORE = "https://play.google.com/store/apps/details?id=com.example.quiz";

    static RewardsWall wall(boolean multiplier, String registrationId) {
        RewardsWall.multiplier = multiplier;
        RewardsWall.registrationId = registrationId;
        // The SIM country "in" appears upper-cased in the URL as country=IN.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        return Robolectric.buildActivity(RewardsWall.class).setup().get();
    }

    static WebView view(AdWallActivity wall, int id) {
        return (WebView) wall.findViewById(id);
    }

    static WebViewClient client(RewardsWall wall, int id) {
        return shadowOf(view(wall, id)).getWebViewClient();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps an offer in the wall, whose redirects then reach the given link. */
    static RewardsWall follow(String link) {
        RewardsWall wall = wall(true, null);
        // The offer link is not followed in the wall itself. It is loaded into
        // redirectsHistoryWebview, which the next assert checks.
        client(wall, R.id.webview).shouldOverrideUrlLoading(view(wall, R.id.webview), CLICK);
        assertEquals(CLICK, shadowOf(view(wall, R.id.redirectsHistoryWebview)).getLastLoadedUrl());
        // The store link is handed on, not loaded by the webview itself.
        if (link != null) assertTrue(client(wall, R.id.redirectsHistoryWebview).shouldOverrideUrlLoading(view(wall, R.id.redirectsHistoryWebview), link));
        // Gives posted work, such as a dialog or an activity start, time to run.
        idle(100);
        return wall;
    }

    static void assertOfferUnavailable(RewardsWall wall) {
        // Checks both the dialog fragment's tag and the dialog's message. It also checks that no
        // store or browser opened.
        assertNotNull(wall.getSupportFragmentManager().findFragmentByTag("OfferNotAvailableDialog"));
        assertEquals(wall.getString(R.string.offer_unavailable), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertNull(shadowOf(wall).getNextStartedActivity());
    }

    @Test
    public void theWallLoadsItsUrlAndShowsOnceLoaded() {
        RewardsWall wall = wall(true, null);
        // The URL-safe Base64 alphabet is the one the ratio parameter is compared in.
        String ratio = Base64.getUrlEncoder().encodeToString("[{\"s\":0,\"e\":10,\"v\":2}]".getBytes(StandardCharsets.UTF_8));
        WebView webView = view(wall, R.id.webview);
        // gaId carries the user id and uid carries the GAID, as this expected URL requires.
        // fixed=0 follows from the multiplier being on. The space in "Offer Wall" is form-encoded
        // as +.
        assertEquals("https://adwall.weltatro.com/files/index.html?campaign=1234&ratio=" + ratio
                + "&country=IN&gaId=user-42&fixed=0&uid=gaid-9&label=Offer+Wall", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, webView.getVisibility());
        // Nothing actually loads under Robolectric, so the finished page is reported by hand. The
        // webview stays hidden until then.
        client(wall, R.id.webview).onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        // The looper is run before checking, since the change to visible is expected only after
        // it.
        idle(300);
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void recreatedTheWallKeepsOneFragmentAndWithoutAUnitTypeItsLabelIsNull() {
        // recreate() destroys and rebuilds the activity. One child in container shows the fragment
        // was restored rather than added a second time. With no setter called, the unit type stays
        // null and the label reads null.
        AdWallActivity wall = Robolectric.buildActivity(AdWallActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) wall.findViewById(R.id.container)).getChildCount());
        assertTrue(shadowOf(view(wall, R.id.webview)).getLastLoadedUrl().endsWith("&label=null"));
    }

    @Test
    public void noMultiplierAndARegistrationIdChangeTheUrl() {
        String url = wall(false, "reg-7").formatUrl();
        // Turning the multiplier off gives fixed=1. A registration id, when set, is the URL's last
        // parameter.
        assertEquals("&fixed=1", url.substring(url.indexOf("&fixed="), url.indexOf("&uid=")));
        assertEquals("&registrationId=reg-7", url.substring(url.indexOf("&registrationId=")));
    }

    @Test
    public void aStoreLinkWithAReferrerOpensTheStoreAsAMarketLinkOrWithNoStoreAppItsWebPage() {
        RewardsWall wall = follow(STORE + "&referrer=utm_source%3Dwall");
        Intent store = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.quiz&referrer=utm_source%3Dwall", store.getDataString());
        // The clickId of the first tapped URL is logged with a leading space.
        assertEquals(" 42", ShadowLog.getLogsForTag("Click id of first url").get(0).msg);
        // With no store app, the store's web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = STORE + "&referrer=x";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // follow builds a new wall, so this started intent belongs to that wall.
        assertEquals(web, shadowOf(follow(web)).getNextStartedActivity().getDataString());
    }

    @Test
    public void aStoreLinkWithoutAReferrerOrNoneIn20SecondsIsUnavailable() {
        // A store link with no referrer makes the offer unavailable at once.
        assertOfferUnavailable(follow(STORE));
        RewardsWall waiting = follow(null);
        // Once a page starts in the redirects webview, the wall waits for a final link. No dialog
        // has appeared at 19 seconds, but one is there by 20.5 seconds.
        client(waiting, R.id.redirectsHistoryWebview).onPageStarted(view(waiting, R.id.redirectsHistoryWebview), CLICK, null);
        idle(19000);
        assertNull(waiting.getSupportFragmentManager().findFragmentByTag("OfferNotAvailableDialog"));
        idle(1500);
        assertOfferUnavailable(waiting);
    }
}
