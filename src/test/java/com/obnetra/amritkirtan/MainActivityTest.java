/*
 * Robolectric tests for MainActivity: the tabbed home page, the notification badge and bell, the
 * remove-ads purchase, and recovery after a failed landing load. start builds the activity and
 * waits twice with idle. inapp opens the preferences named by MainActivity.MY_PREFS_INAPP, where
 * the purchase outcome is kept under "status". The billing result is steered through a private
 * static field "answer" on BillingClient, which one test changes by reflection and restores.
 * PlayerConstants.isIABSubscribed is static state that the purchase sets and a later start
 * rebuilds from the stored status.
 */
package com.obnetra.amritkirtan;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.obnetra.amritkirtan.TestService.context;
import static com.obnetra.amritkirtan.TestService.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import billing.BillingClient;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TestService service = new TestService();

    /**
     * Tests assert on the fully loaded home screen, so start waits with idle twice rather than
     * once.
     */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        idle();
        return main;
    }

    private SharedPreferences inapp() {
        return context().getSharedPreferences(MainActivity.MY_PREFS_INAPP, 0);
    }

    @Test
    public void homeShowsTabsBadgeAndRemoveAdsHidesBannerAndBellOpensNotifications() {
        MainActivity main = start();
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.container_body) instanceof TabFragment);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        String[] titles = {"Video", "Audio", "Wallpaper"};
        Class<?>[] pages = {Home_Video.class, Home_screen.class, Home_Wallpaper.class};
        assertEquals(3, tabs.getTabCount());
        // Walking from the last tab to the first means each selection differs from the one before
        // it. Each tab is checked for its title, the pager index, and the class of the page
        // fragment.
        for (int i = 2; i >= 0; i--) {
            tabs.getTabAt(i).select();
            idle();
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertEquals(i, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
            // "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives its
            // pages. The pages are children of the TabFragment held in container_body.
            assertEquals(pages[i], fm.findFragmentById(R.id.container_body).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getClass());
        }
        // With the default test data, the badge and the remove-ads icon show and the banner ad
        // view is hidden. Tapping the bell swaps in Fragment_notification and hides the badge.
        View badge = main.findViewById(R.id.txtNCount);
        assertEquals(VISIBLE, badge.getVisibility());
        assertEquals(VISIBLE, main.findViewById(R.id.imgremoveads).getVisibility());
        assertEquals(GONE, main.findViewById(R.id.adView).getVisibility());
        main.findViewById(R.id.rlayoutnoti).performClick();
        idle();
        assertTrue(fm.findFragmentById(R.id.container_body) instanceof Fragment_notification);
        assertEquals(GONE, badge.getVisibility());
    }

    @Test
    public void badgeShowsOnlyWhenCountExceedsTheStoredOne() {
        // Each pair is a stored counter and the expected badge visibility. Read with the rule in
        // the test name, the cases place the loaded count at 2: 2 > 1 shows the badge, while 2 > 2
        // and 2 > 3 do not. commit() writes synchronously, so each new start sees the stored
        // value.
        int[][] storedAndShown = {{1, VISIBLE}, {2, GONE}, {3, GONE}};
        for (int[] c : storedAndShown) {
            context().getSharedPreferences("notifyCounter", 0).edit().putInt("notifyCounter", c[0]).commit();
            assertEquals("stored " + c[0], c[1], start().findViewById(R.id.txtNCount).getVisibility());
        }
    }

    @Test
    public void removeAdsPurchaseAnsweredUnpaidStaysFree() {
        start().findViewById(R.id.imgremoveads).performClick();
        idle();
        // "free" is also the default passed to getString, so this holds whether the unpaid answer
        // stores "free" or stores nothing.
        assertEquals("free", inapp().getString("status", "free"));
        assertFalse(PlayerConstants.isIABSubscribed);
    }

    @Test
    public void paidPurchaseStoresPaidAndNextStartHidesRemoveAds() throws Exception {
        MainActivity main = start();
        // The field is static, so the change would leak into later tests. The old value is
        // therefore restored in finally even if the purchase call throws.
        Field answer = BillingClient.class.getDeclaredField("answer");
        answer.setAccessible(true);
        int old = answer.getInt(null);
        answer.setInt(null, BillingClient.RESULT_OK);
        try {
            main.purchasefullversion();
            idle();
        } finally {
            answer.setInt(null, old);
        }
        assertEquals("paid", inapp().getString("status", null));
        assertTrue(PlayerConstants.isIABSubscribed);
        // Clearing the flag forces the second start to rebuild it from the stored "paid" status,
        // which must also hide both the remove-ads icon and the ad view.
        PlayerConstants.isIABSubscribed = false;
        main = start();
        assertTrue(PlayerConstants.isIABSubscribed);
        assertEquals(GONE, main.findViewById(R.id.imgremoveads).getVisibility());
        assertEquals(GONE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void landingServiceErrorShowsToastAndTheNextStartLoadsAgain() {
        // Pointing at local port 1 makes the landing load fail with the connection toast.
        System.setProperty("webservice.url", "http://127.0.0.1:1/MusicAppService.asmx");
        start();
        assertEquals("Please check your Internet Connections.", ShadowToast.getTextOfLatestToast());
        // After restoring the test server's address, a fresh start loads all 3 categories. The
        // failure therefore does not stick across starts.
        System.setProperty("webservice.url", service.service.url());
        assertEquals(3, ((RecyclerView) start().findViewById(R.id.category)).getAdapter().getItemCount());
    }
}
