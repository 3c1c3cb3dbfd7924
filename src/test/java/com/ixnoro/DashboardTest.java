package com.ixnoro;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void registeredUserStartsOnDashboardWithBothPagesAndSevenDrawerEntries() throws Exception {
        Jobs.registered("9000000001");
        Dashboard dashboard = Jobs.dashboard();
        ViewPager pager = (ViewPager) dashboard.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        Jobs.waitUntil(() -> FragmentTrendingNow.appData.size() == 3 && FragmentMoreOffer.weltatroBeanArrayList.size() == 2);
        int first = ((ListView) pager.getChildAt(0)).getAdapter().getCount();
        int second = ((ListView) pager.getChildAt(1)).getAdapter().getCount();
        assertEquals(5, first + second);
        assertEquals(6, first * second);
        assertEquals(7, Dashboard.dList.getAdapter().getCount());
    }
}
