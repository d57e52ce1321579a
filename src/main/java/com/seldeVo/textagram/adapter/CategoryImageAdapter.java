/*
 * Fills a grid with one tile per PipTabItem, showing the category name over a square picture a
 * third of the screen wide. getView shows a Base64 text copy of the picture from the ready folder
 * on external storage when one exists. Otherwise it loads the image from the server with Picasso
 * and, on success, writes the bitmap there through saveBitmap. Positions in HomeDetailFragment's
 * download queue get a progress overlay. The item list and context are static, so all instances
 * and the static loader share them.
 */
package com.seldeVo.textagram.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ParseException;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.gallery.HomeDetailFragment;
import com.seldeVo.textagram.model.PipTabItem;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class CategoryImageAdapter extends ArrayAdapter<PipTabItem>{

	/**
	 * Static and replaced by every new adapter, so all instances read the list passed to the
	 * latest constructor.
	 */
	public static ArrayList<PipTabItem> items;
	int screenWidth,layoutId;
	/**
	 * Static so that the static loadBitmapFromFile can reach it for the fallback icon.
	 */
	public static Context context;
	Activity activity;
	PreferenceStore serverConfig;
	String categoryName,textName;

	private String storageRoot= Environment.getExternalStorageDirectory().toString();

	public static class ViewHolder {
		FrameLayout progressLayout;
		ImageView image,downloadIcon;
		TextView nameText;
	}

	public CategoryImageAdapter(Context context, int layoutResourceId,
			ArrayList<PipTabItem> items) {
		super(context, layoutResourceId, items);
		layoutId=layoutResourceId;
		this.context=context;
		this.items=items;
		serverConfig=new PreferenceStore(context);

		// The cast requires an Activity; any other context throws ClassCastException here.
		activity=(Activity)this.context;

		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		return position;
	}

	@Override
	public int getCount() {
		return items.size();
	}


	// Reads a Base64-encoded image from a text file; falls back to the launcher icon.
	public static Bitmap loadBitmapFromFile(String path){
		StringBuilder text = new StringBuilder();
		Bitmap bitmap = null;
		try {

            // Lines are joined with newlines and decoded as one Base64 string. A missing file,
            // unreadable text or undecodable bytes all leave bitmap null.
            BufferedReader br = new BufferedReader(new FileReader(new File(path)));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}

			byte[] decodedString = Base64.decode(text.toString(), Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			br.close();

		} catch (Exception e) {
		}
		if (bitmap != null) {
			return bitmap;
		} else {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
			return bitmap;
		}
	}

	/**
	 * Compresses at quality 100 into memory, creates the folder if needed, writes the file and
	 * returns its path. If the stream cannot be opened, fo stays null, the write throws
	 * NullPointerException and the result is an empty string.
	 */
	public String saveBitmap(Bitmap bitmap, String name,Bitmap.CompressFormat compressFormat, String folder){

		String result="";
		try {

			String root = Environment.getExternalStorageDirectory().toString();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(compressFormat, 100, bos);
			File imageFile;
			File myDir = new File(root + AppPaths.appRootDir+AppPaths.readyDir+folder+"/");
			if (!myDir.exists()) {
				myDir.mkdirs();
			}
			imageFile = new File(myDir, name);
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileOutputStream fo = null;

			try {
				fo = new FileOutputStream(imageFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			try {
				fo.write(bos.toByteArray());
				fo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			result=imageFile.getPath().toString();

		} catch (NullPointerException e) {
			result="";
		} catch (ParseException e) {
			result="";
			e.printStackTrace();
		}
		return result;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row=convertView;

		final ViewHolder holder;

		if(row==null){

			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutId, parent, false);
			holder   = new ViewHolder();

			holder.image= (ImageView) row.findViewById(R.id.grid_item_image);
			// A 1080-pixel-wide screen gives tiles of 360 by 360 pixels.
			holder.image.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/3, screenWidth/3));

			holder.nameText=(TextView) row.findViewById(R.id.imgname);
			holder.progressLayout=(FrameLayout)row.findViewById(R.id.LL_Progress);
			holder.downloadIcon=(ImageView)row.findViewById(R.id.download_icon);
			row.setTag(holder);
		}
		else{
			holder=(ViewHolder)row.getTag();		
		}

		holder.nameText.setText(items.get(position).getCategoryName());

		categoryName=items.get(position).getCategoryName().trim();

		// The cached copy shares the image's name with a .txt ending, so "rose.jpg" is looked up
		// as "rose.txt".
		textName=items.get(position).getImageName().replaceAll(".jpg", ".txt");

		String root = Environment.getExternalStorageDirectory().toString();

		String path=root + AppPaths.appRootDir+AppPaths.readyDir+categoryName+"/"+textName;

		// Recycled rows keep the last item's visibility, so the icon is reset here before the
		// cache check can hide it.
		holder.downloadIcon.setVisibility(View.VISIBLE);

		if(AppPaths.fileExists(path)){

			holder.downloadIcon.setVisibility(View.GONE);
			// A load still running for the item this tile showed before would cover this picture.
			Picasso.with(context).cancelRequest(holder.image);

			String absolutePath=root + AppPaths.appRootDir+AppPaths.readyDir+categoryName+"/"+textName;
			Bitmap bitmap = loadBitmapFromFile(absolutePath);
			holder.image.setImageBitmap(bitmap);

		}else{
			// Spaces in the category become %20, so "Love Quotes" is fetched from the folder
			// Love%20Quotes.
			Picasso.with(context).load((serverConfig.getServerUrl()+ AppPaths.categoryReadyFolder +items.get(position).getCategoryName().trim().replaceAll(" ", "%20")+"/" +items.get(position).getImageName())).into(holder.image, new Callback() {


				@Override
				public void onError() {
				}

				@Override
				public void onSuccess() {
					try {

						// Saves whatever the ImageView now holds. The cast assumes a
						// BitmapDrawable, and any failure is only printed.
						saveBitmap(((BitmapDrawable)holder.image.getDrawable()).getBitmap(), items.get(position).getImageName(),Bitmap.CompressFormat.JPEG,items.get(position).getCategoryName().trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// Both branches set the overlay, because a recycled row may still show it from another
		// position.
		if(HomeDetailFragment.downloadQueue.contains(position)){

			holder.progressLayout.setVisibility(View.VISIBLE);

		}
		else{

			holder.progressLayout.setVisibility(View.GONE);
		}

		return row;	
	}


}
