/*
 * Runs the splash screen. When no background category rows are stored, it downloads two JSON
 * payloads and writes them into SQLite; otherwise it starts a service and goes straight to the
 * main screen. The first-run path starts SetupTask and fetchAppMaster together. SetupTask's
 * completion triggers fetchAppConfig, whose response fills nine array fields that a chain of
 * ResourceInsertTask instances writes one type at a time before the last link opens the main
 * screen. The master response is kept in responseJson, and loadMaster with MasterInsertTask writes
 * AppMaster rows and then TodayTrandingMaster rows, each insert task opening the database into the
 * shared database field and closing it when done.
 */
package com.seldeVo.textagram.NewYork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.seldeVo.textagram.BatonRouge.Reno.DataStore;
import com.seldeVo.textagram.BatonRouge.Reno.Nashville;
import com.seldeVo.textagram.NewYork.Texas.CipherStorage;
import com.seldeVo.textagram.NewYork.Texas.Phoenix;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.KeyStorage;
import com.seldeVo.textagram.util.PreferenceStore;
import com.seldeVo.textagram.HashStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Laredo extends Activity {
    /**
     * One Volley queue, created in onCreate, carries both the config and the master requests; it
     * must exist before startAppFlow runs, since fetchAppMaster adds to it at once.
     */
    private RequestQueue requestQueue;
    /**
     * Shared by both fetch methods; each builds its request and adds it to the queue within the
     * same call, so a later assignment does not touch a request already queued.
     */
    JsonObjectRequest request;
    /**
     * Kept from the master response so loadMaster and MasterInsertTask can read the AppMaster and
     * TodayTrandingMaster arrays after the listener returns; the two flags are compared with the
     * text 1 to decide whether each array is written.
     */
    JSONObject responseJson;
    String appDataSuccess, todayTrendingSuccess;
    /**
     * Filled from the responses before any insert task needs them; advanceToNext reads each
     * resource array from these fields when it starts the next link, so all nine are set in
     * fetchAppConfig before the first link runs.
     */
    JSONArray appMasterArray, todayTrendingArray, backgroundsArray, texturesArray, patternsArray, gradientsArray, categoryBackgroundsArray, categoryAbcArray, categoryReadyArray, stickerArray, abcArray;

    /**
     * Reassigned by each insert task and closed in its finally block; execute() uses AsyncTask's
     * default serial executor, so the background parts of these tasks run one after another.
     */
    SQLiteDatabase database;
    CategoryDatabase databaseHelper;
    public static String defaultText = "";
    PreferenceStore preferences;
    /**
     * Fetches the resource catalogue from materialRootPath, which saveConfigAndLoad refreshes just
     * before calling this. Success stores the arrays and starts the insert chain with Backgrounds;
     * a failed request opens the main screen with nothing imported.
     */
    private void fetchAppConfig() {
        Uri.Builder builder = Uri.parse(AppPaths.materialRootPath).buildUpon();
        request = new JsonObjectRequest(Request.Method.GET,
                builder.toString(),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // All nine keys are read before the chain starts; if any getJSONArray
                            // throws, the catch below prints it and no insert task is started.
                            backgroundsArray = response.getJSONArray("Backgrounds");
                            texturesArray = response.getJSONArray("Textures");
                            patternsArray = response.getJSONArray("Patterns");
                            gradientsArray = response.getJSONArray("Gradiants");
                            categoryBackgroundsArray = response.getJSONArray("CategoryBackgrounds");
                            categoryAbcArray = response.getJSONArray("CategoryABC");
                            categoryReadyArray = response.getJSONArray("CategoryReady");
                            stickerArray = response.getJSONArray("Sticker");
                            abcArray = response.getJSONArray("ABC");
                            // Only the first link is started here; each task's onPostExecute
                            // starts the next type, in the order set in advanceToNext.
                            new ResourceInsertTask(backgroundsArray, "Backgrounds").execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The branches on the error type are empty, so every failure kind takes
                        // the same path below.
                        if (error instanceof NetworkError) {
                        } else if (error instanceof ServerError) {
                        } else if (error instanceof AuthFailureError) {
                        } else if (error instanceof ParseError) {
                        } else if (error instanceof NoConnectionError) {
                        } else if (error instanceof TimeoutError) {
                        }
                        // Nothing was imported: the main screen opens with what is stored, and the
                        // next launch, still a first run, imports again.
                        openMainScreen();
                    }
                });
        int socketTimeout = 30000;//30 seconds
        // Volley waits 30 s for the first attempt and allows one retry; with a multiplier of 1.0
        // the retry's timeout grows by 30 s to 60 s, so an unanswered request reaches the error
        // listener after about 90 s.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);
        // The tag lets the queue drop both requests at once through cancelAll with the same tag.
        request.setTag("MY_TAG");
        requestQueue.add(request);


    }

    /**
     * Asks the server for app master rows starting from the last AMID stored in preferences. The
     * listener keeps the whole response and starts loadMaster; the error listener does nothing
     * further, since the main screen is opened by the resource chain, not by this request.
     */
    private void fetchAppMaster() {
        String url = AppPaths.gcmRegisterUrl;
        // An empty or single-space AMID counts as none stored and sends 0: with nothing stored the
        // URL ends in amid=0, with 57 stored it ends in amid=57. The text is appended with no
        // separator of its own.
        if (preferences.getLastAmid().equals("") || preferences.getLastAmid().equals(" ")) {
            url = url + "amid=" + "0";
        } else {
            url = url + "amid=" + preferences.getLastAmid();
        }

        // Parsing and rebuilding adds no parameters; the request uses the concatenated URL as
        // built above.
        Uri.Builder builder = Uri.parse(url).buildUpon();

        Log.e("URl ", url);

        request = new JsonObjectRequest(Request.Method.GET,
                builder.toString(),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Stored in a field because loadMaster reads the arrays from it later,
                            // after this listener has returned.
                            responseJson = response;
                            appDataSuccess = responseJson.getString("AppDataSuccess");
                            // If either flag key is missing, getString throws, the catch prints it
                            // and loadMaster is never called, so nothing from this response is
                            // written.
                            todayTrendingSuccess = responseJson.getString("TodayTrandingSuccess");
                            // Always begins with AppMaster; loadMaster moves on to
                            // TodayTrandingMaster itself when the AppMaster flag is not 1.
                            loadMaster("AppMaster");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NetworkError) {
                        } else if (error instanceof ServerError) {
                        } else if (error instanceof AuthFailureError) {
                        } else if (error instanceof ParseError) {
                        } else if (error instanceof NoConnectionError) {
                        } else if (error instanceof TimeoutError) {
                        }
                    }
                });
        int socketTimeout = 30000;//30 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);
        request.setTag("MY_TAG");
        requestQueue.add(request);

    }


    /**
     * Chooses between first-run import and a direct start. The table count is the first-run test:
     * while no background category rows exist, every launch repeats the full import.
     */
    private void startAppFlow() {
        // Tables must exist before the count query below reads them.
        databaseHelper.createTables();
        if(databaseHelper.countBackgroundCategories()==0)
        {
            preferences.setDataLoaded("false");
            // Setup runs in the background; its onPostExecute is what starts fetchAppConfig, so
            // the resource download waits for setup to finish.
            new SetupTask().execute(new Void[0]);
            // Called right away on the main thread, so the master request is in flight while setup
            // is still running rather than after it.
            fetchAppMaster();
        }else
        {
            Log.e("Service","Started from splash");
            // This service is started only on the path with data already stored; the first-run
            // path does not start it here.
            startService(new Intent(Laredo.this, Phoenix.class));
            openMainScreen();
        }

    }

    /**
     * Opens the main activity with FragmentName set to Main and finishes the splash 500 ms later.
     * It is reached from the end of the resource chain, from a failed config request, or directly
     * when data is already stored.
     */
    private void openMainScreen() {
        try {
            Intent intent = new Intent(Laredo.this, ChulaVista.class);
            intent.putExtra("FragmentName", "Main");
            startActivity(intent);

            // Created on the main thread, so the posted Runnable runs there; finish() removes the
            // splash, so Back from the main screen does not return to it.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            };

            handler.postDelayed(r, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Order matters here: the queue, database helper and preferences are created before
     * startAppFlow, which uses all three, and AppPaths is filled from preferences before any
     * request reads its URLs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_splash);
        requestQueue = Volley.newRequestQueue(this);
        databaseHelper = new CategoryDatabase(Laredo.this);
        preferences = new PreferenceStore(Laredo.this);

        AppPaths.appRootDir = preferences.getAppRootDir();
        // materialRootPath is the base URL joined to the material path with no separator added
        // between them.
        AppPaths.materialRootPath = preferences.getBaseUrl() + preferences.getMaterialPath();
        AppPaths.serverUrl = preferences.getServerUrl();
        AppPaths.stickerUrl = preferences.getStickerUrl();
        try{
            // Each launch replaces the four shared DataStore lists with new empty lists,
            // discarding whatever they held before.
            DataStore.items  = new ArrayList<>();
            DataStore.recentItems  = new ArrayList<>();
            DataStore.cachedItems  = new ArrayList<>();
            DataStore.selectedItems  = new ArrayList<>();
        }catch (Exception e){}
        // Nashville is started on every launch, before the first-run check decides anything.
        startService(new Intent(Laredo.this, Nashville.class));
        startAppFlow();

    }

    /**
     * Runs the two master inserts in sequence. AppMaster with flag 1 starts a MasterInsertTask,
     * whose completion calls this again for TodayTrandingMaster; with any other flag value it
     * skips straight to TodayTrandingMaster. A TodayTrandingMaster flag other than 1 ends the
     * sequence with nothing written.
     */
    public void loadMaster(String masterName) {

        try {
            if (masterName.equalsIgnoreCase("AppMaster")) {
                // Only the exact text 1 counts as success; values such as true or a padded 1 do
                // not.
                if (appDataSuccess.toString().equals("1")) {
                    appMasterArray = responseJson.getJSONArray("AppMaster");
                    new MasterInsertTask(appMasterArray, masterName).execute();
                } else {
                    loadMaster("TodayTrandingMaster");
                }

            } else if (masterName.equalsIgnoreCase("TodayTrandingMaster")) {
                if (todayTrendingSuccess.toString().equals("1")) {
                    todayTrendingArray = responseJson.getJSONArray("TodayTrandingMaster");
                    new MasterInsertTask(todayTrendingArray, masterName).execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes one resource type into SQLite on the background thread, then on the main thread
     * starts the task for the next type. The type string picks both the target table and the JSON
     * key read from each element.
     */
    public class ResourceInsertTask extends AsyncTask {
        /**
         * Only the array field matching the task's type is assigned, each holding the Images array
         * of the element being processed.
         */
        JSONArray items, categoryBackgroundImages, categoryAbcImages, categoryReadyImages, stickerImages, abcImages;
        String type;

        public ResourceInsertTask(JSONArray array, String typeName) {
            items = array;
            type = typeName;
        }

        /**
         * Per-element failures are caught inside each loop and skipped, so one bad element costs
         * only its own rows; all rows inserted commit together at the end.
         */
        protected String insertResources(Object... params) {
            try {
                // Opened fresh for each task and closed in finally, so each link of the chain
                // works on its own handle.
                database = openOrCreateDatabase(CategoryDatabase.databaseName, Context.MODE_PRIVATE, null);
                // The four flat types all write to the Backgrounds table, told apart by the
                // CategoryName constant: Backgrounds, Textures, Patterns and Gradiants store
                // Background, Textures, Patterns and Gradients, with the image read from the keys
                // Background, Texture, Pattern and Gradiant.
                if (type.equalsIgnoreCase("Backgrounds")) {
                    String insert = "INSERT INTO "
                            + "Backgrounds(CategoryName, ImageName) VALUES "
                            + "(?,?);";
                    SQLiteStatement statement = database.compileStatement(insert);
                    // The transaction groups the whole loop into one commit instead of one per
                    // execute().
                    database.beginTransaction();
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            // Clearing bindings before each row means a row whose getString throws
                            // leaves no stale value; both positions are bound again before
                            // execute().
                            statement.clearBindings();
                            JSONObject obj = items.getJSONObject(i);
                            statement.bindString(1,"Background");
                            statement.bindString(2, obj.getString("Background").toString());
                            statement.execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The last element is read only for the log line; on an empty array, index -1
                    // throws and sends control to the outer catch.
                    JSONObject obj = items.getJSONObject(items.length() - 1);
                    Log.e("jobj", obj.getString("Background").toString());
                } else if (type.equalsIgnoreCase("Textures")) {
                    String insert = "INSERT INTO "
                            + "Backgrounds(CategoryName, ImageName) VALUES "
                            + "(?,?);";
                    SQLiteStatement statement = database.compileStatement(insert);
                    database.beginTransaction();
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            statement.clearBindings();
                            JSONObject obj = items.getJSONObject(i);
                            statement.bindString(1,"Textures");
                            statement.bindString(2, obj.getString("Texture").toString());
                            statement.execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject obj = items.getJSONObject(items.length() - 1);
                    Log.e("jobj ", obj.getString("Texture").toString());
                } else if (type.equalsIgnoreCase("Patterns")) {
                    String insert = "INSERT INTO "
                            + "Backgrounds(CategoryName, ImageName) VALUES "
                            + "(?,?);";
                    SQLiteStatement statement = database.compileStatement(insert);
                    database.beginTransaction();
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            statement.clearBindings();
                            JSONObject obj = items.getJSONObject(i);
                            statement.bindString(1,"Patterns");
                            statement.bindString(2, obj.getString("Pattern").toString());
                            statement.execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject obj = items.getJSONObject(items.length() - 1);
                    Log.e("jobj ", obj.getString("Pattern").toString());

                } else if (type.equalsIgnoreCase("Gradiants")) {
                    String insert = "INSERT INTO "
                            + "Backgrounds(CategoryName, ImageName) VALUES "
                            + "(?,?);";
                    SQLiteStatement statement = database.compileStatement(insert);
                    database.beginTransaction();
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            statement.clearBindings();
                            JSONObject obj = items.getJSONObject(i);
                            // The category value differs from the type name: the type Gradiants is
                            // stored under Gradients.
                            statement.bindString(1,"Gradients");
                            statement.bindString(2, obj.getString("Gradiant").toString());
                            statement.execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject obj = items.getJSONObject(items.length() - 1);
                    Log.e("jobj ", obj.getString("Gradiant").toString());
                } else if (type.equalsIgnoreCase("CategoryBackgrounds")) {
                    // Grouped types write one row per image: an element with CategoryBackgrounds
                    // set to Love and Images holding a and b yields the rows (Love, a) and (Love,
                    // b).
                    String insert = "INSERT INTO "
                            + "Category_Backgrounds(CategoryName,Images) VALUES "
                            + "(?,?);";
                    SQLiteStatement statement = database.compileStatement(insert);
                    database.beginTransaction();
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            statement.clearBindings();
                            JSONObject obj = items.getJSONObject(i);
                            // An element without an Images array throws here and is skipped whole;
                            // a failure on image j keeps the rows for the images before it.
                            categoryBackgroundImages = obj.getJSONArray("Images");
                            for (int j = 0; j < categoryBackgroundImages.length(); j++) {
                                statement.bindString(1, obj.getString("CategoryBackgrounds").toString());
                                statement.bindString(2, categoryBackgroundImages.get(j).toString());
                                statement.execute();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject obj = items.getJSONObject(items.length() - 1);
                    Log.e("Category_backgrounds ", " :: " + obj.getString("CategoryBackgrounds"));
                } else if (type.equalsIgnoreCase("CategoryABC")) {
                    //CategoryABC
                    String insert = "INSERT INTO "
                            + "Category_ABC(CategoryName,Images) VALUES "
                            + "(?,?);";
                    SQLiteStatement statement = database.compileStatement(insert);
                    database.beginTransaction();
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            // Bindings are cleared once per element, not per image, which is
                            // enough because both positions are rebound for every image.
                            statement.clearBindings();
                            JSONObject obj = items.getJSONObject(i);
                            categoryAbcImages = obj.getJSONArray("Images");
                            for (int j = 0; j < categoryAbcImages.length(); j++) {
                                // These two log lines run once per image, before its row is
                                // written.
                                Log.e("Category_ABC1-- ", "  " + obj.getString("CategoryABC"));
                                Log.e("Category_ABC1-- ", "  " + categoryAbcImages.get(j));
                                statement.bindString(1, obj.getString("CategoryABC").toString());
                                statement.bindString(2, categoryAbcImages.get(j).toString());
                                statement.execute();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject obj = items.getJSONObject(items.length() - 1);
                    Log.e("Category_ABC ", " :: " + obj.getString("CategoryABC"));
                } else if (type.equalsIgnoreCase("CategoryReady")) {
                    //CategoryReady
                    String insert = "INSERT INTO "
                            + "Category_Ready(CategoryName,Images) VALUES "
                            + "(?,?);";
                    SQLiteStatement statement = database.compileStatement(insert);
                    database.beginTransaction();
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            statement.clearBindings();
                            JSONObject obj = items.getJSONObject(i);
                            categoryReadyImages = obj.getJSONArray("Images");
                            for (int j = 0; j < categoryReadyImages.length(); j++) {
                                statement.bindString(1, obj.getString("CategoryReady").toString());
                                statement.bindString(2, categoryReadyImages.get(j).toString());
                                statement.execute();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject obj = items.getJSONObject(items.length() - 1);
                    Log.e("Category_Ready ", " :: " + obj.getString("CategoryReady"));
                } else if (type.equalsIgnoreCase("Sticker")) {
                    //Sticker
                    String insert = "INSERT INTO "
                            + "Sticker(CategoryName,Images) VALUES "
                            + "(?,?);";
                    SQLiteStatement statement = database.compileStatement(insert);
                    database.beginTransaction();
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            statement.clearBindings();
                            JSONObject obj = items.getJSONObject(i);
                            stickerImages = obj.getJSONArray("Images");
                            for (int j = 0; j < stickerImages.length(); j++) {
                                statement.bindString(1, obj.getString("Sticker").toString());
                                statement.bindString(2, stickerImages.get(j).toString());
                                statement.execute();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject obj = items.getJSONObject(items.length() - 1);
                    Log.e("Sticker ", " :: " + obj.getString("Sticker"));
                } else if (type.equalsIgnoreCase("ABC")) {
                    //ABC
                    String insert = "INSERT INTO "
                            + "ABCs(ABCCategoryName,ABC) VALUES "
                            + "(?,?);";
                    // ABC writes to the ABCs table, whose columns are ABCCategoryName and ABC
                    // rather than CategoryName and Images.
                    SQLiteStatement statement = database.compileStatement(insert);
                    database.beginTransaction();
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            statement.clearBindings();
                            JSONObject obj = items.getJSONObject(i);
                            abcImages = obj.getJSONArray("Images");
                            for (int j = 0; j < abcImages.length(); j++) {
                                statement.bindString(1, obj.getString("ABC").toString());
                                statement.bindString(2, abcImages.get(j).toString());
                                statement.execute();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject obj = items.getJSONObject(items.length() - 1);
                    Log.e("ABC ", " :: " + obj.getString("ABC"));
                }
                // Reached only when the last-element lookup succeeds; each branch above begins a
                // transaction, so one is open here.
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {

                e.printStackTrace();
                System.gc();
                // Past the per-element catches only the last-element lookup throws (an empty array,
                // or a last element without its key): the rows already inserted are still committed.
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            } finally {
                // Logged in finally, so it prints whether or not the insert completed.
                Log.e("Insert ", "Success");
                database.close();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The work is in insertResources, which returns null.
            return insertResources(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs on the main thread after each insert. The chain order is Backgrounds, Textures,
         * Patterns, Gradiants, CategoryBackgrounds, CategoryABC, CategoryReady, Sticker, ABC;
         * after ABC, or for any other type, the main screen opens. Each next array is read from
         * the activity fields at this moment.
         */
        protected void advanceToNext(String result) {
            // AsyncTask's own onPostExecute does nothing, so this call adds no behaviour.
            super.onPostExecute(result);
            if (type.equalsIgnoreCase("Backgrounds")) {

                new ResourceInsertTask(texturesArray, "Textures").execute();
            } else if (type.equalsIgnoreCase("Textures")) {

                new ResourceInsertTask(patternsArray, "Patterns").execute();
            } else if (type.equalsIgnoreCase("Patterns")) {

                new ResourceInsertTask(gradientsArray, "Gradiants").execute();
            } else if (type.equalsIgnoreCase("Gradiants")) {

                new ResourceInsertTask(categoryBackgroundsArray, "CategoryBackgrounds").execute();
            } else if (type.equalsIgnoreCase("CategoryBackgrounds")) {

                new ResourceInsertTask(categoryAbcArray, "CategoryABC").execute();
            } else if (type.equalsIgnoreCase("CategoryABC")) {

                new ResourceInsertTask(categoryReadyArray, "CategoryReady").execute();
            } else if (type.equalsIgnoreCase("CategoryReady")) {

                new ResourceInsertTask(stickerArray, "Sticker").execute();
            } else if (type.equalsIgnoreCase("Sticker")) {

                new ResourceInsertTask(abcArray, "ABC").execute();
            } else if (type.equalsIgnoreCase("ABC")) {
                openMainScreen();
            }else{

                openMainScreen();
            }
        }

        @Override
        protected void onPostExecute(Object result) {

            // The result is always null, so the cast succeeds.
            advanceToNext((String) result);
        }
    }

    /**
     * Writes either the app master rows or the trending rows, chosen by type, and when AppMaster
     * is done hands control back to loadMaster for TodayTrandingMaster.
     */
    public class MasterInsertTask extends AsyncTask {
        JSONArray items;
        String type;

        public MasterInsertTask(JSONArray array, String typeName) {
            items = array;
            type = typeName;
        }

        protected String insertInBackground(Object... params) {
            try {
                database = openOrCreateDatabase(CategoryDatabase.databaseName, Context.MODE_PRIVATE, null);
                if (type.equalsIgnoreCase("AppMaster")) {
                    // Rechecks the same success flag that loadMaster tested before starting the
                    // task.
                    if (appDataSuccess.toString().equals("1")) {
                        String insert = "INSERT INTO "
                                + "AppMaster(AMID, DAID, PackageName, AppName, "
                                + "IconPath, FullScreenPath, Category, Status) VALUES "
                                + "(?,?,?,?,?,?,?,?);";
                        SQLiteStatement statement = database.compileStatement(insert);
                        database.beginTransaction();

                        // -1 marks that no row has been inserted yet; the lookup below uses it.
                        int lastInserted = -1;
                        for (int i = 0; i < items.length(); i++) {
                            try {
                                JSONObject obj = items.getJSONObject(i);
                                statement.clearBindings();

                                // All eight columns are bound as strings, numbers included; a
                                // missing key skips the element before execute().
                                statement.bindString(1, obj.getString("AMID").toString());
                                statement.bindString(2, obj.getString("DAID").toString());
                                statement.bindString(3, obj.getString("PackageName").toString());
                                statement.bindString(4, obj.getString("AppName").toString());
                                statement.bindString(5, obj.getString("IconPath").toString());
                                statement.bindString(6, obj.getString("FullScreenPath").toString());
                                statement.bindString(7, obj.getString("Category").toString());
                                statement.bindString(8, obj.getString("Status").toString());
                                statement.execute();
                                lastInserted = i;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The AMID of the last row inserted, not the largest one, is stored. It
                        // becomes the value sent on the next launch, so the server's ordering decides
                        // where the next request starts. With no row inserted the lookup throws and
                        // the stored AMID stays.
                        JSONObject obj = items.getJSONObject(lastInserted);
                        preferences.setLastAmid(obj.getString("AMID"));
                        Log.e("AMID ", " :: " + preferences.getLastAmid());

                    }
                } else if (type.equalsIgnoreCase("TodayTrandingMaster")) {
                    if (todayTrendingSuccess.toString().equals("1")) {
                        // WHERE 1 matches every row, so the old trending list is removed before
                        // the new one is written.
                        String delete = "DELETE FROM TodayTrandingMaster WHERE 1";
                        SQLiteStatement deleteStatement = database.compileStatement(delete);
                        String insert = "INSERT INTO "
                                + "TodayTrandingMaster(TTID, AMID) VALUES "
                                + "(?,?);";
                        SQLiteStatement statement = database.compileStatement(insert);
                        // The delete and the inserts share one transaction and commit together.
                        database.beginTransaction();
                        try {
                            deleteStatement.clearBindings();
                            deleteStatement.execute();
                            // Unlike the other loops, the try wraps the whole loop: the first bad
                            // element stops it, and the delete plus the rows written before it
                            // still commit below. An empty array also commits, leaving the table
                            // empty.
                            for (int i = 0; i < items.length(); i++) {

                                JSONObject obj = items.getJSONObject(i);
                                statement.clearBindings();
                                statement.bindString(1, obj.getString("TTID").toString());
                                statement.bindString(2, obj.getString("AMID").toString());

                                statement.execute();
                            }

                            // Read only as a last-element check; its throw on an empty array is
                            // caught just below.
                            JSONObject obj = items.getJSONObject(items.length() - 1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Commits whatever the chosen branch inserted; the TodayTrandingMaster branch gets
                // here even after its inner catch.
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {

                e.printStackTrace();
                System.gc();
                // Past the per-element catches only the last-row lookup throws (no row inserted):
                // the rows already inserted are still committed.
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            } finally {
                Log.e("Insert ", "Success");
                database.close();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return insertInBackground(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Only the AppMaster step continues; the TodayTrandingMaster step ends the master sequence
         * without opening any screen.
         */
        protected void continueAfterInsert(String result) {
            super.onPostExecute(result);
            if (type.equalsIgnoreCase("AppMaster")) {
                loadMaster("TodayTrandingMaster");
            } else if (type.equalsIgnoreCase("TodayTrandingMaster")) {

            }
        }

        @Override
        protected void onPostExecute(Object result) {

            continueAfterInsert((String) result);
        }
    }

    /**
     * Initialises the three storage helpers off the main thread, then on completion refreshes
     * AppPaths and starts the config download.
     */
    public class SetupTask extends AsyncTask {


        /**
         * Each initialize call has its own try, so a failure in one still lets the next run; all
         * three receive the same arguments.
         */
        protected String initSecureStorage(Void... params) {

            try {
                HashStorage.initialize("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", Laredo.this.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                KeyStorage.initialize("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", Laredo.this.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                CipherStorage.initialize("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", Laredo.this.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because startAppFlow passes a Void array to execute.
            return initSecureStorage((Void[]) params);
        }


        protected void saveConfigAndLoad(String result) {
            super.onPostExecute(result);
            // Reloads the same four AppPaths values as onCreate, right before fetchAppConfig reads
            // materialRootPath.
            AppPaths.appRootDir = preferences.getAppRootDir();
            AppPaths.materialRootPath = preferences.getBaseUrl() + preferences.getMaterialPath();
            AppPaths.serverUrl = preferences.getServerUrl();
            AppPaths.stickerUrl = preferences.getStickerUrl();
            Log.e("Save ", AppPaths.appRootDir);
            // Runs only after setup has finished, so the resource chain begins after the storage
            // helpers are initialised.
            fetchAppConfig();

        }


        @Override
        protected void onPostExecute(Object result) {
            saveConfigAndLoad((String) result);
        }
    }
}
