package com.obnetra.amritkirtan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import example.musicappservice.MusicAppService;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command, not a test (the plain test run leaves it out): it does the host's part.
 * It starts the web service's stand-in on stubs/sample-data.json, points webservice at it,
 * starts SplashActivity, follows it to MainActivity and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MusicAppService service = MusicAppService.start(new String(Files.readAllBytes(Paths.get("stubs/sample-data.json")), StandardCharsets.UTF_8), 0);
        System.setProperty("webservice.url", service.url());
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            // Up to 200 rounds of draining the main looper and sleeping 25 ms, about five seconds
            // of sleep in all, waiting for the splash to start its next activity.
            for (int i = 0; i < 200 && next == null; i++) {
                idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            System.out.println("Splash opened: " + (next == null ? "nothing" : next.getComponent().getClassName()));
            // If the splash started nothing, next is null and MainActivity is built without an
            // intent.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
            TabLayout tabs = main.get().findViewById(R.id.tabLayout);
            for (int t = 0; t < tabs.getTabCount(); t++) {
                tabs.getTabAt(t).select();
                // Forty rounds, about one second of sleep, give the selected tab's page time to
                // load its data.
                for (int i = 0; i < 40; i++) {
                    idle();
                }
                // Finds the tab's page by the tag format that the support FragmentPagerAdapter
                // uses, android:switcher:<pager id>:<position>. The lookup runs inside the
                // fragment held in container_body.
                View page = main.get().getSupportFragmentManager().findFragmentById(R.id.container_body).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + t).getView();
                RecyclerView grid = page.findViewById(R.id.category);
                ViewPager banner = page.findViewById(R.id.banner);
                System.out.println("Tab " + tabs.getTabAt(t).getText() + ": " + banner.getAdapter().getCount() + " banners, categories " + names(grid.getAdapter()));
            }
            System.out.println("Notification badge shown: " + (main.get().findViewById(R.id.txtNCount).getVisibility() == View.VISIBLE));
        } finally {
            service.stop();
        }
    }

    private static ArrayList<String> names(Object adapter) throws Exception {
        // Reads categoryGridViewAdapter's private data list by reflection and collects each row's
        // TAG_cat_name in adapter order.
        Field data = categoryGridViewAdapter.class.getDeclaredField("data");
        data.setAccessible(true);
        ArrayList<String> names = new ArrayList<>();
        for (HashMap<String, String> row : (ArrayList<HashMap<String, String>>) data.get(adapter)) {
            names.add(row.get("TAG_cat_name"));
        }
        return names;
    }

    private static void idle() throws InterruptedException {
        // Unlike TestService.idle, this sleeps after draining, so work on other threads can
        // progress between drains.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }
}
