/*
 * Base for the UI tests: each test writes a JSON file for the Firebase classes to read, launches
 * the splash, advances the paused main looper and opens whatever activity was started next.
 * Shadows of the Audience Network constructors record each placement id into a shared list, and
 * HostShadows fills gaps of the host. Static helpers search a view tree by type or by shown text.
 */
package com.cybenor.tipshulu.Views;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cybenor.tipshulu.Model.StaticData;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs the app from its launcher, as a user does, on database content that each test writes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.SurfaceEnvelope.class, HostShadows.GlobalSearch.class,
        AppTest.BannerPlacement.class, AppTest.NativePlacement.class})
public abstract class AppTest {
    // A new folder for each test, deleted afterwards, so each database file lives only as long as
    // its test.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The placements that ads were built for: the SDK keeps them in the DEX that a JVM cannot load. */
    static final List<String> placements = new ArrayList<>();

    // Intercepts AdView's three-argument constructor, records the placement, then runs the real
    // constructor so the view still exists and can be added to the banner container.
    @Implements(className = "com.facebook.ads.AdView", isInAndroidSdk = false)
    public static class BannerPlacement extends ShadowViewGroup {
        @RealObject AdView real;

        @Implementation
        protected void __constructor__(Context context, String placementId, AdSize size) {
            placements.add(placementId);
            Shadow.invokeConstructor(AdView.class, real, from(Context.class, context),
                    from(String.class, placementId), from(AdSize.class, size));
        }
    }

    // Does the same for NativeAd's two-argument constructor.
    @Implements(className = "com.facebook.ads.NativeAd", isInAndroidSdk = false)
    public static class NativePlacement {
        @RealObject NativeAd real;

        @Implementation
        protected void __constructor__(Context context, String placementId) {
            placements.add(placementId);
            Shadow.invokeConstructor(NativeAd.class, real, from(Context.class, context), from(String.class, placementId));
        }
    }

    @Before
    public void freshApp() {
        // Static state outlives a test in the same JVM, so the recorded placements and the
        // StaticData switches are reset and the list goes back to all-channels mode.
        placements.clear();
        StaticData.activity = "allchannels";
        StaticData.BANNER_IS_SHOWN = false;
        StaticData.NATIVE_IS_SHOWN = false;
        // Registers Picasso's content provider, from which Picasso.get() takes its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Writes the database that the Firebase stand-in serves. */
    void database(String json) throws Exception {
        File file = folder.newFile();
        // Single quotes become double quotes so tests can write JSON inside Java strings without
        // escapes; a value can therefore never contain an apostrophe.
        Files.writeString(file.toPath(), json.replace('\'', '"'));
        // DatabaseReference reads this property on every listener call, so a later call here
        // changes what the next load sees.
        System.setProperty("firebase.database.file", file.getPath());
    }

    /** The splash, its one second, then the channel list that it started. */
    ChannelsActivity startApp() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // The splash's delay only runs when the main looper is idled past it.
        idle(Duration.ofSeconds(1));
        return open(shadowOf(splash).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) {
        try {
            // The class comes from the intent's component name, so the caller gets the right
            // activity type without naming it.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            // Zero time still runs every task already posted, such as the database answers.
            idle(Duration.ZERO);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle(Duration time) {
        // Runs the main-looper tasks that fall due within time and advances the clock; the paused
        // looper runs nothing otherwise.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    static Menu menu(Activity activity) {
        // The first Toolbar found in the window's tree; without one find gives null and this
        // throws a NullPointerException.
        return find(activity.getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    // Depth-first in child order: the view itself when it matches, else the first match among its
    // descendants, else null.
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    // True only when a TextView with exactly this text is shown, meaning it and its ancestors are
    // visible and attached; a matching but hidden view gives false, and its siblings are still
    // searched.
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
