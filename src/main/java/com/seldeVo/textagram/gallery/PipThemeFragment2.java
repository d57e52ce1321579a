/*
 * Builds a three-column RecyclerView of the themes that CategoryDatabase.searchAbcCategories
 * returns for the category in the fragment arguments, and downloads each theme's Base64 .txt with
 * the platform DownloadManager. onCreateView loads items and creates ThemeAdapter and the shared
 * queue. bindHolder shows a saved preview when the .txt exists, or else loads one from the server
 * with Picasso and saves it through saveBitmap after a short delay. A tap on a downloaded theme
 * stores its names in PreferenceStore and hands over to FortWayne, and any other tap queues its
 * position. Downloads run one at a time through the fragment's downloadManager, downloadRequest
 * and downloadId, and downloadReceiver advances the queue.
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
import com.seldeVo.textagram.NewYork.FortWayne;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;
import com.seldeVo.textagram.model.AbcCategory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of theme previews for the "CategoryName" argument. A theme counts as downloaded when its
 * .txt file exists under appRootDir + downloadRootPath. Tapping a downloaded theme starts
 * FortWayne; tapping any other queues a download.
 */
public class PipThemeFragment2 extends Fragment {

    /**
     * Rows for the current category; ThemeAdapter is given this same list object.
     */
    ArrayList<AbcCategory> items;
    CategoryDatabase repository;
    String folderName, themeName;
    PreferenceStore preferences;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    /**
     * Set by startDownload and read by downloadReceiver, so the adapter keeps its download state
     * in the fragment.
     */
    DownloadManager downloadManager;
    DownloadManager.Request downloadRequest;
    /**
     * Id of the most recent enqueue; the receiver looks up only this id.
     */
    long downloadId;
    /**
     * Static, so all instances of this fragment share one value and the last onCreateView wins.
     */
    private static String categoryName;
    /**
     * Resolved when the fragment object is constructed and reused for every .txt check.
     */
    private String storagePath = Environment.getExternalStorageDirectory()
            .toString();
    public ThemeAdapter adapter;
    /**
     * Positions waiting for download, in tap order; while a download runs, the first entry is the
     * one in flight.
     */
    ArrayList<Integer> queue;

    /**
     * Writes the compressed bitmap to external storage + appRootDir + downloadRootPath + category +
     * "/" + imageName and returns that path. Returns "" when a NullPointerException escapes, for
     * example from a null bitmap.
     */
    public String saveBitmap(Bitmap bitmap,
                             String imageName, Bitmap.CompressFormat format, String category) {
        // Starts as "" and changes only when file.getPath() is reached, so every caught failure
        // returns "".
        String path = "";
        try {
            String root = Environment
                    .getExternalStorageDirectory().toString();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 is the top JPEG setting; the encoded image is held fully in memory
            // before a file is opened.
            bitmap.compress(format, 100, stream);
            // mkdirs also creates any missing parent folders.
            File dir = new File(root + AppPaths.appRootDir
                    + AppPaths.downloadRootPath + category + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, imageName);
            try {
                // A failure is only logged; the FileOutputStream below still creates the file if
                // it can.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If opening fails, fo stays null, fo.write throws NullPointerException, and the outer
            // catch returns "".
            FileOutputStream fo = null;

            try {
                fo = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                fo.write(stream.toByteArray());
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // The result is dir plus imageName, e.g. category "Cats" and image "a.png" end in
                // downloadRootPath + "Cats/a.png", holding JPEG data when the caller passes JPEG.
                path = file.getPath().toString();
            } catch (NullPointerException e) {
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (NullPointerException e) {

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container,
                false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.mainPip);
        layoutManager = new GridLayoutManager(getActivity(), 3);

        recyclerView.setLayoutManager(layoutManager);
        items = new ArrayList<AbcCategory>();

        preferences = new PreferenceStore(getActivity());
        repository = new CategoryDatabase(getActivity());
        // Nothing in this method catches exceptions, so a missing "CategoryName" argument or a
        // failing lookup propagates to the caller.
        categoryName = getArguments().getString("CategoryName").toString();
        Log.e("Title", categoryName);
        // Loaded once; rows are not reloaded until a new onCreateView.
        items.addAll(repository.searchAbcCategories(categoryName));

        adapter = new ThemeAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        // Created after setAdapter; bindHolder and the click listeners read it, so it must exist
        // before rows bind.
        queue = new ArrayList<>();
        return rootView;
    }

    /**
     * A position whose .txt is on disk shows the locally saved image. Any other position loads its
     * image from serverUrl + categoryAbcDir and keeps a copy through saveBitmap.
     */
    public class ThemeAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<AbcCategory> items;
        private Context context;
        /**
         * True from the tap that starts a download until downloadReceiver empties queue; it stops
         * a second tap from starting a parallel download.
         */
        boolean downloading = false;
        private Activity activity;
        Display display;
        int screenHeight, screenWidth, thumbWidth;
        // Starts the next queued download once the current one has finished
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intent extras are ignored and only downloadId is queried, so a completion
                // broadcast for another download while this one runs matches neither status and
                // does nothing.
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = downloadManager.query(query);
                // An empty cursor, e.g. for a removed download, leads straight to close.
                if (c.moveToFirst()) {
                    int columnIndex = c
                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == c
                            .getInt(columnIndex)) {
                        try {
                            downloadRequest.setDescription("Please Wait ...");
                            downloadRequest.setDescription("Download Complete");
                            // remove(0) removes by index, dropping the entry that just finished.
                            queue.remove(0);
                            // The download has ended, so its receiver goes;
                            // startDownload registers it again for the next one.
                            activity.unregisterReceiver(downloadReceiver);
                            // E.g. with queue [2, 5], 2 finishing leaves [5] and starts position
                            // 5; with [2] alone downloading returns to false, so the next tap
                            // starts a download directly.
                            if(queue.size() != 0) {
                                startDownload(queue.get(0));
                            } else {
                                downloading = false;
                            }
                            // adapter is the fragment's reference to this adapter; rebinding
                            // clears the finished row's overlay and hides its download icon.
                            adapter.notifyDataSetChanged();
                        } catch(Exception e) {
                            // On a failure partway through, only the refresh runs, and the steps
                            // after the failing one are skipped.
                            adapter.notifyDataSetChanged();
                        } catch(Throwable e) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                        // A failed download leaves the queue as a successful one does, so the
                        // next one starts and a new tap can download it again.
                        downloadRequest.setDescription("Download failed");
                        queue.remove(0);
                        activity.unregisterReceiver(downloadReceiver);
                        if(queue.size() != 0) {
                            startDownload(queue.get(0));
                        } else {
                            downloading = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // Reached whether or not a row was found.
                c.close();
            }
        };

        public ThemeAdapter(Context context, ArrayList<AbcCategory> items) {
            this.context = context;
            this.items = items;
            // The cast needs an Activity context; activity also supplies the download service and
            // registers and unregisters downloadReceiver, so those calls pair on one object.
            activity = (Activity) this.context;
            display = activity.getWindowManager().getDefaultDisplay();
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
            // Integer math gives 28% of the width, e.g. 720 * 28 / 100 = 201 pixels.
            thumbWidth = ((screenWidth) * 28) / 100;
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            protected ImageView downloadIcon, previewImage;
            FrameLayout progressLayout;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                this.downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.previewImage = (ImageView) itemView
                        .findViewById(R.id.ThemePreviewImage);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pip_home_sub_adapter_layout1, parent, false);
            // Replaces the constructor context with the parent's, which Picasso.with(context) uses
            // in bindHolder.
            this.context = parent.getContext();
            return new ThemeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindHolder((ThemeViewHolder) holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is reused only for the position it
            // was created for.
            return position;
        }

        public void bindHolder(final ThemeViewHolder holder, final int position) {
            try {
                String textPath;
                // The .txt name marks a downloaded theme, while imageName is the preview image
                // saved by saveBitmap. For "a.png" this checks "<folder>/a.txt" and shows
                // "<folder>/a.png".
                String category = items.get(position).getCategoryName().trim();
                String textName = items.get(position).getImageName().trim()
                        .replaceAll(".png", ".txt");
                String imageName = items.get(position).getImageName().trim();
                // Reset on each bind, so after a rebind the icon disappears only once the .txt
                // exists.
                holder.downloadIcon.setVisibility(View.VISIBLE);
                textPath = storagePath + AppPaths.appRootDir
                        + AppPaths.downloadRootPath + category
                        + "/" + textName;

                if (AppPaths.fileExists(textPath)) {
                    holder.downloadIcon.setVisibility(View.GONE);

                    File file = new File(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir
                            + AppPaths.downloadRootPath + category
                            + "/" + imageName);
                    Log.e("savetext", textPath);
                    // The preview comes straight from the saved file, and no server request is
                    // made for a downloaded theme.
                    holder.previewImage.setImageURI(Uri.fromFile(file));
                } else {
                    // Only the category is trimmed and space-escaped, e.g. "My Theme" and "a.png"
                    // load serverUrl + categoryAbcDir + "My%20Theme/a.png".
                    Picasso.with(context).load(AppPaths.serverUrl + AppPaths.categoryAbcDir
                            + items.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/"
                            + items.get(position).getImageName()).into(holder.previewImage,new com.squareup.picasso.Callback(){
                        @Override
                        public void onSuccess() {
                                    // The bitmap is taken at once, so the delayed save writes what
                                    // Picasso just set even if the view changes during the delay.
                                    final Bitmap bitmap = ((BitmapDrawable) holder.previewImage.getDrawable()).getBitmap();
                                    try {

                                        // Picasso calls onSuccess on the main thread, so new
                                        // Handler() posts the save to the main looper to run 200
                                        // ms later.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                saveBitmap(bitmap, items.get(position).getImageName().trim(), Bitmap.CompressFormat.JPEG, items.get(position).getCategoryName().trim());
                                            }
                                        }, 200);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                        }

                        @Override
                        public void onError() {
                                    // A failed load leaves the row without a preview and saves
                                    // nothing.
                                    Log.e("Picasso Error","Error Catch");
                        }
                    });
            }

                // Set both ways because rows are rebound; a queued position keeps the overlay
                // until the receiver drops it and refreshes.
                if(queue.contains(position)) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                }

                // The tag carries position as a string, which onClick parses back into pos.
                holder.previewImage.setTag("" + position);

                holder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            String category = items.get(position).getCategoryName()
                                    .trim();
                            // The path is rebuilt at tap time, so a download that finished after
                            // binding is seen here.
                            String textName = items.get(position).getImageName()
                                    .trim().replaceAll(".png", ".txt");
                            String textPath;
                            textPath = storagePath + AppPaths.appRootDir
                                    + AppPaths.downloadRootPath + category + "/"
                                    + textName;

                            if (AppPaths.fileExists(textPath)) {
                                // The category and .txt name go to PreferenceStore before
                                // FortWayne starts with "FragmentName" set to "EditMain"; finish()
                                // then closes the hosting activity.
                                preferences.setCategoryAbc(category);
                                preferences.setImagesAbc(textName);
                                Intent intent = new Intent(getActivity(), FortWayne.class);
                                intent.putExtra("FragmentName", "EditMain");

                                startActivity(intent);
                                getActivity().finish();
                            } else {

                                // A repeated tap on a queued position adds nothing, so each
                                // position is queued at most once.
                                if(!queue.contains(pos)) {
                                    queue.add(pos);
                                }
                                // A tap starts a download only when none is running; other taps
                                // wait for downloadReceiver.
                                if(!downloading) {
                                    downloading = true;
                                    startDownload(pos);
                                }
                                // Shown at once so the tap has feedback before any rebind.
                                holder.progressLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Enqueues the Base64 .txt for the item and registers downloadReceiver (onReceive
         * unregisters it before starting the next one). downloadId and downloadRequest always
         * describe the latest request.
         */
        private void startDownload(int position) {
                // themeName is both the notification title and the last folder of the destination.
                themeName = items.get(position).getCategoryName();
                themeName = themeName.trim();
                // mkdirs creates every missing folder on the way.
                File dir = new File(Environment.getExternalStorageDirectory()
                        + AppPaths.appRootDir
                        + AppPaths.downloadRootPath + folderName + "/" + themeName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The service comes from activity, the same object that registers downloadReceiver
                // below.
                downloadManager = (DownloadManager) activity
                        .getSystemService(Context.DOWNLOAD_SERVICE);
            // For folder "My Theme" and image "a.png" this requests serverUrl + categoryAbcDir
            // + "My%20Theme/Base64/a.txt".
            Uri downloadUri = Uri.parse(AppPaths.serverUrl
                        + AppPaths.categoryAbcDir
                        + items.get(position).getCategoryName().trim().replaceAll(" ", "%20")
                        + "/Base64/"
                        + items.get(position).getImageName().replace(".png", ".txt"));
                // Kept in the fragment field so downloadReceiver can reach the latest request.
                downloadRequest = new DownloadManager.Request(downloadUri);
                // Allows Wi-Fi or mobile data, never roaming. The destination is resolved against
                // the external storage root, so for a trimmed image name the file lands where
                // bindHolder looks.
                downloadRequest
                        .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                                | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false).setTitle(themeName)
                        .setDescription("Something useful. No, really.")
                        .setDestinationInExternalPublicDir(AppPaths.appRootDir
                                + AppPaths.downloadRootPath + themeName + "/", items.get(position).getImageName()
                                .replace(".png", ".txt"));
                // The system notification stays visible while the download runs and after it
                // completes.
                downloadRequest
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // enqueue returns at once; completion arrives later as an ACTION_DOWNLOAD_COMPLETE
                // broadcast.
                downloadId = downloadManager.enqueue(downloadRequest);
                // Registered again for each enqueued download, matching the unregister in
                // onReceive that runs before the next startDownload.
                activity.registerReceiver(downloadReceiver, new IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                // Rebinds every row so that all queued positions show the progress overlay.
                notifyDataSetChanged();
        }
    }

}
