/*
 * Picks one background category at random and shows its entries in a grid. An entry counts as
 * downloaded when a matching .txt file exists under the app's background folder. For entries
 * without that file, the preview is fetched from the server with Picasso and also written to disk
 * as a JPEG through saveBitmap. A tap on a downloaded entry stores its text name and category in
 * PreferenceStore before opening Irvine. Any other tap adds the position to the fragment's queue,
 * which PipAdapter works through one DownloadManager request at a time. A broadcast receiver moves
 * the queue forward, and each bind shows a progress overlay for every queued position.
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

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.seldeVo.textagram.NewYork.Irvine;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.model.BackgroundCategory;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows a 3-column grid of backgrounds from one category picked at random. Tapping a downloaded
 * item opens Irvine. Tapping any other item queues a download of its text file.
 */
public class TitledFragment extends Fragment {

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    /**
     * The download receiver calls notifyDataSetChanged through this field, so it must hold the
     * adapter that is attached to the RecyclerView.
     */
    public PipAdapter adapter;
    ArrayList<BackgroundCategory> items;
    ArrayList<BackgroundCategory> shuffledItems;
    CategoryDatabase repository;
    PreferenceStore preferences;
    /**
     * Adapter positions in tap order. The head is the download in progress, and it stays in the
     * list until the receiver sees it finish or fail.
     */
    ArrayList<Integer> queue;

    /**
     * Writes the image at quality 100 under appRootDir + backgroundDir + category on external
     * storage. category is used as given, without trimming. Returns the path, or "" if a
     * NullPointerException stops the save.
     */
    public String saveBitmap(Bitmap bitmap, String imageName, Bitmap.CompressFormat format, String category) {
        String path = "";

        try {
            String root = Environment.getExternalStorageDirectory().toString();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // If the stream cannot be opened, fo stays null, and fo.write then throws a
            // NullPointerException that the outer catch turns into "". An IOException from the
            // write is only logged, and the path is still returned.
            bitmap.compress(format, 100, stream);
            // bindHolder loads the preview from this folder when the .txt file is present, so it
            // uses the same trimmed category and ".jpg" name.
            File dir = new File(root + AppPaths.appRootDir + AppPaths.backgroundDir + category + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, imageName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //write the bytes in file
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
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return path;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.picture_home_fragment, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.mainPip);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        items = new ArrayList<>();
        preferences = new PreferenceStore(getActivity());
        repository = new CategoryDatabase(getActivity());
        shuffledItems = new ArrayList<>();
        shuffledItems.addAll(repository.listBackgroundCategories());
        // The shuffled list is used only to choose a category at random. If the repository lists
        // no categories, get(0) throws.
        Collections.shuffle(shuffledItems);
        items.addAll(repository.searchBackgroundCategories(shuffledItems.get(0).getCategoryName()));

        adapter = new PipAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        // The queue exists before any click can run, because clicks are only wired up later, when
        // rows bind.
        queue = new ArrayList<>();

        return rootView;
    }

    /**
     * Downloads run one after another. The downloading flag says one is active, and
     * queue holds the rest.
     */
    public class PipAdapter extends RecyclerView.Adapter {
        private Activity activity;
        private Context context;
        private ArrayList<BackgroundCategory> items;
        /**
         * Read once at construction and used by every file-exists check in this adapter.
         */
        private String storagePath = Environment.getExternalStorageDirectory().toString();
        Display display;
        int screenWidth, screenHeight, thumbWidth;
        DownloadManager.Request downloadRequest;
        String themeName, folderName;
        DownloadManager downloadManager;
        /**
         * Only the latest enqueued ID is kept, and each startDownload overwrites it.
         */
        long downloadId;
        boolean downloading = false;

        /**
         * Listens for ACTION_DOWNLOAD_COMPLETE and checks only the status of the latest
         * downloadId. On success or failure it drops the head of the queue, unregisters and starts
         * the next position. When the queue is empty it clears downloading.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                DownloadManager.Query query = new DownloadManager.Query();
                // The broadcast fires for any finished download, but only the latest ID is
                // queried. If that one is still pending or running, no case matches and nothing
                // changes.
                query.setFilterById(downloadId);
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    switch (status) {
                        // A failed position leaves the queue as a finished one does, so the next
                        // one starts and a new tap can download it again.
                        case DownloadManager.STATUS_FAILED: {
                            downloadRequest.setDescription("Download failed");
                            // The finished or failed position is always the head, because
                            // startDownload is only called for queue.get(0) or for the position
                            // just added to an empty queue.
                            queue.remove(0);
                            activity.unregisterReceiver(downloadReceiver);
                            if (queue.size() != 0) {
                                startDownload(queue.get(0));
                            } else {
                                downloading = false;
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        case DownloadManager.STATUS_SUCCESSFUL:

                            // Exceptions here are swallowed, but the finally block still refreshes
                            // the grid so the overlays match the queue.
                            try {
                                downloadRequest.setDescription("Please Wait ...");
                                downloadRequest.setDescription("Download Complete");
                                queue.remove(0);
                                // The download has ended, so its receiver goes;
                                // startDownload registers it again for the next one.
                                activity.unregisterReceiver(downloadReceiver);
                                // continue with the next queued position, if any
                                if (queue.size() != 0) {
                                    startDownload(queue.get(0));
                                } else {
                                    downloading = false;
                                }
                            } catch (Exception e) {

                            } finally {
                                Log.e("Finally", "Called");
                                adapter.notifyDataSetChanged();
                            }

                            break;
                    }
                }
                c.close();
            }
        };

        public PipAdapter(Context context, ArrayList<BackgroundCategory> items) {
            this.context = context;
            this.items = items;
            // The context must be an Activity, because the receiver is registered on it and the
            // cast throws otherwise.
            this.activity = (Activity) context;

            display = this.activity.getWindowManager().getDefaultDisplay();
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
            // 28 percent of the screen width. For example, 1080 * 28 / 100 = 302.
            thumbWidth = (screenWidth * 28) / 100;
        }

        /**
         * Fetches <category with spaces as %20>/Base64/<name with ".jpg" replaced by ".txt"> from
         * the server. The file goes to appRootDir + backgroundDir + <trimmed category>/ in public
         * external storage, which is where bindHolder checks for it.
         */
        private void startDownload(int position) {
            themeName = this.items.get(position).getCategoryName();
            themeName = themeName.trim();

            File dir = new File(Environment.getExternalStorageDirectory() + AppPaths.appRootDir + folderName + "/" + themeName);
            if (!dir.exists()) dir.mkdirs();
            downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // For example, category " Sea Side " and name "wave.jpg" give
            // "Sea%20Side/Base64/wave.txt" after the server and background prefixes.
            downloadRequest = new DownloadManager.Request(
                    Uri.parse(AppPaths.serverUrl + AppPaths.categoryBackgroundsDir + this.items.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + this.items.get(position).getImageName().replace(".jpg", ".txt")));
            // Both Wi-Fi and mobile data are allowed, but roaming is not.
            downloadRequest.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(themeName) //Title of the Download Notification
                    .setDescription("Something useful. No, really.") //Description of the Download Notification
                    .setDestinationInExternalPublicDir(AppPaths.appRootDir + AppPaths.backgroundDir + themeName + "/",
                            this.items.get(position).getImageName().replace(".jpg", ".txt")); //Name of file to be downloaded
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadId = downloadManager.enqueue(downloadRequest);
            // The receiver unregisters after each successful or failed status, so it is registered
            // for one download at a time.
            this.activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets its own view type, so RecyclerView only reuses a holder for the
            // same position.
            return position;
        }

        public PipAdapter.PipViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            // The parent's context replaces the one given to the constructor, and Picasso uses it
            // in bindHolder.
            context = parent.getContext();

            return new PipViewHolder(itemView);
        }

        public void bindHolder(final PipAdapter.PipViewHolder holder, final int position) {
            try {
                String category = this.items.get(position).getCategoryName().trim();
                // For example, "beach.jpg" becomes "beach.txt", the name that startDownload saves
                // under.
                String textName = this.items.get(position).getImageName().trim().replaceAll(".jpg", ".txt");
                String imageName = this.items.get(position).getImageName().trim();

                // The icon is reset on every bind and hidden only when the .txt file is found.
                holder.downloadIcon.setVisibility(View.VISIBLE);

                // Only the .txt file marks an item as downloaded. The preview then comes from the
                // local .jpg that saveBitmap wrote.
                if (AppPaths.fileExists(this.storagePath + AppPaths.appRootDir + AppPaths.backgroundDir + category + "/" + textName)) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir + AppPaths.backgroundDir
                            + category + "/" + imageName)));

                } else {
                    // This preview URL has no "/Base64/" segment. Once it loads, the bitmap is
                    // saved under the category folder so it can be read locally later.
                    Picasso.with(this.context)
                            .load(AppPaths.serverUrl + AppPaths.categoryBackgroundsDir + this.items.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + this.items.get(position).getImageName())
                            .into(holder.previewImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    try {
                                        // Any failure in the cast or the save is ignored, and the
                                        // preview still shows.
                                        saveBitmap(((BitmapDrawable) holder.previewImage.getDrawable()).getBitmap(), items.get(position).getImageName().trim(), Bitmap.CompressFormat.JPEG, items.get(position).getCategoryName().trim());
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onError() {

                                }
                            });
                }
                // The active download is also in the queue, so its row shows the overlay too.
                if (queue.contains(position)) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                }
                // The tag holds the position as a string, and the click handler parses it.
                holder.previewImage.setTag("" + position);
                holder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // throws if the tag does not hold a position
                            Integer.parseInt(v.getTag().toString());
                            String category = (items.get(position).getCategoryName()).trim();
                            String textName = items.get(position).getImageName().trim().replaceAll(".jpg", ".txt");
                            if (AppPaths.fileExists(storagePath + AppPaths.appRootDir + AppPaths.backgroundDir + category + "/" + textName)) {
                                // The text name and category are stored before Irvine starts.
                                preferences.setImageName(textName);
                                preferences.setCategoryName(category);
                                startActivity(new Intent(getActivity(), Irvine.class));
                            } else {

                                if (downloading) {
                                    // notifyDataSetChanged only schedules a rebind, so the
                                    // position added next is already queued when the overlay is
                                    // drawn. A repeated tap on a queued position adds it again,
                                    // and it is fetched once per entry.
                                    adapter.notifyDataSetChanged();
                                    queue.add(position);
                                    Log.e("Queue", "" + position);
                                } else {
                                    // The flag is set before startDownload, so taps that come
                                    // while this download runs go into the queue.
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

        public class PipViewHolder extends RecyclerView.ViewHolder {
            protected ImageView previewImage, downloadIcon;
            FrameLayout progressLayout;

            public PipViewHolder(View itemView) {
                super(itemView);
                progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                previewImage = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int position) {
            // The cast holds because onCreateViewHolder always returns a PipViewHolder.
            bindHolder((PipViewHolder) holder, position);

        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

    }
}
