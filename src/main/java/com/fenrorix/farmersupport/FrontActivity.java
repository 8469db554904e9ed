/*
 * Splash screen: it applies the stored language to the app resources, plays an animated GIF and,
 * after a fixed delay, hands over to LoginActivity. The delayed hand-over is posted on the handler
 * field, so onDestroy can remove it if the splash closes first.
 */
package com.fenrorix.farmersupport;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fenrorix.farmersupport.utils.Session;

import java.io.IOException;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FrontActivity extends AppCompatActivity {

    GifImageView gifImageView;
    Session session;
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front);

        gifImageView = findViewById(R.id.gifView);
        session=new Session(this);
        // setLocale runs after setContentView, so text already inflated into this layout is not
        // re-read with the new locale.
        setLocale(session.getLanguage());
        try {
            GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.gif);
            gifImageView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            // A GIF that fails to load is only logged. The splash still waits out the delay and
            // moves on to login.
            Log.e("io exe", " : " + e.getMessage());
        }

        // After 3800 ms this opens LoginActivity and finishes the splash, so Back does not return
        // to it. Closing the splash before then (Back) cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(FrontActivity.this, LoginActivity.class));
                finish();
            }
        }, 3800);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Only "tamil", case ignored, selects the ta locale. Every other value selects en.
     */
    public void setLocale(String language) {
        Locale myLocale;
        if (language.equalsIgnoreCase("tamil"))
            myLocale = new Locale("ta");
        else
            myLocale = new Locale("en");
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The Configuration from getResources is changed in place and then pushed back through
        // updateConfiguration to take effect.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
}
