/*
 * Robolectric tests for the order screens, against two orders of customer 101 added in setup:
 * 1001, cancelled, and 1002, still standing. MyOrderActivity must list them, colour their status,
 * pass an order's figures to OrderViewActivity, refuse with no network and return Home on back.
 * OrderViewActivity must show the figures it is given, the lines the backend sends, and the cancel
 * text for a cancelled order.
 */
package com.fenrorix.farmersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fenrorix.farmersupport.ShopBackend.row;
import static com.fenrorix.farmersupport.ShopBackend.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    @Before
    public void twoOrders() throws Exception {
        ShopBackend.reset();
        ShopBackend.loggedIn();
        ShopBackend.addOrder("1001", "cancel", "10/12/2026");
        ShopBackend.addOrder("1002", "yet to delivered", "01/01/2099");
    }

    /**
     * Waits for the adapter and the first row, then idles the main looper once more so the
     * remaining rows are laid out.
     */
    private RecyclerView list(Activity activity) throws Exception {
        final RecyclerView recycle = activity.findViewById(R.id.recycle);
        ShopBackend.await(() -> recycle.getAdapter() != null && recycle.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return recycle;
    }

    @Test
    public void myOrdersListsTheCustomersOrdersAndOpensOne() throws Exception {
        MyOrderActivity activity = ShopBackend.open(MyOrderActivity.class, null);
        RecyclerView recycle = list(activity);
        assertEquals(2, recycle.getAdapter().getItemCount());
        View cancelled = recycle.getChildAt(0);
        assertEquals("cancel", text(cancelled, R.id.txt_confirm));
        // The cancelled status uses the cancel_bg_fill drawable as its background.
        assertEquals(R.drawable.cancel_bg_fill,
                shadowOf(cancelled.findViewById(R.id.txt_confirm).getBackground()).getCreatedFromResId());

        View standing = recycle.getChildAt(1);
        assertEquals("1002", text(standing, R.id.txt_order_id));
        assertEquals("1075.0", text(standing, R.id.txt_total));
        standing.findViewById(R.id.root_order).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("1002", view.getStringExtra("order_id"));
        // The extras carry the order's bill_amount, delivery_charge and total_amount from the
        // backend data.
        assertEquals("1040.0", view.getStringExtra("sub"));
        assertEquals("35.0", view.getStringExtra("charge"));
        assertEquals("1075.0", view.getStringExtra("total"));
        assertEquals("01/01/2099", view.getStringExtra("date"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same click shows a toast instead of starting a screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        standing.findViewById(R.id.root_order).performClick();
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        // Back from the order list leads to Home.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsShownAgainForAnotherOrderTakeItsStatusColour() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Adds ten orders alternating delivered and cancel, making twelve rows, so views are
            // recycled across statuses while scrolling.
            ShopBackend.addOrder(String.valueOf(1003 + i), i % 2 == 0 ? "delivered" : "cancel", "10/12/2026");
        }
        RecyclerView recycle = list(ShopBackend.open(MyOrderActivity.class, null));
        for (int position = 0; position < 12; position++) {
            View status = row(recycle, position).findViewById(R.id.txt_confirm);
            if (((TextView) status).getText().toString().equals("delivered")) {
                // A delivered row must have a plain colour background, not the drawable left from
                // a cancelled row shown earlier in the same view.
                assertTrue(status.getBackground() instanceof ColorDrawable);
            }
        }
    }

    @Test
    public void orderDetailShowsTheGivenFiguresAndTheBackendsRows() throws Exception {
        // Header figures come from these extras; the lines come from the backend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderViewActivity.class)
                .putExtra("order_id", "1002").putExtra("date", "01/01/2099")
                .putExtra("sub", "1040.0").putExtra("charge", "35.0").putExtra("total", "1075.0");
        OrderViewActivity activity = ShopBackend.open(OrderViewActivity.class, intent);
        RecyclerView recycle = list(activity);
        View root = activity.getWindow().getDecorView();
        assertEquals("1002", text(root, R.id.txt_order_id));
        assertEquals("1075.0", text(root, R.id.txt_total));
        assertEquals(2, recycle.getAdapter().getItemCount());
        assertEquals("Onion", text(recycle.getChildAt(1), R.id.prod_name));
        // Onion's line: Rs 28.0 per kg times 30 kg gives 840.0.
        assertEquals("Rs 28.0 * 30", text(recycle.getChildAt(1), R.id.prod_calc));
        assertEquals("840.0", text(recycle.getChildAt(1), R.id.prod_total));
    }

    @Test
    public void cancelledOrderDetailShowsTheCancelText() throws Exception {
        // Only the id is passed; order 1001 is cancelled, so the cancel text shows and the list is
        // hidden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderViewActivity.class).putExtra("order_id", "1001");
        final OrderViewActivity activity = ShopBackend.open(OrderViewActivity.class, intent);
        ShopBackend.await(() -> activity.findViewById(R.id.cancel).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.recycle).getVisibility());
    }
}
