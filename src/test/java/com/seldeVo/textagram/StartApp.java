/*
 * Starts the app's first activity under Robolectric with native graphics, then polls through
 * ContentServerRule.waitUntil until the picture grid has items and a further three seconds have
 * passed. After that it reads the toolbar title, the spinner entries and the grid's item count,
 * and draws the whole window into a PNG. ContentServerRule supplies both the launch intent and the
 * polling helper. Every view lookup goes through find, a depth-first search of the window's view
 * tree.
 */
package com.seldeVo.textagram;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): Robolectric as the app's host. It launches the app on a fresh install
 * against the stand-in content server, lets the first-run import finish, starts the screen the app
 * asks for, then prints what that screen shows and writes a screenshot to target/main-screen.png.
 * Not part of the test run: its name matches none of Surefire's test patterns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp") // a common phone screen
public class StartApp {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    @Test
    public void start() throws Exception {
        // launchApp gives the intent of the activity the app asks for, and its component class
        // name is loaded by reflection so that whichever activity it names can be built.
        Intent main = ContentServerRule.launchApp();
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // view tree exists before the searches below.
        android.app.Activity screen = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(android.app.Activity.class), main).setup().get();
        // The grid is looked up once, before any waiting, so the lambda can capture it; if the
        // screen has no RecyclerView, the condition can never become true.
        RecyclerView grid = find(screen.getWindow().getDecorView(), RecyclerView.class);
        ContentServerRule.waitUntil(() -> grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // The condition below depends only on the clock, so this is a fixed pause of 3000 ms
        // measured from this line.
        long previews = System.currentTimeMillis() + 3000; // Picasso loads the previews meanwhile
        ContentServerRule.waitUntil(() -> System.currentTimeMillis() > previews);
        Spinner spinner = find(screen.getWindow().getDecorView(), Spinner.class);
        System.out.println("Title: " + find(screen.getWindow().getDecorView(), Toolbar.class).getTitle());
        StringBuilder categories = new StringBuilder();
        // The null check sits in the loop condition, so a screen without a Spinner prints an empty
        // list; the separator is skipped for the first item, giving for example "A, B, C".
        for (int i = 0; spinner != null && i < spinner.getCount(); i++) {
            categories.append(i == 0 ? "" : ", ").append(spinner.getItemAtPosition(i));
        }
        System.out.println("Spinner categories: " + categories);
        // The count is read again after the pause, and a missing grid or adapter prints 0.
        System.out.println("Pictures in the grid: " + (grid == null || grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount()));

        View decor = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // there, or FileOutputStream throws; try-with-resources closes the stream even if compress
        // fails.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so Android ignores the quality value of 100.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    /**
     * Pre-order and depth-first: the view itself is tested before its children, and the first
     * match in child order wins, so of two Spinners the one earlier in the tree is returned; null
     * when nothing matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
