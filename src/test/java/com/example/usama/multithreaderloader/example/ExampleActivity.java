package com.example.usama.multithreaderloader.example;

import android.app.Activity;
import android.os.Bundle;

import com.example.usama.multithreaderloader.Loader;

/**
 * What an app writes to show the loader over its Activity while it works, following the
 * Activity's pause and resume.
 */
public class ExampleActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Loader.instance().setContext(this);
        Loader.instance().initLoader("waitViewRotatingRing.png", "waitViewSwordIcon.png");
        Loader.instance().showLoader();
    } // end of onCreate

    @Override
    protected void onPause()
    {
        Loader.instance().pauseLoader();
        super.onPause();
    } // end of onPause

    @Override
    protected void onResume()
    {
        super.onResume();
        Loader.instance().resumeLoader();
    } // end of onResume
} // end of class
