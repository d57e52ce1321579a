/*
 * Shows the themes of one randomly chosen category in a three-column grid and fetches each theme's
 * .txt data file through DownloadManager when it is tapped. The fragment owns the state its inner
 * adapter works on: the item list, the queue of positions waiting to download, and the current
 * request and its id. Tapping a theme whose .txt file exists stores its category and file name in
 * preferences and opens StPetersburg. Otherwise the position joins the queue, and startDownload
 * begins only if nothing is downloading. When the tracked download ends as successful or failed,
 * the adapter's receiver drops the queue head, unregisters itself and starts the next queued
 * position.
 */
package com.seldeVo.textagram.gallery;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.seldeVo.textagram.NewYork.StPetersburg;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.model.AbcCategory;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class PipShuffleFragment extends Fragment {
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    public ShuffleThemeAdapter adapter;
    DownloadManager downloadManager;
    DownloadManager.Request downloadRequest;
    ArrayList<AbcCategory> items;
    /**
     * Adapter positions waiting for their .txt file, with index 0 the one being fetched;
     * bindHolder shows the progress overlay on every position found here.
     */
    ArrayList<Integer> queue;
    PreferenceStore preferences;
    CategoryDatabase repository;
    /**
     * Id from the latest enqueue; the receiver queries only this id, so only the most recent
     * request's status is ever read.
     */
    long downloadId;
    String folderName;
    String themeName;
    ArrayList<AbcCategory> shuffledItems;


    /**
     * Read once when the fragment is constructed; bindHolder and the click handler build the
     * expected .txt path from it.
     */
    private String storagePath = Environment.getExternalStorageDirectory().toString();

    /**
     * Compresses the bitmap into memory, then writes it to
     * <storage><appRootDir><downloadRootPath><category>/<imageName>, creating the folders
     * first. Returns the file path, or "" when the file could not be opened.
     */
    public String saveBitmap(Bitmap bitmap, String imageName, Bitmap.CompressFormat format, String category) {
        String path = "";
        try {
            String root = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The whole compressed image is held in memory at quality 100 before any file is
            // touched.
            bitmap.compress(format, 100, stream);
            File dir = new File(root + AppPaths.appRootDir + AppPaths.downloadRootPath + category + "/");
            if (!dir.exists()) {
                // mkdirs creates every missing parent folder of the category path in one call.
                dir.mkdirs();
            }
            File file = new File(dir, imageName);


            try {
                // createNewFile does nothing if the file already exists; the FileOutputStream
                // opened below truncates it, so an earlier image of the same name is overwritten.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                // If opening the stream failed, fo is null and the NullPointerException jumps to
                // the outer catch, so "" is returned.
                fo.write(stream.toByteArray());
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // getPath gives back the path the File was built from, that is the category folder
                // plus imageName.
                path = file.getPath().toString();

            } catch (NullPointerException e) {
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
        } catch (NullPointerException e) {
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return path;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mainPip);

        // Three columns of thumbnails.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        items = new ArrayList<>();

        preferences = new PreferenceStore(getActivity());
        repository = new CategoryDatabase(getActivity());
        // show the themes of one randomly picked category
        shuffledItems = new ArrayList<>();
        shuffledItems.addAll(repository.listAbcCategories());
        Collections.shuffle(shuffledItems);
        // After the shuffle, element 0 is a random category; an empty category list makes get(0)
        // throw here, so no view is returned.
        items.addAll(repository.searchAbcCategories(shuffledItems.get(0).getCategoryName()));
        adapter = new ShuffleThemeAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        // bindHolder and the click handler read queue, so it must exist before the grid is first
        // laid out.
        queue = new ArrayList<>();
        return rootView;
    }

    public class ShuffleThemeAdapter extends RecyclerView.Adapter {

        private Context context;
        Display display;
        int screenHeight, screenWidth, thumbWidth;
        private Activity activity;
        /**
         * True from the first start until the receiver finds the queue empty; while true, taps
         * only append to the queue.
         */
        boolean downloading = false;
        private ArrayList<AbcCategory> items;
        // Starts the next queued download once the current one has finished
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                // The broadcast fires for any finished download, so the status is read through
                // this id rather than from the intent.
                Cursor c = downloadManager.query(query);
                // On failure, as on success, the head leaves the queue and the next one starts.
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    // Statuses other than successful or failed leave the queue and the receiver as
                    // they are.
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {

                        try {
                            downloadRequest.setDescription("Please Wait ...");
                            downloadRequest.setDescription("Download Complete");
                            // remove(int) removes by index, so this drops the head, the entry that
                            // just finished.
                            queue.remove(0);

                            // The download has ended, so its receiver goes;
                            // startDownload registers it again for the next one.
                            activity.unregisterReceiver(downloadReceiver);
                            if (queue.size() != 0) {
                                // startDownload registers this receiver again, pairing with the
                                // unregister above.
                                startDownload(queue.get(0));
                            } else {
                                downloading = false;
                            }
                            Log.e("Finally", "Called");
                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {

                            Log.e("Finally", "Called");
                            adapter.notifyDataSetChanged();
                        } catch (Throwable t) {
                            Log.e("Finally", "Called");
                            adapter.notifyDataSetChanged();

                        }
                    } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                        downloadRequest.setDescription("Download failed");
                        queue.remove(0);
                        activity.unregisterReceiver(downloadReceiver);
                        if (queue.size() != 0) {
                            startDownload(queue.get(0));
                        } else {
                            downloading = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // Reached on every path that does not throw, including an empty cursor.
                c.close();
            }
        };

        public ShuffleThemeAdapter(Context context, ArrayList<AbcCategory> items) {
            this.context = context;
            this.items = items;
            // The context must be an Activity, or this cast throws ClassCastException.
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
            // 28 percent of the screen width in integer arithmetic, e.g. 1080 * 28 / 100 = 302
            // pixels.
            thumbWidth = screenWidth * 28 / 100;
        }

        private void startDownload(int position) {
            // The trimmed category name serves as both the notification title and the destination
            // folder.
            themeName = items.get(position).getCategoryName();
            themeName = themeName.trim();

            File dir = new File(Environment.getExternalStorageDirectory()
                    + AppPaths.appRootDir + AppPaths.downloadRootPath + folderName + "/" + themeName);
            if (!dir.exists()) {//check the directory
                dir.mkdirs();

            }

            downloadManager = (DownloadManager) activity.
                    getSystemService(Context.DOWNLOAD_SERVICE);

            // the theme data lives as a .txt file in the category's Base64 folder
            Uri downloadUri = Uri.parse(AppPaths.serverUrl + AppPaths.categoryAbcDir + items.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + items.get(position).getImageName().replace(".png", ".txt"));

            downloadRequest = new DownloadManager.Request(downloadUri);

            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(themeName)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(AppPaths.appRootDir + AppPaths.downloadRootPath + themeName + "/", items.get(position).getImageName().replace(".png", ".txt"));

            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Overwrites downloadId, so the receiver now follows this request only.
            downloadId = downloadManager.enqueue(downloadRequest);

            activity.registerReceiver(downloadReceiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            // Rebinds every tile so the queued position shows its progress overlay.
            notifyDataSetChanged();
        }

        public class ShuffleThemeViewHolder extends RecyclerView.ViewHolder {
            protected ImageView previewImage, downloadIcon;
            FrameLayout progressLayout;

            public ShuffleThemeViewHolder(View itemView) {
                super(itemView);
                progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                previewImage = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            }


        }

        public ShuffleThemeViewHolder createHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout1, parent, false);
            // Each new holder replaces context with the parent's context, which bindHolder then
            // hands to Picasso.with.
            context = parent.getContext();
            return new ShuffleThemeViewHolder(itemView);
        }

        /**
         * Whether a theme counts as downloaded depends only on its .txt file. When the file is
         * missing, the preview comes from the server URL, and the callback onSuccess() saves it as JPEG.
         */
        public void bindHolder(final ShuffleThemeViewHolder holder, final int position) {
            try {
                String category = items.get(position).getCategoryName().trim();
                String textName = items.get(position).getImageName().trim().replaceAll(".png", ".txt");
                final String imageName = items.get(position).getImageName().trim();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                // The .txt file sits beside the saved preview in the category folder, e.g.
                // <storage><appRootDir><downloadRootPath>Love Notes/a1.txt.
                String textPath = storagePath + AppPaths.appRootDir + AppPaths.downloadRootPath + category + "/" + textName;
                if (AppPaths.fileExists(textPath)) {

                    holder.downloadIcon.setVisibility(View.GONE);
                    File path = new File(Environment.getExternalStorageDirectory()
                            .toString() + AppPaths.appRootDir + AppPaths.downloadRootPath + category + "/" + imageName);

                    Log.e("savetext", textPath);
                    // Loads the preview from the image name in the category folder, where
                    // saveBitmap wrote it earlier.
                    holder.previewImage.setImageURI(Uri.fromFile(path));

                } else {
                    // The preview URL uses the category folder directly, without Base64, and the
                    // untrimmed image name.
                    Picasso.with(context).load(AppPaths.serverUrl + AppPaths.categoryAbcDir + items.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + items.get(position).getImageName())
                            .into(holder.previewImage, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    // This requires the ImageView's drawable to be a
                                    // BitmapDrawable once onSuccess() runs.
                                    Bitmap bitmap = ((BitmapDrawable) holder.previewImage.getDrawable()).getBitmap();
                                    try {
                                        // The Handler is bound to the calling thread's looper, so
                                        // saveBitmap runs on that thread 200 ms later.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // JPEG data is written under the image's own file
                                                // name.
                                                saveBitmap(bitmap, items.get(position).getImageName().trim(), Bitmap.CompressFormat.JPEG, items.get(position).getCategoryName().trim());
                                            }
                                        }, 200);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError() {
                                    Log.e("Picasso Error", "Error Catch");
                                }
                            });

                }
                // Includes the head being fetched, so the running and waiting tiles both show
                // progress.
                if (queue.contains(position)) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                }

                // The listener parses this tag but then uses the captured position.
                holder.previewImage.setTag("" + position);
                holder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The parsed value is discarded; a non-numeric tag throws
                            // NumberFormatException, which the catch below absorbs so the tap does
                            // nothing.
                            Integer.parseInt(view.getTag().toString());
                            String category = items.get(position).getCategoryName().trim();
                            String textName = items.get(position).getImageName().trim().replaceAll(".png", ".txt");

                            String textPath = storagePath + AppPaths.appRootDir + AppPaths.downloadRootPath + category + "/" + textName;
                            if (AppPaths.fileExists(textPath)) {
                                // Category and file name go into preferences before StPetersburg
                                // starts, so it can find the downloaded file.
                                preferences.setCategoryAbc(category);
                                preferences.setImagesAbc(textName);
                                Intent intent = new Intent(getActivity(), StPetersburg.class);
                                intent.putExtra("FragmentName", "MainABCDJHHGF");
                                startActivity(intent);
                            } else {
                                if (downloading) {
                                    adapter.notifyDataSetChanged();

                                    // No check stops a repeated tap from adding the same position
                                    // twice; each entry is started again when it reaches the head.
                                    queue.add(position);
                                    Log.e("Queue", "" + position);

                                } else {
                                    // Set before startDownload so a tap arriving meanwhile is
                                    // queued rather than started.
                                    downloading = true;
                                    // The position is queued even when it starts at once, so the
                                    // receiver's remove(0) takes it off.
                                    queue.add(position);

                                    startDownload(position);
                                    adapter.notifyDataSetChanged();
                                    Log.e("New Download Start", "" + position);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a holder is never reused for another
            // position.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ShuffleThemeViewHolder.
            bindHolder((ShuffleThemeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);

        }


    }
}
