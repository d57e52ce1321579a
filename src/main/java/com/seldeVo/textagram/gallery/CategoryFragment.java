/*
 * Shows a three-column grid of background thumbnails for one category, read from CategoryDatabase
 * using the "CategoryName" argument, and lets the user fetch and open them. A thumbnail comes from
 * local storage when its .txt file exists; otherwise Picasso loads it from the server and, on
 * success, saveBitmapToCategory writes the JPEG into the category folder. Tapping an item whose
 * .txt exists stores its names in PreferenceStore and opens Durham. Otherwise its position joins
 * queue and DownloadManager fetches one file at a time, the receiver starting the next queued
 * position when each ends. The click handler and the receiver share queue and the downloading
 * flag, and bindHolder reads queue to show progress overlays.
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
import android.graphics.Bitmap.CompressFormat;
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
import com.seldeVo.textagram.NewYork.Chandler;
import com.seldeVo.textagram.NewYork.Durham;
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

public class CategoryFragment extends Fragment {

    RecyclerView recyclerView;
    public ThumbnailAdapter adapter;
    PreferenceStore prefs;
    GridLayoutManager layoutManager;
    ArrayList<BackgroundCategory> items;
    /**
     * Static, so every instance shares it; each onCreateView overwrites it with its own argument.
     */
    static private String categoryName;
    CategoryDatabase database;
    /**
     * Adapter positions in tap order; index 0 is the one DownloadManager is currently fetching.
     */
    ArrayList<Integer> queue;

    /**
     * Encodes the bitmap at quality 100 into memory, then writes it to appRootDir + backgroundDir
     * + categoryName + "/" under external storage, creating the folders if needed. The parameter
     * categoryName hides the static field of the same name. An existing file of the same name is
     * overwritten because FileOutputStream truncates. Returns the file path, or "" when a
     * NullPointerException or ParseException is caught.
     */
    public String saveBitmapToCategory(Bitmap bmp, String filename, CompressFormat format, String categoryName) {
        String uri = "";
        try {

            String exRoot = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole image is encoded before the file is touched, so a compress failure leaves
            // no file behind.
            bmp.compress(format, 100, bytes);
            File dir = new File(exRoot + AppPaths.appRootDir + AppPaths.backgroundDir + categoryName + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, filename);
            try {
                // createNewFile returns false for an existing file, which is harmless here since
                // the stream below truncates it.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                fos.write(bytes.toByteArray());
                fos.close();
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {

                return file.getPath().toString();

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


        // Reached only when one of the outer catch blocks ran.
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container, false);

        recyclerView= (RecyclerView) rootView.findViewById(R.id.mainPip);
        // Three thumbnails per row.
        layoutManager=new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(layoutManager);
        items=new ArrayList<>();
        prefs=new PreferenceStore(getActivity());
        database = new CategoryDatabase(getActivity());
        // The "CategoryName" argument must be present; the search below and the static field both
        // depend on it.
        categoryName = getArguments().getString("CategoryName").toString();
        Log.e("Title", categoryName);
        items.addAll(database.searchBackgroundCategories(categoryName));
        // The adapter keeps a reference to this same list rather than a copy of it.
        adapter=new ThumbnailAdapter(getActivity(),items);
        recyclerView.setAdapter(adapter);
        queue = new ArrayList<>();

        return rootView;
    }

    public class ThumbnailAdapter extends RecyclerView.Adapter {

        /**
         * The context must be an Activity, because it is cast to one to read the display size.
         */
        public ThumbnailAdapter(Context context, ArrayList<BackgroundCategory> items) {
            this.context = context;
            this.items = items;

             activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight(); // deprecated
            width = display.getWidth(); // deprecated

            // Integer arithmetic: a 1080-pixel-wide display gives 1080 * 28 / 100 = 302.
            thumbWidth = width * 28 / 100;
        }

        public class ThumbnailHolder extends RecyclerView.ViewHolder {

            protected ImageView previewImage, downloadIcon;

            FrameLayout progressLayout;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                previewImage = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            }
        }

        private Context context;
        private Activity activity;
        private ArrayList<BackgroundCategory> items;
        /**
         * Computed once per adapter and used as the root for every local file check.
         */
        private String externalPath = Environment.getExternalStorageDirectory().toString();
        Display display;
        int height;
        int width, thumbWidth;
        /**
         * Set by each enqueue; the receiver filters its status query by this id, so only the
         * current download's status is read.
         */
        long downloadId;
        DownloadManager downloadManager;
        String folderName, categoryFolder;
        DownloadManager.Request request;
        /**
         * True from the first tap that starts a download until the receiver finds the queue empty.
         */
        boolean downloading = false;

        /**
         * Fetches the Base64 text file for one item. For category "Nature Art" and image "a1.jpg"
         * the URL ends in categoryBackgroundsDir + "Nature%20Art/Base64/a1.txt". The file is saved
         * to appRootDir + backgroundDir + "Nature Art/a1.txt", the same path bindHolder and the
         * click handler check, so a completed download marks the item as present.
         */
        private void startDownload(int position) {
            categoryFolder = items.get(position).getCategoryName();
            // Trimmed so the notification title and destination folder match the trimmed name used
            // by bindHolder.
            categoryFolder = categoryFolder.trim();
            File file = new File(Environment.getExternalStorageDirectory() + AppPaths.appRootDir + folderName + "/" + categoryFolder);
            if (!file.exists())
                file.mkdirs();
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            request = new DownloadManager.Request(Uri.parse(AppPaths.serverUrl + AppPaths.categoryBackgroundsDir + items.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + items.get(position).getImageName().replace(".jpg", ".txt")));
            // Allowed on Wi-Fi or mobile data, but not while roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(categoryFolder)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(AppPaths.appRootDir+AppPaths.backgroundDir+categoryFolder+"/",
                            items.get(position).getImageName().replace(".jpg", ".txt"));

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadId = downloadManager.enqueue(request);
            // Registered on the application-level instance rather than the fragment. onReceive
            // unregisters it before the next start and once the queue is empty.
            Chandler.appInstance.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        /**
         * Only STATUS_SUCCESSFUL and STATUS_FAILED change state; any other status leaves the queue
         * and receiver as they are.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                // queue.get(0) is the position being downloaded. On success or failure it is
                // dropped and the next queued position starts.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            try {
                                request.setDescription("Please Wait ...");
                                request.setDescription("Download Complete");
                                queue.remove(0);
                                // The download has ended, so its receiver goes;
                                // startDownload registers it again for the next one.
                                Chandler.appInstance.unregisterReceiver(downloadReceiver);
                                if (queue.size() != 0) {
                                    startDownload(queue.get(0));
                                } else {
                                    downloading = false;
                                }
                                Log.e("Finally", "Called");
                                // Rebinding hides the finished item's download icon and progress
                                // overlay once its .txt exists.
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {

                                Log.e("Finally", "Called");
                                adapter.notifyDataSetChanged();
                            } catch (Throwable e) {
                                Log.e("Finally", "Called");
                                adapter.notifyDataSetChanged();
                            }
                            break;

                        case DownloadManager.STATUS_FAILED:
                            // A failed position leaves the queue as a finished one does, so the
                            // next one starts and a new tap can download it again.
                            request.setDescription("Download failed");
                            queue.remove(0);
                            Chandler.appInstance.unregisterReceiver(downloadReceiver);
                            if (queue.size() != 0) {
                                startDownload(queue.get(0));
                            } else {
                                downloading = false;
                            }
                            adapter.notifyDataSetChanged();
                            break;
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        };


        public ThumbnailHolder createHolder(ViewGroup parent, int viewType) {

            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout, parent, false);

            // Replaces the adapter's context with the parent's, which Picasso then uses.
            context = parent.getContext();

            return new ThumbnailHolder(view);
        }

        public void bindHolder(final ThumbnailHolder holder, final int position) {
            try {
                String category = items.get(position).getCategoryName().trim();
                // The .txt name decides whether an item counts as downloaded; the .jpg name is the
                // preview kept beside it.
                String backgroundText = items.get(position).getImageName().trim().replaceAll(".jpg", ".txt");
                String imageName = items.get(position).getImageName().trim();
                holder.downloadIcon.setVisibility(View.VISIBLE);


                // The local preview is read from the .jpg in the same folder, written earlier by
                // saveBitmapToCategory.
                if (AppPaths.fileExists(externalPath + AppPaths.appRootDir + AppPaths.backgroundDir + category + "/" + backgroundText)) {

                    holder.downloadIcon.setVisibility(View.GONE);

                    holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString()+AppPaths.appRootDir+AppPaths.backgroundDir+category+"/"+imageName)));
                } else {
                    // Spaces in the category name become %20 in the URL. On success the drawn
                    // bitmap is saved as a JPEG into the category folder. That does not create the
                    // .txt file, so the item still counts as not downloaded.
                    Picasso.with(context).load(AppPaths.serverUrl + AppPaths.categoryBackgroundsDir+items.get(position).getCategoryName().trim().replaceAll(" ", "%20")+"/" + items.get(position).getImageName()).into(holder.previewImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            try {
                                // Any failure here, including a drawable that is not a
                                // BitmapDrawable, is ignored and leaves the preview shown but not
                                // saved.
                                saveBitmapToCategory(((BitmapDrawable)holder.previewImage.getDrawable()).getBitmap(), items.get(position).getImageName().trim(), CompressFormat.JPEG, items.get(position).getCategoryName().trim());
                            } catch(Exception e) {}
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

                // Every queued position shows the overlay, not only the one being fetched.
                if (queue.contains(position)) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                }

                // The click handler reads the position back from this tag instead of using the
                // bound argument.
                holder.previewImage.setTag("" + position);

                holder.previewImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        try {

                            int position = Integer.parseInt(view.getTag().toString());
                            String categoryName = items.get(position).getCategoryName().trim();
                            String backgroundName = items.get(position).getImageName().trim().replaceAll(".jpg", ".txt");
                            if (AppPaths.fileExists(externalPath + AppPaths.appRootDir + AppPaths.backgroundDir + categoryName + "/" + backgroundName)) {

                                // The .txt name and category stored here are what Durham is opened
                                // with.
                                prefs.setImageName(backgroundName);
                                prefs.setCategoryName(categoryName);
                                Intent intent = new Intent(getActivity(), Durham.class);
                                intent.putExtra("FragmentName", "ABCMAin");
                                startActivity(intent);
                                getActivity().finish();



                            } else {
                                // While a download runs, the position is only queued; the receiver
                                // starts it when earlier entries finish.
                                if(downloading)
                                {
                                    adapter.notifyDataSetChanged();
                                    queue.add(position);
                                    Log.e("Queue", "" + position);
                                }
                                else
                                {
                                    // The flag is set before startDownload, so further taps only
                                    // queue until the receiver clears it.
                                    downloading = true;
                                    queue.add(position);
                                    startDownload(position);
                                    CategoryFragment.this.adapter.notifyDataSetChanged();
                                    Log.e("New Download Start", "" + position);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindHolder((ThumbnailHolder) holder, position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Each position is its own view type, so RecyclerView reuses a holder only for the same
         * position; createHolder inflates the same layout for any type.
         */
        @Override
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public int getItemCount() {

            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createHolder(parent, viewType);
        }
    }
}
