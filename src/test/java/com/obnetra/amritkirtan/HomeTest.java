/*
 * These Robolectric tests cover the home tabs, banners and category grids shown under
 * MainActivity. start() builds the activity and idles twice so the pages have their data. page()
 * selects a tab and finds that page's fragment by its pager tag. The tap helpers bind a grid cell
 * or create a banner page on a throwaway parent, click its image, and return the next started
 * activity. afterAd checks that a dialog was showing, lets it close during idle(), and returns the
 * intent started after it. The routing tests feed handcrafted rows and set isIABSubscribed so no
 * ad comes first.
 */
package com.obnetra.amritkirtan;

import static com.obnetra.amritkirtan.TestService.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public TestService service = new TestService();

    private MainActivity home;

    @Before
    public void start() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Work queued while the first idle() runs only runs in the second.
        idle();
    }

    private View page(int position) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(position).select();
        idle();
        Fragment tabs = home.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id, a colon, and
        // the position.
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    private Intent tap(categoryGridViewAdapter grid, int position) {
        // View type 0 and a new FrameLayout parent are enough to create the holder; binding it to
        // the position installs that row's click listener.
        RecyclerView.ViewHolder holder = grid.onCreateViewHolder(new FrameLayout(home), 0);
        grid.onBindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.image).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private Intent tap(SlidingImage_Adapter banners, int position) {
        ((View) banners.instantiateItem(new FrameLayout(home), position)).findViewById(R.id.image).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * The ad dialog must be showing right after the tap; once idle() closes it, the target screen
     * has been started.
     */
    private Intent afterAd() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        idle();
        assertFalse(dialog.isShowing());
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertOpens(String screen, String key, String value, Intent intent) {
        // The screen name is the assert message, so a failure shows which route broke.
        assertEquals(screen, "com.obnetra.amritkirtan." + screen, intent.getComponent().getClassName());
        assertEquals(screen + " " + key, value, intent.getStringExtra(key));
    }

    @Test
    public void tabGridsShowTheirCategoriesAndOddTapsOpenAfterTheAd() {
        // Per tab, each cell's expected screen, extra key and value. Tab 0 has three cells; tabs 1
        // and 2 have one each.
        String[][][] tabs = {
                {{"AudioVideoList", "categoryId", "2"}, {"youtubevideo_player", "SongPath", "ytLive4"}, {"YoutubeList", "categoryId", "5"}},
                {{"AudioVideoList", "categoryId", "1"}},
                {{"WallpaperList", "categoryId", "3"}}};
        for (int t = 0; t < 3; t++) {
            View page = page(t);
            assertEquals(2, ((SlidingImage_Adapter) ((ViewPager) page.findViewById(R.id.banner)).getAdapter()).getCount());
            categoryGridViewAdapter grid = (categoryGridViewAdapter) ((RecyclerView) page.findViewById(R.id.category)).getAdapter();
            assertEquals(tabs[t].length, grid.getItemCount());
            for (int i = 0; i < tabs[t].length; i++) {
                Intent intent = tap(grid, i);
                // Odd positions start nothing at first. For example, tab 0, cell 1 opens
                // youtubevideo_player only after afterAd.
                if (i % 2 == 1) {
                    assertNull(intent);
                    intent = afterAd();
                }
                assertOpens(tabs[t][i][0], tabs[t][i][1], tabs[t][i][2], intent);
                // The live cell also passes "Live" as both SongName and CategoryName.
                if (t == 0 && i == 1) {
                    assertEquals("Live", intent.getStringExtra("SongName"));
                    assertEquals("Live", intent.getStringExtra("CategoryName"));
                }
            }
        }
    }

    @Test
    public void categoryRoutesByDispTypeAndSubscriberSkipsTheAd() {
        PlayerConstants.isIABSubscribed = true;
        // Row i gets cat id i, name "N"+i and details "D"+i. So "Youtube" at index 3 passes
        // SongPath "D3", "StreamingCategory" at index 6 passes categoryName "N6", and "Ringtone"
        // starts nothing.
        String[][] routes = {
                {"Wallpaper", "WallpaperList", "categoryId", "0"},
                {"Audio", "AudioVideoList", "categoryId", "1"},
                {"Video", "AudioVideoList", "categoryId", "2"},
                {"Youtube", "youtubevideo_player", "SongPath", "D3"},
                {"YoutubeCategory", "YoutubeList", "categoryId", "4"},
                {"Streaming", "ExoVideoPlayer", "SongPath", "D5"},
                {"StreamingCategory", "StreamingCategory", "categoryName", "N6"},
                {"Ringtone", null}};
        ArrayList<HashMap<String, String>> data = new ArrayList<>();
        for (int i = 0; i < routes.length; i++) {
            HashMap<String, String> row = new HashMap<>();
            row.put("TAG_cat_id", "" + i);
            row.put("TAG_cat_name", "N" + i);
            row.put("TAG_dispType", routes[i][0]);
            row.put("TAG_categoryDetails", "D" + i);
            row.put("TAG_picturePath", "");
            data.add(row);
        }
        categoryGridViewAdapter grid = new categoryGridViewAdapter(home, data);
        for (int i = 0; i < routes.length; i++) {
            Intent intent = tap(grid, i);
            if (routes[i][1] == null) {
                assertNull(intent);
            } else {
                assertOpens(routes[i][1], routes[i][2], routes[i][3], intent);
            }
        }
    }

    @Test
    public void bannerTapOpensItsScreenAdFirstOnEvenPositions() {
        SlidingImage_Adapter banners = (SlidingImage_Adapter) ((ViewPager) page(0).findViewById(R.id.banner)).getAdapter();
        // Banner 0 is even, so the ad comes first and AudioVideoList opens with category "1".
        // Banner 1 opens WallpaperPlayer straight away, with songId "302" and category "3".
        assertNull(tap(banners, 0));
        assertOpens("AudioVideoList", "categoryId", "1", afterAd());
        Intent wallpaper = tap(banners, 1);
        assertOpens("WallpaperPlayer", "songId", "302", wallpaper);
        assertEquals("3", wallpaper.getStringExtra("categoryId"));
    }

    @Test
    public void bannerRoutesByModeWithCategoryAndSong() {
        PlayerConstants.isIABSubscribed = true;
        // Modes are given with the case shown. The first three pass only the category, the next
        // four also pass the song, and "other" starts nothing.
        String[][] routes = {{"YoutubeList", "YoutubeList"}, {"wallpaperlist", "WallpaperList"},
                {"commonlist", "AudioVideoList"}, {"wallpaper", "WallpaperPlayer"}, {"youtube", "youtubevideo_player"},
                {"Audio", "ExoAudioPlayer"}, {"video", "ExoVideoPlayer"}, {"other", null}};
        ArrayList<HashMap<String, String>> data = new ArrayList<>();
        for (int i = 0; i < routes.length; i++) {
            HashMap<String, String> banner = new HashMap<>();
            banner.put("Category_Mode", routes[i][0]);
            banner.put("Category_ID", "C" + i);
            banner.put("Song_Id", "S" + i);
            banner.put("BannerImage", "");
            data.add(banner);
        }
        SlidingImage_Adapter banners = new SlidingImage_Adapter(home, data);
        for (int i = 0; i < routes.length; i++) {
            Intent intent = tap(banners, i);
            if (routes[i][1] == null) {
                assertNull(intent);
            } else {
                assertOpens(routes[i][1], "categoryId", "C" + i, intent);
                // For i below 3, no songId extra is expected; from index 3 on, it is "S"+i.
                assertEquals(routes[i][0], i < 3 ? null : "S" + i, intent.getStringExtra("songId"));
            }
        }
    }

    @Test
    public void ringtoneMenuShowsOnlyRingtoneCategories() {
        shadowOf(home).clickMenuItem(R.id.action_ringtones);
        idle();
        Fragment ringtones = home.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(ringtones instanceof Home_Ringtone);
        // Of the loaded categories, only one is a ringtone category.
        assertEquals(1, ((RecyclerView) ringtones.getView().findViewById(R.id.category)).getAdapter().getItemCount());
    }

    @Test
    public void pagesShowTheirContentAgainAfterTheNotificationList() {
        home.findViewById(R.id.rlayoutnoti).performClick();
        idle();
        home.onBackPressed();
        idle();
        // After opening the notification list and going back, the home grid shows its three cells
        // again.
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.category)).getAdapter().getItemCount());
    }

    @Test
    public void leavingBeforeThePageIsFilledDoesNotCrash() {
        // Each page is attached, then the activity is destroyed before idle() runs its pending
        // loads. The test passes if nothing throws.
        for (Fragment page : new Fragment[]{new TabFragment(), new Home_Video(), new Home_screen(), new Home_Wallpaper(), new Home_Ringtone()}) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            main.get().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, page).commitNow();
            main.pause().stop().destroy();
            idle();
        }
    }
}
