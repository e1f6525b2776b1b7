/*
 * Plays a real clip from a local HTTP server through the channel list and the player, and checks
 * the two warnings the player gives when a stream fails, which depend on whether a network is
 * active. A new server on a free port serves each test and is stopped after it.
 */
package com.cybenor.tipshulu.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.ListView;

import com.cybenor.tipshulu.R;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.kinda.alert.KAlertDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public class PlayerTest extends AppTest {
    HttpServer server;

    @Before
    public void serveClip() throws Exception {
        byte[] clip = getClass().getResourceAsStream("/clip.mp4").readAllBytes();
        // Port 0 lets the system choose a free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /clip.mp4 is served; any other path, such as /missing, gets the server's 404, which
        // makes the stream fail.
        server.createContext("/clip.mp4", exchange -> {
            // The length is sent up front so the response has a Content-Length instead of a
            // chunked body.
            exchange.sendResponseHeaders(200, clip.length);
            exchange.getResponseBody().write(clip);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    /** Taps the only row, whose stream is the served path, and opens the player it started. */
    PlayerExo tapRow(String path) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // A database with one row whose stream is the served path.
        database("{'urls': {'1': {'tvg_name': 'Clip', 'tvg_logo': 'http://localhost/1.png', 'tvg_url': '" + url + "'}}}");
        ChannelsActivity list = startApp();
        ((ListView) list.findViewById(R.id.listCat)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The player's intent carries the stream under the url extra.
        assertEquals(url, intent.getStringExtra("url"));
        return open(intent);
    }

    /**
     * Up to 1000 rounds of 10 ms looper time plus 10 ms of real sleep, so about 10 s of each: the
     * sleep gives work on other threads real time, the idle delivers what they post to the main
     * looper.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checked once more so a timeout fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the player's warning dialog, checks its text and presses its button. */
    static void warningReturnsToList(PlayerExo player, String text) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof KAlertDialog);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(shows(warning.getWindow().getDecorView(), text));
        // find gives the first Button in the dialog's tree, depth-first.
        find(warning.getWindow().getDecorView(), Button.class).performClick();
        assertFalse(warning.isShowing());
        assertEquals(ChannelsActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapPlaysTheRowsStreamAndBackStopsIt() throws Exception {
        PlayerExo player = tapRow("/clip.mp4");
        VideoView video = player.findViewById(R.id.video_view);
        waitFor(video::isPlaying);
        player.onBackPressed();
        // Back stops playback at once and finishes the player.
        assertFalse(video.isPlaying());
        assertTrue(player.isFinishing());
    }

    @Test
    public void failingStreamOnlineSaysTheChannelIsTakenDown() throws Exception {
        // /missing is a 404 while the network is up, so the warning blames the channel.
        warningReturnsToList(tapRow("/missing"), "This Channel has been taken down from the server");
    }

    @Test
    public void failingStreamOfflineAsksToCheckTheNetwork() throws Exception {
        PlayerExo player = tapRow("/missing");
        // The network is cleared after the tap but before the looper is idled, so when the failure
        // arrives the player finds no active network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        warningReturnsToList(player, "Please Check out your Network !");
    }
}
