/*
 * Checks the splash screen. It sets the configuration locale from the language stored in Session
 * and shows a GIF drawable. After a fixed delay it starts LoginActivity and finishes. The looper
 * clock is advanced by hand: at 3700 ms nothing has started and after 100 ms more LoginActivity
 * has, which pins the delay between those two points.
 */
package com.fenrorix.farmersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.fenrorix.farmersupport.utils.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class FrontActivityTest {

    @Test
    public void splashAppliesTheStoredLanguageAndOpensLoginAfterTheDelay() {
        // The value is stored with a capital letter, and it still has to give the locale en.
        new Session(RuntimeEnvironment.getApplication()).setLanguage("English");
        FrontActivity activity = Robolectric.buildActivity(FrontActivity.class).setup().get();
        assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(((ImageView) activity.findViewById(R.id.gifView)).getDrawable() instanceof GifDrawable);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3700));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashDefaultsToTamil() {
        // With no language stored in Session, the locale falls back to ta.
        FrontActivity activity = Robolectric.buildActivity(FrontActivity.class).setup().get();
        assertEquals("ta", activity.getResources().getConfiguration().locale.getLanguage());
    }
}
