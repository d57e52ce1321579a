/*
 * Builds a three-column RecyclerView of the items that CategoryDatabase.searchReadyCategories
 * returns for the category named in the fragment arguments, and fetches each item's Base64 .txt
 * through the platform DownloadManager. onCreateView fills items and the shared queue.
 * CategoryAdapter then binds each row: it checks disk for the .txt and either shows the saved
 * preview or loads it from the server with Picasso and stores it through saveBitmap. A tap on a
 * missing item appends its position to queue, and the downloading flag, downloadId and
 * downloadRequest track the single download in flight. downloadReceiver pops the head of queue on
 * success or failure, starts the next entry and refreshes the grid.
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
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;
import com.seldeVo.textagram.model.PipTabItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of category previews for the "CategoryName" argument. An item counts as downloaded when its
 * .txt file exists under appRootDir + readyDir. Tapping a downloaded item opens
 * HomeDetailFragment; tapping any other queues a download.
 */
public class PipCategoryFragment2 extends Fragment {

    /**
     * Rows for the current category; the adapter receives this same list object, so both see one
     * collection.
     */
    ArrayList<PipTabItem> items;
    CategoryDatabase repository;
    PreferenceStore preferences;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    /**
     * Static, so every instance of this fragment shares it and the most recent onCreateView
     * overwrites it.
     */
    private static String categoryName;
    public CategoryAdapter adapter;
    /**
     * Positions waiting for download, in tap order. A tap calls startDownload only while
     * downloading is false, and the receiver sets it false only after emptying the queue, so the
     * first entry is the one in flight.
     */
    ArrayList<Integer> queue;

    /**
     * Writes the compressed bitmap to external storage + appRootDir + readyDir + category
     * + "/" + imageName and returns that path. Returns "" when a NullPointerException or
     * ParseException escapes.
     */
    public String saveBitmap(Bitmap bitmap,
                             String imageName, Bitmap.CompressFormat format, String category) {
        // Left unassigned here; the success branch and every catch assign it, so the method
        // returns either the file path or "".
        String path;
        try {
            String root = Environment
                    .getExternalStorageDirectory().toString();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting; the whole encoded image is buffered in
            // memory before any file is opened.
            bitmap.compress(format, 100, stream);
            // mkdirs also creates any missing parent folders, such as appRootDir itself on first
            // use.
            File dir = new File(root + AppPaths.appRootDir
                    + AppPaths.readyDir + category + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, imageName);
            try {
                // A failure here is only logged; the FileOutputStream below opens or creates the
                // file again anyway.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If opening fails, fo stays null, fo.write throws NullPointerException, and the outer
            // catch returns "" instead of a path.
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
                // The result is dir plus imageName, e.g. root + appRootDir + readyDir +
                // "Cats/b.jpg" for category "Cats" and image "b.jpg".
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container,
                false);
        // Any failure is only logged and the layout is still returned. adapter and
        // queue may then stay null, and binding and clicks rely on queue.
        try {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.mainPip);
            // Three columns; each cell is inflated from pip_home_sub_adapter_layout.
            layoutManager = new GridLayoutManager(getActivity(), 3);

            recyclerView.setLayoutManager(layoutManager);
            items = new ArrayList<>();

            preferences = new PreferenceStore(getActivity());
            repository = new CategoryDatabase(getActivity());
            // getArguments() must carry a "CategoryName" string; without it the exception is
            // caught below and the grid gets no adapter.
            categoryName = getArguments().getString("CategoryName").toString();
            Log.e("Title", categoryName);
            // The list is filled once before the adapter is built and is not reloaded, so database
            // changes show only after a new onCreateView.
            items.addAll(repository.searchReadyCategories(categoryName));
            adapter = new CategoryAdapter(getActivity(), items);
            recyclerView.setAdapter(adapter);

            // Created last; bindHolder and every click listener read queue, so it must exist
            // before rows bind.
            queue = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Same flow as the theme grid, but with .jpg names and readyDir paths.
     * ChulaVista.instance serves as the context for the download service and the receiver.
     */
    public class CategoryAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Captured once per adapter and used for every .txt existence check.
         */
        private String storagePath = Environment.getExternalStorageDirectory()
                .toString();
        private ArrayList<PipTabItem> items;
        private Context context;
        /**
         * True from the tap that starts a download until downloadReceiver finds queue empty; it
         * keeps a second tap from enqueuing a parallel download.
         */
        boolean downloading = false;
        private Activity activity;
        Display display;
        int screenHeight, screenWidth, thumbWidth;
        DownloadManager downloadManager;
        DownloadManager.Request downloadRequest;
        /**
         * Id of the latest enqueue; downloadReceiver queries only this id, whichever download the
         * broadcast was for.
         */
        long downloadId;
        String themeName;
        String folderName;

        public CategoryAdapter(Context context, ArrayList<PipTabItem> items) {
            this.context = context;
            this.items = items;
            // The cast requires an Activity context; onCreateView passes getActivity().
            activity = (Activity) this.context;
            display = activity.getWindowManager().getDefaultDisplay();
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
            // Integer math gives 28% of the width, e.g. 1080 * 28 / 100 = 302 pixels.
            thumbWidth = ((screenWidth) * 28) / 100;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            protected ImageView downloadIcon, previewImage;
            FrameLayout progressLayout;

            public CategoryViewHolder(View itemView) {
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

        public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pip_home_sub_adapter_layout, parent, false);
            // Overwrites the constructor context with the parent's, which Picasso.with(context)
            // then uses in bindHolder.
            this.context = parent.getContext();

            return new CategoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindHolder(
                    (CategoryViewHolder) holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so RecyclerView reuses a
            // holder only for the position it was built for.
            return position;
        }

        public void bindHolder(final CategoryViewHolder holder, final int position) {
            try {
                String textPath;
                // The whole bind sits in one try, so an exception at any step leaves the row
                // partly bound and is only logged.
                String category = items.get(position).getCategoryName().trim();
                // The .txt name marks a downloaded item, while imageName is the preview saved
                // by saveBitmap. For "b.jpg" this checks "<folder>/b.txt" and shows
                // "<folder>/b.jpg".
                String textName = items.get(position).getImageName().trim()
                        .replaceAll(".jpg", ".txt");
                String imageName = items.get(position).getImageName().trim();
                // Reset on every bind; a rebind after notifyDataSetChanged hides the icon again
                // only if the .txt now exists.
                holder.downloadIcon.setVisibility(View.VISIBLE);
                textPath = storagePath + AppPaths.appRootDir
                        + AppPaths.readyDir + category
                        + "/" + textName;

                if (AppPaths.fileExists(textPath)) {
                    holder.downloadIcon.setVisibility(View.GONE);

                    File file = new File(Environment.getExternalStorageDirectory().toString() + AppPaths.appRootDir
                            + AppPaths.readyDir + category
                            + "/" + imageName);
                    holder.previewImage.setImageURI(Uri.fromFile(file));
                } else {
                    // Only the category is trimmed and has spaces escaped, e.g. "My Cat" and
                    // "b.jpg" load serverUrl + categoryReadyPath + "My%20Cat/b.jpg".
                    Picasso.with(context).load(AppPaths.serverUrl + AppPaths.categoryReadyPath
                            + items.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/"
                            + items.get(position).getImageName()).into(holder.previewImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            try {
                                // The drawable is read after Picasso has set it; the copy goes
                                // into the folder bindHolder reads, and any failure, such as a
                                // drawable that is not a BitmapDrawable, is dropped.
                                saveBitmap(((BitmapDrawable) holder.previewImage.getDrawable()).getBitmap(), items.get(position).getImageName().trim(), Bitmap.CompressFormat.JPEG, items.get(position).getCategoryName().trim());
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });

                }

                // Visibility is set both ways because rows are rebound; a queued position keeps
                // its overlay until the receiver removes it and refreshes.
                if(queue.contains(position)) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                }

                // The tag stores position as a string, which onClick parses back into pos for the
                // queue.
                holder.previewImage.setTag("" + position);

                holder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            // The path is rebuilt at tap time, so a download that finished after
                            // binding is seen here.
                            String category = items.get(position).getCategoryName()
                                    .trim();
                            String textName = items.get(position).getImageName()
                                    .trim().replaceAll(".jpg", ".txt");
                            String textPath;
                            textPath = storagePath + AppPaths.appRootDir
                                    + AppPaths.readyDir + category + "/"
                                    + textName;

                            if (AppPaths.fileExists(textPath)) {
                                // The chosen category and .txt name go to PreferenceStore before
                                // HomeDetailFragment replaces the content of R.id.container.
                                preferences.setCategoryReady(category);
                                preferences.setReadyImages(textName);
                                getFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.container, new HomeDetailFragment())
                                        .commit();
                            } else {

                                // A repeated tap on a queued position adds nothing, so each
                                // position appears at most once.
                                if(!queue.contains(pos)) {
                                    queue.add(pos);
                                }
                                // A tap starts a download only when none is running; other taps
                                // wait in queue for downloadReceiver.
                                if(!downloading) {
                                    downloading = true;
                                    startDownload(pos);
                                }
                                // Shown at once so the tap has feedback before the next rebind.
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

        private void startDownload(int position) {
            // themeName is both the notification title and the last folder of the destination
            // path.
            themeName = items.get(position).getCategoryName();
            // dir is the theme's folder, where the download and saveBitmap's preview go.
            themeName = themeName.trim();
            File dir = new File(Environment.getExternalStorageDirectory()
                        + AppPaths.appRootDir
                        + AppPaths.readyDir + themeName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The download service and the receiver registration both use ChulaVista.instance,
                // so the receiver is unregistered from that same object.
                downloadManager = (DownloadManager) ChulaVista.instance
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                // For folder "My Cat" and image "b.jpg" this requests serverUrl +
                // categoryReadyPath + "My%20Cat/Base64/b.txt".
                Uri downloadUri = Uri.parse(AppPaths.serverUrl
                        + AppPaths.categoryReadyPath
                        + items.get(position).getCategoryName().trim().replaceAll(" ", "%20")
                        + "/Base64/"
                        + items.get(position).getImageName().replace(".jpg", ".txt"));
                // Kept in a field so downloadReceiver can reach the latest request.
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
                                + AppPaths.readyDir + themeName + "/", items.get(position).getImageName()
                                .replace(".jpg", ".txt"));
                // The system notification stays visible while the download runs and after it
                // completes.
                downloadRequest
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // enqueue returns at once; completion arrives later as an ACTION_DOWNLOAD_COMPLETE
                // broadcast.
                downloadId = downloadManager.enqueue(downloadRequest);
                // Registered for every queued download; onReceive unregisters it before the next
                // one starts and when the queue empties.
                ChulaVista.instance.registerReceiver(downloadReceiver, new IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        // Starts the next queued download once the current one has finished
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intent extras are not read and only downloadId is queried, so a broadcast for
                // another download while the current one still runs matches neither status and
                // changes nothing.
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = downloadManager.query(query);
                // If no row exists for the id, e.g. after the download was removed, the only
                // action is closing the cursor.
                if (c.moveToFirst()) {
                    int columnIndex = c
                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == c
                            .getInt(columnIndex)) {
                        try {
                            downloadRequest.setDescription("Please Wait ...");
                            downloadRequest.setDescription("Download Complete");
                            notifyDataSetChanged();
                            // remove(int) removes by index, dropping the entry whose download just
                            // succeeded rather than an Integer value.
                            queue.remove(0);
                            // The download has ended, so its receiver goes;
                            // startDownload registers it again for the next one.
                            ChulaVista.instance.unregisterReceiver(downloadReceiver);
                            // E.g. with queue [4, 7], 4 finishing leaves [7] and starts position
                            // 7; with [4] alone the queue empties and downloading drops to false.
                            if(queue.size() != 0) {
                                startDownload(queue.get(0));
                            } else {
                                downloading = false;
                            }
                            Log.e("Finally", "Called");
                            // adapter is the fragment's field for this same adapter, so the
                            // refresh rebinds rows and clears the finished row's overlay and
                            // download icon.
                            adapter.notifyDataSetChanged();
                        } catch(Exception e) {
                            // A failure inside the success branch still refreshes the grid, but
                            // the steps after the failing one are skipped.
                            Log.e("Finally", "Called");
                            adapter.notifyDataSetChanged();
                        } catch(Throwable e) {
                            Log.e("Finally", "Called");
                            adapter.notifyDataSetChanged();
                        }

                    } else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                        // A failed download leaves the queue as a successful one does, so the
                        // next one starts and a new tap can download it again.
                        downloadRequest.setDescription("Download failed");
                        queue.remove(0);
                        ChulaVista.instance.unregisterReceiver(downloadReceiver);
                        if(queue.size() != 0) {
                            startDownload(queue.get(0));
                        } else {
                            downloading = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // Reached on every path, whether or not a row was found.
                c.close();
            }
        };

    }

}
