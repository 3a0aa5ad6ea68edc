/*
 * Fetches a JSON document over HTTP with Volley when the service is created, copies its NameArt
 * and FontStore arrays into two local SQLite tables, then stops itself. onCreate sets up the
 * preferences, the database adapter and the request queue before getData queues the request. The
 * response handler starts a DecodeLatestData task for NameArt. That task's onPostExecute starts a
 * second task for FontStore, and the second task's completion stops the service. The two tasks
 * therefore run one after the other, and each opens and closes the shared myDatabase field in
 * turn.
 */
package com.torrodor.fontstyleicon.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torrodor.fontstyleicon.Utils.AppPrefs;
import com.torrodor.fontstyleicon.adapter.DatabaseAdapter;
import com.torrodor.fontstyleicon.exit.services.ConnectionDetector;

import org.json.JSONArray;
import org.json.JSONObject;

/** AsyncTask<Params, Progress, Result>
 * Params: The type(data types) of parameter passed to doInBackground
 * Progress: The type of parameter passed to onProgressUpdate, which is implemented inside doBackground to display progress
 * Result: The type of parameter passed to onPostExecute as output of doInBackground */

public class DownloadService extends Service {

    /**
     * jsonNameArt and jsonFontStore are assigned together by the response handler, before the
     * first decode task starts.
     */
    JSONArray jsonFontStore, jsonNameArt, jsonAppData;
    JSONObject responseAppData;
    String AppDataSuccess, TodayTrandingSuccess;
    public String CurveMastersuccess = "1";
    public static String name = "";
    public static String email = "";
    AppPrefs objPref;
    AsyncTask<Void, Void, Void> mRegisterTask;
    DatabaseAdapter objDb;
    SQLiteDatabase myDatabase;
    ConnectionDetector cd;
    private static final String TAG_REQUEST = "MY_TAG";
    /**
     * One queue per service instance, created in onCreate before getData adds the request to it.
     */
    private RequestQueue mVolleyQueue;
    JsonObjectRequest jsonObjRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");
        objPref = new AppPrefs(this);
        objDb = new DatabaseAdapter(this);
        mVolleyQueue = Volley.newRequestQueue(DownloadService.this);
        // Must come after the preferences and queue are built, because getData reads objPref and
        // adds to mVolleyQueue.
        getData();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        stopSelf();
    }

    private void getData() {
        String url = objPref.getDownloadURL();
        // The download URL and the file name are joined as plain strings with no separator added,
        // so any needed slash must already be in one of them.
        Uri.Builder builder = Uri.parse(url + objPref.getFileName()).buildUpon();
        // The body is null because this is a GET, and Volley delivers both listeners on the main
        // thread.
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                         try {
                            // Both arrays are read before any decoding starts. If either key is
                            // missing, getJSONArray throws, the catch logs it and stops the
                            // service, and neither table is touched. jsonFontStore is kept in a
                            // field so onPostExecute can start the second pass.
                            jsonNameArt = response.getJSONArray("NameArt");
                            jsonFontStore = response.getJSONArray("FontStore");
                            new DecodeLatestData(jsonNameArt, "NameArt").execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopSelf();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Every error type is matched but no branch does anything, so a failed
                        // fetch leaves both tables as they were. The service then stops.
                        if ( volleyError instanceof NetworkError) {
                        } else if ( volleyError instanceof ServerError) {
                        } else if ( volleyError instanceof AuthFailureError) {
                        } else if ( volleyError instanceof ParseError) {
                        } else if ( volleyError instanceof NoConnectionError) {
                        } else if ( volleyError instanceof TimeoutError) {
                        }
                        stopSelf();
                    }
                });

        // Each attempt gets a 30000 ms timeout, with Volley's default retry count and backoff
        // multiplier, so a slow server is retried before the error listener runs.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets the queue cancel this request by TAG_REQUEST.
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Replaces one master table from one JSON array on a background thread, with type choosing the
     * table. Any type other than NameArt or FontStore writes nothing, and onPostExecute just stops
     * the service.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {
        /**
         * jsonArrayFonts is reassigned for each category during the NameArt pass.
         */
        JSONArray jsonArr, jsonArrayFonts, jsonArrayDir, jsonArrayABC;
        String type;
        JSONArray jsonArray;

        public DecodeLatestData(JSONArray response, String type) {
            jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String InsertMasterQuery;
            try {
                // Each pass opens its own handle through the shared field, and the finally block
                // closes it.
                myDatabase = openOrCreateDatabase(objDb.DATABASE_NAME, MODE_PRIVATE,
                        null);

                if (type.equalsIgnoreCase("NameArt")) {
                    // The table's row count is compared with the number of categories, not the
                    // number of fonts. For example, 5 rows against 5 categories skips the refresh,
                    // while 7 rows against 5 categories rewrites the table.
                    if (objDb.getNoOfRecord("NameArtMaster") != jsonArr.length()) {
                        InsertMasterQuery = "INSERT INTO NameArtMaster(CategoryName,Fonts) VALUES (?,?);";
                        SQLiteStatement InsertMasterStatement = myDatabase.compileStatement(InsertMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            // Cleared inside the transaction, so a bad entry leaves the old rows.
                            objDb.DeleteAllRecord("NameArtMaster", myDatabase);
                            // Each category can add one row per font, so a category listing three
                            // new fonts gives three rows with the same CategoryName.
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject object = jsonArr.getJSONObject(i);
                                // Cleared once per category, but both parameters are bound again
                                // before every execute in the inner loop, so no value carries over
                                // from the previous font.
                                InsertMasterStatement.clearBindings();
                                jsonArrayFonts = object.getJSONArray("Fonts");
                                for (int j = 0; j < jsonArrayFonts.length(); j++) {
                                    String DirName = jsonArrayFonts.get(j).toString();
                                    // A font that CheckFontsRecord reports as present gets no
                                    // new row. Only new fonts are inserted.
                                    if (objDb.CheckFontsRecord(DirName, myDatabase) != 0) {
                                        Log.e("Record Found", "Recoard Found " + DirName);
                                    } else {
                                        InsertMasterStatement.bindString(1, object.getString("CategoryName"));
                                        InsertMasterStatement.bindString(2, jsonArrayFonts.get(j).toString());
                                        InsertMasterStatement.execute();
                                    }
                                }
                            }
                            myDatabase.setTransactionSuccessful();
                            // On an empty array with a non-empty table, the table is cleared and
                            // marked successful, and then getJSONObject(-1) throws. The catch
                            // still falls through to endTransaction, which commits the now-empty
                            // table.
                            JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()-1));
                            Log.e("CategoryName ", " :: " + jObj.getString("CategoryName"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        myDatabase.endTransaction();
                    }
                } else if (type.equalsIgnoreCase("FontStore")) {
                    // Here each entry gives at most one row, so equal counts mean the array has as
                    // many entries as the table has rows.
                    if (objDb.getNoOfRecord("FontStoreMaster") != jsonArr.length()) {
                        InsertMasterQuery = "INSERT INTO FontStoreMaster(Fonts) VALUES (?);";
                        SQLiteStatement InsertMasterStatement = myDatabase.compileStatement(InsertMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            objDb.DeleteAllRecord("FontStoreMaster", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject object = jsonArr.getJSONObject(i);
                                InsertMasterStatement.clearBindings();
                                // DirName is the whole entry object rendered as JSON text, while
                                // the value inserted is that entry's Font field.
                                String DirName = jsonArr.get(i).toString();
                                if (objDb.CheckFontsRecord(DirName, myDatabase) != 0) {
                                    Log.e("Record Found", "Recoard Found " + DirName);
                                } else {
                                    InsertMasterStatement.bindString(1, object.getString("Font"));
                                    InsertMasterStatement.execute();
                                }
                            }
                            myDatabase.setTransactionSuccessful();
                            // As in the NameArt branch, the transaction is already marked
                            // successful here, so a failure reading the last entry still commits.
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length()-1);
                            Log.e("FontStore ", " :: " + jObj.getString("Font"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        myDatabase.endTransaction();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Data Success");
                // Runs on every path, including when neither branch applies or the count check
                // skips the refresh.
                myDatabase.close();
            }
            // The result is unused, because onPostExecute branches on type alone.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (type.equalsIgnoreCase("NameArt")) {
                // Uses the jsonFontStore field, which was set before the first task was started.
                new DecodeLatestData(jsonFontStore, "FontStore").execute();
            } else if (type.equalsIgnoreCase("FontStore")) {
                stopSelf();
            } else {
                stopSelf();
            }
        }
    }
}
