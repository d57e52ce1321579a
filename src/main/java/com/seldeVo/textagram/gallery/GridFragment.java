/*
 * Shows AppPaths.placeholderBitmap in a square GPUImageView with a horizontal list of tone-curve
 * filters from FilterRepository. Tapping a filter loads its raw curve resource into the one shared
 * GPUImageToneCurveFilter. The done menu item shows a blocking progress dialog and captures the
 * filtered image. saveBitmap then writes it as a randomly named JPEG, opens Chicago with its path,
 * registers it with MediaStore and finishes ChulaVista.instance. placeholderBitmap is read as the
 * input at setup and replaced by the captured result.
 */
package com.seldeVo.textagram.gallery;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import java.io.InputStream;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class GridFragment extends Fragment {

    ProgressDialog progressDialog;
    GPUImageView imageView;
    HListView curveList;
    MenuItem doneItem;
    Bitmap sourceBitmap;
    List<FilterItem> curves;
    GPUImageToneCurveFilter gpuFilter;
    static RelativeLayout imageContainer;

    /**
     * Both ends are inclusive: nextInt(max - min + 1) + min over 1000000..5000000 yields one of
     * 4000001 values.
     */
    private int randomInt(int min, int max) {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * The user cannot dismiss this dialog. saveBitmap dismisses it before leaving the screen, or
     * when the file cannot be written.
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
        // The adapter receives the source bitmap for its filter previews.
        final FilterAdapter adapter = new FilterAdapter(getActivity(), curves, sourceBitmap);
        curveList.setAdapter(adapter);
        curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedIndex(position);
                InputStream inputStream = getResources().openRawResource(curves.get(position).getRawResId());
                // The same filter instance is reconfigured on each tap, and setFilter reapplies it
                // to the view.
                gpuFilter.setFromCurveFileInputStream(inputStream);
                imageView.setFilter(gpuFilter);
            }
        });
    }

    /**
     * Compresses at quality 100 into memory and writes the result under COverlayText/Gallery on
     * external storage. It then opens Chicago and registers the file with MediaStore. Returns the
     * file path, or "" when a NullPointerException cuts the chain short or the file cannot be
     * opened or written (the screen then stays, with a "Save Fail" toast). An existing file of
     * the same name is overwritten.
     */
    public String saveBitmap(Bitmap bmp, String filename, CompressFormat format) {
        String uri = "";
        try {

            String exRoot = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bmp.compress(format, 100, bytes);
            File dir = new File(exRoot + "/COverlayText/Gallery/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, filename);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Requires showLoading to have run first, because progressDialog is dismissed
                // here.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Save Fail", Toast.LENGTH_LONG).show();
                return uri;
            }

            try {
                fos.write(bytes.toByteArray());
                fos.close();
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    fos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Save Fail", Toast.LENGTH_LONG).show();
                return uri;
            }

            try {
                // Checked so the dialog is not dismissed a second time.
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }

                // Stored again so Chicago can read the saved bitmap.
                AppPaths.placeholderBitmap = bmp;
                Intent intent = new Intent(getActivity(), Chicago.class);
                intent.putExtra("FinalURI", exRoot + "/COverlayText/Gallery/" + filename);
                startActivity(intent);
                getActivity().finish();

                // DATE_ADDED and DATE_MODIFIED take seconds and DATE_TAKEN takes milliseconds: now
                // = 5000 gives 5, 5000 and 5.
                long now = System.currentTimeMillis();
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.TITLE, filename);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                values.put(MediaStore.Images.Media.DESCRIPTION, filename);
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
                values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, now / 1000);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                values.put(MediaStore.Images.Media.ORIENTATION, 0);

                File parent = file.getParentFile();
                String path = parent.toString().toLowerCase();
                String name = parent.getName().toLowerCase();

                // The bucket id is the hash of the lowercased parent path, and the bucket name is
                // the lowercased folder name, "gallery".
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.SIZE, file.length());
                values.put("_data", file.getAbsolutePath());

                ContentResolver cr = getActivity().getContentResolver();
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // If ChulaVista.instance is null, the NullPointerException is caught below and ""
                // is returned after the file, the Chicago launch and the MediaStore insert have
                // already happened.
                ChulaVista.instance.finish();
                return file.getPath().toString();

            } catch (NullPointerException e) {
                Log.e("error", "SAve to disk");
            }

        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
        }


        return uri;
    }

    public void captureImage() {
        int width = imageContainer.getWidth();
        int height = imageContainer.getHeight();

        // The container's drawing cache is drawn into bmp first. bmp is then reassigned to the
        // GPUImageView capture, which is what gets saved.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(imageContainer.getDrawingCache(), 0, 0, null);

        try {
            bmp = imageView.capture();

            AppPaths.placeholderBitmap = bmp;
            // Produces names such as "photox_1234567.jpg".
            saveBitmap(bmp, "photox_" + randomInt(1000000, 5000000) + ".jpg", CompressFormat.JPEG);
            Log.i("TAG", "Image Created");
        } catch (Exception e) {
            e.printStackTrace();
            // Any capture or save exception dismisses the dialog, which the user cannot close.
            progressDialog.dismiss();
        }
    }

    public void loadCurves() {
        curves = FilterRepository.getInstance().buildFilters();
        // The filter previews use the same bitmap that the GPUImageView shows.
        sourceBitmap = AppPaths.placeholderBitmap;
        setupCurveList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.save, menu);
        // Kept so the done action can be looked up after inflation.
        doneItem = menu.findItem(R.id.action_menu_done1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.app_name);
        View rootView = inflater.inflate(R.layout.fragment_blank1, container, false);

        imageView = (GPUImageView) rootView.findViewById(R.id.gpuimageview);
        imageContainer=(RelativeLayout)rootView.findViewById(R.id.MainImageContainer);
        curveList = (HListView) rootView.findViewById(R.id.curve_List);

        gpuFilter = new GPUImageToneCurveFilter();

        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Square container: a 1080-pixel-wide display gives a 1080 by 1080 image area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        imageContainer.setLayoutParams(params);
        // The drawing cache is enabled and built here because captureImage reads it.
        imageContainer.setDrawingCacheEnabled(true);
        imageContainer.buildDrawingCache();
        // The image is set before loadCurves so the view and the filter list start from the same
        // bitmap.
        imageView.setImage(AppPaths.placeholderBitmap);
        loadCurves();
        setHasOptionsMenu(true);
        return rootView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_menu_done1:
                // The dialog must exist before captureImage, since the save and error paths
                // dismiss it.
                showLoading();
                captureImage();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
