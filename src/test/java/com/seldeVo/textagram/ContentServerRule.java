/*
 * A JUnit rule and static helpers that let Robolectric tests run the app against a local
 * ContentServer. before() starts the server once per JVM and refreshes its data folder from
 * stubs/data. The helpers start screens, run the main looper while background work finishes, and
 * play the download manager's part. Because the rule runs before each test's own setup, every test
 * starts from unchanged server files, and queued downloads stay pending until the test ends them
 * with finishDownloads or failDownloads.
 */
package com.seldeVo.textagram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.seldeVo.textagram.NewYork.Laredo;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import contentserver.ContentServer;

/**
 * Test support for jobs that reach the stand-in content server:
 * {@code @Rule public ContentServerRule server = new ContentServerRule();}
 * starts the server once per JVM on the port of R.string.base_url, serving a copy of stubs/data
 * that is made afresh before each test (a test may change {@link #dataDir}).
 */
public class ContentServerRule extends ExternalResource {
    /** The data folder the server answers from in this test. */
    public static File dataDir;

    @Override
    protected void before() throws Exception {
        // Robolectric may load this class once per sandbox, so the JVM-wide state is a system property.
        String dir = System.getProperty("contentserver.data");
        // Only the first test in the JVM finds no property; it makes a temp folder and starts the
        // server there, and later tests reuse both.
        if (dir == null) {
            dir = Files.createTempDirectory("contentserver").toString();
            // The port comes from the app's base URL, so the app's requests reach this server;
            // Uri.getPort gives -1 if that URL names no port.
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
            new ContentServer(new File(dir), port).start();
            System.setProperty("contentserver.data", dir);
        }
        Path copy = Paths.get(dir), data = Paths.get("stubs/data");
        // Reverse path order puts children before their parents, so each folder is empty when it
        // is deleted; the root is kept because the running server answers from it.
        try (Stream<Path> old = Files.walk(copy)) {
            old.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(copy)).forEach(p -> p.toFile().delete());
        }
        try (Stream<Path> files = Files.walk(data)) {
            // Files.walk yields a folder before its contents, and Files.copy of a folder makes an
            // empty one, so each target folder exists before its files arrive.
            for (Path p : (Iterable<Path>) files::iterator) {
                if (!p.equals(data)) {
                    // The relative path is rebuilt under the copy, so stubs/data/A/b.png lands in
                    // <copy>/A/b.png; nothing is replaced, which the clearing above allows.
                    Files.copy(p, copy.resolve(data.relativize(p).toString()));
                }
            }
        }
        dataDir = copy.toFile();
    }

    /**
     * Launches the app as its launcher does on an empty install: starts Laredo and waits until it
     * has imported the server's content and asks for the main screen; returns that intent
     * (ChulaVista, FragmentName "Main"), or null after 20 seconds. AppPaths then holds the settings.
     */
    public static Intent launchApp() {
        Laredo splash = Robolectric.buildActivity(Laredo.class).setup().get();
        // peek leaves the intent queued, so the get below returns it; after a timeout the get
        // returns null.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Starts a host as the app's senders do, with the "FragmentName" extra when one is given, and
     * runs what its start posted to the main looper.
     */
    public static <T extends Activity> T open(Class<T> host, String fragmentName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host);
        if (fragmentName != null) intent.putExtra("FragmentName", fragmentName);
        T activity = Robolectric.buildActivity(host, intent).setup().get();
        // Runs what is already due on the main looper; delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen a host shows in R.id.container. */
    public static Fragment shown(AppCompatActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Runs the main looper while background work (AsyncTasks, Volley, Picasso) goes on, until done
     * holds or 20 seconds have passed; returns done's last answer. The device clock moves on with
     * the real one, so delayed messages (Picasso's batches, postDelayed) come due.
     */
    public static boolean waitUntil(BooleanSupplier done) {
        // The deadline uses wall-clock time, since idleFor advances the device clock separately.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round moves the device clock 20 ms and runs what came due, so a post delayed by
            // 500 ms runs in about the 25th round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked after the looper runs, so a condition met by queued work is seen in the same
            // round.
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The real sleep gives background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Does the download host's part for every queued DownloadManager request not yet done: fetches
     * its URI to its destination file, marks it successful and sends ACTION_DOWNLOAD_COMPLETE with
     * its id, then runs the main looper. Returns how many requests it finished.
     */
    public static int finishDownloads() throws Exception {
        return endDownloads(true);
    }

    /** As {@link #finishDownloads()}, but each request fails as on a lost network: nothing is fetched. */
    public static int failDownloads() throws Exception {
        return endDownloads(false);
    }

    /**
     * Requests already SUCCESSFUL or FAILED are skipped, so each call ends only those queued since
     * the previous call.
     */
    private static int endDownloads(boolean fetch) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        int finished = 0;
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(id));
                if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL
                        || request.getStatus() == DownloadManager.STATUS_FAILED) {
                    continue;
                }
                if (fetch) {
                    File destination = new File(request.getDestination().getPath());
                    destination.getParentFile().mkdirs();
                    try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                        // REPLACE_EXISTING lets a repeated download overwrite the earlier file.
                        Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                // The status is set before the broadcast, so a receiver that looks the request up
                // sees it finished.
                request.setStatus(fetch ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
                // One broadcast per request, each carrying that request's id.
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
                finished++;
            }
        }
        // Broadcasts reach receivers through the main looper, so the receivers run here, after
        // every request has been marked.
        shadowOf(Looper.getMainLooper()).idle();
        return finished;
    }
}
