/*
 * Application class that, at process start, keeps the application context and itself in static
 * fields. It also creates the app database through DatabaseAdapter.createDatabase before any
 * screen runs. A failure is only printed, and startup continues.
 */
package com.torrodor.fontstyleicon;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.torrodor.fontstyleicon.adapter.DatabaseAdapter;

public class GlobalApplication extends Application {
    private RequestQueue mRequestQueue;
    private static GlobalApplication mInstance;
    private static Context mContext;
    DatabaseAdapter objDb;


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mContext = getApplicationContext();
            mInstance = this;
            objDb = new DatabaseAdapter(getApplicationContext());
            objDb.createDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
