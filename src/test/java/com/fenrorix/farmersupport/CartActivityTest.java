/*
 * Robolectric tests that drive CartActivity against ShopBackend, whose server data the tests read
 * and save as JSON. Each test resets the backend and a logged-in Session, then seeds the cart into
 * Session through cart and line under the keys the screen reads. The tests then open the screen,
 * click row buttons or the footer, and check the shown texts, Session values and backend data.
 * Server replies are waited for through ShopBackend.await rather than assumed to be immediate.
 */
package com.fenrorix.farmersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fenrorix.farmersupport.ShopBackend.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrorix.farmersupport.alert.Loader;
import com.fenrorix.farmersupport.utils.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    Session session;
    CartActivity activity;

    /**
     * Runs before every test, so each test starts from the backend's initial data and a Session
     * with a customer already logged in.
     */
    @Before
    public void loggedIn() throws Exception {
        ShopBackend.reset();
        session = ShopBackend.loggedIn();
    }

    /** Puts a cart line into Session as the product list stores it; onion has a tier at 20 kg for Rs 28. */
    private void cart(int tomato, int onion) {
        // keys becomes the idKey set; a count of 0 leaves that product's id out, so it has no line
        // in the cart.
        Set<String> keys = new HashSet<>();
        // bill mirrors the priced total: cart(5, 15) gives 5*40 + 15*30 = 650, and cart(5, 30)
        // gives 200 + 30*28 = 1040 because 30 kg reaches the 20 kg tier.
        float bill = 0;
        if (tomato > 0) {
            line("1", "Tomato", "40", tomato, 5, 1, 100);
            keys.add("1");
            bill += tomato * 40;
        }
        if (onion > 0) {
            line("2", "Onion", "30", onion, 10, 5, 200);
            // One special tier (count 1) at 20 kg for Rs 28, stored under keys built from the
            // product id.
            session.setSplCount("2_count", 1);
            session.setSpl1Kg("2_spl1_kg", 20);
            session.setSpl1Rs("2_spl1_rs", 28f);
            // The updated price is stored only when the seeded quantity is already at or above the
            // tier, the same state the stock test later expects as 28.0.
            if (onion >= 20) {
                session.setCartProdUpdatedPrice("2updated_price", "28.0");
            }
            keys.add("2");
            bill += onion * (onion >= 20 ? 28 : 30);
        }
        session.setIdKey(keys);
        session.setBillAmount(bill);
        // Total quantity is in kilos across all lines, for example 5 + 15 = 20, which is what the
        // 30 kg minimum check measures.
        session.setTotalQuantity(tomato + onion);
    }

    /**
     * Writes one product under keys made of its id plus a suffix; min is its minimum quantity,
     * step is how much plus and minus change it, and stock is what is available.
     */
    private void line(String id, String name, String price, int quan, int min, int step, int stock) {
        session.setId(id, id);
        session.setCartProdName(id + "_name", name);
        session.setCartProdDesc(id + "_desc1", "fresh");
        session.setCartProdPrice(id + "_price", price);
        session.setCartProdQuan(id + "_quan", String.valueOf(quan));
        session.setMinimumQuantity(id + "_min_quan", min);
        session.setQuanAdd(id + "_quan_add", step);
        session.setStockQty(id + "_stock_qty", stock);
    }

    private View row(String name) {
        // Idling the main looper first lets pending adapter updates lay out. Only the rows
        // currently attached to the RecyclerView are searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycle = activity.findViewById(R.id.cart_recycle);
        for (int i = 0; i < recycle.getChildCount(); i++) {
            if (text(recycle.getChildAt(i), R.id.prod_name).equals(name)) {
                return recycle.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * The dialog shown before the click is captured, and the method waits until a different one is
     * latest, so a dialog from an earlier step is never taken as the reply.
     */
    private Dialog checkOut() throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.con_footer).performClick();
        ShopBackend.await(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void plusAndMinusRepriceTheLineAndRemoveItAtItsMinimum() {
        cart(5, 15);
        activity = ShopBackend.open(CartActivity.class, null);
        View root = activity.getWindow().getDecorView();
        assertEquals("Item In Your Cart ( 2)", text(root, R.id.item_cart));
        assertEquals("Rs 650.0", text(root, R.id.txt_total));
        assertEquals("Rs 40 * 5 = 200.0", text(row("Tomato"), R.id.prod_calc));

        // Plus raises onion from 15 to 20 by its step of 5, which reaches the tier: 20*28 = 560,
        // the total is 200 + 560 = 760, and the quantity is 5 + 20 = 25.
        row("Onion").findViewById(R.id.prod_plus).performClick();
        assertEquals("Rs 28.0 * 20 = 560.0", text(row("Onion"), R.id.prod_calc));
        assertEquals("Rs 760.0", text(root, R.id.txt_total));
        assertEquals(25, session.getTotalQuantity());
        assertEquals("20", session.getCartProdQuan("2_quan"));

        // Minus takes onion back to 15, below the tier, so the base price of 30 returns and the
        // bill is 200 + 450 = 650.
        row("Onion").findViewById(R.id.prod_minus).performClick();
        assertEquals("Rs 30.0 * 15 = 450.0", text(row("Onion"), R.id.prod_calc));
        assertEquals(650f, session.getBillAmount(), 0.01);

        // Tomato is already at its minimum of 5, so minus removes the line: one id is left, the
        // total is 450 and the quantity is 15.
        row("Tomato").findViewById(R.id.prod_minus).performClick();
        assertEquals("Item In Your Cart ( 1)", text(root, R.id.item_cart));
        assertEquals("Rs 450.0", text(root, R.id.txt_total));
        assertEquals(1, session.getIdKey().size());
        assertEquals(15, session.getTotalQuantity());
    }

    @Test
    public void newOrderIsConfirmedWithTheDeliveryChargeAndPlaced() throws Exception {
        cart(5, 30);
        activity = ShopBackend.open(CartActivity.class, null);
        Dialog confirm = checkOut();
        // The confirm dialog is expected to show order value 1040, delivery charge 35 and bill
        // 1040 + 35 = 1075, with delivery set for tomorrow in the same dd/MM/yyyy form.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(tomorrow.getTime());
        assertEquals("1040.0", text(confirm, R.id.txt_order_value));
        assertEquals("35.0", text(confirm, R.id.txt_delivery_charge));
        assertEquals("1075.0", text(confirm, R.id.txt_bill_amount));
        assertEquals(date, text(confirm, R.id.txt_delivery_date));

        confirm.findViewById(R.id.btn_ok).performClick();
        ShopBackend.await(() -> activity.isFinishing());
        Intent placed = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirm.class.getName(), placed.getComponent().getClassName());
        assertEquals("1001", placed.getStringExtra("order_id"));
        assertEquals("1075.0", placed.getStringExtra("total"));
        assertEquals("1001", session.getTodayOrderId());
        // Placing the order lowers the second backend product's stock to 170, which is 30 less
        // than the 200 seeded in Session for onion.
        assertEquals(170, ShopBackend.data().getJSONArray("products").getJSONObject(1).getInt("stock"));

        // The intent CartActivity started is fed to OrderConfirm, which checks that the extras it
        // reads match the ones that were put.
        OrderConfirm screen = ShopBackend.open(OrderConfirm.class, placed);
        View root = screen.getWindow().getDecorView();
        assertEquals("1001", text(root, R.id.txt_order_id));
        assertEquals(date, text(root, R.id.txt_delivery_date));
        assertEquals("1040.0", text(root, R.id.txt_sub_total));
        assertEquals("35.0", text(root, R.id.txt_del_charge));
        assertEquals("1075.0", text(root, R.id.txt_total));
        screen.findViewById(R.id.go_back).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderThatTimesOutIsSentOnceAndClosesTheLoaderWithAMessage() throws Exception {
        cart(5, 30);
        activity = ShopBackend.open(CartActivity.class, null);
        Dialog confirm = checkOut();
        // stalled holds the backend's reply for 21000 ms around the click, so the client gives up
        // first and shows the error toast while the loader closes.
        ShopBackend.stalled(21000, () -> confirm.findViewById(R.id.btn_ok).performClick());
        Dialog loader = ShadowDialog.getLatestDialog();
        ShopBackend.await(() -> "Oops !Something wrong, Tryagain later".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loader.isShowing());
        assertFalse(activity.isFinishing());
        // The backend still records the order. The sleep leaves time for any repeat request to
        // arrive, and the count must still be 1 afterwards.
        ShopBackend.await(() -> ShopBackend.data().getJSONArray("orders").length() == 1);
        Thread.sleep(500);
        assertEquals(1, ShopBackend.data().getJSONArray("orders").length());
    }

    @Test
    public void everyLoaderBuiltIsClosedByAStop() {
        activity = ShopBackend.open(CartActivity.class, null);
        // Every Loader.Builder is a fresh object, yet two stop calls on other builders must close
        // both dialogs, so closing cannot depend on the builder instance that showed a dialog.
        new Loader.Builder(activity).build();
        Dialog first = ShadowDialog.getLatestDialog();
        new Loader.Builder(activity).build();
        new Loader.Builder(activity).stop();
        new Loader.Builder(activity).stop();
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void underThirtyKilosWarnsWithTheKilosMissing() throws Exception {
        cart(5, 15);
        activity = ShopBackend.open(CartActivity.class, null);
        // 5 + 15 = 20 kg is 10 short of the 30 kg minimum; the message has to match exactly,
        // including its double space.
        assertEquals("Minimum weight kg is above 30, So add 10  kg remaining ", text(checkOut(), R.id.title));
    }

    @Test
    public void lineBeyondTheStockIsCutWithAWarning() throws Exception {
        JSONObject data = ShopBackend.data();
        // Onion, index 1 in the backend products, gets stock 22, below the 30 in the cart.
        // Expected afterwards: onion at 20 with the tier price 28 gives 560, plus tomato's 200
        // gives 760, and 5 + 20 = 25 kg.
        data.getJSONArray("products").getJSONObject(1).put("stock", 22);
        ShopBackend.save(data);
        cart(5, 30);
        activity = ShopBackend.open(CartActivity.class, null);
        assertTrue(text(checkOut(), R.id.title).startsWith("Some products quantity is not available"));
        assertEquals("20", session.getCartProdQuan("2_quan"));
        assertEquals("28.0", session.getCartProdUpdatedPrice("2updated_price"));
        assertEquals(25, session.getTotalQuantity());
        assertEquals(760f, session.getBillAmount(), 0.01);
    }

    @Test
    public void changeOfTodaysOrderSaysWhenNothingChangedAndReplacesTheOrderWhenMoreIsAdded() throws Exception {
        // Seeds a standing order 1001 and stores the quantities it was placed with under the
        // min_quantity keys, so checking out the same cart reports that nothing changed.
        ShopBackend.addOrder("1001", "yet to delivered", "01/01/2099");
        cart(5, 30);
        session.setMinQuantity("1_min_quantity", 5);
        session.setMinQuantity("2_min_quantity", 30);
        session.setTodayOrderId("1001");
        session.setDeliveryCharge("35.0");
        activity = ShopBackend.open(CartActivity.class, null);
        Dialog unchanged = checkOut();
        assertEquals("No Changes Of Order Product List", text(unchanged, R.id.title));
        unchanged.dismiss();

        // Plus takes onion from 30 to 35: 35*28 = 980, plus tomato's 200 gives 1180, and with a
        // charge of 40 the stored total is 1220. Order 1001 is replaced rather than joined by a
        // second order.
        row("Onion").findViewById(R.id.prod_plus).performClick();
        Dialog confirm = checkOut();
        assertEquals("40.0", text(confirm, R.id.txt_delivery_charge));
        confirm.findViewById(R.id.btn_ok).performClick();
        ShopBackend.await(() -> activity.isFinishing());
        assertEquals("1001", shadowOf(activity).getNextStartedActivity().getStringExtra("order_id"));
        JSONArray orders = ShopBackend.data().getJSONArray("orders");
        assertEquals(1, orders.length());
        assertEquals(35, orders.getJSONObject(0).getJSONArray("lines").getJSONObject(1).getInt("quan"));
        assertEquals("1220.0", orders.getJSONObject(0).getString("total_amount"));
    }
}
