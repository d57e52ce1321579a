/*
 * Shows a three-column grid of the AbcCategory items that CategoryDatabase returns for the
 * "CategoryName" argument. Each cell counts as downloaded when its .txt file exists under the
 * download root. A downloaded cell shows the preview PNG saved beside that file; any other cell
 * loads the preview from the server with Picasso and saves it 200 ms later. Tapping a downloaded
 * cell records its category and file name in PreferenceStore, opens StPetersburg and finishes the
 * host activity. Tapping any other cell adds its position to the queue, and the shared
 * downloadManager, downloadId, downloadRequest and downloading fields run one DownloadManager
 * fetch at a time through that queue, with a completion receiver starting each next fetch.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.seldeVo.textagram.NewYork.StPetersburg;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.model.AbcCategory;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PipFragment2 extends android.support.v4.app.Fragment {

    public PipAdapter adapter;
    /**
     * Static, so it is shared by every instance and holds the argument from whichever view was
     * created last.
     */
    private static String categoryName;
    ArrayList<AbcCategory> items;
    com.seldeVo.textagram.adapter.CategoryDatabase repository;
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    PreferenceStore preferences;
    /**
     * Root of the download checks; the paths below append appRootDir, downloadRootPath, the
     * category and the file name to it.
     */
    private String storagePath = Environment.getExternalStorageDirectory()
            .toString();

    public class PipAdapter extends RecyclerView.Adapter<PipAdapter.PipViewHolder> {

        private Context context;
        private ArrayList<AbcCategory> items;
        Display display;
        int screenHeight, screenWidth, thumbWidth;
        private Activity activity;

        /**
         * The context must be an Activity, since the cast and getWindowManager need it.
         */
        public PipAdapter(Context context, ArrayList<AbcCategory> itemList) {
            this.context = context;
            items = itemList;
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
            // Sets thumbWidth to 28 percent of the screen width in integer math, for example 1080
            // * 28 / 100 = 302.
            thumbWidth = (screenWidth * 28) / 100;

        }

        /**
         * Fetches the Base64 .txt for one position. The URL is serverUrl + categoryAbcDir + the
         * trimmed category with spaces as %20 + "/Base64/" + the image name with .png replaced by
         * .txt, so "Big Cats" and "lion.png" end in ".../Big%20Cats/Base64/lion.txt". The file is
         * saved under appRootDir + downloadRootPath + the trimmed category, which is the path
         * bindHolder checks.
         */
        private void startDownload(int position) {
            themeName = items.get(position).getCategoryName();
            themeName = themeName.trim();
            File dir = new File(
                    Environment.getExternalStorageDirectory()
                            + AppPaths.appRootDir + AppPaths.downloadRootPath
                            + folderName + "/" + themeName);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri
                    .parse(AppPaths.serverUrl + AppPaths.categoryAbcDir
                            + items.get(position).getCategoryName().trim().replaceAll(" ", "%20")
                            + "/Base64/"
                            + items.get(position).getImageName()
                            .replace(".png", ".txt"));
            downloadRequest = new DownloadManager.Request(downloadUri);
            downloadRequest
                    .setAllowedNetworkTypes(
                            DownloadManager.Request.NETWORK_WIFI
                                    | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(themeName)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(
                            AppPaths.appRootDir + AppPaths.downloadRootPath
                                    + themeName + "/",
                            items.get(position).getImageName()
                                    .replace(".png", ".txt"));

            downloadRequest
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The id is kept so that the receiver queries only this download. Only one download is
            // enqueued at a time, because the next one starts only after this one completes.
            downloadId = downloadManager.enqueue(downloadRequest);
            // Registered once per download; the receiver unregisters itself on success or failure,
            // so at most one registration is active.
            activity.registerReceiver(downloadReceiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // Rebinds the grid so that the cell of the enqueued position shows its progress
            // overlay.
            notifyDataSetChanged();
        }

        /**
         * True while a queue chain is running; it stops a tap from enqueuing a second download
         * alongside the current one.
         */
        boolean downloading = false;

        // Starts the next queued download when the current one completes.
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast may be for any download, so the status of this download is read by
                // id. When this download is still running, the status is neither successful nor
                // failed, and nothing changes.
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = downloadManager.query(query);

                if (c.moveToFirst()) {
                    int columnIndex = c
                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            downloadRequest.setDescription("Please Wait ...");
                            downloadRequest.setDescription("Download Complete");
                            // With an ArrayList of Integer, remove(0) uses the index overload, so
                            // it drops the head of the queue rather than the value 0.
                            queue.remove(0);
                            // The download has ended, so its receiver goes;
                            // startDownload registers it again for the next one.
                            activity.unregisterReceiver(downloadReceiver);
                            // When the queue is empty, downloading is reset, so the next click
                            // starts a fresh chain.
                            if (queue.size() != 0) {
                                startDownload(queue.get(0));
                            } else {
                                downloading = false;
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // When any step above throws, the grid is still refreshed so that the
                            // overlays follow the queue state.
                            adapter.notifyDataSetChanged();
                        } catch (Throwable e) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        // A failed download leaves the queue as a successful one does, so the
                        // next one starts and a new tap can download it again.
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
                // The cursor is closed whether or not it had a row.
                c.close();
            }
        };

        @Override
        public PipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Also replaces the adapter's context with the parent's context, which Picasso then uses
         * for loading.
         */
        public PipViewHolder createHolder(ViewGroup parent,
                                               int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(
                            R.layout.pip_home_sub_adapter_layout1,
                            parent, false);
            context = parent.getContext();
            return new PipViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PipViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        /**
         * Binds one cell: it picks a local or remote preview, shows the overlay while the position
         * is queued, and sets the tap behaviour.
         */
        public void bindHolder(final PipViewHolder holder, final int position) {
            try {
                final String category = items.get(position).getCategoryName().trim();
                // Derives the file name checked on disk, for example "lion.png" gives "lion.txt".
                final String textName = items.get(position).getImageName().trim().replaceAll(".png", ".txt");
                final String imageName = items.get(position).getImageName().trim();
                // The icon is made visible first and hidden only when the .txt exists, so a rebind
                // after a download completes hides it.
                holder.downloadIcon.setVisibility(View.VISIBLE);
                String textPath = storagePath + AppPaths.appRootDir
                        + AppPaths.downloadRootPath + category + "/" + textName;
                // The .txt decides whether a cell counts as downloaded; the preview comes from the
                // PNG that saveBitmap stored under the same category folder.
                if (AppPaths.fileExists(textPath)) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    File file = new File(Environment.getExternalStorageDirectory().toString()+AppPaths.appRootDir
                            + AppPaths.downloadRootPath+category+"/"+imageName);
                    Log.e("savetext", textPath);
                    holder.previewImage.setImageURI(Uri.fromFile(file));
                } else {
                    Picasso
                            .with(context)
                            .load(AppPaths.serverUrl
                                    + AppPaths.categoryAbcDir
                                    + items.get(position).getCategoryName().trim()
                                    .replaceAll(" ", "%20") + "/"
                                    + items.get(position).getImageName())
                            .into(holder.previewImage,
                                    new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            final Bitmap bitmap = ((BitmapDrawable) holder.previewImage.getDrawable()).getBitmap();
                                            // this may fail depending on what you're doing to the ImageView's Drawable before this callback
                                            try {
                                                // The save runs 200 ms later on the main thread, and
                                                // it reads items at the captured position at that
                                                // time.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        saveBitmap(bitmap, items.get(position).getImageName().trim(),
                                                                Bitmap.CompressFormat.PNG, items.get(position).getCategoryName().trim());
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


                // The queue holds both the active download and those waiting, so both show the
                // overlay.
                if (queue.contains(position)) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                }
                // The position is stored as a string tag and parsed back on click; that value is
                // what goes into the queue.
                holder.previewImage.setTag("" + position);
                holder.previewImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            final String category = items.get(position).getCategoryName().trim();
                            final String textName = items.get(position).getImageName().trim().replaceAll(".png", ".txt");
                            // Existence is checked again at tap time, because a download may have
                            // finished since the cell was bound.
                            boolean fileStatus = AppPaths
                                    .fileExists(storagePath + AppPaths.appRootDir
                                            + AppPaths.downloadRootPath+category+"/"+textName);

                            if (fileStatus) {
                                // Stores the category and .txt name in preferences before
                                // StPetersburg opens, with the FragmentName extra added to the
                                // intent.
                                preferences.setCategoryAbc(category);
                                preferences.setImagesAbc(textName);
                                Intent intent = new Intent(
                                        getActivity(), StPetersburg.class);
                                intent.putExtra("FragmentName",
                                        "MainABCDJHHGF");
                                startActivity(intent);
                                getActivity().finish();
                            } else {

                                // Repeated taps on a pending cell do not add the same position to
                                // the queue twice.
                                if (!queue.contains(pos)) {
                                    queue.add(pos);
                                }

                                // Only the first tap starts a chain; later taps just queue, and
                                // the receiver takes them in order. Tapping 2 and then 5 gives the
                                // queue [2, 5], and when 2 completes it is removed and 5 starts.
                                if (!downloading) {
                                    downloading = true;
                                    startDownload(pos);
                                }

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
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is only reused for the same
            // position.
            return position;
        }

        public class PipViewHolder extends RecyclerView.ViewHolder {

            FrameLayout progressLayout;
            protected ImageView downloadIcon, previewImage;

            public PipViewHolder(View itemView) {
                super(itemView);
                progressLayout = (FrameLayout) itemView
                        .findViewById(R.id.LL_Progress);
                downloadIcon = (ImageView) itemView
                        .findViewById(R.id.download_icon);
                previewImage = (ImageView) itemView
                        .findViewById(R.id.ThemePreviewImage);
            }
        }

    }

    DownloadManager downloadManager;
    long downloadId;
    DownloadManager.Request downloadRequest;
    // Queue of positions waiting to be downloaded; the first one is in progress.
    ArrayList<Integer> queue;
    String folderName;
    String themeName;

    /**
     * Compresses the bitmap in memory, then writes it to root + appRootDir + downloadRootPath +
     * category + "/" + imageName and returns that path. If the output stream cannot be opened, fo
     * stays null and the write throws NullPointerException, which the outer catch swallows, so ""
     * is returned.
     */
    public String saveBitmap(Bitmap bitmap, String imageName, Bitmap.CompressFormat format, String category) {
        String path = "";
        try {
            String root = Environment.getExternalStorageDirectory()
                    .toString();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // As with PNG output generally, the quality argument does not change the lossless
            // result.
            bitmap.compress(format, 100, stream);
            File dir = new File(root + AppPaths.appRootDir
                    + AppPaths.downloadRootPath + category + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, imageName);
            try {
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
                fo.write(stream.toByteArray());
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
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
        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container,
                false);
        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.mainPip);
        // The grid has three columns, with the adapter supplying the cells.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        items = new ArrayList<AbcCategory>();
        preferences = new PreferenceStore(getActivity());
        repository = new com.seldeVo.textagram.adapter.CategoryDatabase(getActivity());
        // Requires a "CategoryName" string in the arguments; it selects the rows loaded from the
        // database.
        categoryName = getArguments().getString("CategoryName")
                .toString();
        Log.e("Title", categoryName);
        items.addAll(repository.searchAbcCategories(categoryName));
        adapter = new PipAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        // Created before the view is returned, so the queue exists when the grid first binds and
        // reads it.
        queue = new ArrayList<Integer>();
        return rootView;
    }

}
