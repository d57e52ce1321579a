/*
 * Lists the ready images of one tag in a three-column grid, the tag coming from the fragment's
 * "Title" argument. A tap opens a downloaded entry in HomeDetailFragment, or else queues its
 * Base64 .txt for the system DownloadManager. The inner TagWiseAdapter binds each row from items
 * and shares the fragment's queue of positions. Its click handler appends to that queue, and its
 * broadcast receiver removes the head and starts the next entry. Previews missing locally are
 * fetched with Picasso and written to the ready folder by saveBitmap.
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

public class TagWiseImageFragment extends
		android.support.v4.app.Fragment {

	PreferenceStore preferences;
	/**
	 * Static, so every instance shares the last title read. It is written in onCreateView and used
	 * there as the search key.
	 */
	private static String title;
	
	public TagWiseAdapter adapter;
	
	ArrayList<PipTabItem> items;
	CategoryDatabase repository;
	GridLayoutManager layoutManager;
	RecyclerView recyclerView;
	
	/**
	 * Pending grid positions, head first; index 0 is the download in progress. bindHolder reads it
	 * to decide each row's overlay.
	 */
	ArrayList<Integer> queue;
	
	/**
	 * Compresses bitmap in memory, then writes it to root + appRootDir + readyDir + category +
	 * "/" + imageName, creating directories as needed. Returns the file path, or "" when a
	 * NullPointerException is hit first. Create, open and write failures are only printed.
	 */
	public String saveBitmap(Bitmap bitmap,String imageName,Bitmap.CompressFormat format,String category) {
		
		String path = "";
		try {
		
		String root = Environment.getExternalStorageDirectory().toString();
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The bitmap is fully encoded into memory first. At quality 100, JPEG, which is the only
		// format bindHolder passes, is written at its top quality.
		bitmap.compress(format, 100, stream);
		
		File dir = new File(root + AppPaths.appRootDir + AppPaths.readyDir+category+"/");
		
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		
		
		
		// The file name is the trimmed .jpg name, so the JPEG sits beside the .txt that marks the
		// row as downloaded.
		File file = new File(dir,imageName );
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
			// If the stream could not be opened above, fo is null here, so the
			// NullPointerException lands in the outer catch and the method returns "".
			fo.write(stream.toByteArray());
			fo.close();
			Log.e("Success", "Final Image Saved - "+imageName);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			path = file.getPath().toString();
		} catch (NullPointerException e) {
			Log.e("error","SAve to disk");
		}
		
		}catch (NullPointerException e) {
			Log.e("error","SAve to disk");
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}
		
		return path;
}


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fragment_tag_wise_image, container,
				false);
		
		recyclerView = (RecyclerView)rootView.findViewById(R.id.mainPip);

		layoutManager = new GridLayoutManager(getActivity(), 3);
		recyclerView.setLayoutManager(layoutManager);
		
		items = new ArrayList<PipTabItem>();

		preferences = new PreferenceStore(getActivity());

		repository = new CategoryDatabase(getActivity());
		
		
		// Needs arguments with a "Title" string. Without them, getArguments or getString gives
		// null, and this line throws before any view is built.
		title = this.getArguments().getString("Title").toString();
		
		Log.e("Title",title);

		// The rows are the ready categories found for this title. The adapter keeps this same list
		// object.
		items.addAll(repository.searchReadyCategories(title));
		
		adapter = new TagWiseAdapter(getActivity(), items);
		
		recyclerView.setAdapter(adapter);
		
		// Assigned after setAdapter, because the first bind, which reads queue, runs on a later
		// layout pass.
		queue = new ArrayList<Integer>();

		return rootView;
	}

	public class TagWiseAdapter extends 
			RecyclerView.Adapter {

		private Context context;
		private Activity activity;

		Display display;
		int screenHeight, screenWidth, thumbWidth;

		private String storagePath = Environment
				.getExternalStorageDirectory()
				.toString();

		private ArrayList<PipTabItem> items;

		/**
		 * Cleared only when the receiver finds the queue empty. Until then, taps add to the queue
		 * rather than starting another download.
		 */
		boolean downloading = false;

		public TagWiseAdapter(Context context,
				ArrayList<PipTabItem> items) {
			this.context = context;
			this.items = items;
			activity = (Activity) context;
			
			display = activity.getWindowManager()
					.getDefaultDisplay();
			
			screenHeight = display.getHeight();
			screenWidth = display.getWidth();
			
			// Integer arithmetic: a 720-pixel-wide screen gives 720 * 28 / 100 = 201.
			thumbWidth = screenWidth * 28/100;
			
		}

		/**
		 * Fires for every finished download on the device, so it looks up only the current
		 * downloadId. On success or failure it pops the queue head and either starts the next
		 * entry or clears downloading.
		 */
		private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				// The cursor has at most the row for downloadId. When that row is gone, nothing is
				// changed before close.
				Cursor c = downloadManager.query(query);
				if (c.moveToFirst()) {
					int columnIndex = c
							.getColumnIndex(DownloadManager.COLUMN_STATUS);
					if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {

						try {
							
							downloadRequest.setDescription("Please Wait ...");
							
							downloadRequest.setDescription("Download Complete");

							notifyDataSetChanged();

							// remove(int) removes by index, so the finished head goes. Queue [2,
							// 5] becomes [5] and startDownload(5) follows; [5] becomes [] and
							// downloading is cleared.
							queue.remove(0);
							// The download has ended, so its receiver goes;
							// startDownload registers it again for the next one.
							ChulaVista.instance.unregisterReceiver(downloadReceiver);
							if (queue.size() != 0) {
								startDownload(queue
										.get(0));
							} else {
								downloading = false;
							}

				
							adapter.notifyDataSetChanged();
							
						} catch (Exception e) {
							
							adapter.notifyDataSetChanged();
						} catch (Throwable e) {
							
							adapter.notifyDataSetChanged();
						}

					} else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
						// A failed row leaves the queue as a finished one does, so the next one
						// starts and a new tap can download it again.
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
				c.close();
			}
		};

		DownloadManager downloadManager;
		/**
		 * Overwritten by each startDownload and read by the receiver, so the lookup always targets
		 * the most recent enqueue.
		 */
		long downloadId;
		DownloadManager.Request downloadRequest;

			
		String themeName, fileName;

		/**
		 * Creates the ready folder for the trimmed category, enqueues the Base64 .txt from the
		 * server into it, and registers downloadReceiver. Image "b.jpg" in category "New Year" is
		 * fetched from New%20Year/Base64/b.txt and saved as b.txt.
		 */
		private void startDownload(int position) {

			themeName = items.get(position).getCategoryName();
			fileName = items.get(position).getImageName();

			themeName = themeName.trim();

			File dir = new File(Environment
					.getExternalStorageDirectory()
					+ AppPaths.appRootDir
					+ AppPaths.readyDir
					+ themeName + "/");

			if (!dir.exists()) {
				dir.mkdirs();
			}

			downloadManager = (DownloadManager) ChulaVista.instance
					.getSystemService(Context.DOWNLOAD_SERVICE);

			
			downloadRequest = new DownloadManager.Request(
					Uri.parse(AppPaths.serverUrl+
							AppPaths.categoryReadyPath+
							items.get(position).getCategoryName().trim().replaceAll(" ", "%20")+"/Base64/"+items.get(position).getImageName().replace(".jpg", ".txt")));

			// Restrict the types of networks over which this download
			// may proceed.
			downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE);
			// Set whether this download may proceed over a roaming
			// connection.
			downloadRequest.setAllowedOverRoaming(false);
			// Set the title of this download, to be displayed in
			// notifications (if enabled).
			downloadRequest.setTitle(themeName);
			// Set a description of this download, to be displayed in
			// notifications (if enabled)
			downloadRequest.setDescription("Something useful. No, really.");
			// Set the local destination for the downloaded file to a
			// path within the public external storage directory
			downloadRequest.setDestinationInExternalPublicDir(AppPaths.appRootDir+AppPaths.readyDir
					+ themeName + "/", items.get(position).getImageName().replace(".jpg", ".txt"));
			// Show the notification while downloading and after completion.
			downloadRequest.setNotificationVisibility(
					DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			downloadId = downloadManager.enqueue(downloadRequest);

			// Registered once per started download and unregistered by the receiver before the
			// next start.
			ChulaVista.instance.registerReceiver(downloadReceiver,
					new IntentFilter(
							DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class TagWiseViewHolder extends
				RecyclerView.ViewHolder {

			/**
			 * Runs after super(itemView) has set itemView.
			 */
			FrameLayout progressLayout = (FrameLayout) itemView
					.findViewById(R.id.LL_Progress);

			protected ImageView downloadIcon, previewImage;

			public TagWiseViewHolder(View itemView) {
				super(itemView);

				downloadIcon = (ImageView) itemView
						.findViewById(R.id.download_icon);

				previewImage = (ImageView) itemView
						.findViewById(R.id.ThemePreviewImage);
			}
		}

		public TagWiseViewHolder createHolder(ViewGroup parent,
				int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
			// This context replaces the constructor's, and Picasso loads with it.
			context = parent.getContext();

			return new TagWiseViewHolder(itemView);
		}

		@SuppressWarnings("deprecation")
		public void bindHolder(
				final TagWiseViewHolder holder, final int position) {

			try {

				final String category = items.get(position)
						.getCategoryName().trim();
				final String textName = items
						.get(position).getImageName().trim()
						.replaceAll(".jpg", ".txt");
				final String imageName = items.get(position)
						.getImageName().trim();

				holder.downloadIcon.setVisibility(View.VISIBLE);

				// A row is downloaded only when its .txt exists. The JPEG written by saveBitmap
				// does not count.
				if (AppPaths.fileExists(storagePath+AppPaths.appRootDir
						+ AppPaths.readyDir
						+ category + "/" + textName)) {
					holder.downloadIcon.setVisibility(View.GONE);

					// Shows the locally saved JPEG, so no network load is made for downloaded
					// rows.
					holder.previewImage.setImageURI(Uri.fromFile(new File(
							Environment.getExternalStorageDirectory().toString()+AppPaths.appRootDir+
								AppPaths.readyDir	+ category
									+ "/" + imageName)));

				} else {

					
					// Loads the .jpg from the category folder on the server, with spaces turned
					// into %20.
					Picasso.with(context)
							.load(AppPaths.serverUrl+AppPaths.categoryReadyPath+
									items.get(position).getCategoryName().trim().replaceAll(" ", "%20")+
									"/"+items.get(position).getImageName())
							.into(holder.previewImage,  new Callback()
							{

								@Override
								public void onSuccess() {
									try
									{
									// After Picasso sets the preview, its bitmap is saved as JPEG
									// under the same name and category. Any exception is swallowed
									// so that a failed save leaves the grid as it is.
									saveBitmap(((BitmapDrawable)holder.previewImage.getDrawable()).getBitmap(), 
											items.get(position).getImageName().trim(),
											Bitmap.CompressFormat.JPEG, items.get(position).getCategoryName().trim());
									}
									catch(Exception e)
									{
										
									}
								}

								@Override
								public void onError() {
									// Nothing to do when the preview fails to load.
								}
								
							});

				}

				// Check if the download is selected
				if (queue.contains(position)) {
					// The overlay follows queue membership, so a waiting row stays marked after
					// being scrolled out and back.
					holder.progressLayout
							.setVisibility(View.VISIBLE);
				} else {
					holder.progressLayout.setVisibility(View.GONE);
				}

				// pos in the click handler is parsed back from this tag.
				holder.previewImage.setTag("" + position);

				holder.previewImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							int pos = Integer.parseInt(v.getTag()
									.toString());

							final String category = items
									.get(position).getCategoryName().trim();
							final String textName = items
									.get(position).getImageName().trim()
									.replaceAll(".jpg", ".txt");

							if (AppPaths.fileExists(storagePath+AppPaths.appRootDir+
									AppPaths.readyDir+ category
									+ "/" + textName)) {

								// Both values are stored before the transaction is committed.
								preferences.setCategoryReady(category);
								preferences.setReadyImages(textName);

								// The current fragment in R.id.container gives way to
								// HomeDetailFragment.
								getFragmentManager().beginTransaction()
										.replace(R.id.container,
												new HomeDetailFragment()).commit();
								
							} else {
								// A repeat tap on a queued row adds nothing.
								if (!queue.contains(pos)) {
									queue.add(pos);
								}

								// Only the tap made while idle starts a download here. The
								// receiver starts the rest in queue order.
								if (!downloading) {
									downloading = true;
									startDownload(pos);
								}
								holder.progressLayout
										.setVisibility(View.VISIBLE);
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
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder,
				int position) {
			// Casts to TagWiseViewHolder, the only holder type createHolder returns.
			bindHolder((TagWiseViewHolder) holder, position);
		}

		@Override
		public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}
	}

}
