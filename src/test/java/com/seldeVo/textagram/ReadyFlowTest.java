/*
 * Covers the ready-picture screens: the first screen and HOME grids, their one-at-a-time
 * downloads, the detail screen with its tags and tag grid, filters and save, the final screen and
 * My Work. Helpers carry the navigation: next removes the last started Intent and builds the
 * target activity, grid waits until a RecyclerView holds exactly the expected count with its last
 * holder bound, and detail seeds one stored picture so a HOME tap opens the detail screen without
 * a download. readyFile and gallery name the files that downloads and saves must produce on
 * external storage. Several tests read or set the app's static state directly, such as
 * CategoryImageAdapter.items, HomeDetailFragment.downloadQueue, ConfirmFragment.progress and
 * AppPaths.placeholderBitmap.
 */
package com.seldeVo.textagram;

import static com.seldeVo.textagram.ContentServerRule.failDownloads;
import static com.seldeVo.textagram.ContentServerRule.finishDownloads;
import static com.seldeVo.textagram.ContentServerRule.shown;
import static com.seldeVo.textagram.ContentServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldeVo.textagram.NewYork.Chicago;
import com.seldeVo.textagram.NewYork.ChulaVista;
import com.seldeVo.textagram.NewYork.Houston;
import com.seldeVo.textagram.NewYork.Illinois;
import com.seldeVo.textagram.NewYork.Philadelphia;
import com.seldeVo.textagram.TagView.TagContainerLayout;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.adapter.CategoryImageAdapter;
import com.seldeVo.textagram.gallery.ConfirmFragment;
import com.seldeVo.textagram.gallery.HomeDetailFragment;
import com.seldeVo.textagram.gallery.HomeListFragment;
import com.seldeVo.textagram.gallery.PipCategoryFragment2;
import com.seldeVo.textagram.gallery.PipFragment;
import com.seldeVo.textagram.gallery.TagWiseImageFragment;
import com.seldeVo.textagram.util.AppPaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The ready pictures: home grids, downloads, detail, filters and save, final screen, My Work. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadyFlowTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /**
     * The launch Intent from launchApp, kept for tests that open ChulaVista on its first screen.
     */
    Intent main;

    @Before
    public void launch() {
        // Runs before every test so the category tables are filled before any screen opens.
        main = ContentServerRule.launchApp();
    }

    static File readyFile(String category, String name) {
        // E.g. readyFile("Love", "ready21.txt") is storage root + appRootDir + readyDir +
        // "Love/ready21.txt".
        return new File(Environment.getExternalStorageDirectory() + AppPaths.appRootDir + AppPaths.readyDir
                + category + "/" + name);
    }

    static File gallery() {
        // The folder a save writes into and My Work lists.
        return new File(Environment.getExternalStorageDirectory(), "COverlayText/Gallery");
    }

    /** Starts the activity that the given one started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Removes the recorded Intent, so a second call sees the next start; the class check fails
        // the test if another screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View tile(RecyclerView grid, int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static RecyclerView grid(Activity host, int count) {
        return grid(host.findViewById(R.id.mainPip), count);
    }

    /**
     * E.g. count 4 waits until the adapter holds exactly 4 items and holder 3 is bound;
     * waitUntil's false result fails the assertion.
     */
    static RecyclerView grid(View view, int count) {
        RecyclerView grid = (RecyclerView) view;
        assertTrue(waitUntil(() -> grid.getAdapter().getItemCount() == count
                && grid.findViewHolderForAdapterPosition(count - 1) != null));
        return grid;
    }

    static ChulaVista home() {
        // The "HomeFragment" screen shows all four ready pictures.
        return Robolectric.buildActivity(ChulaVista.class, new Intent().putExtra("FragmentName", "HomeFragment")).setup().get();
    }

    /** HOME, then a tap on "Love"/ready21 already on the device: the detail screen in Illinois. */
    static Illinois detail() throws Exception {
        // Copying ready21.txt from the stub server marks Love/ready21 as stored, so the tap below
        // opens the detail screen instead of queuing a download.
        File txt = readyFile("Love", "ready21.txt");
        txt.getParentFile().mkdirs();
        try (InputStream in = new URL(AppPaths.serverUrl + "CategoryReady/Love/Base64/ready21.txt").openStream()) {
            Files.copy(in, txt.toPath());
        }
        ChulaVista home = home();
        // Position 2 of the four-picture HOME grid is Love/ready21.
        tile(grid(home, 4), 2, R.id.ThemePreviewImage).performClick();
        return next(home, Illinois.class);
    }

    static Intent chooserTarget(Activity activity) {
        // Sharing starts ACTION_CHOOSER; the Intent it offers is wrapped in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void homeShowsAboutLifeThenThePickedCategoryAndHomeShowsAll() {
        ChulaVista start = Robolectric.buildActivity(ChulaVista.class, main).setup().get();
        // With the launch Intent the first screen is PipCategoryFragment2 on "About Life", whose
        // grid holds two pictures.
        assertTrue(shown(start) instanceof PipCategoryFragment2);
        assertEquals("About Life", shown(start).getArguments().getString("CategoryName"));
        grid(start, 2);
        Spinner spinner = (Spinner) start.findViewById(R.id.spinner);
        // The spinner is scanned for "Love" so the test does not depend on the category order.
        int love = 0;
        while (!spinner.getItemAtPosition(love).equals("Love")) love++;
        spinner.setSelection(love);
        // Selecting a category swaps in a fragment whose arguments name it; the wait covers the
        // swap.
        assertTrue(waitUntil(() -> shown(start).getArguments().getString("CategoryName").equals("Love")));
        grid(start, 2);

        ListView drawer = (ListView) start.findViewById(R.id.nav_view);
        // Drawer row 1 starts a new ChulaVista showing PipFragment with all four pictures.
        drawer.performItemClick(null, 1, 1);
        ChulaVista all = next(start, ChulaVista.class);
        assertTrue(shown(all) instanceof PipFragment);
        grid(all, 4);
    }

    @Test
    public void tapsDownloadOneAtATimeInTapOrderThenATapOpensTheDetail() throws Exception {
        ChulaVista home = home();
        RecyclerView grid = grid(home, 4);
        // Waiting for Love's preview makes tile 2 ready before the taps.
        assertTrue(waitUntil(() -> readyFile("Love", "ready21.jpg").isFile()));
        // Tapping tile 2 then tile 0 queues two downloads; after the first finishDownloads only
        // Love's text exists, showing tap order and one download at a time.
        tile(grid, 2, R.id.ThemePreviewImage).performClick();
        tile(grid, 0, R.id.ThemePreviewImage).performClick();
        assertEquals(1, finishDownloads());
        assertTrue(readyFile("Love", "ready21.txt").isFile());
        assertFalse(readyFile("About Life", "ready11.txt").exists());
        assertEquals(1, finishDownloads());
        assertTrue(readyFile("About Life", "ready11.txt").isFile());

        // The hidden download icon and a set drawable mark tile 2 as stored, so the next tap opens
        // the detail screen.
        assertTrue(waitUntil(() -> tile(grid, 2, R.id.download_icon).getVisibility() == View.GONE));
        assertNotNull(((ImageView) tile(grid, 2, R.id.ThemePreviewImage)).getDrawable());
        tile(grid, 2, R.id.ThemePreviewImage).performClick();
        ImageView picture = (ImageView) next(home, Illinois.class).findViewById(R.id.imageid);
        assertEquals(48, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Server category names may end in a space; both home grids store a picture's preview in the
     * trimmed folder that its tile reads, also when the tap (and its folder) came first.
     */
    @Test
    public void previewsOfCategoriesNamedWithATrailingSpaceAreStoredWhereTheTilesReadThem() throws Exception {
        SQLiteDatabase db = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase(CategoryDatabase.databaseName, Context.MODE_PRIVATE, null);
        // Only ready pictures get the trailing space, e.g. "Love ".
        db.execSQL("UPDATE Category_Ready SET CategoryName = CategoryName || ?", new Object[]{" "});
        db.close();
        ChulaVista start = Robolectric.buildActivity(ChulaVista.class, main).setup().get();
        // The first screen shows "About Life", so its first tile's preview must land in the
        // trimmed "About Life" folder.
        tile(grid(start, 2), 0, R.id.ThemePreviewImage).performClick();
        assertEquals(1, finishDownloads());
        assertTrue(waitUntil(() -> readyFile("About Life", "ready11.jpg").isFile()));
        // HOME's tile 2 is Love; its tap is followed by the same trimmed-folder check.
        tile(grid(home(), 4), 2, R.id.ThemePreviewImage).performClick();
        assertEquals(1, finishDownloads());
        assertTrue(waitUntil(() -> readyFile("Love", "ready21.jpg").isFile()));
    }

    @Test
    public void detailTagsOpenTheirCategoryGridAndItsOwnGridOpensTheNextDetail() throws Exception {
        Illinois host = detail();
        Fragment first = shown(host);
        GridView pictures = (GridView) host.findViewById(R.id.grid_view);
        // The detail grid holds four pictures; positions are looked up by name in the static
        // CategoryImageAdapter.items, so the order can change without breaking the test.
        assertEquals(4, pictures.getAdapter().getCount());
        int downloaded = 0, missing = 0;
        while (!CategoryImageAdapter.items.get(downloaded).getImageName().equals("ready21.jpg")) downloaded++;
        while (!CategoryImageAdapter.items.get(missing).getImageName().equals("ready12.jpg")) missing++;
        // A picture not yet stored only downloads: the detail stays and the queue empties after
        // the finish.
        pictures.performItemClick(null, missing, missing);
        assertEquals(1, finishDownloads());
        assertTrue(readyFile("About Life", "ready12.txt").isFile());
        assertTrue(HomeDetailFragment.downloadQueue.isEmpty());
        pictures.performItemClick(null, downloaded, downloaded);
        // The stored picture opens a new HomeDetailFragment, told apart from the first by
        // identity.
        assertTrue(waitUntil(() -> shown(host) instanceof HomeDetailFragment && shown(host) != first));

        ViewGroup tags = (TagContainerLayout) host.findViewById(R.id.imagetag);
        // Two tags; the second, "Love", opens that category's tag grid of two pictures.
        assertEquals(2, tags.getChildCount());
        assertEquals("Love", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        assertTrue(waitUntil(() -> shown(host) instanceof TagWiseImageFragment));
        RecyclerView grid = grid(host, 2);
        // Tile 1 downloads first; once its progress view is gone, a second tap opens its detail.
        tile(grid, 1, R.id.ThemePreviewImage).performClick();
        assertEquals(1, finishDownloads());
        assertTrue(waitUntil(() -> tile(grid, 1, R.id.LL_Progress).getVisibility() == View.GONE));
        tile(grid, 1, R.id.ThemePreviewImage).performClick();
        assertTrue(waitUntil(() -> shown(host) instanceof HomeDetailFragment));
    }

    @Test
    public void tagGridDownloadsEveryQueuedPicture() throws Exception {
        Illinois host = detail();
        // The home grid's preview copy goes, so the one found below is the tag grid's own.
        assertTrue(waitUntil(() -> readyFile("About Life", "ready11.jpg").delete()));
        ((ViewGroup) host.findViewById(R.id.imagetag)).getChildAt(0).performClick();
        assertTrue(waitUntil(() -> shown(host) instanceof TagWiseImageFragment));
        RecyclerView grid = grid(host, 2);
        // Both taps queue; each finishDownloads settles one, in tap order.
        tile(grid, 0, R.id.ThemePreviewImage).performClick();
        tile(grid, 1, R.id.ThemePreviewImage).performClick();
        assertEquals(1, finishDownloads());
        assertEquals(1, finishDownloads());
        assertTrue(waitUntil(() -> tile(grid, 0, R.id.LL_Progress).getVisibility() == View.GONE
                && tile(grid, 1, R.id.LL_Progress).getVisibility() == View.GONE));
        // The file is back only because the tag grid stored its own preview.
        assertTrue(waitUntil(() -> readyFile("About Life", "ready11.jpg").isFile()));
    }

    /**
     * On the detail grid, the tag grid and both home grids, a failed download leaves the queue as
     * a finished one does: the picture tapped next downloads, and after the last failure a new tap
     * starts a download again.
     */
    @Test
    public void aFailedDownloadGoesOnToTheNextTappedPicture() throws Exception {
        Illinois host = detail();
        GridView pictures = (GridView) host.findViewById(R.id.grid_view);
        int first = 0;
        while (CategoryImageAdapter.items.get(first).getImageName().equals("ready21.jpg")) first++;
        // Starting at first + 1 keeps the two pictures distinct.
        int second = first + 1;
        while (CategoryImageAdapter.items.get(second).getImageName().equals("ready21.jpg")) second++;
        pictures.performItemClick(null, first, first);
        pictures.performItemClick(null, second, second);
        // The first failure settles the first tap, the second shows the queue moved on, and after
        // the tap below the third shows a new download started.
        assertEquals(1, failDownloads());
        assertEquals(1, failDownloads());
        pictures.performItemClick(null, first, first);
        assertEquals(1, failDownloads());
        // After the last failure nothing stays queued.
        assertTrue(HomeDetailFragment.downloadQueue.isEmpty());

        ((ViewGroup) host.findViewById(R.id.imagetag)).getChildAt(0).performClick();
        assertTrue(waitUntil(() -> shown(host) instanceof TagWiseImageFragment));
        // The tag grid, a new first screen and a new HOME screen each get the same failure
        // sequence.
        RecyclerView[] grids = {grid(host, 2), grid(Robolectric.buildActivity(ChulaVista.class, main).setup().get(), 2),
                grid(home(), 4)};
        for (RecyclerView grid : grids) {
            // Looked up before the taps so both clicks happen back to back.
            View secondTile = tile(grid, 1, R.id.ThemePreviewImage);
            tile(grid, 0, R.id.ThemePreviewImage).performClick();
            secondTile.performClick();
            assertEquals(1, failDownloads());
            assertEquals(1, failDownloads());
            tile(grid, 0, R.id.ThemePreviewImage).performClick();
            assertEquals(1, failDownloads());
        }
    }

    @Test
    public void detailShareWritesAPngAndOffersIt() throws Exception {
        Illinois host = detail();
        host.findViewById(R.id.sharebutton).performClick();
        Uri png = chooserTarget(host).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared picture is written under DailyImage/share on external storage and must not be
        // empty.
        assertTrue(png.getPath().startsWith(Environment.getExternalStorageDirectory() + "/DailyImage/share"));
        assertTrue(new File(png.getPath()).length() > 0);
    }

    @Test
    public void doneFiltersAndSaveOpensTheFinalScreenWithThePicture() throws Exception {
        Illinois host = detail();
        // The done2 menu item opens HomeListFragment with its filter lists and the picture in
        // gpuimageview.
        shadowOf(host).clickMenuItem(R.id.action_menu_done2);
        assertTrue(waitUntil(() -> shown(host) instanceof HomeListFragment));
        ImageView picture = (ImageView) host.findViewById(R.id.gpuimageview);
        Bitmap plain = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // The first child of curve_List holds the curve items; item 1 must change the bitmap.
        ViewGroup curves = (ViewGroup) ((ViewGroup) host.findViewById(R.id.curve_List)).getChildAt(0);
        curves.getChildAt(1).performClick();
        Bitmap curved = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertFalse(plain.sameAs(curved));

        // Storage where the picture folder cannot be made: the save says so and gives the screen back.
        File blocked = new File(Environment.getExternalStorageDirectory(), "COverlayText");
        // A plain file named like the folder makes creating the picture folder fail.
        blocked.createNewFile();
        shadowOf(host).clickMenuItem(R.id.action_menu_done1);
        assertEquals("Save Fail", ShadowToast.getTextOfLatestToast());
        // After the failure the progress dialog is gone and the screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(host.isFinishing());
        // Removed so the next save can make the folder.
        blocked.delete();

        shadowOf(host).clickMenuItem(R.id.action_menu_done1);
        File[] saved = gallery().listFiles();
        // Exactly one saved file also shows the failed save left nothing behind.
        assertEquals(1, saved.length);
        // The first MediaStore insert must point at the saved file.
        ContentValues row = shadowOf(host.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved[0].getAbsolutePath(), row.getAsString("_data"));
        // Added and modified are in seconds, taken in milliseconds.
        assertEquals(System.currentTimeMillis() / 1000, row.getAsLong(MediaStore.Images.Media.DATE_ADDED), 60);
        assertEquals(System.currentTimeMillis() / 1000, row.getAsLong(MediaStore.Images.Media.DATE_MODIFIED), 60);
        // DATE_TAKEN is in milliseconds, so its tolerance of 60000 ms matches the 60 s allowed
        // above.
        assertEquals(System.currentTimeMillis(), row.getAsLong(MediaStore.Images.Media.DATE_TAKEN), 60000);
        // The save starts Chicago, whose ConfirmFragment shows the filtered picture.
        Chicago done = next(host, Chicago.class);
        assertTrue(shown(done) instanceof ConfirmFragment);
        ImageView shownPicture = (ImageView) done.findViewById(R.id.imageid);
        assertTrue(curved.sameAs(((BitmapDrawable) shownPicture.getDrawable()).getBitmap()));
    }

    @Test
    public void finalScreenCountsToItsToastSharesAndOpensMyWork() {
        // Set before the final screen opens on "x.jpg".
        AppPaths.placeholderBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Chicago done = Robolectric.buildActivity(Chicago.class, new Intent().putExtra("FinalURI", "x.jpg")).setup().get();
        // The screen starts its count at 0; 90 keeps the wait short.
        ConfirmFragment.progress = 90;
        TextView count = (TextView) done.findViewById(R.id.textView);
        // The count ends at "100/100", followed by the "Image Saved" toast.
        assertTrue(waitUntil(() -> count.getText().toString().equals("100/100")));
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());

        done.findViewById(R.id.sharebutton).performClick();
        Uri png = chooserTarget(done).getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing writes the picture to a file and offers it through a chooser.
        assertTrue(new File(png.getPath()).isFile());
        done.findViewById(R.id.mywork).performClick();
        // The My Work button starts Philadelphia.
        next(done, Philadelphia.class);
    }

    @Test
    public void leavingTheFinalScreenBeforeItsCountEndsStopsTheCount() {
        AppPaths.placeholderBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        ActivityController<Chicago> done = Robolectric.buildActivity(Chicago.class, new Intent().putExtra("FinalURI", "x.jpg")).setup();
        ConfirmFragment.progress = 90;
        done.get().onBackPressed();
        // The screen is destroyed while the count is still at 90.
        done.pause().stop().destroy();
        // A second is time enough for the count to reach 100 from 90.
        long end = System.currentTimeMillis() + 1500;
        // The wait's result is not checked; it only lets the time pass.
        waitUntil(() -> System.currentTimeMillis() > end);
        // Below 100 after the wait shows the count stopped with the screen.
        assertTrue(ConfirmFragment.progress < 100);
    }

    @Test
    public void myWorkListsSavedPicturesAndOpensOneFullSizeToShare() throws Exception {
        Philadelphia empty = Robolectric.buildActivity(Philadelphia.class).setup().get();
        // With no saved pictures the "no data" view is shown.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.LL_NoDataFound).getVisibility());

        gallery().mkdirs();
        // A 30×30 JPEG in the gallery folder stands for one saved picture.
        try (FileOutputStream out = new FileOutputStream(new File(gallery(), "photox_1234567.jpg"))) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Philadelphia myWork = Robolectric.buildActivity(Philadelphia.class).setup().get();
        assertEquals(View.GONE, myWork.findViewById(R.id.LL_NoDataFound).getVisibility());
        // The list must hold exactly that one picture.
        RecyclerView list = grid(myWork.findViewById(R.id.recycler_view), 1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgGallerImageView).performClick();
        Houston full = next(myWork, Houston.class);
        ImageView picture = (ImageView) full.findViewById(R.id.imgGallerImageView);
        // An intrinsic width of 30 shows the full-size file, not a scaled copy.
        assertEquals(30, picture.getDrawable().getIntrinsicWidth());
        full.findViewById(R.id.LL_Done).performClick();
        Uri shared = chooserTarget(full).getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing offers the gallery file itself.
        assertEquals(new File(gallery(), "photox_1234567.jpg").getPath(), shared.getPath());
    }
}
