/*
 * Drives the channel list from the splash on: the hand-off after one second, Ads settings landing
 * in StaticData, which database rows appear and in what order, retry after a silent load,
 * rotation, search, the menu intents, the rate dialog on back, favourites and ad placements. Each
 * test writes the database first, then starts the app and reads rows through the list's adapter.
 */
package com.cybenor.tipshulu.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.cybenor.tipshulu.Model.StaticData;
import com.cybenor.tipshulu.Model.tvChannel;
import com.cybenor.tipshulu.R;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ChannelsTest extends AppTest {
    /**
     * Keys 2 (isWork false), 4 (no logo) and x (not a number) drop out, leaving the three of
     * ALL_WORKING; 10 comes after 3 because integer keys compare as numbers, not text.
     */
    static final String CHANNELS = "{'urls': {"
            + "'1': {'tvg_name': 'News 24', 'tvg_logo': 'http://localhost/1.png', 'tvg_url': 'http://localhost/1.m3u8'},"
            + "'2': {'tvg_name': 'Hidden', 'tvg_logo': 'l', 'tvg_url': 'u', 'isWork': 'false'},"
            + "'3': {'tvg_name': 'Sport One', 'tvg_logo': 'http://localhost/3.png', 'tvg_url': 'http://localhost/3.m3u8', 'isWork': 'true'},"
            + "'4': {'tvg_name': 'No logo', 'tvg_url': 'u'},"
            + "'x': {'tvg_name': 'Not numeric', 'tvg_logo': 'l', 'tvg_url': 'u'},"
            + "'10': {'tvg_name': 'World News', 'tvg_logo': 'http://localhost/10.png', 'tvg_url': 'http://localhost/10.m3u8'}}}";

    static final List<String> ALL_WORKING = List.of("News 24", "Sport One", "World News");

    /**
     * Reads titles from the adapter, not from views, so it sees the current filter and rows that
     * are off screen.
     */
    static List<String> rows(ChannelsActivity activity) {
        ListView list = activity.findViewById(R.id.listCat);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((tvChannel) list.getAdapter().getItem(i)).getTvTitle());
        }
        return titles;
    }

    @Test
    public void splashShowsFullScreenThenOpensChannelsAfterOneSecond() throws Exception {
        database("{}");
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // FLAG_FULLSCREEN is one bit among the window's flags, so it is masked out of them.
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(shows(splash.getWindow().getDecorView(), "TV Channels"));
        // 900 ms, then 100 ms more, brackets the one-second delay: nothing has started just before
        // it, and ChannelsActivity has started exactly at it.
        idle(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(Duration.ofMillis(100));
        assertEquals(ChannelsActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsSettingsLandInStaticDataAndAbsentKeysKeepTheirValue() throws Exception {
        // TRUE and true both switch on, but yes does not, so NATIVE_IS_SHOWN, set to true below,
        // turns false; the ids missing here keep the values set before the start.
        database("{'Ads': {'ActivateBanner': 'TRUE', 'ActivateInterstitial': 'true', 'ActivateNative': 'yes',"
                + " 'BannerId': 'b1', 'InterstitialDelay': 7}}");
        StaticData.NATIVE_IS_SHOWN = true;
        StaticData.NATIVE_AD_ID = "old native";
        StaticData.INTERSTITIAL_ID = "old interstitial";
        startApp();
        assertTrue(StaticData.BANNER_IS_SHOWN);
        assertTrue(StaticData.INTERSTITIAL_IS_SHOWN);
        assertFalse(StaticData.NATIVE_IS_SHOWN);
        assertEquals("b1", StaticData.BANNER_ID);
        assertEquals(7, StaticData.SHOW_INTERSTITIAL_DELAY);
        assertEquals("old native", StaticData.NATIVE_AD_ID);
        assertEquals("old interstitial", StaticData.INTERSTITIAL_ID);
    }

    @Test
    public void listShowsEveryWorkingChannelInKeyOrder() throws Exception {
        database(CHANNELS);
        ChannelsActivity activity = startApp();
        // The latest alert dialog is the wait dialog, closed once rows have arrived.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(ALL_WORKING, rows(activity));
        // StaticData.tvChannelList holds only the working rows, three here.
        assertEquals(3, StaticData.tvChannelList.size());
    }

    @Test
    public void retryShowsAfterTwelveSecondsWithNothingLoadedAndReloads() throws Exception {
        // An empty database delivers no rows at all, so nothing closes the wait dialog.
        database("{}");
        ChannelsActivity activity = startApp();
        View retry = activity.findViewById(R.id.btn_restartConnection);
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        // 11.9 s, then 0.1 s more, brackets the twelve-second timeout: retry is still gone before
        // it and shows, with its message, at it.
        idle(Duration.ofMillis(11900));
        assertTrue(wait.isShowing() && shows(wait.getWindow().getDecorView(), "Please wait..."));
        assertEquals(View.GONE, retry.getVisibility());
        idle(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_showMessage).getVisibility());
        // The new data is written before the click, because the file is read when the reload
        // starts listening.
        database(CHANNELS);
        retry.performClick();
        idle(Duration.ZERO);
        // The reloaded screen is taken from the static ChannelsActivity.context field.
        ChannelsActivity reloaded = (ChannelsActivity) ChannelsActivity.context;
        assertEquals(ALL_WORKING, rows(reloaded));
        assertEquals(View.GONE, reloaded.findViewById(R.id.btn_restartConnection).getVisibility());
    }

    @Test
    public void rotatingWhileLoadingLeavesOneCopyOfTheListAndNoSpinner() throws Exception {
        database(CHANNELS);
        // Built with create only, so the first load's answer is still posted when recreate
        // destroys and rebuilds the activity.
        ActivityController<ChannelsActivity> screen = Robolectric.buildActivity(ChannelsActivity.class).create();
        screen.recreate();
        idle(Duration.ZERO);
        // Three rows and a list of three, not six, show that the load begun before recreate added
        // no second copy, and no dialog from either instance is left showing.
        assertEquals(ALL_WORKING, rows(screen.get()));
        assertEquals(3, StaticData.tvChannelList.size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void searchFiltersTitlesIgnoringCaseAndEmptyQueryRestoresAll() throws Exception {
        database(CHANNELS);
        ChannelsActivity activity = startApp();
        SearchView search = (SearchView) menu(activity).findItem(R.id.action_search).getActionView();
        // NEWS matches News 24 and World News, so the filter ignores case and matches anywhere in
        // a title; setQuery without submit still fires the text-change listener.
        search.setQuery("NEWS", false);
        assertEquals(List.of("News 24", "World News"), rows(activity));
        search.setQuery("zzz", false);
        assertEquals(List.of(), rows(activity));
        // An empty query brings back all three working rows.
        search.setQuery("", false);
        assertEquals(ALL_WORKING, rows(activity));
    }

    @Test
    public void privacyOpensThePolicyInABrowser() throws Exception {
        database(CHANNELS);
        ChannelsActivity activity = startApp();
        shadowOf(activity).clickMenuItem(R.id.privacy);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser receives the policy address from the app's own string resource.
        assertEquals(activity.getString(R.string.url_privacy), browser.getDataString());
    }

    @Test
    public void shareOffersAChooserWithTheShareText() throws Exception {
        database(CHANNELS);
        ChannelsActivity activity = startApp();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // Checks only that the text contains the store path with the app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.cybenor.tipshulu"));
    }

    @Test
    public void backShowsRateDialogWhoseRateOpensTheStore() throws Exception {
        database(CHANNELS);
        ChannelsActivity activity = startApp();
        // Back does not finish the screen; it shows the rate dialog first.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // doneBtn closes the dialog and opens the store through a market: link.
        dialog.findViewById(R.id.doneBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.cybenor.tipshulu",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Asks the adapter for a new row, so the star is bound to the current database state and its
     * click writes the same table the list uses.
     */
    static View star(ListView list, int row) {
        return list.getAdapter().getView(row, null, list).findViewById(R.id.chk_fav);
    }

    @Test
    public void starredChannelIsAFavouriteUntilUnstarredAndBackReturnsToAll() throws Exception {
        database(CHANNELS);
        ChannelsActivity all = startApp();
        // Menu item 1 shows in all-channels mode and is hidden in favourites mode.
        assertTrue(menu(all).getItem(1).isVisible());
        // Row 1 is Sport One, since ALL_WORKING is in key order.
        star(all.findViewById(R.id.listCat), 1).performClick();
        // action_home starts a new list activity in favourites mode.
        shadowOf(all).clickMenuItem(R.id.action_home);
        ChannelsActivity favourites = open(shadowOf(all).getNextStartedActivity());
        assertEquals(List.of("Sport One"), rows(favourites));
        assertFalse(menu(favourites).getItem(1).isVisible());
        CheckBox starred = (CheckBox) star(favourites.findViewById(R.id.listCat), 0);
        assertTrue(starred.isChecked());
        // Unstarring in the favourites screen deletes the row from the database.
        starred.performClick();
        favourites.onBackPressed();
        // Back from favourites resets the mode to allchannels and starts the full list anew.
        assertEquals("allchannels", StaticData.activity);
        all = open(shadowOf(favourites).getNextStartedActivity());
        assertEquals(ALL_WORKING, rows(all));
        // Sport One is no longer starred, so favourites mode now shows no rows.
        assertFalse(((CheckBox) star(all.findViewById(R.id.listCat), 1)).isChecked());
        shadowOf(all).clickMenuItem(R.id.action_home);
        assertEquals(List.of(), rows(open(shadowOf(all).getNextStartedActivity())));
    }

    @Test
    public void bannerWithBannerIdShowsOnlyWhenActivated() throws Exception {
        // The shadow records banner-1 as the placement the banner's AdView was built with.
        database("{'Ads': {'ActivateBanner': 'true', 'BannerId': 'banner-1'}}");
        FrameLayout banner = startApp().findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(List.of("banner-1"), placements);
        // A second start in the same test: with false no AdView is built, so the container has no
        // child.
        database("{'Ads': {'ActivateBanner': 'false', 'BannerId': 'banner-1'}}");
        banner = startApp().findViewById(R.id.banner_container);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void rateDialogAsksForANativeAdWithNativeId() throws Exception {
        // The native ad is requested with the NativeId placement when the rate dialog opens.
        database("{'Ads': {'ActivateNative': 'true', 'NativeId': 'native-1'}}");
        ChannelsActivity activity = startApp();
        activity.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(List.of("native-1"), placements);
    }
}
