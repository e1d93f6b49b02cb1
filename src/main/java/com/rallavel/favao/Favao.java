package com.rallavel.favao;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the application Context for code that has no Context of its own.
 */
public class Favao extends Application {

    private static Context _context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once at start, before any activity is created.
        _context = getApplicationContext();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return _context;
    }
}
