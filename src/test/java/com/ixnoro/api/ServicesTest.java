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
        service.onPostExecute("none");
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("Please Try Again"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("null", service.getSharedData("isNumSuccess"));
    }

    @Test
    public void theWalletIsTheCreditsLessTheDebitsSkippingWhatIsNoNumber() {
        Dashboard dashboard = offlineDashboard();
        new getWalletBalanceService(dashboard).fillWallet("[[{\"credit\":\"YES\",\"amount\":\"10\"},{\"credit\":\"NO\",\"amount\":\"3\"},"
                + "{\"credit\":\"YES\",\"amount\":\"ten\"},{\"credit\":\"YES\",\"amount\":\"2\"}]]");
        assertEquals("9", ((TextView) dashboard.findViewById(R.id.walletBal)).getText().toString());
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.marker_progress).getVisibility());
        assertEquals("9", dashboard.getSharedData("balance"));
    }

    @Test
    public void withNoAdOrNoAnswerTheAdLayoutStaysAsItWas() {
        Dashboard dashboard = offlineDashboard();
        TextView adText = (TextView) dashboard.findViewById(R.id.adText);
        RelativeLayout adLayout = (RelativeLayout) dashboard.findViewById(R.id.serverText);
        new GetAdsFromServer(dashboard, adText, adLayout).onPostExecute("");
        new GetAdsFromServer(dashboard, adText, adLayout).onPostExecute("none");
        assertEquals(View.GONE, adLayout.getVisibility());
        assertEquals("", adText.getText().toString());
    }
}
