/*
 * Drives the background and text-design pickers under Robolectric against the stub content server
 * held by ContentServerRule. Each test opens a picker host with a "FragmentName", taps tiles, and
 * settles the downloads those taps queue through the rule's finishDownloads or failDownloads. The
 * pick helper returns the Intent each pick started, and the next step builds that Intent into its
 * activity, so screens chain as the system would start them. assertEditorShowsBoth then reads
 * EditorFragment's static preview and sticker views and samples their centre pixels. Native
 * graphics mode is what makes drawing onto a Canvas produce real pixels for those checks.
 */
package com.seldeVo.textagram;

import static com.seldeVo.textagram.ContentServerRule.failDownloads;
import static com.seldeVo.textagram.ContentServerRule.finishDownloads;
import static com.seldeVo.textagram.ContentServerRule.launchApp;
import static com.seldeVo.textagram.ContentServerRule.open;
import static com.seldeVo.textagram.ContentServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldeVo.textagram.NewYork.Chandler;
import com.seldeVo.textagram.NewYork.ChulaVista;
import com.seldeVo.textagram.NewYork.Durham;
import com.seldeVo.textagram.NewYork.FortWayne;
import com.seldeVo.textagram.NewYork.Irvine;
import com.seldeVo.textagram.NewYork.LosAngeles;
import com.seldeVo.textagram.NewYork.StPetersburg;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.gallery.EditorFragment;
import com.seldeVo.textagram.util.AppPaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Picking a background and a text design, in either order, opens the editor showing both. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickFlowTest {
    /**
     * A fresh rule for each test; tiles' downloads are settled only through its static calls, and
     * these tests expect each call to return 1.
     */
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /** Centre colours of the first "About Life" background and text design in stubs/data. */
    static final int BACKGROUND = 0xfff0a028, DESIGN = 0xff963cbe;

    /** The launch fills the tables and opens the main screen, whose drawer starts the pickers. */
    @Before
    public void launch() {
        // setup() runs the activity through create, start and resume, so the tables are filled
        // before any test opens a picker.
        Robolectric.buildActivity(ChulaVista.class, launchApp()).setup();
    }

    @Test
    public void backgroundThenTextDesignOpensTheEditorWithBoth() throws Exception {
        // Background first: the Chandler picker opened on "PMAin" must start Durham, passing
        // "ABCMAin" so the text designs follow.
        Intent next = pick(open(Chandler.class, "PMAin"), Durham.class);
        assertEquals("ABCMAin", next.getStringExtra("FragmentName"));
        // The Intent is built into Durham as the system would start it; picking a design there
        // must start FortWayne on "EditMain".
        next = pick(Robolectric.buildActivity(Durham.class, next).setup().get(), FortWayne.class);
        assertEquals("EditMain", next.getStringExtra("FragmentName"));
        assertEditorShowsBoth(FortWayne.class, next);
    }

    @Test
    public void textDesignThenBackgroundOpensTheEditorWithBoth() throws Exception {
        // Reverse order: LosAngeles on "ABCMAin" starts StPetersburg with "MainABCDJHHGF", whose
        // pick then starts Irvine.
        Intent next = pick(open(LosAngeles.class, "ABCMAin"), StPetersburg.class);
        assertEquals("MainABCDJHHGF", next.getStringExtra("FragmentName"));
        next = pick(Robolectric.buildActivity(StPetersburg.class, next).setup().get(), Irvine.class);
        assertEditorShowsBoth(Irvine.class, next);
    }

    @Test
    public void backgroundFromARandomCategoryGoesOnToTheTextDesigns() throws Exception {
        // FortWayne on "BackgroundFragment" must reach the same Durham step, with the same
        // "ABCMAin", as the first test.
        Intent next = pick(open(FortWayne.class, "BackgroundFragment"), Durham.class);
        assertEquals("ABCMAin", next.getStringExtra("FragmentName"));
    }

    /**
     * Server category names may end in a space; the pickers of a random background and a random
     * text design store their previews in the trimmed folders that their tiles read.
     */
    @Test
    public void previewsOfCategoriesNamedWithATrailingSpaceAreStoredWhereTheTilesReadThem() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase(CategoryDatabase.databaseName, Context.MODE_PRIVATE, null);
        // Appending a bound " " turns e.g. "About Life" into "About Life ", so the files are found
        // below only if the pickers trim the name.
        db.execSQL("UPDATE Category_Backgrounds SET CategoryName = CategoryName || ?", new Object[]{" "});
        db.execSQL("UPDATE Category_ABC SET CategoryName = CategoryName || ?", new Object[]{" "});
        // Closed before the pickers open, so they read the renamed rows.
        db.close();
        open(FortWayne.class, "BackgroundFragment");
        open(LosAngeles.class, "ABCFragmentdrawer");
        String backgrounds = Environment.getExternalStorageDirectory() + AppPaths.appRootDir + AppPaths.backgroundDir;
        String designs = Environment.getExternalStorageDirectory() + AppPaths.appRootDir + AppPaths.downloadRootPath;
        // Either category's first file will do, so the check does not depend on which category
        // each picker shows first; one background and one design must both exist.
        assertTrue(waitUntil(() -> (new File(backgrounds + "About Life/bg11.jpg").isFile()
                        || new File(backgrounds + "Love/bg21.jpg").isFile())
                && (new File(designs + "About Life/design11.png").isFile()
                        || new File(designs + "Love/design21.png").isFile())));
    }

    /**
     * On every picker, a failed download leaves the queue as a finished one does: the tile tapped
     * next downloads, and after the last failure a new tap starts a download again.
     */
    @Test
    public void aFailedDownloadGoesOnToTheNextTappedTile() throws Exception {
        // Each row pairs a host class with the FragmentName it is opened on; LosAngeles appears
        // twice, once for each of its pickers.
        Object[][] pickers = {
                {Chandler.class, "PMAin"}, {StPetersburg.class, "MainABCDJHHGF"},
                {FortWayne.class, "BackgroundFragment"}, {Durham.class, "ABCMAin"},
                {LosAngeles.class, "ABCMAin"}, {LosAngeles.class, "ABCFragmentdrawer"},
        };
        for (Object[] picker : pickers) {
            @SuppressWarnings("unchecked")
            Activity host = open((Class<Activity>) picker[0], (String) picker[1]);
            RecyclerView grid = host.findViewById(R.id.mainPip);
            assertTrue(waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null));
            // The second tile is looked up before any tap, so both clicks happen back to back and
            // the second queues behind the first.
            View second = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ThemePreviewImage);
            tile(grid, R.id.ThemePreviewImage).performClick();
            second.performClick();
            // The first failure settles the first tap; a second 1 shows the queue moved on to the
            // second tile; the third call shows a fresh tap after the queue emptied starts again.
            assertEquals(1, failDownloads());
            assertEquals(picker[1] + " starts the second tile", 1, failDownloads());
            tile(grid, R.id.ThemePreviewImage).performClick();
            assertEquals(picker[1] + " starts a new tap", 1, failDownloads());
        }
    }

    /**
     * Taps the first tile, does the download host's part, waits for the tile to show it is stored
     * and taps it again; returns the screen the pick started, which must be next.
     */
    static Intent pick(Activity host, Class<?> next) throws Exception {
        RecyclerView grid = host.findViewById(R.id.mainPip);
        // findViewHolderForAdapterPosition returns null until position 0 is bound, so tile() may
        // only be called after this wait.
        assertTrue(waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null));
        tile(grid, R.id.ThemePreviewImage).performClick();
        assertEquals(1, finishDownloads());
        // The hidden download icon marks the picture as stored; only then does the second tap go
        // on to the next screen.
        assertTrue(waitUntil(() -> tile(grid, R.id.download_icon).getVisibility() == View.GONE));
        tile(grid, R.id.ThemePreviewImage).performClick();
        // getNextStartedActivity removes the recorded Intent, so each pick reads only the screen
        // it started itself.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Always position 0; callers wait until that holder is bound, or the call throws on null.
     */
    static View tile(RecyclerView grid, int id) {
        return grid.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    /** Opens the editor's host and checks the picture is the background with the design over it. */
    static void assertEditorShowsBoth(Class<? extends Activity> host, Intent intent) {
        Robolectric.buildActivity(host, intent).setup();
        // previewImage and stickerView are static fields of EditorFragment, so they are read only
        // after setup() has built the host.
        Bitmap picture = ((BitmapDrawable) EditorFragment.previewImage.getDrawable()).getBitmap();
        // Centre of e.g. a 100×60 picture is (50, 30); it must carry the background's colour.
        assertEquals(BACKGROUND, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        View stickers = EditorFragment.stickerView;
        // The sticker view is drawn into a bitmap of its own size; a zero width or height would
        // make createBitmap throw.
        Bitmap overlay = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(overlay));
        assertEquals(DESIGN, overlay.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2));
    }
}
