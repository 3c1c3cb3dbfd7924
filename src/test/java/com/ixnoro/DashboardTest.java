/*
 * Robolectric tests that open a Dashboard through TestSupport, each for a distinct number, and
 * check its pages, wallet, ad, sharing, tabs and drawer. Because the offer lists are static and
 * filled asynchronously, tests poll with TestSupport.waitUntil before reading the adapters. page
 * and text are also used by DownloadTest.
 */
package com.ixnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Tells the pages apart by adapter identity: only the apps page uses the static
     * appListAdapter, while the offers page builds its own. Each pager child is cast to ListView,
     * as both fragments return one; an AssertionError follows when no attached child matches.
     */
    static ListView page(Dashboard dashboard, boolean apps) {
        ViewPager pager = (ViewPager) dashboard.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i);
            if ((list.getAdapter() == FragmentTrendingNow.appListAdapter) == apps) return list;
        }
        throw new AssertionError("no such page");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window, so ids in the drawer and the pages are found too.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Moves the drawer's slide on, as the frames that Robolectric does not draw would. */
    static void slide(DrawerLayout drawer) {
        // 40 frames of 25 ms give one second of simulated time, each followed by computeScroll to
        // advance the drawer's scroller.
        for (int frame = 0; frame < 40; frame++) {
            TestSupport.idle(25);
            drawer.computeScroll();
        }
    }

    @Test
    public void registeredUserStartsOnDashboardWithBothPagesAndSevenDrawerEntries() throws Exception {
        Dashboard dashboard = TestSupport.dashboard("9000000201");
        // The pager's count is fixed at 2 whether or not the loads have finished.
        assertEquals(2, ((ViewPager) dashboard.findViewById(R.id.pager)).getAdapter().getCount());
        // Waiting on the static lists works because each adapter counts those lists directly.
        TestSupport.waitUntil(() -> FragmentTrendingNow.appData.size() == 3 && FragmentMoreOffer.weltatroBeanArrayList.size() == 2);
        assertEquals(3, page(dashboard, true).getAdapter().getCount());
        assertEquals(2, page(dashboard, false).getAdapter().getCount());
        // Seven drawer entries, the same titles the drawer test walks through.
        assertEquals(7, Dashboard.leftDrawer.getAdapter().getCount());
    }

    @Test
    public void appOffersAreListedHighestPriceFirst() throws Exception {
        Dashboard dashboard = TestSupport.dashboard("9000000202");
        TestSupport.waitUntil(() -> FragmentTrendingNow.appData.size() == 3);
        ListView apps = page(dashboard, true);
        // A null convertView makes the adapter inflate a fresh row, so the texts checked belong to
        // position 0 alone.
        View first = apps.getAdapter().getView(0, null, apps);
        assertEquals("Puzzle Gee", text(first, R.id.appName));
        assertEquals("A new puzzle every day", text(first, R.id.appDescription));
        // The row shows "Rs 20" while appData keeps bare prices such as "10" and "5".
        assertEquals("Rs 20", text(first, R.id.appPrice));
        // Rows follow appData's order, so prices 20, 10, 5 run from position 0 down.
        assertEquals("10", FragmentTrendingNow.appData.get(1).getAppPrice());
        assertEquals("5", FragmentTrendingNow.appData.get(2).getAppPrice());
    }

    @Test
    public void moreOffersAreListedFromTheRetrofitCall() throws Exception {
        Dashboard dashboard = TestSupport.dashboard("9000000203");
        TestSupport.waitUntil(() -> FragmentMoreOffer.weltatroBeanArrayList.size() == 2);
        ListView offers = page(dashboard, false);
        View first = offers.getAdapter().getView(0, null, offers);
        assertEquals("Daily Quiz", text(first, R.id.appName));
        assertEquals("Rs 15", text(first, R.id.appPrice));
    }

    @Test
    public void walletBalanceOfANewUserReadsZero() throws Exception {
        Dashboard dashboard = TestSupport.dashboard("9000000204");
        // The progress marker turning invisible marks the end of the balance load; a new user then
        // sees "0", and the same value is saved under "balance".
        TestSupport.waitUntil(() -> dashboard.findViewById(R.id.marker_progress).getVisibility() == View.INVISIBLE);
        assertEquals("0", text(dashboard, R.id.walletBal));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.walletBal).getVisibility());
        assertEquals("0", TestSupport.prefs().getString("balance", null));
    }

    @Test
    public void theServerTextAdIsShown() throws Exception {
        Dashboard dashboard = TestSupport.dashboard("9000000205");
        // serverText turning visible is taken as the sign the ad arrived; only the start of the ad
        // text is compared.
        TestSupport.waitUntil(() -> dashboard.findViewById(R.id.serverText).getVisibility() == View.VISIBLE);
        assertTrue(text(dashboard, R.id.adText).startsWith("Recharge Rs 50 or more"));
    }

    @Test
    public void offlineTheDashboardSaysSoAndAsksNothing() throws Exception {
        // The network is removed before the Dashboard opens, so its start-up checks already see no
        // connection.
        TestSupport.device();
        shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Dashboard dashboard = TestSupport.dashboard("9000000206");
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        // After a simulated second the ad view is still GONE and no apps were loaded.
        TestSupport.idle(1000);
        assertEquals(View.GONE, dashboard.findViewById(R.id.serverText).getVisibility());
        assertEquals(0, FragmentTrendingNow.appData.size());
    }

    @Test
    public void theInviteIsSharedToWhatsappAndFacebookIsMissed() throws Exception {
        Dashboard dashboard = TestSupport.dashboard("9000000207");
        dashboard.findViewById(R.id.whatsappButton).performClick();
        Intent share = TestSupport.started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The shared text is the invite resource followed by "RR" and the number.
        assertEquals(dashboard.getString(R.string.invitetext) + "RR9000000207", share.getStringExtra(Intent.EXTRA_TEXT));
        // checkActivities(true) makes startActivity throw for intents no installed activity
        // resolves, so the Facebook tap takes the not-installed path and shows its toast.
        shadowOf(TestSupport.app()).checkActivities(true);
        dashboard.findViewById(R.id.facebookButton).performClick();
        assertEquals("you do not have Facebook App Installed !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsAndSwipesSwitchPageAndColours() throws Exception {
        Dashboard dashboard = TestSupport.dashboard("9000000208");
        ViewPager pager = (ViewPager) dashboard.findViewById(R.id.pager);
        View tab = dashboard.findViewById(R.id.offerLayout);
        int[] at = new int[2];
        tab.getLocationInWindow(at);
        // Touches the centre of the offers tab in window coordinates; down and up 10 ms apart form
        // a click.
        float x = at[0] + tab.getWidth() / 2f, y = at[1] + tab.getHeight() / 2f;
        dashboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dashboard.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.idle(100);
        // Page 1 is the offers page; the chosen tab gets dark text on a white background.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0xff494c53, ((TextView) dashboard.findViewById(R.id.offerText)).getCurrentTextColor());
        assertEquals(0xffffffff, ((ColorDrawable) dashboard.findViewById(R.id.offerLayout).getBackground()).getColor());
        // Changing the page in code, with no tap, must still switch the colours back: dark apps
        // text and a dark offers tab background.
        pager.setCurrentItem(0);
        assertEquals(0xff494c53, ((TextView) dashboard.findViewById(R.id.appText)).getCurrentTextColor());
        assertEquals(0xff494c53, ((ColorDrawable) dashboard.findViewById(R.id.offerLayout).getBackground()).getColor());
    }

    @Test
    public void theDrawerOpensEachScreenAndBackClosesItFirst() throws Exception {
        Dashboard dashboard = TestSupport.dashboard("9000000209");
        DrawerLayout drawer = (DrawerLayout) dashboard.findViewById(R.id.drawerList);
        String[] titles = {"Reward Recharge", "Invite", "Wallet History", "Redeem Cash", "Feedback", "FAQ", "About"};
        String[] screens = {"BlankFragment", "InviteFragments", "WalletHistoryFragments", "RedeemFragments", "FeedbackFragments", "FAQFragments", "AboutFragments"};
        // Runs from About down to Reward Recharge so the last screen opened is the blank one; each
        // pass opens the drawer with SliderMenu, taps a row, then checks that the drawer closed,
        // the title and the fragment class.
        for (int position = 6; position >= 0; position--) {
            dashboard.findViewById(R.id.SliderMenu).performClick();
            slide(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
            TestSupport.tapRow(Dashboard.leftDrawer, position);
            slide(drawer);
            assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
            assertEquals(titles[position], text(dashboard, R.id.nameTitle));
            assertEquals(screens[position], dashboard.getFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
        }
        // After ending on the blank Reward Recharge entry the drawer view itself is INVISIBLE.
        assertEquals(View.INVISIBLE, drawer.getVisibility());
        dashboard.findViewById(R.id.SliderMenu).performClick();
        slide(drawer);
        // With the drawer open, the first back only closes it; the second back finishes the
        // activity.
        dashboard.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }
}
