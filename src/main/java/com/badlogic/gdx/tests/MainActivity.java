/*
 * Android entry activity that starts the libGDX application, passing it a new tests instance as
 * its listener.
 */
package com.badlogic.gdx.tests;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;

public class MainActivity
        extends AndroidApplication
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initialize(new tests());
    }
}
