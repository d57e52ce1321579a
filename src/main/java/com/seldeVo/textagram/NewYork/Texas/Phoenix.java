/*
 * Downloads the app's content lists and app-listing data as JSON and copies them into the local
 * SQLite database, then stops itself. Creating the service sends the content request. Its reply
 * fills nine array fields and starts a chain of CategoryInsertTask runs, each starting the next
 * type from onPostExecute until ABC, after which fetchAppData asks for the listing data (binding
 * also calls fetchAppData). That reply sets two success flags and the shared response field, which
 * syncMaster reads to run MasterInsertTask for AppMaster and then TodayTrandingMaster, stopping
 * the service at the end of the success path. Inserts run off the main thread, while every
 * hand-off between steps runs on it.
 */
package com.seldeVo.textagram.NewYork.Texas;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class Phoenix extends Service {
	/**
	 * One Volley queue, created in onCreate, carries both the content request and the app-data
	 * request.
	 */
	private RequestQueue requestQueue;
	/**
	 * Holds whichever request was built last; each fetch method overwrites it before adding it to
	 * the queue.
	 */
	JsonObjectRequest request;
	/**
	 * Overwritten by each successful reply, content or app data; syncMaster reads its arrays from
	 * here, so it has to hold the app-data reply when syncMaster runs.
	 */
	JSONObject response;
	CategoryDatabase databaseHelper;
	/**
	 * Shared by both task types: each doInBackground reassigns it by opening the database file and
	 * closes it before returning.
	 */
	SQLiteDatabase database;

	PreferenceStore prefManager;
	/**
	 * The content reply in fetchConfig fills all but appMasterArray and todayTrandingArray, which
	 * syncMaster fills from the app-data reply; onCategoryInserted reads the content arrays to
	 * start each next step.
	 */
	JSONArray backgroundsArray, texturesArray, patternsArray, gradiantsArray, categoryBackgroundsArray, categoryAbcArray, categoryReadyArray, stickerArray, abcArray, appMasterArray,todayTrandingArray;
	/**
	 * Set from the app-data reply; only the exact string "1" lets the matching master table be
	 * written.
	 */
	String appDataSuccess,todayTrandingSuccess;


	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("Service", "Created");
		prefManager = new PreferenceStore(this);
		databaseHelper = new CategoryDatabase(this);
		requestQueue = Volley.newRequestQueue(Phoenix.this);
		// The content fetch starts as soon as the service is created, before any client binds.
		fetchConfig();
	}

	private void fetchConfig() {
		Uri.Builder builder = Uri.parse(AppPaths.materialRootPath).buildUpon();
		request = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							response = result;

							// Each getJSONArray throws JSONException on a missing key, so the
							// insert chain starts only after all nine arrays were read, and none
							// of the arrays later handed to the tasks is null.
							backgroundsArray = response.getJSONArray("Backgrounds");
							texturesArray = response.getJSONArray("Textures");
							patternsArray = response.getJSONArray("Patterns");
							gradiantsArray = response.getJSONArray("Gradiants");
							categoryBackgroundsArray = response.getJSONArray("CategoryBackgrounds");
							categoryAbcArray = response.getJSONArray("CategoryABC");
							categoryReadyArray = response.getJSONArray("CategoryReady");
							stickerArray = response.getJSONArray("Sticker");
							abcArray = response.getJSONArray("ABC");
							// Only the first step starts here; every later step is started by the
							// previous task's onPostExecute.
							new CategoryInsertTask(backgroundsArray, "Backgrounds").execute();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					// With every branch empty, a failed content fetch starts no insert task and no
					// app-data fetch, and the service keeps running.
					@Override
					public void onErrorResponse(VolleyError error) {

						// Errors are ignored.
						if (error instanceof NetworkError) {

						} else if (error instanceof ServerError) {

						} else if (error instanceof AuthFailureError) {

						} else if (error instanceof ParseError) {

						} else if (error instanceof NoConnectionError) {

						} else if (error instanceof TimeoutError) {

						}

					}
				});

		// 30 second timeout, one retry, multiplier 1.0: Volley grows the timeout by timeout times
		// multiplier per retry, so the first try waits 30 s and the retry 60 s.
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));

		// Both requests share this tag, so one RequestQueue.cancelAll call with it would drop
		// either.
		request.setTag("MY_TAG");
		requestQueue.add(request);
	}

	/**
	 * Returns no binder, so a binding client gets no interface; binding only serves to start
	 * another app-data fetch.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.e("Service", "Bind");
		fetchAppData();
		return null;
	}


	@Override
	public void onDestroy() {
        Log.e("Service", "Destroyed");
		super.onDestroy();
		stopSelf();
	}

	private void fetchAppData() {
		String url = AppPaths.gcmRegisterUrl;
		// A stored AMID that is empty or a single space counts as none; for example a fresh
		// install sends "amid=0".
		if ((prefManager.getLastAmid().equals("") || prefManager.getLastAmid().equals(" "))) {
			url = url + "amid=" + "0";
		}
		else {
			// The parameter is appended to AppPaths.gcmRegisterUrl as is, with no separator added
			// here; a stored AMID of "17" makes the URL end in "amid=17".
			url = url + "amid=" + prefManager.getLastAmid();
		}

		Uri.Builder builder = Uri.parse(url).buildUpon();
		Log.e("URl ", url);
		request = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							response = result;
							// getString throws if either flag is missing, and then syncMaster is
							// never reached.
							appDataSuccess = response.getString("AppDataSuccess");
							todayTrandingSuccess = response.getString("TodayTrandingSuccess");

							// AppMaster is always handled first; its task's completion moves on to
							// TodayTrandingMaster.
							syncMaster("AppMaster");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					// With every branch empty, a failed app-data fetch never reaches syncMaster,
					// so stopSelf is not called from this path.
					@Override
					public void onErrorResponse(VolleyError error) {

						// Errors are ignored.
						if (error instanceof NetworkError) {

						} else if (error instanceof ServerError) {

						} else if (error instanceof AuthFailureError) {

						} else if (error instanceof ParseError) {

						} else if (error instanceof NoConnectionError) {

						} else if (error instanceof TimeoutError) {

						}

					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
		request.setTag("MY_TAG");
		requestQueue.add(request);
	}


	/**
	 * Writes one master table in the background, named by masterName, then hands control back to
	 * syncMaster or stops the service. AppMaster rows are only appended, while TodayTrandingMaster
	 * is emptied and refilled.
	 */
	public class MasterInsertTask extends AsyncTask {
		JSONArray items;
		String masterName;

		public MasterInsertTask(JSONArray items, String masterName) {
			this.items = items;
			this.masterName = masterName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object[] params) {

			try {
				// Opens the file named by CategoryDatabase.databaseName in private mode, creating
				// it if absent.
				database = openOrCreateDatabase(CategoryDatabase.databaseName, Context.MODE_PRIVATE, null);
				if (masterName.equalsIgnoreCase("AppMaster")) {

					// syncMaster starts this task for AppMaster only when this flag is "1", so the
					// check repeats that condition.
					if (appDataSuccess.toString().equals("1")) {
					SQLiteStatement insertSql = database.compileStatement("INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status) VALUES (?,?,?,?,?,?,?,?);");
					// One transaction covers all rows; a row that fails to read or bind is skipped
					// by the inner catch and the remaining rows still go in.
					database.beginTransaction();
					JSONObject jObj = null;
					// Keeps the index of the last row that executed; it stays -1 when no row goes
					// in.
					int lastInserted = -1;
					for (int i = 0; i < items.length(); i++) {
						try {
							jObj = items.getJSONObject(i);
							insertSql.clearBindings();
							insertSql.bindString(1, jObj.getString("AMID").toString());
							insertSql.bindString(2, jObj.getString("DAID").toString());
							insertSql.bindString(3, jObj.getString("PackageName").toString());
							insertSql.bindString(4, jObj.getString("AppName").toString());
							insertSql.bindString(5, jObj.getString("IconPath").toString());
							insertSql.bindString(6, jObj.getString("FullScreenPath").toString());
							insertSql.bindString(7, jObj.getString("Category").toString());
							insertSql.bindString(8, jObj.getString("Status").toString());
							insertSql.execute();
							lastInserted = i;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					JSONObject last = items.getJSONObject(lastInserted);
					// The AMID of the last row inserted becomes the amid of the next app-data
					// request, so a skipped last row is asked for again. With 3 items whose last
					// AMID is "42", the next URL ends in "amid=42".
					prefManager.setLastAmid(last.getString("AMID"));
					Log.e("AMID ", " :: " + prefManager.getLastAmid());

					}
				} else if (masterName.equalsIgnoreCase("TodayTrandingMaster")) {

					if (todayTrandingSuccess.toString().equals("1")) {
						// WHERE 1 matches every row, so the trending list is replaced as a whole
						// on each sync rather than appended.
						SQLiteStatement deleteSql = database.compileStatement("DELETE FROM TodayTrandingMaster WHERE 1");
						SQLiteStatement insertSql = database.compileStatement("INSERT INTO TodayTrandingMaster(TTID, AMID) VALUES (?,?);");
						database.beginTransaction();
						JSONObject jObj = null;
						// Unlike the AppMaster loop, one try wraps the whole loop: the first bad
						// row stops it, and the delete plus the rows before it are still committed
						// below. With 5 rows where the third lacks TTID, the table ends with 2
						// rows.
						try {
							deleteSql.clearBindings();
							deleteSql.execute();
							for (int i = 0; i < items.length(); i++) {
								jObj = items.getJSONObject(i);
								insertSql.clearBindings();
								insertSql.bindString(1, jObj.getString("TTID").toString());
								insertSql.bindString(2, jObj.getString("AMID").toString());
								insertSql.execute();
							}
							// With an empty array this lookup throws and is caught just below, so
							// the delete alone is committed and the table is left empty.
							JSONObject last = items.getJSONObject(items.length() - 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Also reached after the inner catches, so partly written data is committed rather
				// than rolled back.
				database.setTransactionSuccessful();
				database.endTransaction();
			}
			catch (Exception e) {
				e.printStackTrace();
				System.gc();
				// Past the per-row catches only the last-row lookup throws (no row inserted): the
				// rows already inserted are still committed.
				if (database.inTransaction()) {
					database.setTransactionSuccessful();
					database.endTransaction();
				}
				return null;
			} finally {
				// Logged on every path, failures included; this block also closes the database
				// after the catch has returned.
				Log.e("Insert ", "Success");
				database.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// doInBackground returns null on every path, so result is always null.
			onMasterInserted((String) result);
		}

		/**
		 * Runs on the main thread, so syncMaster and stopSelf are called from there.
		 */
		protected void onMasterInserted(String result) {
			super.onPostExecute(result);

			// After AppMaster, whatever its outcome, the trending table is synced next; after the
			// trending table the service stops.
			if (masterName.equalsIgnoreCase("AppMaster")) {
				syncMaster("TodayTrandingMaster");
			}else if (masterName.equalsIgnoreCase("TodayTrandingMaster")) {
				stopSelf();
			} else {
				stopSelf();
			}

		}
	}

	/**
	 * Writes one kind of content, named by categoryType, into its table in the background, then
	 * starts the task for the next kind. Background-style kinds are replaced when their stored
	 * count differs; category-style kinds only gain categories not stored yet.
	 */
	public class CategoryInsertTask extends AsyncTask {
		/**
		 * Scratch fields reassigned on each loop pass; a task uses only the one matching its type.
		 */
		JSONArray items, categoryBackgroundImages, categoryAbcImages, categoryReadyImages, stickerImages, abcImages;
		String categoryType;
		private String categoryName;

		public CategoryInsertTask(JSONArray items, String categoryType) {
			this.items = items;
			this.categoryType = categoryType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object[] params) {

			try {
				database = openOrCreateDatabase(CategoryDatabase.databaseName, Context.MODE_PRIVATE, null);
				if (categoryType.equalsIgnoreCase("Backgrounds")) {
					// Stored rows are replaced only when their count differs from the array
					// length: 12 stored and 15 received deletes the 12 and inserts 15, while 15
					// stored and 15 received skips the step even if the names changed.
					if (databaseHelper.countInTable("Backgrounds", "Background") != items.length()) {
						// The delete runs before the transaction begins, so nothing that follows
						// undoes it.
						databaseHelper.deleteFromTable("Backgrounds", "Background");

						SQLiteStatement insertSql = database.compileStatement("INSERT INTO Backgrounds(CategoryName, ImageName) VALUES (?,?);");
						database.beginTransaction();
						JSONObject jObj = null;
						for (int i = 0; i < items.length(); i++) {
							try {
								jObj = items.getJSONObject(i);
								insertSql.clearBindings();
								// The stored category names ("Background", "Textures", "Patterns",
								// "Gradients", as Laredo stores them) are also the keys given to the
								// count and delete calls. All three places must stay spelled alike.
								insertSql.bindString(1, "Background");
								insertSql.bindString(2, jObj.getString("Background").toString());
								insertSql.execute();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// An empty array makes this throw, so the commit below is skipped and the
						// outer catch commits the rows inserted and closes the database.
						JSONObject last = items.getJSONObject(items.length() - 1);
						Log.e("jobj", last.getString("Background").toString());
						database.setTransactionSuccessful();
						database.endTransaction();
					} //endbackgrounds table check
				} else if (categoryType.equalsIgnoreCase("Textures")) {
					// Same rule as Backgrounds, keyed by "Textures" with the JSON field "Texture".
					if (databaseHelper.countInTable("Backgrounds", "Textures") != items.length()) {
						databaseHelper.deleteFromTable("Backgrounds", "Textures");

						SQLiteStatement insertSql = database.compileStatement("INSERT INTO Backgrounds(CategoryName, ImageName) VALUES (?,?);");
						database.beginTransaction();
						JSONObject jObj = null;
						for (int i = 0; i < items.length(); i++) {
							try {
								jObj = items.getJSONObject(i);
								insertSql.clearBindings();
								insertSql.bindString(1, "Textures");
								insertSql.bindString(2, jObj.getString("Texture").toString());
								insertSql.execute();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						JSONObject last = items.getJSONObject(items.length() - 1);
						Log.e("jobj ", last.getString("Texture").toString());
						database.setTransactionSuccessful();
						database.endTransaction();
					} //endtextures table check
				} else if (categoryType.equalsIgnoreCase("Patterns")) {
					// Same rule again, keyed by "Patterns" with the JSON field "Pattern".
					if (databaseHelper.countInTable("Backgrounds", "Patterns") != items.length()) {
						databaseHelper.deleteFromTable("Backgrounds", "Patterns");

						SQLiteStatement insertSql = database.compileStatement("INSERT INTO Backgrounds(CategoryName, ImageName) VALUES (?,?);");
						database.beginTransaction();
						JSONObject jObj = null;
						for (int i = 0; i < items.length(); i++) {
							try {
								jObj = items.getJSONObject(i);
								insertSql.clearBindings();
								insertSql.bindString(1, "Patterns");
								insertSql.bindString(2, jObj.getString("Pattern").toString());
								insertSql.execute();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						JSONObject last = items.getJSONObject(items.length() - 1);
						Log.e("jobj ", last.getString("Pattern").toString());
						database.setTransactionSuccessful();
						database.endTransaction();
					} //endpatterns table check
				} else if (categoryType.equalsIgnoreCase("Gradiants")) {
					// The task type is spelled "Gradiants", the stored and counted category
					// "Gradients", and the JSON field "Gradiant"; each spelling is matched
					// elsewhere, so none can be changed alone.
					if (databaseHelper.countInTable("Backgrounds", "Gradients") != items.length()) {
						databaseHelper.deleteFromTable("Backgrounds", "Gradients");

						SQLiteStatement insertSql = database.compileStatement("INSERT INTO Backgrounds(CategoryName, ImageName) VALUES (?,?);");
						database.beginTransaction();
						JSONObject jObj = null;
						for (int i = 0; i < items.length(); i++) {
							try {
								jObj = items.getJSONObject(i);
								insertSql.clearBindings();
								insertSql.bindString(1, "Gradients");
								insertSql.bindString(2, jObj.getString("Gradiant").toString());
								insertSql.execute();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						JSONObject last = items.getJSONObject(items.length() - 1);
						Log.e("jobj ", last.getString("Gradiant").toString());
						database.setTransactionSuccessful();
						database.endTransaction();
					} //endgradiants table check
				} else if (categoryType.equalsIgnoreCase("CategoryBackgrounds")) {
					// The category-style kinds have no count-against-length check; each entry is
					// handled on its own, using its category name and its Images array.
					SQLiteStatement insertSql = database.compileStatement("INSERT INTO Category_Backgrounds(CategoryName,Images) VALUES (?,?);");
					database.beginTransaction();
					JSONObject jObj = null;
					for (int i = 0; i < items.length(); i++) {
						try {
							jObj = items.getJSONObject(i);
							insertSql.clearBindings();
							categoryBackgroundImages = jObj.getJSONArray("Images");
							categoryName = jObj.getString("CategoryBackgrounds").toString();
							// A category with any stored row is skipped whole: "Love" with 3
							// images and no rows gains 3 rows ("Love", image), but once one row
							// exists no new images are added.
							if (databaseHelper.countReadyCategoryItems("Category_Backgrounds", categoryName, database) != 0) {
								Log.e("Category_Backgrounds", "Record Found " + categoryName);
							} else {
								// A throw inside this loop leaves the images inserted so far for
								// this category in place, because the catch sits around the whole
								// entry.
								for (int j = 0; j < categoryBackgroundImages.length(); j++) {
									insertSql.bindString(1, jObj.getString("CategoryBackgrounds").toString());
									insertSql.bindString(2, categoryBackgroundImages.get(j).toString());
									insertSql.execute();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// With an empty array this throws; the outer catch then commits whatever was
					// inserted and closes the database.
					JSONObject lastJson = items.getJSONObject(items.length() - 1);
					Log.e("Category_backgrounds ", " :: " + lastJson.getString("CategoryBackgrounds"));
					database.setTransactionSuccessful();
					database.endTransaction();
				} else if (categoryType.equalsIgnoreCase("CategoryABC")) {
					SQLiteStatement insertSql = database.compileStatement("INSERT INTO Category_ABC(CategoryName,Images) VALUES (?,?);");
					database.beginTransaction();
					JSONObject jObj = null;
					for (int i = 0; i < items.length(); i++) {
						try {
							jObj = items.getJSONObject(i);
							insertSql.clearBindings();
							categoryAbcImages = jObj.getJSONArray("Images");
							categoryName = jObj.getString("CategoryABC").toString();
							if (databaseHelper.countReadyCategoryItems("Category_ABC", categoryName, database) != 0) {
								Log.e("CategoryABC", "Record Found " + categoryName);
							} else {
								for (int j = 0; j < categoryAbcImages.length(); j++) {
									insertSql.bindString(1, jObj.getString("CategoryABC").toString());
									insertSql.bindString(2, categoryAbcImages.get(j).toString());
									insertSql.execute();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					JSONObject last = items.getJSONObject(items.length() - 1);
					Log.e("Category_ABC ", " :: " + last.getString("CategoryABC"));
					database.setTransactionSuccessful();
					database.endTransaction();
				} else if (categoryType.equalsIgnoreCase("CategoryReady")) {
					SQLiteStatement insertSql = database.compileStatement("INSERT INTO Category_Ready(CategoryName,Images) VALUES (?,?);");
					database.beginTransaction();
					JSONObject jObj = null;
					for (int i = 0; i < items.length(); i++) {
						try {
							jObj = items.getJSONObject(i);
							insertSql.clearBindings();
							categoryReadyImages = jObj.getJSONArray("Images");
							categoryName = jObj.getString("CategoryReady").toString();
							if (databaseHelper.countReadyCategoryItems("Category_Ready", categoryName, database) != 0) {
								Log.e("CategoryReady", "Record Found " + categoryName);
							} else {
								for (int j = 0; j < categoryReadyImages.length(); j++) {
									insertSql.bindString(1, jObj.getString("CategoryReady").toString());
									insertSql.bindString(2, categoryReadyImages.get(j).toString());
									insertSql.execute();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					JSONObject last = items.getJSONObject(items.length() - 1);
					Log.e("Category_Ready ", " :: " + last.getString("CategoryReady"));
					database.setTransactionSuccessful();
					database.endTransaction();
				} else if (categoryType.equalsIgnoreCase("Sticker")) {
					SQLiteStatement insertSql = database.compileStatement("INSERT INTO Sticker(CategoryName,Images) VALUES (?,?);");
					database.beginTransaction();
					JSONObject jObj = null;
					for (int i = 0; i < items.length(); i++) {
						try {
							jObj = items.getJSONObject(i);
							insertSql.clearBindings();
							stickerImages = jObj.getJSONArray("Images");
							categoryName = jObj.getString("Sticker").toString();
							// Stickers and ABCs use their own count helpers, which take only the
							// category name and the open database.
							if (databaseHelper.countStickersInCategory(categoryName, database) != 0) {
								Log.e("Sticker", "Record Found " + categoryName);
							} else {
								for (int j = 0; j < stickerImages.length(); j++) {
									insertSql.bindString(1, jObj.getString("Sticker").toString());
									insertSql.bindString(2, stickerImages.get(j).toString());
									insertSql.execute();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					JSONObject last = items.getJSONObject(items.length() - 1);
					Log.e("Sticker ", " :: " + last.getString("Sticker"));
					database.setTransactionSuccessful();
					database.endTransaction();
				} else if (categoryType.equalsIgnoreCase("ABC")) {
					// ABC rows go to the ABCs table, whose columns are ABCCategoryName and ABC
					// rather than CategoryName and Images.
					SQLiteStatement insertSql = database.compileStatement("INSERT INTO ABCs(ABCCategoryName,ABC) VALUES (?,?);");
					database.beginTransaction();
					JSONObject jObj = null;
					for (int i = 0; i < items.length(); i++) {
						try {
							jObj = items.getJSONObject(i);
							insertSql.clearBindings();
							abcImages = jObj.getJSONArray("Images");
							categoryName = jObj.getString("ABC").toString();
							if (databaseHelper.countAbcsInCategory(categoryName, database) != 0) {
								Log.e("ABC", "Record Found " + categoryName);
							} else {
								for (int j = 0; j < abcImages.length(); j++) {
									insertSql.bindString(1, jObj.getString("ABC").toString());
									insertSql.bindString(2, abcImages.get(j).toString());
									insertSql.execute();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					JSONObject last = items.getJSONObject(items.length() - 1);
					Log.e("ABC ", " :: " + last.getString("ABC"));
					database.setTransactionSuccessful();
					database.endTransaction();
				}
				// Reached only when no step threw; the catches below close the database on the
				// other paths.
				Log.e("Insert ", "Success");
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
				System.gc();
				// Any Exception after beginTransaction lands here; the rows inserted so far are
				// committed, not rolled back.
				if (database.inTransaction()) {
					database.setTransactionSuccessful();
					database.endTransaction();
				}
				database.close();
			} catch (Throwable e) {
				Log.e("Insert ", "Success");
				database.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs whether doInBackground succeeded or failed, so the chain moves on to the next
			// kind even after an error.
			onCategoryInserted((String) result);
		}

		protected void onCategoryInserted(String result) {
			super.onPostExecute(result);

			// Fixed order: Backgrounds, Textures, Patterns, Gradiants, CategoryBackgrounds,
			// CategoryABC, CategoryReady, Sticker, ABC, then the app-data fetch.
			if (categoryType.equalsIgnoreCase("Backgrounds")) {
				new CategoryInsertTask(texturesArray, "Textures").execute();
			} else if (categoryType.equalsIgnoreCase("Textures")) {
				new CategoryInsertTask(patternsArray, "Patterns").execute();
			} else if (categoryType.equalsIgnoreCase("Patterns")) {
				new CategoryInsertTask(gradiantsArray, "Gradiants").execute();
			} else if (categoryType.equalsIgnoreCase("Gradiants")) {
				new CategoryInsertTask(categoryBackgroundsArray, "CategoryBackgrounds").execute();
			} else if (categoryType.equalsIgnoreCase("CategoryBackgrounds")) {
				new CategoryInsertTask(categoryAbcArray, "CategoryABC").execute();
			} else if (categoryType.equalsIgnoreCase("CategoryABC")) {
				new CategoryInsertTask(categoryReadyArray, "CategoryReady").execute();
			} else if (categoryType.equalsIgnoreCase("CategoryReady")) {
				new CategoryInsertTask(stickerArray, "Sticker").execute();
			} else if (categoryType.equalsIgnoreCase("Sticker")) {
				new CategoryInsertTask(abcArray, "ABC").execute();
			} else if (categoryType.equalsIgnoreCase("ABC")) {
				// After the last content kind the app-data request is sent, whose reply leads to
				// syncMaster.
				fetchAppData();
			} else {
				fetchAppData();
			}

		}
	}


	/**
	 * Picks the next master table to write from the flags and the response field set by the
	 * app-data reply, and starts its task or stops the service. Called from that reply's listener
	 * and from MasterInsertTask on completion.
	 */
	public void syncMaster(String masterName){

		try {

			if (masterName.equalsIgnoreCase("AppMaster")) {
			// If no app-data reply has set the flag, toString throws NullPointerException, which
			// the catch below swallows.
			if(appDataSuccess.toString().equals("1")) {
				appMasterArray = response.getJSONArray("AppMaster");
				new MasterInsertTask(appMasterArray, masterName).execute();
			} else {
				// With no new app data the trending table is still checked.
				syncMaster("TodayTrandingMaster");
			}

		} else if (masterName.equalsIgnoreCase("TodayTrandingMaster")) {

			if(todayTrandingSuccess.toString().equals("1")) {
				todayTrandingArray = response.getJSONArray("TodayTrandingMaster");
				new MasterInsertTask(todayTrandingArray, masterName).execute();
			}
			else {
				// No trending data either, so the sync ends here.
				stopSelf();
			}

		}else{
			stopSelf();
		}


		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
