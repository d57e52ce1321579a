/*
 * Shows one ready image as a large preview, with a square grid of ready images in random order and
 * a row of category tags. The preview is read from a Base64 text file on external storage, whose
 * category and file name are kept in PreferenceStore. Tapping a grid cell whose file is already on
 * disk stores that pair and replaces this fragment with a fresh one, whose onCreateView then loads
 * it. Cells without a file go into the static downloadQueue and are fetched one at a time through
 * DownloadManager, and downloadReceiver starts the next one as each finishes. The share button
 * saves the preview as a PNG for a send chooser, and the done menu item hands the preview bitmap
 * to HomeListFragment.
 */
package com.seldeVo.textagram.gallery;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.seldeVo.textagram.NewYork.ChulaVista;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.TagView.TagContainerLayout;
import com.seldeVo.textagram.TagView.TagView;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.adapter.CategoryImageAdapter;
import com.seldeVo.textagram.adapter.StickerAdapter;
import com.seldeVo.textagram.model.PipTabItem;
import com.seldeVo.textagram.util.AdManager;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class HomeDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TagView.OnTagClickListener {
    /**
     * Static so the static loadImage can reach it. bindViews assigns it, so loadImage has nothing
     * to draw into before bindViews has run.
     */
    static ImageView previewImage;
    ArrayList<PipTabItem> gridItems;
    CategoryImageAdapter gridAdapter;
    CategoryDatabase dataSource;
    GridView gridView;
    TagContainerLayout tagContainer;
    public static LinearLayout mainLayout;
    ArrayList<String> tags;
    TextView shareButton;
    PreferenceStore sessionStore;
    String folderName;
    String imageFileName;
    LinearLayout tagViewLayout;
    RelativeLayout adContainer;
    /**
     * Holds grid positions waiting to download. The head is the download in progress and is
     * removed when that download succeeds or fails. It is static, so every instance of this
     * fragment shares one queue.
     */
    public static ArrayList<Integer> downloadQueue = new ArrayList<>();
    /**
     * True while a download started from this instance is running. onItemClick queues new taps
     * behind it, and downloadReceiver clears it once the queue is empty.
     */
    boolean downloading = false;
    MenuItem doneMenuItem;

    /**
     * Builds the grid from the ready items in CategoryDatabase. Because the list is shuffled, the
     * order changes each time the fragment is created.
     */
    private void setupGrid() {
        gridItems = new ArrayList<>();
        gridItems.addAll(dataSource.listReadyItems());
        Collections.shuffle(gridItems);
        // The height is the screen width times 1 times 100 / 100, which is just the width, so the
        // grid is square: a 1080 px wide screen gives 1080 * 100 / 100 = 1080 px.
        gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (1 * getActivity().getWindowManager().getDefaultDisplay().getWidth()) * 100 / 100));
        gridAdapter = new CategoryImageAdapter(getActivity(), R.layout.griditemlayout, gridItems);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * dataSource is created before setupGrid and setupTags because both of them read from it.
     * sessionStore is set here too, and onCreateView needs it right after this call.
     */
    private void bindViews(View v) {
        dataSource = new CategoryDatabase(getActivity());
        previewImage = (ImageView) v.findViewById(R.id.imageid);
        gridView = (GridView) v.findViewById(R.id.grid_view);
        shareButton = (TextView) v.findViewById(R.id.sharebutton);
        shareButton.setOnClickListener(this);
        sessionStore = new PreferenceStore(getActivity());
        tagContainer = (TagContainerLayout) v.findViewById(R.id.imagetag);
        tagViewLayout = (LinearLayout) v.findViewById(R.id.LL_tagview);
        mainLayout = (LinearLayout) v.findViewById(R.id.ll_main);
        setupGrid();
        setupTags();
    }

    /**
     * Reads the whole Base64 text file line by line, decodes it to bytes and then to a bitmap, and
     * shows that bitmap in previewImage.
     */
    public static void loadImage(String categoryName, String fileName) {
        String storagePath = Environment.getExternalStorageDirectory().toString();
        try {
            StringBuilder buf = new StringBuilder();
            // The path is the storage root + appRootDir + readyDir + category + "/" + file. For
            // category "Love" and file "a.txt", it ends in readyDir + "Love/a.txt".
            BufferedReader in = new BufferedReader(new FileReader(new File(storagePath + AppPaths.appRootDir + AppPaths.readyDir + categoryName + "/" + fileName)));
            String str;
            while ((str = in.readLine()) != null) {
                // Line breaks are put back between lines. The Android Base64 decoder skips
                // whitespace, so they do not change the decoded bytes.
                buf.append(str).append('\n');
            }
            byte[] resp = Base64.decode(buf.toString(), Base64.DEFAULT);
            previewImage.setImageBitmap(BitmapFactory.decodeByteArray(resp, 0, resp.length));
            in.close();
        } catch (Exception e) {
            // A missing or unreadable file leaves the preview unchanged.
        }
    }

    /**
     * Each ready category name becomes one tag, and a tap on a tag goes to onTagClick.
     */
    private void setupTags() {
        tags = new ArrayList<>();
        tags.addAll(dataSource.listReadyCategoryNames());
        tagContainer.setTags(tags);
        tagContainer.setOnTagClickListener(this);
    }

    /**
     * Starts the download of the Base64 text for the grid item at this position, looked up in
     * CategoryImageAdapter.items. The request, manager and id are kept in static fields of
     * StickerAdapter, where downloadReceiver reads them.
     */
    private void startDownload(int position) {
        folderName = CategoryImageAdapter.items.get(position).getCategoryName();
        folderName = folderName.trim();
        imageFileName = CategoryImageAdapter.items.get(position).getImageName();
        StickerAdapter.downloadManager = (DownloadManager) ChulaVista.instance.getSystemService(Context.DOWNLOAD_SERVICE);
        // Spaces in the category are escaped and .jpg is swapped for .txt. Category "New Year"
        // with image "b.jpg" gives categoryReadyPath + "New%20Year/Base64/b.txt".
        StickerAdapter.downloadRequest = new DownloadManager.Request(Uri.parse(AppPaths.serverUrl + AppPaths.categoryReadyPath + CategoryImageAdapter.items.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + CategoryImageAdapter.items.get(position).getImageName().replace(".jpg", ".txt")));
        // The file is saved under readyDir in a folder named after the trimmed category, with a
        // .txt name. This is the layout that loadImage and onItemClick look for.
        StickerAdapter.downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle(folderName).setDescription("Something useful. No, really.").setDestinationInExternalPublicDir(AppPaths.appRootDir + AppPaths.readyDir + folderName + "/", imageFileName.replaceAll(".jpg", ".txt"));
        StickerAdapter.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Each call overwrites downloadId, so the receiver follows only the newest download. That
        // is why downloads run one at a time.
        StickerAdapter.downloadId = StickerAdapter.downloadManager.enqueue(StickerAdapter.downloadRequest); //enqueue puts the download request in the queue.
        // The receiver is registered once per download and unregistered when that download ends.
        ChulaVista.instance.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Runs for every finished download on the device, so it looks up only the id stored in
     * StickerAdapter.downloadId. A failed download leaves the queue as a finished one does.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(StickerAdapter.downloadId);
            Cursor cursor = StickerAdapter.downloadManager.query(query);

            // If no row matches the id, nothing changes. The queue keeps its head and downloading
            // stays true.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    try {
                        StickerAdapter.downloadRequest.setDescription("Please Wait ...");
                        StickerAdapter.downloadRequest.setDescription("Download Complete");
                        try {
                            // The head of the queue is the position that just finished
                            // downloading.
                            Log.e("Stack Removed", "" + String.valueOf(downloadQueue.get(0)));
                            downloadQueue.remove(0);
                            // The download has ended, so its receiver goes;
                            // startDownload registers it again for the next one.
                            ChulaVista.instance.unregisterReceiver(downloadReceiver);
                            // Queue example: taps on 3 and then 7 give [3, 7]. When 3 succeeds,
                            // the queue becomes [7] and 7 starts; when 7 succeeds, the queue is
                            // empty and downloading goes false.
                            if (downloadQueue.size() != 0) {
                                startDownload(downloadQueue.get(0));
                                Log.e("Now Downloading", "" + String.valueOf(downloadQueue.get(0)));
                            } else {
                                Log.e("Download Status", "Complete");
                                downloading = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Log.e("Finally", "Called");
                            // Runs even if the queue handling throws, so the grid always rebinds
                            // its cells after a success.
                            gridAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    // A failed position leaves the queue as a finished one does, so the next one
                    // starts and a new tap can download it again.
                    StickerAdapter.downloadRequest.setDescription("Download failed");
                    downloadQueue.remove(0);
                    ChulaVista.instance.unregisterReceiver(downloadReceiver);
                    if (downloadQueue.size() != 0) {
                        startDownload(downloadQueue.get(0));
                    } else {
                        downloading = false;
                    }
                    gridAdapter.notifyDataSetChanged();
                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
    };

    /**
     * Replaces the container with TagWiseImageFragment and passes the tapped tag's text under the
     * key "Title".
     */
    @Override
    public void onTagClick(int position, String text) {
        FragmentManager fragmentManager = getFragmentManager();
        TagWiseImageFragment fragment = new TagWiseImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Title", text);
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onTagLongClick(int position, String text) {
    }

    @Override
    public void onTagRemoved(int i) {

    }

    /**
     * Returns null if the drawable is not a BitmapDrawable, or if writing the file fails, because
     * bmpUri then stays null.
     */
    public Uri saveShareImage(ImageView imageView) {
        Bitmap bitmap;
        Uri bmpUri = null;

        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            bitmap = bitmapDrawable.getBitmap();
            File folder = new File(Environment.getExternalStorageDirectory()
                    + "/DailyImage/");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            try {
                // The current time in milliseconds is part of the name, so each share writes a new
                // file instead of overwriting the last one.
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/DailyImage/share"
                        + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                bmpUri = Uri.fromFile(file);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return bmpUri;
        } else {
            return null;
        }
    }

    /**
     * Only shareButton uses this listener, so every click here is a share.
     */
    @Override
    public void onClick(View view) {
        Uri imageUri = saveShareImage(previewImage);
        // A null Uri means there was no bitmap to save or the file could not be written, so the
        // user gets a toast.
        if (imageUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, "Share Image"));

        } else {
            Toast.makeText(getActivity(), "Share Fail", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.next, menu);
        doneMenuItem = menu.findItem(R.id.action_menu_done2);
    }

    /**
     * The ad SDKs are set up first. Then the views are bound, and the preview is loaded from the
     * category and file that onItemClick last stored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_homesubcategory, container, false);
        com.facebook.FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        com.facebook.appevents.AppEventsLogger.activateApp(getActivity());
        com.facebook.ads.AdSettings.addTestDevice(AppPaths.interstitialAdUnitId);
        AdManager.showAd();
        try {
            setHasOptionsMenu(true);
            bindViews(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so it throws if bindViews failed before sessionStore was set.
        loadImage(sessionStore.getCategoryReady(), sessionStore.getReadyImages());
        adContainer = (RelativeLayout) v.findViewById(R.id.adViewContainer);
        final AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppPaths.bannerAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AppPaths.testDeviceId).build();
        adView.loadAd(adRequest);
        // The banner goes into adContainer only once an ad has loaded. removeAllViews first clears
        // anything left from before.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return v;
    }

    /**
     * If the file for the tapped item is on disk, that item is shown by recreating the fragment.
     * If not, its position is queued for download.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            String categoryName = CategoryImageAdapter.items.get(position).getCategoryName().trim();
            // This builds the same trimmed category and .txt file name that loadImage reads.
            String fileName = CategoryImageAdapter.items.get(position).getImageName().trim().replace(".jpg", ".txt");
            boolean fileExist = AppPaths.fileExists(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir + AppPaths.readyDir + categoryName + "/" + fileName);
            if (fileExist) {
                sessionStore.setCategoryReady(categoryName);
                sessionStore.setReadyImages(fileName);
                // A new HomeDetailFragment is used so that onCreateView loads the item just stored
                // in sessionStore.
                getFragmentManager().beginTransaction().replace(R.id.container, new HomeDetailFragment()).commit();
            } else {

                // While a download is running, the position only joins the queue, and
                // downloadReceiver starts it when its turn comes. Tapping the same missing item
                // twice queues it twice.
                if (downloading) {
                    gridAdapter.notifyDataSetChanged();
                    downloadQueue.add(position);
                    Log.e("Queue", "" + position);

                } else {
                    // The flag and the queue are set before startDownload so that the queue's head
                    // is always the running download.
                    downloading = true;
                    downloadQueue.add(position);
                    startDownload(position);
                    gridAdapter.notifyDataSetChanged();
                    Log.e("New Download Start", "" + position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu_done2:
                // Stores the current preview bitmap in the static AppPaths.placeholderBitmap
                // before switching to HomeListFragment.
                AppPaths.placeholderBitmap = ((BitmapDrawable) previewImage.getDrawable()).getBitmap();
                getFragmentManager().beginTransaction().replace(R.id.container, new HomeListFragment()).commit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
