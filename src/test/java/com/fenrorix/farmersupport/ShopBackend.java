package com.fenrorix.farmersupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Test helper: starts the backend stand-in once per JVM on a copy of its data file, which each
 * test resets and may edit, and waits on the main looper for Volley's answers.
 */
final class ShopBackend {

    private static final File DATA = new File("target/shop-test.json");
    private static boolean started;

    static void reset() throws Exception {
        Files.copy(Paths.get("stubs/backend/shop.json"), DATA.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (!started) {
            try {
                Backend.start(DATA, new File("target/backend.p12"), "changeit");
            } catch (BindException e) {
                // started by an earlier Robolectric sandbox of this JVM, on the same file
            }
            started = true;
        }
    }

    static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
    }

    static void save(JSONObject data) throws Exception {
        Files.write(DATA.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
