package com.cybenor.tipshulu.Views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cybenor.tipshulu.Model.StaticData;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Runs the app from its launcher, as a user does, on database content that each test writes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.SurfaceEnvelope.class, HostShadows.GlobalSearch.class})
public abstract class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void freshApp() {
        StaticData.activity = "allchannels";
        StaticData.BANNER_IS_SHOWN = false;
        StaticData.NATIVE_IS_SHOWN = false;
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Writes the database that the Firebase stand-in serves. */
    void database(String json) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), json.replace('\'', '"'));
        System.setProperty("firebase.database.file", file.getPath());
    }

    /** The splash, its one second, then the channel list that it started. */
    ChannelsActivity startApp() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        idle(Duration.ofSeconds(1));
        return open(shadowOf(splash).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            idle(Duration.ZERO);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    static Menu menu(Activity activity) {
        return find(activity.getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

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
