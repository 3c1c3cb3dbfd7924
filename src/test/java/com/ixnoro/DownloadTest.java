/*
 * Robolectric tests of the download step: a row tap opens a details screen, whose download button
 * starts the next activity and finishes that screen. App offers open a view intent on the refer
 * link with ids filled in and credit the price; more offers open RechargeBrowser with the link as
 * the "url" extra.
 */
package com.ixnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /** Taps an app of the first page and opens the details that the tap asks for. */
    static AppDesc appDetails(String number, int position) throws Exception {
        // Waits for the three apps, taps the row, checks that the position extra is the row index
        // as a string, then opens AppDesc with that same intent.
        Dashboard dashboard = TestSupport.dashboard(number);
        TestSupport.waitUntil(() -> FragmentTrendingNow.appData.size() == 3);
        TestSupport.tapRow(DashboardTest.page(dashboard, true), position);
        Intent details = TestSupport.started();
        assertEquals(String.valueOf(position), details.getStringExtra("position"));
        return TestSupport.open(AppDesc.class, details);
    }

    static Intent download(Activity details) throws Exception {
        // Shared by both details screens: the tap must start an activity and finish the details
        // screen.
        details.findViewById(R.id.appDownload).performClick();
        Intent next = TestSupport.waitForStart();
        assertTrue(details.isFinishing());
        return next;
    }

    @Test
    public void anAppsDetailsShowAndItsDownloadOpensTheGeeLinkAndCreditsThePrice() throws Exception {
        AppDesc details = appDetails("9000000401", 0);
        assertEquals("Install Puzzle Gee and solve the first puzzle to earn Rs 20.", DashboardTest.text(details, R.id.appInstructions));
        Intent link = download(details);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The first app's link gets gee_postback=imei- plus the Android id, and its price of 20
        // lands in the wallet as one credit entry.
        assertEquals("https://service.example/gee/puzzle?gee_postback=imei-" + TestSupport.ANDROID_ID, link.getDataString());
        assertEquals("[[{\"credit\":\"YES\",\"amount\":\"20\"}]]", TestSupport.post("getWallet.php", "number=9000000401"));
    }

    @Test
    public void anOtherReferLinkGetsTheDeviceAndAppAndAnHttpPrefix() throws Exception {
        Intent link = download(appDetails("9000000402", 2));
        // The app name follows the device id unencoded, space included.
        assertEquals("http://service.example/refer/quicknotes?aff_sub=imei-" + TestSupport.DEVICE_ID + "-Quick Notes", link.getDataString());
    }

    @Test
    public void offlineTheDownloadSaysSo() throws Exception {
        AppDesc details = appDetails("9000000403", 1);
        // Going offline after the details opened is enough for the tap to show the toast.
        shadowOf((ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        details.findViewById(R.id.appDownload).performClick();
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOffersDownloadOpensItsDecodedLinkWithTheIdsFilledIn() throws Exception {
        Dashboard dashboard = TestSupport.dashboard("9000000404");
        TestSupport.waitUntil(() -> FragmentMoreOffer.weltatroBeanArrayList.size() == 2);
        TestSupport.tapRow(DashboardTest.page(dashboard, false), 0);
        WeltatroAppDesc details = TestSupport.open(WeltatroAppDesc.class, TestSupport.started());
        assertEquals("Install Daily Quiz and finish the first quiz.", DashboardTest.text(details, R.id.appInstructions));
        Intent browser = download(details);
        assertEquals(RechargeBrowser.class.getName(), browser.getComponent().getClassName());
        // click carries the device id and cid the Android id.
        assertEquals("http://service.example/offer?id=101&click=" + TestSupport.DEVICE_ID + "&cid=" + TestSupport.ANDROID_ID, browser.getStringExtra("url"));
        // With no device id the concatenation writes the literal "null" into click.
        shadowOf((TelephonyManager) TestSupport.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        TestSupport.tapRow(DashboardTest.page(dashboard, false), 0);
        browser = download(TestSupport.open(WeltatroAppDesc.class, TestSupport.started()));
        assertEquals("http://service.example/offer?id=101&click=null&cid=" + TestSupport.ANDROID_ID, browser.getStringExtra("url"));
    }

    @Test
    public void theRechargeBrowserShowsItsUrl() {
        String url = "http://service.example/offer?id=102";
        RechargeBrowser browser = TestSupport.open(RechargeBrowser.class, new Intent(TestSupport.app(), RechargeBrowser.class).putExtra("url", url));
        // getLastLoadedUrl confirms the extra reached loadUrl unchanged.
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.browser)).getLastLoadedUrl());
    }
}
