/*
 * Shows AppPaths.placeholderBitmap in a GPUImageView inside a square container as wide as the
 * screen, with a horizontal list of tone-curve filters under it. Tapping a list entry loads that
 * entry's raw curve resource into one shared GPUImageToneCurveFilter and applies it to the view.
 * The done menu item shows a modal dialog, captures the filtered image, and writes it as a JPEG
 * under COverlayText/Gallery. It then stores that image back in placeholderBitmap, opens Chicago,
 * and finishes this activity and ChulaVista. placeholderBitmap is therefore both the input and the
 * output of this screen.
 */
package com.seldeVo.textagram.gallery;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.seldeVo.textagram.NewYork.Chicago;
import com.seldeVo.textagram.NewYork.ChulaVista;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.filters.FilterAdapter;
import com.seldeVo.textagram.filters.FilterItem;
import com.seldeVo.textagram.filters.FilterRepository;
import com.seldeVo.textagram.util.AppPaths;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class HomeListFragment extends Fragment {
    MenuItem doneItem;
    ProgressDialog progressDialog;
    /**
     * Static, so it refers to the container from the most recently created view. captureAndSave
     * reads its size and drawing cache.
     */
    static RelativeLayout imageContainer;
    GPUImageToneCurveFilter gpuFilter;
    GPUImageView imageView;
    HListView curveList;
    List<FilterItem> curveItems;
    Bitmap bitmap;

    /**
     * Both ends are included, because nextInt(n) returns 0..n-1. For min 1000000 and max 5000000,
     * n is 4000001 and the result falls in 1000000..5000000. A repeated number gives a repeated
     * file name, and saveImage then overwrites the earlier file.
     */
    private int randomInRange(int min, int max) {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * The dialog cannot be cancelled, so it stays up until saveImage dismisses it after writing
     * the file, or on a failed write or capture.
     */
    private void showLoading() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void setupCurveList() {
        // curveItems and bitmap must already be set, as loadCurves does, because the adapter is
        // built from them.
        final FilterAdapter adapter = new FilterAdapter(getActivity(), curveItems, bitmap);
        curveList.setAdapter(adapter);
        curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedIndex(position);
                // position indexes curveItems directly, so the list and the adapter must come from
                // the same list. Each tap rereads the curve into the same filter object, and
                // setFilter then reapplies it.
                gpuFilter.setFromCurveFileInputStream(getResources().openRawResource(curveItems.get(position).getRawResId()));
                imageView.setFilter(gpuFilter);
            }
        });
    }

    /**
     * Writes the image at quality 100 to /COverlayText/Gallery/ on external storage and opens
     * Chicago with the full path as "FinalURI". It then finishes this activity and
     * ChulaVista and adds the file to the MediaStore. Returns the file path, or "" when a
     * NullPointerException stops it first or the file cannot be opened or written (the screen
     * then stays, with a "Save Fail" toast).
     */
    public String saveImage(Bitmap finalBitmap, String imageName, Bitmap.CompressFormat format) {
        String selectedOutputPath = "";

        try {
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The bitmap is compressed into memory before the folder or the file is touched.
            finalBitmap.compress(format, 100, bytes);
            File myDir = new File(extStorageDirectory + "/COverlayText/Gallery/");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            File file = new File(myDir, imageName);
            try {
                // If the file already exists, createNewFile does nothing and the FileOutputStream
                // below truncates it, so the old image is overwritten.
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
                // progressDialog is created only by showLoading, so this method needs showLoading
                // to have run first.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Save Fail", Toast.LENGTH_LONG).show();
                return selectedOutputPath;
            }
            try {
                fo.write(bytes.toByteArray());
                fo.close();
                Log.e("Success", "Final Image Saved - " + imageName);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    fo.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Save Fail", Toast.LENGTH_LONG).show();
                return selectedOutputPath;
            }
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Storing the saved bitmap here makes it the image that later screens read from
                // AppPaths.
                AppPaths.placeholderBitmap = finalBitmap;
                Intent i = new Intent(getActivity(), Chicago.class);
                i.putExtra("FinalURI", extStorageDirectory + "/COverlayText/Gallery/" + imageName);
                startActivity(i);
                // finish() only asks the activity to close, so getActivity() still returns it for
                // the content resolver below.
                getActivity().finish();
                long now = System.currentTimeMillis();
                ContentValues content = new ContentValues();

                content.put(MediaStore.Images.Media.TITLE, imageName);
                content.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
                content.put(MediaStore.Images.Media.DESCRIPTION, imageName);
                // DATE_ADDED and DATE_MODIFIED take seconds and DATE_TAKEN takes milliseconds. For
                // example, now = 5000123 gives 5000 for the two second-based columns.
                content.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
                content.put(MediaStore.Images.Media.DATE_TAKEN, now);
                content.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
                content.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                content.put(MediaStore.Images.Media.ORIENTATION, 0);
                File f = new File(file.getAbsolutePath());
                String path = f.getParentFile().toString();
                String folderName = f.getParentFile().getName().toLowerCase();
                // The bucket ID is the hash of the lowercased parent path, and the display name is
                // the lowercased folder name. In this case that name is "gallery".
                content.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.toLowerCase().hashCode());
                content.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, folderName);
                // "_size" and "_data" are raw MediaStore column names: the byte length and the
                // absolute path.
                content.put("_size", file.length());
                content.put("_data", file.getAbsolutePath());

                ContentResolver resolver = getActivity().getContentResolver();
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
                ChulaVista.instance.finish();
                selectedOutputPath = file.getPath().toString();
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.e("error", "SAve to disk");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e("error", "SAve to disk");
        }

        return selectedOutputPath;
    }

    public void captureAndSave() {
        Bitmap bitmap = Bitmap.createBitmap(imageContainer.getWidth(), imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(imageContainer.getDrawingCache(), 0, 0, null);
        try {
            // capture() reads back the GPU-rendered image with the current filter applied, and
            // that result replaces the bitmap drawn from the drawing cache above.
            bitmap = imageView.capture();
            AppPaths.placeholderBitmap = bitmap;

            // The ".jpg" name matches the JPEG format passed here.
            saveImage(bitmap, "photox_" + randomInRange(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
            Log.i("TAG", "Image Created");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during capture or save closes the dialog, so the screen does not stay
            // blocked.
            progressDialog.dismiss();
        }
    }

    public void loadCurves() {
        curveItems = FilterRepository.getInstance().buildFilters();
        // The adapter gets the current placeholder bitmap, so it must be set before this runs.
        bitmap = AppPaths.placeholderBitmap;
        setupCurveList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.save, menu);
        doneItem = menu.findItem(R.id.action_menu_done1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle(R.string.app_name);
        View rootView = inflater.inflate(R.layout.fragment_blank1, container,
                false);
        imageView = (GPUImageView) rootView.findViewById(R.id.gpuimageview);
        imageContainer = (RelativeLayout) rootView.findViewById(R.id.MainImageContainer);
        curveList = (HListView) rootView.findViewById(R.id.curve_List);
        gpuFilter = new GPUImageToneCurveFilter();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        // Width and height are both the screen width, giving a square container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        imageContainer.setLayoutParams(params);
        // The drawing cache is enabled here so captureAndSave can read it later.
        imageContainer.setDrawingCacheEnabled(true);
        imageContainer.buildDrawingCache();

        imageView.setImage(AppPaths.placeholderBitmap);
        loadCurves();
        // Without this call onCreateOptionsMenu is not invoked, so the done item would not appear.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu_done1:
                // The dialog has to exist before captureAndSave, because both it and saveImage
                // dismiss it.
                showLoading();
                captureAndSave();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
