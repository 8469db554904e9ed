/*
 * Robolectric tests that drive HomeActivity's product list against the local backend through
 * ShopBackend. Each test first resets the data file and stores a logged-in session. It may then
 * edit the data with save or addOrder, and only after that opens the activity, because the first
 * request goes out from onCreate. The tests check tier descriptions, swipe refresh and search,
 * quantity steps with the totals kept in the session, routes to the cart, and the dialog for
 * today's order.
 */
package com.fenrorix.farmersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fenrorix.farmersupport.ShopBackend.row;
import static com.fenrorix.farmersupport.ShopBackend.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrorix.farmersupport.utils.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Session written by loggedIn; tests read it back to check what the activity stored for cart
     * quantities, minimums and bill.
     */
    Session session;
    /**
     * Set by home() or by a direct open; later steps look up views through it.
     */
    HomeActivity activity;

    @Before
    public void loggedIn() throws Exception {
        // Restores the seed data so one test's edits never reach the next, and starts the backend
        // once per JVM.
        ShopBackend.reset();
        session = ShopBackend.loggedIn();
    }

    /**
     * Opens while ShopBackend holds the gate's lock, so no answer arrives before setup ends. It
     * then runs the looper until the list exists, has an adapter and has laid out at least one
     * row, that is, until the first answer is bound.
     */
    private RecyclerView home() throws Exception {
        activity = ShopBackend.open(HomeActivity.class, null);
        // One-element array because the lambda may only capture effectively final locals but must
        // hand the view out.
        final RecyclerView[] recycle = new RecyclerView[1];
        ShopBackend.await(() -> (recycle[0] = activity.findViewById(R.id.recycle)) != null
                && recycle[0].getAdapter() != null && recycle[0].getChildCount() > 0);
        return recycle[0];
    }

    @Test
    public void productListShowsTiersStopsTheShimmerRefreshesWithoutDuplicatesAndFiltersByName() throws Exception {
        RecyclerView recycle = home();
        // The seed data holds four products.
        assertEquals(4, recycle.getAdapter().getItemCount());
        // The loading shimmer is hidden once products are bound.
        assertEquals(View.GONE, activity.findViewById(R.id.shimmer).getVisibility());
        View potato = row(recycle, 2);
        assertEquals("Potato", text(potato, R.id.prod_name));
        assertEquals("30 kg and above: Rs 22/kg", text(potato, R.id.spl2_desc));
        // Tomato, at row 0, has no tiers, so even the first tier line stays hidden.
        assertEquals(View.GONE, row(recycle, 0).findViewById(R.id.spl1_desc).getVisibility());

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        // mListener is the layout's private listener field; calling onRefresh directly stands for
        // the user's swipe.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Waits for the swipe to be enabled again, which the test takes as the sign that the
        // answer has been handled.
        ShopBackend.await(() -> swipe.isEnabled());
        // Still four rows: a refresh replaces the list rather than appending to it.
        assertEquals(4, recycle.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.edit_search)).setText("ON");
        // Upper-case "ON" still matches Onion, so the filter ignores case; Tomato, Potato and
        // Carrot contain no "on".
        ShopBackend.await(() -> recycle.getAdapter().getItemCount() == 1);
        assertEquals("Onion", text(row(recycle, 0), R.id.prod_name));
    }

    @Test
    public void rowsShownAgainForAnotherProductShowOnlyItsOwnTiers() throws Exception {
        JSONObject data = ShopBackend.data();
        JSONArray products = data.getJSONArray("products");
        // Adds six copies of Carrot (index 3) and six of Onion (index 1) with ids "10" to "21",
        // giving 16 rows. Scrolling then rebinds recycled views that last showed another product.
        for (int i = 0; i < 12; i++) {
            products.put(new JSONObject(products.getJSONObject(i < 6 ? 3 : 1).toString()).put("id", String.valueOf(10 + i)));
        }
        ShopBackend.save(data);
        RecyclerView recycle = home();
        // The index in this list equals the product's tier count: Tomato 0, Onion 1, Potato 2,
        // Carrot 3.
        List<String> byTiers = Arrays.asList("Tomato", "Onion", "Potato", "Carrot");
        for (int position = 0; position < 16; position++) {
            View row = row(recycle, position);
            int tiers = byTiers.indexOf(text(row, R.id.prod_name));
            // A view rebound from a Carrot row must hide the tier lines the new product lacks.
            assertEquals(tiers >= 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.spl2_desc).getVisibility());
            assertEquals(tiers >= 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.spl3_desc).getVisibility());
        }
    }

    @Test
    public void refreshThatFailsOrTimesOutSaysSoAndCanBeRefreshedAgain() throws Exception {
        RecyclerView recycle = home();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        // Taken once because the same listener is called again after the data is reset.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
        // An empty product list makes the refresh answer with the toast below; note its leading
        // space.
        ShopBackend.save(ShopBackend.data().put("products", new JSONArray()));
        refresh.onRefresh();
        ShopBackend.await(() -> " No Product Available".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(swipe.isEnabled());

        ShopBackend.reset();
        // The gate's lock is held for 11 seconds while the refresh runs, so the backend answers
        // nothing in that time and the timeout message is expected.
        ShopBackend.stalled(11000, refresh::onRefresh);
        ShopBackend.await(() -> "Oops !Something wrong, Tryagain later".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(swipe.isEnabled());
        // The earlier empty answer left the adapter with no rows, and the failed refresh adds
        // none.
        assertEquals(0, recycle.getAdapter().getItemCount());
    }

    @Test
    public void noProductsSaysSo() throws Exception {
        ShopBackend.save(ShopBackend.data().put("products", new JSONArray()));
        activity = ShopBackend.open(HomeActivity.class, null);
        // Waits for any toast, then checks its exact text.
        ShopBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(" No Product Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plusAndMinusFollowMinimumStepTiersAndStock() throws Exception {
        JSONObject data = ShopBackend.data();
        // Product 0 is Tomato; its stock of 6 is what caps the presses further down.
        data.getJSONArray("products").getJSONObject(0).put("stock", 6);
        ShopBackend.save(data);
        RecyclerView recycle = home();
        View onion = row(recycle, 1);
        TextView total = activity.findViewById(R.id.txt_total);
        TextView badge = activity.findViewById(R.id.badge);

        // The first press jumps straight to Onion's minimum of 10 kg, priced at Rs 30/kg: 10 × 30
        // = 300. The badge counts products in the cart, here 1.
        onion.findViewById(R.id.prod_plus).performClick();
        assertEquals("10", text(onion, R.id.prod_quan));
        assertEquals("Rs 300.0", total.getText().toString());
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.con_footer).getVisibility());
        onion.findViewById(R.id.prod_plus).performClick();
        // 15 kg × 30 = 450.
        assertEquals("Rs 450.0", total.getText().toString());
        onion.findViewById(R.id.prod_plus).performClick();
        // At 20 kg the tier price applies: 20 × 28 = 560, not 600.
        assertEquals("20", session.getCartProdQuan("2_quan"));
        assertEquals("Rs 560.0", total.getText().toString());
        assertEquals(20, session.getTotalQuantity());
        assertEquals(560f, session.getBillAmount(), 0.01);

        // One step down drops below the tier again: 15 × 30 = 450.
        onion.findViewById(R.id.prod_minus).performClick();
        assertEquals("Rs 450.0", total.getText().toString());
        onion.findViewById(R.id.prod_minus).performClick();
        // Going down from the 10 kg minimum goes straight to 0, which empties the cart and hides
        // the footer.
        onion.findViewById(R.id.prod_minus).performClick();
        assertEquals("0", text(onion, R.id.prod_quan));
        assertEquals("0", badge.getText().toString());
        assertEquals(0f, session.getBillAmount(), 0.01);
        assertEquals(View.GONE, activity.findViewById(R.id.con_footer).getVisibility());

        View tomato = row(recycle, 0);
        tomato.findViewById(R.id.prod_plus).performClick();
        tomato.findViewById(R.id.prod_plus).performClick();
        tomato.findViewById(R.id.prod_plus).performClick();
        // Three presses stop at the stock of 6, and the dialog says no more is available.
        assertEquals("6", text(tomato, R.id.prod_quan));
        assertEquals(" The Product Quantity Is Not Available", text(ShadowDialog.getLatestDialog(), R.id.title));
    }

    @Test
    public void cartOpensFromFooterIconAndToolbarOnlyWhenItHoldsSomething() throws Exception {
        RecyclerView recycle = home();
        // With an empty cart the toolbar icon only shows a toast.
        activity.findViewById(R.id.cart).performClick();
        assertEquals(" Your Cart is Empty", ShadowToast.getTextOfLatestToast());

        row(recycle, 0).findViewById(R.id.prod_plus).performClick();
        // getNextStartedActivity consumes the intent it returns, so each pass checks the start
        // made by its own view.
        for (int id : new int[]{R.id.con_footer, R.id.go_cart, R.id.cart}) {
            activity.findViewById(id).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(CartActivity.class.getName(), next.getComponent().getClassName());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void todaysOrderCanBeViewedOrLoadedIntoTheCart() throws Exception {
        // The session's today-order id points at this order, so home shows the order dialog when
        // it opens.
        ShopBackend.addOrder("1001", "yet to delivered", "01/01/2099");
        session.setTodayOrderId("1001");
        RecyclerView recycle = home();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("# 1001", text(alert, R.id.txt_order_id));
        assertEquals("Rs 1075.0", text(alert, R.id.txt_order_value));
        alert.findViewById(R.id.order_change).performClick();
        // Loading the order puts its lines into the cart: 5 of product 1 and 30 of product 2. The
        // list reloads, so the wait also requires four rows. Onion's minimum becomes the ordered
        // 30, and the badge counts two products.
        ShopBackend.await(() -> "30".equals(session.getCartProdQuan("2_quan")) && recycle.getAdapter().getItemCount() == 4);
        assertEquals(30, session.getMinQuantity("2_min_quantity"));
        assertEquals("5", session.getCartProdQuan("1_quan"));
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.badge));
        assertEquals("30", text(row(recycle, 1), R.id.prod_quan));

        // The dialog can still start the detail screen, passing the order's id, total and delivery
        // date.
        alert.findViewById(R.id.order_view).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("1001", view.getStringExtra("order_id"));
        assertEquals("1075.0", view.getStringExtra("total"));
        assertEquals("01/01/2099", view.getStringExtra("date"));
    }
}
