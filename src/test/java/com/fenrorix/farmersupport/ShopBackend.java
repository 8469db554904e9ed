package com.fenrorix.farmersupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrorix.farmersupport.utils.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Test helper: starts the backend stand-in once per JVM on a copy of its data file, which each
 * test resets and may edit, and waits on the main looper for Volley's answers.
 */
final class ShopBackend {

    private static final File DATA = new File("target/shop-test.json");
    private static final String GATE = "shop.backend";

    static void reset() throws Exception {
        Files.copy(Paths.get("stubs/backend/shop.json"), DATA.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // kept in the system properties, which every Robolectric sandbox of this JVM shares
        if (!System.getProperties().containsKey(GATE)) {
            System.getProperties().put(GATE, Backend.start(DATA, new File("target/backend.p12"), "changeit"));
        }
    }

    /**
     * Opens the activity with its window focused, as on a device, before any answer to what it
     * sent from onCreate arrives: the backend answers while holding the gate's lock.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        synchronized (System.getProperties().get(GATE)) {
            return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        }
    }

    /** Runs the action while the backend answers nothing, as on a stalled network, for the given time. */
    static void stalled(long millis, Runnable action) throws InterruptedException {
        synchronized (System.getProperties().get(GATE)) {
            action.run();
            Thread.sleep(millis);
        }
    }

    static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
    }

    static void save(JSONObject data) throws Exception {
        Files.write(DATA.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Customer 101 (Murugan), logged in today in English, who has seen the catalogue count. */
    static Session loggedIn() {
        Session session = new Session(RuntimeEnvironment.getApplication());
        session.setUserId("101");
        session.setUserName("Murugan");
        session.setOTP(true);
        session.setLanguage("english");
        session.setLoginDate(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
        session.setADC(4);
        return session;
    }

    /** Adds customer 101's order of 5 kg of tomato at Rs 40 and 30 kg of onion at Rs 28. */
    static void addOrder(String id, String status, String deliveryDate) throws Exception {
        JSONObject data = data();
        data.getJSONArray("orders").put(new JSONObject().put("order_id", id).put("cus_id", "101")
                .put("status", status).put("date", deliveryDate).put("bill_amount", "1040.0")
                .put("delivery_charge", "35.0").put("total_amount", "1075.0")
                .put("lines", new JSONArray()
                        .put(new JSONObject().put("product_id", "1").put("quan", 5).put("price", "40"))
                        .put(new JSONObject().put("product_id", "2").put("quan", 30).put("price", "28.0"))));
        save(data);
    }

    /** Scrolls the list to the position and gives the row bound there. */
    static View row(RecyclerView recycle, int position) {
        recycle.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return recycle.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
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
