/*
 * Lists the files of a gallery folder on external storage as a two-column image grid. onCreate
 * shows a progress dialog, fills images through loadImages, and reverses the order listFiles
 * returned. It then shows either the no-data layout or a GalleryAdapter, hiding the dialog in both
 * cases. Tapping an image opens Houston with that file's name. The back button, the home button
 * and the no-data layout each return to ChulaVista with "Main".
 */
package com.seldeVo.textagram.NewYork;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeVo.textagram.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class Philadelphia extends AppCompatActivity implements View.OnClickListener {
    Activity activity;
    LinearLayout noDataLayout;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private GridLayoutManager layoutManager;

    public ArrayList<ImageItem> images;

    /**
     * name is passed to Houston as the "FileName" extra, and uri is what the grid cell displays.
     */
    class ImageItem {
        String name;
        Uri uri;

    }

    /**
     * listFiles returns null when the folder is missing or cannot be listed. files.length then
     * throws NullPointerException, which makes the no-data layout visible. A failure on one file
     * is printed and only that file is skipped.
     */
    private void loadImages() {
        try {
            File[] files = new File(Environment.getExternalStorageDirectory().toString() + "/COverlayText/Gallery").listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
                        dateFormat.format(new Date(files[i].lastModified()));
                        ImageItem item = new ImageItem();
                        item.name = files[i].getName();
                        item.uri = Uri.fromFile(files[i]);
                        images.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (NullPointerException e) {
            noDataLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the outer activity's images list directly, so the list must be filled and reversed
     * before the adapter is attached.
     */
    class GalleryAdapter extends RecyclerView.Adapter {

        public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.gallery_view_row, parent, false));
        }

        public void bindImage(ImageViewHolder holder, int position) {
            Log.e("position", "" + position);
            if (position == 4) {
                holder.image.setImageURI(images.get(position).uri);
            } else {
                holder.image.setImageURI(images.get(position).uri);
            }
            // The position is stored as a string tag, and the click handler parses it back to find
            // the item. Holders are recycled, so the tag must be reset on every bind or a tap
            // would open another file.
            holder.image.setTag("" + position);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindImage((ImageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public ImageViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.imgGallerImageView);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Philadelphia.this, Houston.class);
                        // Looks the item up in the activity's current list at the tagged position,
                        // so the list must not shrink while the grid is shown.
                        intent.putExtra("FileName", "" + images.get(Integer.parseInt(v.getTag().toString())).name);
                        startActivity(intent);
                        // activity is assigned in onCreate before the grid exists, so it is set by
                        // the time of any tap.
                        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                });
            }

        }

    }

    /**
     * Each instance keeps its own dialog, so none outlives the activity that showed it.
     */
    public ProgressDialog progressDialog;

    public void showProgress() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Loading ...");
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
    }

    /**
     * It must follow showProgress, because progressDialog is null until that call.
     */
    public void hideProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Back never returns to a previous screen. It always finishes this activity and opens
     * ChulaVista with "Main", using the slide animation.
     */
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, ChulaVista.class);
        intent.putExtra("FragmentName", "Main");
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The no-data layout and the home button share the same action as back.
            case R.id.LL_NoDataFound:
            case R.id.imgButtonImage:

                this.finish();
                Intent intent = new Intent(this, ChulaVista.class);
                intent.putExtra("FragmentName", "Main");
                this.startActivity(intent);
                this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            default:
                break;
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_view);

        ImageView homeButton = (ImageView) findViewById(R.id.imgButtonImage);
        homeButton.setImageResource(R.drawable.ic_home);
        homeButton.setOnClickListener(this);
        homeButton.setPadding(5, 5, 5, 5);

        TextView headerTitle = (TextView) this.findViewById(R.id.txtHeaderName);

        this.activity = this;

        noDataLayout = (LinearLayout) this.findViewById(R.id.LL_NoDataFound);
        noDataLayout.setOnClickListener(this);

        // The dialog is shown before loading, which runs on this thread, and both outcomes below
        // dismiss it.
        showProgress();
        images = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        // Two columns. For example, five images fill three rows, and the last row has one cell.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadImages();
        /*Reverse the order of the loaded files*/
        Collections.reverse(images);
        // Also reached when the folder was missing. loadImages has already shown the layout in
        // that case, so showing it again changes nothing.
        if (images.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            hideProgress();
        } else {
            noDataLayout.setVisibility(View.GONE);
            adapter = new GalleryAdapter();
            recyclerView.setAdapter(adapter);
            hideProgress();
        }
    }
}
