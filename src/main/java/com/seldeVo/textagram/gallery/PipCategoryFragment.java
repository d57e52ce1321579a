/*
 * Lists the background images of one category, named by the "CategoryName" fragment argument, in a
 * three-column grid, and lets a tap either open a downloaded background in Irvine or queue it for
 * download. onCreateView reads the argument, loads that category's entries into items and passes
 * the same list to ThemeAdapter, which binds each cell by checking external storage for the
 * entry's .txt file. Missing entries are fetched one at a time through the system DownloadManager:
 * queue keeps tapped positions in order, its head is the running download, and the completion
 * receiver removes the head and starts the next. Network previews are written into the category
 * folder by saveBitmap so later binds read them from disk.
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
import com.seldeVo.textagram.NewYork.ChulaVista;
import com.seldeVo.textagram.NewYork.Irvine;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;
import com.seldeVo.textagram.model.BackgroundCategory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PipCategoryFragment extends Fragment {

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    public ThemeAdapter adapter;
    ArrayList<BackgroundCategory> items;
    PreferenceStore preferences;

    /**
     * Positions tapped for download, oldest first. The head is being fetched, and every position
     * listed here shows a progress overlay when bound.
     */
    ArrayList<Integer> queue;
    CategoryDatabase repository;
    /**
     * Static, so all instances of this fragment share one value and the latest onCreateView sets
     * it. It is read only to choose which entries to load.
     */
    private static String categoryName;

    /**
     * Compresses bitmap at quality 100 in the given format into memory, then writes the bytes to
     * root + appRootDir + backgroundDir + category + "/" + imageName, creating missing folders.
     * With category "City" and imageName "c2.jpg" the file is .../City/c2.jpg. The result is that
     * file's path, or "" if a NullPointerException or ParseException reaches the outer catch.
     * IOExceptions from the file steps are only printed, and the path is still returned.
     */
    public String saveBitmap(Bitmap bitmap, String imageName, Bitmap.CompressFormat format, String category) {
        String path = "";
        try {
            String root = Environment.getExternalStorageDirectory().toString();

            String dirPath = root + AppPaths.appRootDir + AppPaths.backgroundDir + category + "/";

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(format, 100, stream);

            File dir = new File(dirPath);
            if (!dir.exists()) {
                // mkdirs creates missing parents too, so the first save for a new category builds
                // the whole folder chain.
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
                Log.e("Success", "Final Image Saved - " + imageName);
            } catch (IOException e) {

                e.printStackTrace();
            }

            try {
                path = file.getPath().toString();

            } catch (NullPointerException e) {
                Log.e("error", "SAve to disk");
                path = "";

            } catch (ParseException e) {
                e.printStackTrace();
                path = "";
            }
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
            path = "";

        } catch (ParseException e) {
            e.printStackTrace();
            path = "";
        }

        return path;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment's container adds the returned view.
        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mainPip);
        // Three cells per row.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        items = new ArrayList<>();
        preferences = new PreferenceStore(getActivity());

        repository = new CategoryDatabase(this.getActivity());


        // getArguments() must carry a "CategoryName" string; without one this line throws
        // NullPointerException and the view is never returned.
        categoryName = getArguments().getString("CategoryName").toString();

        Log.e("Title", categoryName);


        // A category with no stored entries leaves items empty, and the grid shows no cells
        // because getItemCount returns 0.
        items.addAll(repository.searchBackgroundCategories(categoryName));

        // The adapter holds this same list object, not a copy.
        adapter = new ThemeAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);


        // Must exist before the first bind reads it; that bind happens in a layout pass after
        // onCreateView returns.
        queue = new ArrayList<>();
        return rootView;
    }

    /**
     * Binds each entry to a cell, treats an entry as downloaded when its .txt file exists, and
     * chains DownloadManager requests so only one runs at a time.
     */
    public class ThemeAdapter extends RecyclerView.Adapter {
        private Context context;
        private ArrayList<BackgroundCategory> items;

        Display display;
        int screenHeight;
        int screenWidth;
        int thumbWidth;
        private Activity activity;

        private String storagePath;

        /**
         * Only the newest enqueued id is kept, and the receiver's query is filtered by it.
         */
        DownloadManager downloadManager;
        DownloadManager.Request downloadRequest;
        long downloadId;
        String themeName, folderName;

        /**
         * Set when the first download starts and cleared by the receiver once queue is empty; it
         * decides whether a tap starts a download or only queues one.
         */
        boolean downloading = false;

        public ThemeAdapter(Context context, ArrayList<BackgroundCategory> items) {
            this.context = context;
            this.items = items;
            activity = (Activity) context;

            this.storagePath = Environment.getExternalStorageDirectory().toString();

            display = activity.getWindowManager().getDefaultDisplay();
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();

            // Integer arithmetic gives 28 percent rounded down: a 720-pixel-wide display gives 720
            // * 28 / 100 = 201.
            thumbWidth = screenWidth * 28 / 100;
        }

        /**
         * Requests the entry's ".txt" name from the category's Base64 folder on the server, with
         * spaces in the category written as %20. Category "Old Town" with image "t3.jpg" requests
         * "Old%20Town/Base64/t3.txt". It is saved to appRootDir + backgroundDir + category +
         * "/t3.txt", the exact path that fileExists checks when binding and on click, so
         * completion makes the cell count as downloaded.
         */
        private void startDownload(int position) {

            themeName = items.get(position).getCategoryName();
            themeName = themeName.trim();

            File dir = new File((Environment.getExternalStorageDirectory() + AppPaths.appRootDir + folderName + "/" + themeName));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            downloadManager = (DownloadManager) ChulaVista.instance.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadRequest = new DownloadManager.Request(Uri.parse(AppPaths.serverUrl + AppPaths.categoryBackgroundsDir + items.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + items.get(position).getImageName().replace(".jpg", ".txt")));

            // Allows Wi-Fi and mobile networks, but not roaming; the trimmed category is the
            // notification title.
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)

                    .setAllowedOverRoaming(false)
                    .setTitle(themeName)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(AppPaths.appRootDir + AppPaths.backgroundDir + themeName + "/", items.get(position).getImageName().replace(".jpg", ".txt"));
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // Any completion broadcast makes the receiver look up this id only, so other downloads
            // finishing do not advance the queue.
            downloadId = downloadManager.enqueue(downloadRequest);

            // The receiver is registered on every start; onReceive unregisters it before the
            // next start and once the queue empties.
            ChulaVista.instance.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }


        // Starts the next queued download once the current one has completed
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

            // Looks up the status of downloadId. SUCCESSFUL and FAILED both remove the head and
            // either start the next position or clear downloading. Other statuses change nothing
            // and the receiver stays registered. The head is always the position being fetched,
            // since startDownload only ever receives queue.get(0) or a position just added to an
            // empty queue.
            @Override
            public void onReceive(Context context, Intent intent) {

                DownloadManager.Query query = new DownloadManager.Query();
                Cursor c;

                query.setFilterById(downloadId);
                c = downloadManager.query(query);
                // No row for the id means nothing is changed; the cursor is still closed below.
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            downloadRequest.setDescription("Please Wait ...");
                            downloadRequest.setDescription("Download Complete");

                            // Removes the completed position so its overlay disappears on the
                            // refresh below.
                            queue.remove(0);
                            // The download has ended, so its receiver goes;
                            // startDownload registers it again for the next one.
                            ChulaVista.instance.unregisterReceiver(downloadReceiver);
                            if (queue.size() != 0) {
                                startDownload(queue.get(0));
                            } else {
                                downloading = false;
                            }


                        } catch (Exception e) {

                        } finally {
                            Log.e("Finally", "Called");
                            // Runs even when a step above threw, so all cells are rebound against
                            // the current files and queue.
                            adapter.notifyDataSetChanged();
                        }


                    } else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {


                        // A failed position leaves the queue as a finished one does, so the next
                        // one starts and a new tap can download it again.
                        downloadRequest.setDescription("Download failed");
                        queue.remove(0);
                        ChulaVista.instance.unregisterReceiver(downloadReceiver);
                        if (queue.size() != 0) {
                            startDownload(queue.get(0));
                        } else {
                            downloading = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // Reached on every path, including when the cursor had no row.
                c.close();
            }
        };

        // Method to create a holder
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            // Uses the RecyclerView's context from here on; Picasso.with reads it in bindHolder.
            context = parent.getContext();

            return new ThemeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            bindHolder((ThemeViewHolder) holder, position);
        }

        /**
         * Shows the download icon, then hides it when the .txt file exists and loads the preview
         * from the local .jpg. Otherwise Picasso fetches the .jpg from the server and onSuccess
         * saves it through saveBitmap, so the next bind can use the local copy. The overlay
         * follows queue membership. Exceptions while binding are printed and the cell is left
         * partly bound.
         */
        public void bindHolder(final ThemeViewHolder holder, final int position) {
            try {

                String category = items.get(position).getCategoryName().trim();
                // "p7.jpg" becomes "p7.txt", matching the file name startDownload gives
                // DownloadManager.
                String textName = items.get(position).getImageName().trim().replaceAll(".jpg", ".txt");
                String imageName = items.get(position).getImageName().trim();

                holder.downloadIcon.setVisibility(View.VISIBLE);
                if (AppPaths.fileExists(storagePath + AppPaths.appRootDir + AppPaths.backgroundDir + category + "/" + textName)) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir + AppPaths.backgroundDir + category + "/" + imageName)));
                } else {

                    Picasso.with(context).load(AppPaths.serverUrl + AppPaths.categoryBackgroundsDir + items.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + items.get(position).getImageName()).into(holder.previewImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            try {
                                // Assumes Picasso has set a BitmapDrawable; a failed cast or save
                                // is swallowed and nothing is stored.
                                saveBitmap(((BitmapDrawable) holder.previewImage.getDrawable()).getBitmap(), items.get(position).getImageName().trim(), Bitmap.CompressFormat.JPEG, items.get(position).getCategoryName().trim());
                            } catch (Exception e) {

                            }
                        }

                        // A failed load leaves the download icon showing and no preview.
                        @Override
                        public void onError() {
                        }
                    });
                }

                // Covers both the running head and the positions waiting behind it.
                if (queue.contains(position)) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                }

                // The tag is the position as text; onClick parses it only as a check, a non-number
                // throwing into the catch, and then works with the captured position.
                holder.previewImage.setTag("" + position);
                holder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Integer.parseInt(v.getTag().toString());
                            String category = items.get(position).getCategoryName().trim();
                            String textName = items.get(position).getImageName().trim().replaceAll(".jpg", ".txt");

                            // Downloaded: saves the .txt name and the category in PreferenceStore,
                            // starts Irvine with no extras, and finishes the hosting activity.
                            if (AppPaths.fileExists(storagePath + AppPaths.appRootDir + AppPaths.backgroundDir + category + "/" + textName)) {
                                preferences.setImageName(textName);
                                preferences.setCategoryName(category);

                                startActivity(new Intent(getActivity(), Irvine.class));
                                getActivity().finish();
                            } else {
                                // A download is in progress, so the position joins the tail. A
                                // repeated tap on a waiting position adds another entry, which
                                // gets its own turn.
                                if (downloading) {
                                    adapter.notifyDataSetChanged();

                                    queue.add(position);
                                    Log.e("Queue", "" + position);
                                } else {
                                    // With nothing running the queue is empty, so this position
                                    // becomes the head and is fetched immediately.
                                    downloading = true;

                                    queue.add(position);
                                    startDownload(position);

                                    adapter.notifyDataSetChanged();
                                    Log.e("New Download Start", "" + position);
                                }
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
            // Size of the list shared with the fragment.
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView does not reuse a holder across
            // positions and inflates one per position.
            return position;
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            /**
             * This initializer runs after super(itemView) returns, so itemView is set before
             * findViewById is called.
             */
            FrameLayout progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            protected ImageView downloadIcon, previewImage;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                previewImage = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);

            }
        }


    }
}
