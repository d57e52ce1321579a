/*
 * Robolectric tests of the editor, driven through its real screens: each test opens FortWayne or
 * Irvine, taps the panels and list rows that EditorFragment exposes as static fields, and compares
 * the pixels the preview draws with pictures in stubs/data. setUp prepares a device as the picker
 * screens would leave it: category rows in SQLite, one background and one overlay fetched from the
 * server, and both picks in preferences. Downloads stay queued until finishDownloads or
 * failDownloads ends them, so each test decides when and how they finish. Native graphics mode
 * makes decoding and drawing real, which the pixel checks need.
 */
package com.seldeVo.textagram;

import static com.seldeVo.textagram.ContentServerRule.failDownloads;
import static com.seldeVo.textagram.ContentServerRule.finishDownloads;
import static com.seldeVo.textagram.ContentServerRule.shown;
import static com.seldeVo.textagram.ContentServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.seldeVo.textagram.NewYork.Chicago;
import com.seldeVo.textagram.NewYork.ChulaVista;
import com.seldeVo.textagram.NewYork.FortWayne;
import com.seldeVo.textagram.NewYork.Irvine;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.adapter.ImageDownloadAdapter;
import com.seldeVo.textagram.adapter.LocalImageAdapter;
import com.seldeVo.textagram.adapter.PipImageAdapter;
import com.seldeVo.textagram.adapter.StickerAdapter;
import com.seldeVo.textagram.gallery.EditorFragment;
import com.seldeVo.textagram.gallery.GridFragment;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** The editor's jobs, opened as the pickers open it: FortWayne with "EditMain", Irvine with no extra. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EditorTest.DecodingMedia.class)
public class EditorTest {
    /**
     * MediaStore's image reader as the platform has it: the picture decoded from the content
     * resolver's stream. Robolectric's own hands back a blank 100x100 bitmap.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * The stream is closed on return, and decoding yields null when the stream holds no
         * picture.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Rule
    public ContentServerRule server = new ContentServerRule();

    /**
     * Robolectric gives each test a new application, so this is read per test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private File root;

    @Before
    public void setUp() throws Exception {
        // What Laredo copies from the settings before any screen runs.
        AppPaths.appRootDir = app.getString(R.string.app_root_dir);
        AppPaths.serverUrl = app.getString(R.string.server_url);
        AppPaths.stickerUrl = app.getString(R.string.sticker_url);
        // appRootDir is appended as a string, so it needs a leading separator to form a folder
        // under external storage.
        root = new File(Environment.getExternalStorageDirectory() + AppPaths.appRootDir);
        // The tables come first, since the rows below go straight into them.
        new CategoryDatabase(app).createTables();
        SQLiteDatabase db = app.openOrCreateDatabase(CategoryDatabase.databaseName, Context.MODE_PRIVATE, null);
        // Each row names its table first; Love has two backgrounds and one overlay, and About Life
        // has one overlay and one sticker row, which later tests count on when they pick rows by
        // position.
        for (String[] row : new String[][]{{"Category_Backgrounds", "Love", "bg21.jpg"}, {"Category_Backgrounds", "Love", "bg22.jpg"},
                {"Category_ABC", "Love", "design21.png"}, {"Category_ABC", "About Life", "design11.png"}, {"Sticker", "About Life", "stk11.png"}}) {
            // The table name is joined into the SQL text, while the two values are bound.
            db.execSQL("INSERT INTO " + row[0] + " VALUES (?, ?)", new Object[]{row[1], row[2]});
        }
        db.close();
        // A background and an overlay picked (and so downloaded) on the picker screens.
        fetch("CategoryBackgrounds/Love/Base64/bg21.txt", new File(root, AppPaths.backgroundDir + "Love/bg21.txt"));
        fetch("CategoryABC/Love/Base64/design21.txt", new File(root, AppPaths.downloadRootPath + "Love/design21.txt"));
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.setCategoryName("Love");
        prefs.setImageName("bg21.txt");
        prefs.setCategoryAbc("Love");
        prefs.setImagesAbc("design21.txt");
        // A fresh process: the editor's statics start at 0 and paths are read anew.
        EditorFragment.backgroundState = EditorFragment.abcState = 0;
        EditorFragment.stickerState = EditorFragment.textState = EditorFragment.frameState = 0;
        StickerAdapter.storagePath = Environment.getExternalStorageDirectory().toString();
        Robolectric.buildActivity(ChulaVista.class).setup();
    }

    /**
     * Files.copy without options throws if the target exists, so each file is fetched at most once
     * per test.
     */
    private static void fetch(String path, File to) throws Exception {
        to.getParentFile().mkdirs();
        try (InputStream in = new URL(AppPaths.serverUrl + path).openStream()) {
            Files.copy(in, to.toPath());
        }
    }

    /**
     * Settles after opening so that panels and lists are laid out before the test touches them.
     */
    private static Activity open(Class<? extends Activity> host, String fragmentName) {
        Activity activity = ContentServerRule.open(host, fragmentName);
        settle();
        return activity;
    }

    /** Lets panel animations end and lists lay out. */
    private static void settle() {
        // Five 500 ms rounds move the clock 2.5 s in steps, so work that posts further delayed
        // work also comes due.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void click(View view) {
        // performClick is false when no click listener ran, so a tap on a view without one fails
        // here.
        assertTrue(view.performClick());
        settle();
    }

    private static View row(RecyclerView list, int position, int id) {
        assertEquals(View.VISIBLE, list.getVisibility());
        // Null, and so a failure, when the row is not laid out; tests scroll first where a row may
        // be off screen.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int pixel(View view, int x, int y) {
        // Draws the view into its own bitmap, so the colour is what the view renders, children
        // included, whatever else is on screen.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    private static int centre(View view) {
        return pixel(view, view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The colour in the middle of a picture the server holds (its shape). */
    private static int middleOf(String dataFile) {
        // Paths are relative to the working folder that holds stubs/data; decodeFile gives null
        // for a missing file.
        Bitmap image = BitmapFactory.decodeFile("stubs/data/" + dataFile);
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }

    /** The colour in the corner of a picture the server holds (its ground). */
    private static int cornerOf(String dataFile) {
        return BitmapFactory.decodeFile("stubs/data/" + dataFile).getPixel(0, 0);
    }

    @Test
    public void opensOnThePickedBackgroundAndOverlay() {
        open(FortWayne.class, "EditMain");
        View preview = EditorFragment.imageContainer;
        assertEquals(preview.getWidth(), preview.getHeight());
        // The overlay's middle at the preview centre and the background's corner at (2, 2) show
        // both layers: the overlay on top, with the background showing at its edges.
        assertEquals(middleOf("CategoryABC/Love/design21.png"), centre(preview));
        assertEquals(cornerOf("CategoryBackgrounds/Love/bg21.jpg"), pixel(preview, 2, 2));
    }

    @Test
    public void opensOnTheBackgroundAloneWhenTheOverlayFileIsCutShort() throws Exception {
        File overlay = new File(root, AppPaths.downloadRootPath + "Love/design21.txt");
        // Line breaks are dropped so the length counts only Base64 characters.
        String text = new String(Files.readAllBytes(overlay.toPath())).replace("\n", "");
        // Cut one character into its last group of four, which is no longer Base64.
        Files.write(overlay.toPath(), text.substring(0, text.length() / 4 * 4 - 3).getBytes());
        open(FortWayne.class, "EditMain");
        View preview = EditorFragment.imageContainer;
        assertEquals(cornerOf("CategoryBackgrounds/Love/bg21.jpg"), pixel(preview, 2, 2));
        // The overlay cannot be decoded, so the editor must still open, on the background alone.
        assertNotEquals(middleOf("CategoryABC/Love/design21.png"), centre(preview));
    }

    @Test
    public void changesBackgroundAndOverlayFromItsListsDownloadingMissingOnes() throws Exception {
        Activity editor = open(FortWayne.class, "EditMain");
        click(EditorFragment.backgroundLayout);
        // Only Love has backgrounds, so category row 0 is Love, and its row 1 is bg22, which is
        // not yet on the device.
        click(row(EditorFragment.backgroundRecycler, 0, R.id.imgPIPFramePreview));
        click(row(EditorFragment.backgroundSubRecycler, 1, R.id.imgPIPFramePreview));
        // The first tap only queues a download; exactly one request is pending.
        assertEquals(1, finishDownloads());
        settle();
        // Tapped again once the file is there, the row is applied.
        click(row(EditorFragment.backgroundSubRecycler, 1, R.id.imgPIPFramePreview));
        assertEquals(cornerOf("CategoryBackgrounds/Love/bg22.jpg"), pixel(EditorFragment.imageContainer, 2, 2));
        // The pick is saved under its .txt file name.
        assertEquals("bg22.txt", new PreferenceStore(app).getImageName());

        // Two backs leave the picture list and then the background panel.
        editor.onBackPressed();
        editor.onBackPressed();
        settle();
        click(EditorFragment.abcLayout);
        // Love's overlay is on the device, About Life's is not.
        int love = ((ImageDownloadAdapter) EditorFragment.abcRecycler.getAdapter()).items.get(0).getCategoryName().equals("Love") ? 0 : 1;
        assertEquals(View.GONE, row(EditorFragment.abcRecycler, love, R.id.download_icon).getVisibility());
        assertEquals(View.VISIBLE, row(EditorFragment.abcRecycler, 1 - love, R.id.download_icon).getVisibility());
        click(row(EditorFragment.abcRecycler, 1 - love, R.id.imgPIPFramePreview));
        click(row(EditorFragment.abcSubRecycler, 0, R.id.imgPIPFramePreview));
        assertEquals(1, finishDownloads());
        settle();
        // Once the file has arrived, the row's icon hides.
        assertEquals(View.GONE, row(EditorFragment.abcSubRecycler, 0, R.id.download_icon).getVisibility());
        click(row(EditorFragment.abcSubRecycler, 0, R.id.imgPIPFramePreview));
        assertEquals(middleOf("CategoryABC/About Life/design11.png"), centre(EditorFragment.imageContainer));
        // The background picked earlier stays under the new overlay.
        assertEquals(cornerOf("CategoryBackgrounds/Love/bg22.jpg"), pixel(EditorFragment.imageContainer, 2, 2));

        // The next session in this process opens on both picks again.
        open(FortWayne.class, "EditMain");
        assertEquals(middleOf("CategoryABC/About Life/design11.png"), centre(EditorFragment.imageContainer));
        assertEquals(cornerOf("CategoryBackgrounds/Love/bg22.jpg"), pixel(EditorFragment.imageContainer, 2, 2));
    }

    @Test
    public void aFailedDownloadLetsTheListsDownloadAgain() throws Exception {
        Activity editor = open(FortWayne.class, "EditMain");
        click(EditorFragment.backgroundLayout);
        click(row(EditorFragment.backgroundRecycler, 0, R.id.imgPIPFramePreview));
        // Love's second background, bg22, is missing, so tapping it starts a download.
        failedDownloadIsTappedAgain(EditorFragment.backgroundSubRecycler, 1);

        editor.onBackPressed();
        editor.onBackPressed();
        settle();
        click(EditorFragment.abcLayout);
        // About Life's row, found as above since row order is not fixed.
        int life = ((ImageDownloadAdapter) EditorFragment.abcRecycler.getAdapter()).items.get(0).getCategoryName().equals("Love") ? 1 : 0;
        click(row(EditorFragment.abcRecycler, life, R.id.imgPIPFramePreview));
        failedDownloadIsTappedAgain(EditorFragment.abcSubRecycler, 0);

        editor.onBackPressed();
        editor.onBackPressed();
        settle();
        click(EditorFragment.stickersLayout);
        // About Life is the only sticker category, so row 0 is its pack.
        failedDownloadIsTappedAgain(EditorFragment.stickerRecycler, 0);
    }

    /** Taps a row whose download fails, then taps it again: a new download starts. */
    static void failedDownloadIsTappedAgain(RecyclerView list, int position) throws Exception {
        click(row(list, position, R.id.imgPIPFramePreview));
        assertEquals(1, failDownloads());
        settle();
        // After the failure the row's progress panel must hide.
        assertEquals(View.GONE, row(list, position, R.id.LL_Progress).getVisibility());
        click(row(list, position, R.id.imgPIPFramePreview));
        // A second tap must queue exactly one new request rather than be taken as still in
        // progress.
        assertEquals(1, finishDownloads());
    }

    @Test
    public void backgroundsTappedTogetherDownloadInTurnWithOneReceiver() throws Exception {
        SQLiteDatabase db = app.openOrCreateDatabase(CategoryDatabase.databaseName, Context.MODE_PRIVATE, null);
        // With bg11 and bg12, About Life now has two backgrounds, neither of them on the device.
        db.execSQL("INSERT INTO Category_Backgrounds VALUES (?, ?), (?, ?)",
                new Object[]{"About Life", "bg11.jpg", "About Life", "bg12.jpg"});
        db.close();
        open(FortWayne.class, "EditMain");
        click(EditorFragment.backgroundLayout);
        int life = ((PipImageAdapter) EditorFragment.backgroundRecycler.getAdapter()).pips.get(0).getCategoryName().equals("Love") ? 1 : 0;
        click(row(EditorFragment.backgroundRecycler, life, R.id.imgPIPFramePreview));
        click(row(EditorFragment.backgroundSubRecycler, 0, R.id.imgPIPFramePreview));
        // Both rows are tapped before either download ends.
        click(row(EditorFragment.backgroundSubRecycler, 1, R.id.imgPIPFramePreview));
        // Only one request was pending, so the second download starts only after the first ends.
        assertEquals(1, finishDownloads());
        // One completion receiver stays registered while the second download runs.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count());
        assertEquals(1, finishDownloads());
        assertTrue(new File(root, AppPaths.backgroundDir + "About Life/bg12.txt").isFile());
        // Once the queue is empty, the receiver has been unregistered.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count());
    }

    @Test
    public void aCategoryNamedWithASpaceSavesItsPreviewWhereItsTileReadsIt() {
        SQLiteDatabase db = app.openOrCreateDatabase(CategoryDatabase.databaseName, Context.MODE_PRIVATE, null);
        // The trailing space is part of the stored name; the preview must still land in a folder
        // named without it.
        db.execSQL("INSERT INTO Category_Backgrounds VALUES (?, ?)", new Object[]{"About Life ", "bg12.jpg"});
        db.close();
        open(FortWayne.class, "EditMain");
        click(EditorFragment.backgroundLayout);
        // Opening the panel alone fetches the tile previews; the wait polls until the file
        // appears.
        assertTrue(waitUntil(() -> new File(root, AppPaths.backgroundDir + "About Life/bg12.jpg").isFile()));
    }

    @Test
    public void aRowScrolledPastBeforeItsPictureLoadsKeepsItsNewItemsPicture() throws Exception {
        // About Life's overlays and backgrounds: its second picture from the server, among eleven on
        // the device that show Love's first.
        String[][] lists = {{"Category_ABC", AppPaths.downloadRootPath, "CategoryABC/", "design", ".png"},
                {"Category_Backgrounds", AppPaths.backgroundDir, "CategoryBackgrounds/", "bg", ".jpg"}};
        SQLiteDatabase db = app.openOrCreateDatabase(CategoryDatabase.databaseName, Context.MODE_PRIVATE, null);
        // Each entry gives the table, device folder, server folder, name prefix and extension.
        for (String[] list : lists) {
            File folder = new File(root, list[1] + "About Life");
            folder.mkdirs();
            for (int i = 1; i <= 12; i++) {
                // i == 5 is the server's second picture, design12 or bg12; the other eleven rows
                // are local copies of Love's first picture.
                String name = i == 5 ? list[3] + "12" : "local" + i;
                db.execSQL("INSERT INTO " + list[0] + " VALUES (?, ?)", new Object[]{"About Life", name + list[4]});
                // The remote row gets no files, so its tile must be fetched.
                if (i == 5) continue;
                Files.copy(new File("stubs/data/" + list[2] + "Love/" + list[3] + "21" + list[4]).toPath(), new File(folder, name + list[4]).toPath());
                // An empty .txt beside each copy matches the name the device's pictures carry.
                assertTrue(new File(folder, name + ".txt").createNewFile());
            }
        }
        db.close();
        Activity editor = open(FortWayne.class, "EditMain");
        for (String[] list : lists) {
            boolean abc = list[0].equals("Category_ABC");
            click(abc ? EditorFragment.abcLayout : EditorFragment.backgroundLayout);
            String first = abc ? ((ImageDownloadAdapter) EditorFragment.abcRecycler.getAdapter()).items.get(0).getCategoryName()
                    : ((PipImageAdapter) EditorFragment.backgroundRecycler.getAdapter()).pips.get(0).getCategoryName();
            click(row(abc ? EditorFragment.abcRecycler : EditorFragment.backgroundRecycler, first.equals("Love") ? 1 : 0, R.id.imgPIPFramePreview));
            RecyclerView sub = abc ? EditorFragment.abcSubRecycler : EditorFragment.backgroundSubRecycler;
            // About Life's first overlay (design11, from the server) comes before these.
            int remote = abc ? 5 : 4;
            while (sub.findViewHolderForAdapterPosition(remote) == null) sub.scrollBy(40, 0);
            // The holder now bound to the remote row, kept while the list scrolls on.
            RecyclerView.ViewHolder row = sub.findViewHolderForAdapterPosition(remote);
            // A quick scroll on: the row shows another item before the server's picture arrives.
            while (row.getAdapterPosition() == remote || row.getAdapterPosition() == RecyclerView.NO_POSITION) sub.scrollBy(40, 0);
            long arrived = System.currentTimeMillis() + 2000;
            // Runs the clock and sleeps for two real seconds; the result is ignored, since the
            // wait only gives the server's answer time to arrive.
            waitUntil(() -> System.currentTimeMillis() > arrived);
            settle();
            // The reused row must keep Love's picture, the one the local copies show, not the
            // remote picture that arrived late.
            assertEquals(cornerOf(list[2] + "Love/" + list[3] + "21" + list[4]), pixel(row.itemView.findViewById(R.id.imgPIPFramePreview), 2, 2));
            editor.onBackPressed();
            editor.onBackPressed();
            settle();
        }
    }

    @Test
    public void stickerPackDownloadsUnzipsListsAndATapAddsOne() throws Exception {
        open(FortWayne.class, "EditMain");
        click(EditorFragment.stickersLayout);
        // The tap queues the pack's download.
        click(row(EditorFragment.stickerRecycler, 0, R.id.imgPIPFramePreview));
        assertEquals(1, finishDownloads());
        File pack = new File(root, AppPaths.stickerDir + "About Life");
        // Unpacking goes on after the download ends, so the wait polls until favicon.png exists
        // and the temp folder is gone.
        assertTrue(waitUntil(() -> new File(pack, "favicon.png").exists() && !new File(root, AppPaths.stickerDir + "temp/About Life").exists()));
        settle();
        // A second tap opens the unpacked stickers.
        click(row(EditorFragment.stickerRecycler, 0, R.id.imgPIPFramePreview));
        LocalImageAdapter stickers = (LocalImageAdapter) EditorFragment.stickerSubRecycler.getAdapter();
        int position = 0;
        while (!stickers.images.get(position).getSecond().equals("stk12.png")) position++;
        // stk12.png's position is searched for because the list order is not fixed; its tile must
        // already show a picture.
        ImageView tile = (ImageView) row(EditorFragment.stickerSubRecycler, position, R.id.imgPIPFramePreview);
        assertNotNull(tile.getDrawable());
        click(tile);
        // The added sticker is centred, so the preview centre shows stk12's middle.
        assertEquals(middleOf("Sticker/About Life/stk12.png"), centre(EditorFragment.imageContainer));
    }

    @Test
    public void aFrameTapPutsThatFrameOverThePicture() {
        open(FortWayne.class, "EditMain");
        click(EditorFragment.framesLayout);
        assertEquals(4, EditorFragment.frameRecycler.getAdapter().getItemCount());
        // Row 2 must apply R.drawable.frame3: its corner colour shows at the preview corner, while
        // the overlay still shows in the middle.
        click(row(EditorFragment.frameRecycler, 2, R.id.frameimage));
        int border = BitmapFactory.decodeResource(app.getResources(), R.drawable.frame3).getPixel(0, 0);
        assertEquals(border, pixel(EditorFragment.imageContainer, 0, 0));
        assertEquals(middleOf("CategoryABC/Love/design21.png"), centre(EditorFragment.imageContainer));
    }

    @Test
    public void textComesFromTheDialogAndTakesColourFontAndOpacity() {
        Activity editor = open(FortWayne.class, "EditMain");
        click(EditorFragment.textLayout);
        addText("Hello there");
        assertEquals("Hello there", EditorFragment.textBubble.getText().toString());
        assertEquals(View.VISIBLE, EditorFragment.textFrame.getVisibility());

        click(EditorFragment.textColorLayout);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The colour picker view is found by walking the dialog's view tree.
        ViewGroup swatches = findPicker(picker.getWindow().getDecorView());
        // The third swatch is the one that must give Color.RED.
        click(swatches.getChildAt(2));
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Color.RED, EditorFragment.textBubble.getCurrentTextColor());

        Typeface before = EditorFragment.textBubble.getTypeface();
        click(EditorFragment.fontStyleLayout);
        click(row(EditorFragment.fontRecycler, 1, R.id.txtfonts));
        assertNotNull(EditorFragment.textBubble.getTypeface());
        // The font tap must replace the typeface, not clear it.
        assertNotEquals(before, EditorFragment.textBubble.getTypeface());

        // One back leaves the font list for the text menu.
        editor.onBackPressed();
        settle();
        click(EditorFragment.textOpacityLayout);
        SeekBar bar = EditorFragment.blurLayout.findViewById(R.id.seekbar);
        // 128 of 255 is 50.2%, shown as 50%, and the bubble's alpha becomes 128/255, about 0.502.
        bar.setProgress(128);
        assertEquals("50%", EditorFragment.progressText.getText().toString());
        assertEquals(128f / 255, EditorFragment.textBubble.getAlpha(), 0.001);
    }

    /**
     * Finds the dialog's field and button by the platform ids that TextInputDialog sets on them.
     */
    private static void addText(String text) {
        click(EditorFragment.addTextLayout);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(android.R.id.edit)).setText(text);
        click(input.findViewById(android.R.id.button1));
    }

    /**
     * Depth-first search; returns the first ColorPickerView found, or null.
     */
    private static ViewGroup findPicker(View view) {
        if (view instanceof ColorPickerView) return (ViewGroup) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void backStepsOneToolLevelAtATimeThenAsksBeforeLeaving() {
        // Both hosts must step back the same way.
        for (Object[] host : new Object[][]{{FortWayne.class, "EditMain"}, {Irvine.class, null}}) {
            @SuppressWarnings("unchecked")
            Activity editor = open((Class<? extends Activity>) host[0], (String) host[1]);
            click(EditorFragment.textLayout);
            click(EditorFragment.fontStyleLayout);
            editor.onBackPressed();
            settle();
            // One back closes the font list, leaving the text menu.
            assertEquals(View.VISIBLE, EditorFragment.textMainLayout.getVisibility());
            assertEquals(View.GONE, EditorFragment.fontRecycler.getVisibility());
            editor.onBackPressed();
            settle();
            // The next back closes the text menu and returns to the main menu.
            assertEquals(View.VISIBLE, EditorFragment.mainMenuLayout.getVisibility());
            assertEquals(View.GONE, EditorFragment.textMainLayout.getVisibility());
            editor.onBackPressed();
            settle();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(ask.isShowing());
            assertEquals("Are you sure you want to exit this entry?", shadowOf(ask).getMessage().toString());
            // Asking alone must not finish the editor.
            assertTrue(!editor.isFinishing());
            // Dismissed so the next host starts without this dialog.
            ask.dismiss();
        }
    }

    @Test
    public void doneSavesAJpegInTheGalleryAndOpensTheFinalScreen() throws Exception {
        Activity editor = open(FortWayne.class, "EditMain");
        click(EditorFragment.textLayout);
        addText("Hello");
        editor.onBackPressed();
        settle();
        // Back in the text tool the close icon shows beside the text; the capture hides it.
        click(EditorFragment.textLayout);
        assertEquals(View.VISIBLE, EditorFragment.closeTextIcon.getVisibility());
        // Saving runs in the background, so the wait runs until the final screen is started.
        shadowOf(editor).clickMenuItem(R.id.action_menu_done);
        assertTrue(waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null));
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(Chicago.class.getName(), started.getComponent().getClassName());
        File saved = new File(started.getStringExtra("FinalURI"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "COverlayText/Gallery"), saved.getParentFile());
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The picture is captured at the preview's width.
        assertEquals(EditorFragment.imageContainer.getWidth(), picture.getWidth());
        int ground = cornerOf("CategoryBackgrounds/Love/bg21.jpg"), corner = picture.getPixel(2, 2);
        // JPEG compression shifts colours, so the summed channel differences need only stay under
        // 24.
        assertTrue(Math.abs(Color.red(ground) - Color.red(corner)) + Math.abs(Color.green(ground) - Color.green(corner))
                + Math.abs(Color.blue(ground) - Color.blue(corner)) < 24);
        // The bitmap the final screen shows is set before that screen starts.
        assertNotNull(AppPaths.placeholderBitmap);
        assertTrue(editor.isFinishing());
        ContentValues row = shadowOf(editor.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // DATE_ADDED counts seconds, and is matched within a minute of now.
        assertEquals(System.currentTimeMillis() / 1000, row.getAsLong(MediaStore.Images.Media.DATE_ADDED), 60);
    }

    @Test
    public void doneOnStorageWithoutTheGalleryFolderSaysSoAndStaysOnTheFilters() throws Exception {
        // A file stands where the picture folder would be made, so the picture cannot be written.
        new File(Environment.getExternalStorageDirectory(), "COverlayText").createNewFile();
        FortWayne editor = (FortWayne) open(FortWayne.class, "EditMain");
        // The editor's done fails to save, shows Save Fail and moves on to the filter screen.
        shadowOf(editor).clickMenuItem(R.id.action_menu_done);
        assertTrue(waitUntil(() -> shown(editor) instanceof GridFragment));
        assertEquals("Save Fail", ShadowToast.getTextOfLatestToast());
        // Cleared so the next check sees only the filter screen's toast.
        ShadowToast.reset();
        // The filter screen's own save fails the same way and gives the screen back.
        shadowOf(editor).clickMenuItem(R.id.action_menu_done1);
        assertEquals("Save Fail", ShadowToast.getTextOfLatestToast());
        // No dialog is left showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());

        // Once the folder can be made, the filter screen saves and records the picture's dates.
        new File(Environment.getExternalStorageDirectory(), "COverlayText").delete();
        shadowOf(editor).clickMenuItem(R.id.action_menu_done1);
        assertEquals(Chicago.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The first recorded insert is the saved picture's MediaStore row.
        ContentValues row = shadowOf(editor.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(System.currentTimeMillis() / 1000, row.getAsLong(MediaStore.Images.Media.DATE_ADDED), 60);
    }
}
