/*
 * Shows a three-column grid of ready-made category images where a tap either opens an entry that
 * is already on disk or fetches its text file with the system DownloadManager. onCreateView loads
 * the rows from CategoryDatabase and hands them to the inner PipAdapter. It also creates the
 * shared queue of grid positions, which the adapter's click handler fills and its download
 * receiver drains one entry at a time. A row counts as downloaded when the .txt twin of its image
 * exists under the ready folder. Until then its preview comes from the server through Picasso and
 * is cached to disk by saveBitmap.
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
import com.seldeVo.textagram.NewYork.Illinois;
import com.seldeVo.textagram.NewYork.Laredo;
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

public class PipFragment extends android.support.v4.app.Fragment {

	PreferenceStore preferences;

	public PipAdapter adapter;
	
	ArrayList<PipTabItem> items;
	CategoryDatabase repository;
	GridLayoutManager layoutManager;
	RecyclerView recyclerView;
	
	/**
	 * Grid positions waiting to download, head first, so index 0 is the one in progress. It is
	 * created in onCreateView, read by bindHolder to show the progress overlay, and the click
	 * handler adds a position at most once.
	 */
	ArrayList<Integer> queue;
	
	/**
	 * Compresses bitmap in memory and writes it to root + appRootDir + readyDir + category +
	 * "/" + imageName, which is the folder bindHolder checks. Returns that path, or "" after a
	 * NullPointerException. Other I/O failures are only printed.
	 */
	public  String saveBitmap(Bitmap bitmap,String imageName,Bitmap.CompressFormat format,String category) {
		
			String path = "";
		 try {
			
			
			 String root = Environment.getExternalStorageDirectory().toString();
			 
			 ByteArrayOutputStream stream = new ByteArrayOutputStream();
			 // The whole image is encoded in memory before any file is touched. 100 is the top
			 // JPEG quality, and JPEG is the format bindHolder passes.
			 bitmap.compress(format, 100, stream);
			 
			 File dir = new File(root + AppPaths.appRootDir + AppPaths.readyDir+category+"/");
			 
			 if(!dir.exists())
			 {
			 dir.mkdirs();
			 }
			
			 
			 // createNewFile returns false without error when the file already exists, and the
			 // FileOutputStream below truncates it, so a repeat save overwrites the old image.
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
				// When the open above failed, fo is still null, so this throws into the outer
				// NullPointerException catch and "" is returned.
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
				R.layout.pip_fragment_pip, container, false);
		
		recyclerView = (RecyclerView)rootView.findViewById(R.id.mainPip);

		layoutManager = new GridLayoutManager(getActivity(), 3);
		recyclerView.setLayoutManager(layoutManager);
		
		items = new ArrayList<PipTabItem>();
		
		preferences = new PreferenceStore(getActivity());

		repository = new CategoryDatabase(getActivity());

		// The rows are the ready categories matched by Laredo.defaultText. The adapter is given
		// this same list object, so its size is what getItemCount reports.
		items.addAll(repository.searchReadyCategories(Laredo.defaultText));
		
		adapter = new PipAdapter(getActivity(), items);
		
		recyclerView.setAdapter(adapter);
		
		// queue is assigned after the adapter is set, because the first bind that reads it runs on
		// a later layout pass, after this method returns.
		queue = new ArrayList<Integer>();

		return rootView;
	}

	public class PipAdapter extends 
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
		 * Set by the tap that starts the first download and cleared only when the receiver finds
		 * the queue empty. While it is set, a second tap queues its row instead of starting a
		 * parallel download.
		 */
		boolean downloading = false;

		public PipAdapter(Context context,
				ArrayList<PipTabItem> items) {
			this.context = context;
			this.items = items;
			activity = (Activity) context;
			
			display = activity.getWindowManager()
					.getDefaultDisplay();
			
			screenHeight = display.getHeight();
			screenWidth = display.getWidth();
			
			// Integer arithmetic: a 1080-pixel-wide screen gives 1080 * 28 / 100 = 302.
			thumbWidth = screenWidth * 28/100;
			
		}

		/**
		 * Matches only the current downloadId, because the broadcast covers every download on the
		 * device. The receiver is unregistered before the next download starts and once the queue
		 * is empty. Exceptions only log and refresh the grid. A failed download leaves the queue
		 * as a finished one does.
		 */
		private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				// If the row for downloadId is gone, moveToFirst is false and neither the queue
				// nor the flag changes.
				Cursor c = downloadManager.query(query);
				if (c.moveToFirst()) {
					int columnIndex = c
							.getColumnIndex(DownloadManager.COLUMN_STATUS);
					if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {

						try {
							
							downloadRequest.setDescription("Please Wait ...");
							
							downloadRequest.setDescription("Download Complete");

							notifyDataSetChanged();

							// remove(int) drops index 0, the position that just finished, not the
							// value 0. With queue [4, 7] this leaves [7] and startDownload(7) runs
							// next. From [7] it leaves [] and downloading goes false.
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

				             Log.e("Finally","Called");
							adapter.notifyDataSetChanged();
							
							
						} catch (Exception e) {
							
							Log.e("Finally","Called");
							
							adapter.notifyDataSetChanged();
							
						} catch (Throwable e) {
							
							Log.e("Finally","Called");
							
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
		 * downloadManager, downloadId and downloadRequest describe only the latest download. Each
		 * startDownload overwrites them and the receiver reads them, so only one download may run
		 * at a time for its lookup to match.
		 */
		long downloadId;
		DownloadManager.Request downloadRequest;

			
		String themeName, fileName;

		/**
		 * Makes the category folder, builds the server URL of the image's Base64 .txt, enqueues it
		 * and registers downloadReceiver. For category "Good Morning" and image "a.jpg", the URL
		 * ends in Good%20Morning/Base64/a.txt and the file lands as a.txt in the Good Morning
		 * ready folder.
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

			// Each start registers the receiver, and each finished or failed result unregisters it
			// before starting the next, so registrations and unregistrations pair up across the
			// queue.
			ChulaVista.instance.registerReceiver(downloadReceiver,
					new IntentFilter(
							DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class PipViewHolder extends
				RecyclerView.ViewHolder {

			/**
			 * Field initializers run after super(itemView), so itemView is already set when this
			 * lookup runs.
			 */
			FrameLayout progressLayout = (FrameLayout) itemView
					.findViewById(R.id.LL_Progress);

			protected ImageView downloadIcon, previewImage;

			public PipViewHolder(View itemView) {
				super(itemView);

				downloadIcon = (ImageView) itemView
						.findViewById(R.id.download_icon);

				previewImage = (ImageView) itemView
						.findViewById(R.id.ThemePreviewImage);
			}
		}

		public PipViewHolder createHolder(ViewGroup parent,
				int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
			// Keeps the parent's context, and Picasso in bindHolder loads with whichever context
			// was stored last.
			context = parent.getContext();

			return new PipViewHolder(itemView);
		}

		@SuppressWarnings("deprecation")
		public void bindHolder(
				final PipViewHolder holder, final int position) {

			try {

				final String category = items.get(position)
						.getCategoryName().trim();
				final String textName = items
						.get(position).getImageName().trim()
						.replaceAll(".jpg", ".txt");
				final String imageName = items.get(position)
						.getImageName().trim();

				holder.downloadIcon.setVisibility(View.VISIBLE);

				// The .txt file decides the state. A cached .jpg alone still leaves the row
				// undownloaded.
				if (AppPaths.fileExists(storagePath+AppPaths.appRootDir
						+ AppPaths.readyDir
						+ category + "/" + textName)) {
					holder.downloadIcon.setVisibility(View.GONE);

					// The local JPEG shown here is the one saveBitmap wrote after an earlier
					// Picasso load.
					holder.previewImage.setImageURI(Uri.fromFile(new File(
							Environment.getExternalStorageDirectory().toString()+AppPaths.appRootDir+
								AppPaths.readyDir	+ category
									+ "/" + imageName)));

				} else {

					// The preview URL uses the .jpg name directly under the category folder, with
					// spaces encoded as %20. The download in startDownload uses the Base64
					// subfolder and the .txt name instead.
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
							// Once Picasso has set the image, the ImageView's drawable is read
							// back as a BitmapDrawable and saved as JPEG into the ready folder.
							// Any exception, including a failed cast, is dropped.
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
					// A queued position, running or waiting, keeps its overlay on across rebinds.
					holder.progressLayout
							.setVisibility(View.VISIBLE);
				} else {
					holder.progressLayout.setVisibility(View.GONE);
				}

				// The tag carries the bound position, which the click handler reads back as pos.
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

								// The category and the text file name are stored before Illinois
								// starts.
								preferences.setCategoryReady(category);
								preferences.setReadyImages(textName);
								
								startActivity(new Intent(getActivity(), Illinois.class));
								
							} else {
								// A second tap on a row that is already queued does not add it
								// twice.
								if (!queue.contains(pos)) {
									queue.add(pos);
								}

								// Only the first tap starts a download directly. Later taps just
								// queue their rows, and the receiver starts them in order.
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
			// The generic callbacks cast to PipViewHolder, the only holder type createHolder
			// builds.
			bindHolder((PipViewHolder) holder, position);
		}

		@Override
		public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}
	}

}
