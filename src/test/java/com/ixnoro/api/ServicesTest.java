/*
 * Calls the app's network services' onPreExecute and onPostExecute directly on the test thread. It
 * feeds them answers that BackendStandIn cannot produce, or the failures seen once its server is
 * stopped. It then checks the toasts, preferences and views each call leaves behind. Dashboard is
 * built with no active network, so the only requests made are the ones these tests make.
 */
package com.ixnoro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnoro.Dashboard;
import com.ixnoro.PinVerificationScreen;
import com.ixnoro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStandIn;

/** The services' answers that the backend stand-in never gives. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /** Dashboard with no network, so that it asks nothing of its own. */
    static Dashboard offlineDashboard() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    @Test
    public void aPinAnswerThatIsNeitherSuccessNorWrongShowsTheSupportToast() {
        Activity screen = Robolectric.buildActivity(PinVerificationScreen.class).setup().get();
        PinVerificationService service = new PinVerificationService(screen);
        service.onPreExecute();
        // "none" is neither SUCCESS nor wrong, so the service takes its fallback branch.
        service.onPostExecute("none");
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("Please Try Again"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // That branch writes no isNumSuccess, and the test expects getSharedData to report the
        // unset key as the text "null".
        assertEquals("null", service.getSharedData("isNumSuccess"));
    }

    @Test
    public void theWalletIsTheCreditsLessTheDebitsSkippingWhatIsNoNumber() {
        Dashboard dashboard = offlineDashboard();
        // Credits add and debits subtract: 10 - 3 + 2 = 9. The entry "ten" is not a number, so it
        // is skipped rather than failing the sum.
        new getWalletBalanceService(dashboard).fillWallet("[[{\"credit\":\"YES\",\"amount\":\"10\"},{\"credit\":\"NO\",\"amount\":\"3\"},"
                + "{\"credit\":\"YES\",\"amount\":\"ten\"},{\"credit\":\"YES\",\"amount\":\"2\"}]]");
        assertEquals("9", ((TextView) dashboard.findViewById(R.id.walletBal)).getText().toString());
        // The progress marker is hidden once the sum is shown.
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.marker_progress).getVisibility());
        assertEquals("9", dashboard.getSharedData("balance"));
        // A fresh service sums only its own answer: 1.5 + 2.25 gives 3.75, not 9 more. Fractions
        // keep their decimals, while the whole 9 showed none.
        new getWalletBalanceService(dashboard).fillWallet("[[{\"credit\":\"YES\",\"amount\":\"1.5\"},{\"credit\":\"YES\",\"amount\":\"2.25\"}]]");
        assertEquals("3.75", dashboard.getSharedData("balance"));
    }

    @Test
    public void withTheBackendDownEachServiceShowsItsErrorAndChangesNothing() {
        Dashboard dashboard = offlineDashboard();
        // Only a server started by BackendStandIn.start in this JVM is stopped. After that, the
        // requests below find no backend.
        BackendStandIn.stop();
        int toasts = ShadowToast.shownToastCount();
        getWalletBalanceService wallet = new getWalletBalanceService(dashboard);
        // Seeds the stored balance, so a failed wallet request can be seen to leave it alone.
        wallet.fillData("balance", "25");
        // walletData() makes its request here on the test thread, and its failed answer goes
        // straight to onPostExecute.
        wallet.onPostExecute(wallet.walletData());
        assertEquals("25", dashboard.getSharedData("balance"));
        RechargeMobileService recharge = new RechargeMobileService(dashboard);
        recharge.onPreExecute();
        recharge.onPostExecute(recharge.rechargeMobile("5", "9111111111"));
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("ERROR Please Try Again"));
        UserDownloadAppService download = new UserDownloadAppService(dashboard);
        download.onPreExecute();
        download.onPostExecute(download.insertData("Quick Notes", "5", "0"));
        WeltatroUserDownloadAppService offer = new WeltatroUserDownloadAppService(dashboard);
        offer.onPreExecute();
        offer.onPostExecute(offer.insertData("Daily Quiz", "15", "0"));
        // Four new toasts are expected, one for each failed service, whether wallet, recharge,
        // download or offer, and no activity is started.
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void withNoAdOrNoAnswerTheAdLayoutStaysAsItWas() {
        Dashboard dashboard = offlineDashboard();
        TextView adText = (TextView) dashboard.findViewById(R.id.adText);
        RelativeLayout adLayout = (RelativeLayout) dashboard.findViewById(R.id.serverText);
        new GetAdsFromServer(dashboard, adText, adLayout).onPostExecute("");
        new GetAdsFromServer(dashboard, adText, adLayout).onPostExecute("none");
        // Neither the empty answer nor "none" shows the layout or sets the ad text.
        assertEquals(View.GONE, adLayout.getVisibility());
        assertEquals("", adText.getText().toString());
    }
}
