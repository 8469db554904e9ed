/*
 * Robolectric tests for the decisions HomeActivity makes at start-up, each starting from a reset
 * ShopBackend and a logged-in Session. Depending on backend data and Session values, the activity
 * shows the product list, clears the cart, warns with a dialog, or puts AppCloseFragment or
 * InternetFragment into the frame container. frame returns whichever fragment sits there. Further
 * tests cover the update dialog driven by Remote Config defaults, the navigation drawer, and back
 * handling.
 */
package com.fenrorix.farmersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fenrorix.farmersupport.ShopBackend.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.Button;

import com.fenrorix.farmersupport.fragment.AppCloseFragment;
import com.fenrorix.farmersupport.fragment.HomeFragment;
import com.fenrorix.farmersupport.fragment.InternetFragment;
import com.fenrorix.farmersupport.utils.ForceUpdateChecker;
import com.fenrorix.farmersupport.utils.Session;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    Session session;

    @Before
    public void loggedIn() throws Exception {
        ShopBackend.reset();
        session = ShopBackend.loggedIn();
    }

    private Fragment frame(HomeActivity activity) {
        // Every one of these screens is a fragment placed in R.id.frame, so the tests identify the
        // state by the class of the fragment found there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void activeShopShowsTheProductList() throws Exception {
        final HomeActivity activity = ShopBackend.open(HomeActivity.class, null);
        // The test waits for both the fragment and the adapter, since the list is filled only
        // after the product reply arrives; the reset backend holds four products.
        ShopBackend.await(() -> frame(activity) instanceof HomeFragment
                && ((RecyclerView) activity.findViewById(R.id.recycle)).getAdapter() != null);
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recycle)).getAdapter().getItemCount());
        assertEquals("9000012345", text(activity.getWindow().getDecorView(), R.id.cus_care));
    }

    @Test
    public void cancelledOrderClearsTheCartAndWarnsWithACallButton() throws Exception {
        // Today's order marked cancel makes the activity drop todayOrderId and the cart totals
        // while keeping the user id. The warning's button starts ACTION_DIAL with the customer
        // care number as a tel URI.
        ShopBackend.addOrder("1001", "cancel", "01/01/2099");
        session.setTodayOrderId("1001");
        session.setBillAmount(200f);
        session.setTotalQuantity(5);
        final HomeActivity activity = ShopBackend.open(HomeActivity.class, null);
        ShopBackend.await(() -> frame(activity) != null);

        assertNull(session.getTodayOrderId());
        assertEquals(0, session.getTotalQuantity());
        assertEquals("101", session.getUserId());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(text(warning, R.id.title).contains("Cancelled"));
        Button call = warning.findViewById(R.id.btn_ok);
        assertEquals(" CALL ", call.getText().toString());
        call.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000012345", dial.getDataString());
    }

    @Test
    public void blockedShopShowsAppClosedWhichWipesAllButTheListedKeysAndReloadsOnSwipe() throws Exception {
        // With block set to inactive, Session is cleared except for the user id, name, language,
        // today's order id and customer care number, as the asserts below list.
        ShopBackend.save(ShopBackend.data().put("block", "inactive"));
        fillCart();
        ShopBackend.addOrder("1001", "yet to delivered", "01/01/2099");
        session.setTodayOrderId("1001");
        final HomeActivity activity = ShopBackend.open(HomeActivity.class, null);
        ShopBackend.await(() -> frame(activity) != null);
        assertTrue(frame(activity) instanceof AppCloseFragment);
        assertNull(session.getIdKey());
        assertEquals(0f, session.getBillAmount(), 0);
        assertEquals("101", session.getUserId());
        assertEquals("Murugan", session.getUserName());
        assertEquals("english", session.getLanguage());
        assertEquals("1001", session.getTodayOrderId());
        assertEquals("9000012345", session.getCustomerCareNumber());

        SwipeRefreshLayout swipe = frame(activity).getView().findViewById(R.id.swipe);
        // The refresh listener is read from the SwipeRefreshLayout's private mListener field and
        // called directly, which runs the same path as a swipe; recreating the host leaves this
        // instance destroyed.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isDestroyed());
    }

    /**
     * A minimal cart of one id in idKey, a bill of 200 and 5 kg, just enough to see whether it was
     * cleared.
     */
    private void fillCart() {
        session.setId("1", "1");
        session.setIdKey(new HashSet<>(Collections.singleton("1")));
        session.setBillAmount(200f);
        session.setTotalQuantity(5);
    }

    @Test
    public void standingOrderIsWrittenIntoTheSession() throws Exception {
        // Order 1001 is read back into Session: order value 1040, charge 35, total 1040 + 35 =
        // 1075, 35 kg, and its delivery date.
        ShopBackend.addOrder("1001", "yet to delivered", "01/01/2099");
        session.setTodayOrderId("1001");
        final HomeActivity activity = ShopBackend.open(HomeActivity.class, null);
        ShopBackend.await(() -> frame(activity) instanceof HomeFragment);
        assertEquals(1040f, session.getBillAmount(), 0.01);
        assertEquals("35.0", session.getDeliveryCharge());
        assertEquals("1075.0", session.getTotalAmount());
        assertEquals("01/01/2099", session.getDeliveryDate());
        assertEquals(35, session.getTotalQuantity());
    }

    @Test
    public void newDayOrReachedDeliveryDateClearsTheCartButKeepsTheLogin() throws Exception {
        fillCart();
        // A login date in the past counts as a new day, which clears the cart but leaves the user
        // id and the OTP flag.
        session.setLoginDate("01/01/2020");
        HomeActivity activity = ShopBackend.open(HomeActivity.class, null);
        ShopBackend.await(() -> frame(activity) != null);
        assertNull(session.getIdKey());
        assertEquals("101", session.getUserId());
        assertTrue(session.getOTP());

        fillCart();
        // A delivery date that has passed also clears the cart and the stored date itself; create
        // alone is enough, so this check runs during onCreate.
        session.setDeliveryDate("01/01/2020");
        Robolectric.buildActivity(HomeActivity.class).create();
        assertNull(session.getIdKey());
        assertNull(session.getDeliveryDate());
    }

    @Test
    public void changedCatalogueClearsTheCartAndWarns() throws Exception {
        fillCart();
        // A catalogue count that differs from the one stored makes the activity treat products as
        // changed, clear the cart, warn, and store the new value 5 as ADC.
        ShopBackend.save(ShopBackend.data().put("count", 5));
        final HomeActivity activity = ShopBackend.open(HomeActivity.class, null);
        ShopBackend.await(() -> frame(activity) != null);
        assertNull(session.getIdKey());
        assertEquals(5, session.getADC());
        assertEquals(" Product have been changed ",
                text(ShadowDialog.getLatestDialog(), R.id.title));
    }

    @Test
    public void offlineShowsInternetFragmentWhoseSwipeReloads() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reports offline; setup runs synchronously, so the fragment is
        // already present without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(frame(activity) instanceof InternetFragment);

        SwipeRefreshLayout swipe = frame(activity).getView().findViewById(R.id.swipe);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void requiredUpdateOffersOnlyTheStoreAndTheOwnVersionNone() {
        // First the configured version equals the app's own (1.0) and no dialog appears. Then 1.1
        // differs, and a non-cancelable dialog appears whose positive button opens the URL with
        // ACTION_VIEW.
        Map<String, Object> config = new HashMap<>();
        config.put(ForceUpdateChecker.KEY_UPDATE_REQUIRED, true);
        config.put(ForceUpdateChecker.KEY_CURRENT_VERSION, "1.0");
        config.put(ForceUpdateChecker.KEY_UPDATE_URL, "https://store.example/farmersupport");
        try {
            FirebaseRemoteConfig.getInstance().setDefaults(config);
            Robolectric.buildActivity(HomeActivity.class).setup();
            assertNull(ShadowDialog.getLatestDialog());

            config.put(ForceUpdateChecker.KEY_CURRENT_VERSION, "1.1");
            FirebaseRemoteConfig.getInstance().setDefaults(config);
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://store.example/farmersupport", store.getDataString());
        } finally {
            // Emptying the defaults keeps the update flag from reaching later tests, which build
            // HomeActivity as well.
            FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<String, Object>());
        }
    }

    /** Runs the drawer's slide frame by frame, as drawing would. */
    private void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms each is about one second; computeScroll steps the drawer's slide,
        // which only drawing would call otherwise.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void menuOpensTheDrawerBackClosesItThenFinishes() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        activity.findViewById(R.id.btn_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // The first back closes an open drawer without finishing; only the second back finishes
        // the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerItemOpensMyOrders() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_menu);
        // Selecting my_orders starts MyOrderActivity and finishes this screen; MyOrderActivity's
        // back in turn starts HomeActivity again.
        nav.getMenu().performIdentifierAction(R.id.my_orders, 0);
        assertEquals(MyOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
