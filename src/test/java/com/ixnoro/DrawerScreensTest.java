/*
 * Drives Dashboard's left drawer under Robolectric, one test per screen. Each test builds a
 * registered user's Dashboard through TestSupport, taps a drawer row and checks the fragment put
 * in content_frame. The wallet tests first post downloads and recharges straight to
 * BackendStandIn, so the wallet the screen loads has known entries. Intents that the screens hand
 * to a chooser are unwrapped by chosen(). BackendStandIn keeps each number's wallet in memory and
 * never clears it, so every test uses its own number.
 */
package com.ixnoro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    /** Taps the drawer entry and returns the screen it puts in content_frame. */
    static View screen(Dashboard dashboard, int position) {
        TestSupport.tapRow(Dashboard.leftDrawer, position);
        // A fragment transaction is committed through the main looper, so the looper is run before
        // content_frame is read.
        TestSupport.idle(100);
        return dashboard.getFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** The intent that the user picks an app for. */
    static Intent chosen() {
        Intent chooser = TestSupport.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void inviteShowsAndSharesTheInviteText() throws Exception {
        Dashboard dashboard = TestSupport.dashboard("9000000301");
        View invite = screen(dashboard, 1);
        // TestSupport.dashboard stores "RR" plus the number as inviteId, so the shown and shared
        // text ends in RR9000000301.
        String text = dashboard.getString(R.string.invitetext) + "RR9000000301";
        assertEquals(text, DashboardTest.text(invite, R.id.inviteText));
        invite.findViewById(R.id.shareInvite).performClick();
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void walletHistoryListsCreditsAndDebits() throws Exception {
        TestSupport.device();
        // Credits Rs 10 to this number. The recharge that follows finds a balance of 10, so it
        // succeeds and adds a NO entry of 4.
        TestSupport.post("userDownloadApp.php", "mobile=9000000302&appName=Quick+Notes&price=10");
        TestSupport.post("rechargeMobile.php", "number=9000000302&amount=4&rnumber=9111111111");
        ListView history = (ListView) screen(TestSupport.dashboard("9000000302"), 2);
        // The list fills only once the wallet request answers. The test expects the credit first,
        // shown as "+10", and the debit as "-4".
        TestSupport.waitUntil(() -> history.getAdapter().getCount() == 2);
        assertEquals("+10", history.getAdapter().getItem(0));
        assertEquals("-4", history.getAdapter().getItem(1));
    }

    static View redeem(String number, String amount) throws Exception {
        TestSupport.device();
        TestSupport.post("userDownloadApp.php", "mobile=" + number + "&appName=Cricket+Live&price=10");
        Dashboard dashboard = TestSupport.dashboard(number);
        // Waits for Dashboard's own wallet request to store the 10 credited above, so the redeem
        // screen opens with that balance.
        TestSupport.waitUntil(() -> "10".equals(TestSupport.prefs().getString("balance", null)));
        View redeem = screen(dashboard, 3);
        ((EditText) redeem.findViewById(R.id.redeemAmount)).setText(amount);
        ((EditText) redeem.findViewById(R.id.redeemNumber)).setText("9111111111");
        redeem.findViewById(R.id.redeemButton).performClick();
        return redeem;
    }

    @Test
    public void redeemingLessThanTheBalanceRechargesAndReloadsTheWallet() throws Exception {
        View redeem = redeem("9000000303", "4");
        // The balance label was filled when the screen opened, so it still reads 10 after the
        // click. The reload then gives 10 credited minus 4 debited, which is 6.
        assertEquals("Wallet balance: Rs 10", DashboardTest.text(redeem, R.id.redeemBalance));
        TestSupport.waitUntil(() -> "6".equals(TestSupport.prefs().getString("balance", null)));
        assertEquals("Recharge of Rs 4 to 9111111111 is done.", ShadowToast.getTextOfLatestToast());
        // walletBal sits in Dashboard's own layout, so it is found from the root view rather than
        // from the fragment.
        assertEquals("6", DashboardTest.text(redeem.getRootView(), R.id.walletBal));
    }

    @Test
    public void redeemingMoreThanTheBalanceIsRefused() throws Exception {
        redeem("9000000304", "50");
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // BackendStandIn refuses because 50 is above the balance of 10, and it records no debit.
        assertEquals("Your wallet holds Rs 10, less than Rs 50.", ShadowToast.getTextOfLatestToast());
        // Gives any reload time to run, so an unchanged "10" shows that nothing was debited.
        TestSupport.idle(1000);
        assertEquals("10", TestSupport.prefs().getString("balance", null));
    }

    @Test
    public void feedbackIsMailedToSupport() throws Exception {
        View feedback = screen(TestSupport.dashboard("9000000305"), 4);
        ((EditText) feedback.findViewById(R.id.feedbackText)).setText("Great app");
        feedback.findViewById(R.id.feedbackSend).performClick();
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address travels in the mailto data, and the typed feedback travels as EXTRA_TEXT.
        assertEquals("mailto:support@service.example", mail.getDataString());
        assertEquals("Great app", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void faqAndAboutShowTheirTexts() throws Exception {
        Dashboard dashboard = TestSupport.dashboard("9000000306");
        // Rows 5 and 6 share one layout, and each shows its text in fragmentText.
        assertEquals(dashboard.getString(R.string.faq_text), DashboardTest.text(screen(dashboard, 5), R.id.fragmentText));
        assertEquals(dashboard.getString(R.string.about_text), DashboardTest.text(screen(dashboard, 6), R.id.fragmentText));
    }
}
