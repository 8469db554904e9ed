/*
 * Shows the customer's cart and places or revises an order through a chain of Volley POST
 * requests. The cart is rebuilt from per-product entries stored in Session. Tapping the footer
 * first asks the server whether the listed products are still available. It uses a new-order check
 * when no order id is stored for today and a revision check when one is. If the server reports
 * changes, the session entries are rewritten and the activity is recreated so the list reloads
 * from them. On success, checkActive re-checks the account, confirm() applies the 30 kg minimum
 * and the delivery charge, and sendOrder submits the order. The list, the Session and the stored
 * order id are shared by every step, and getApp, run on each creation, can send the user to
 * HomeActivity or LoginActivity based on the stored delivery date and the server's reply.
 */
package com.fenrorix.farmersupport;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenrorix.farmersupport.adapter.CartAdapter;
import com.fenrorix.farmersupport.alert.AlertDialogListener;
import com.fenrorix.farmersupport.alert.ConfirmAlertDialog;
import com.fenrorix.farmersupport.alert.Loader;
import com.fenrorix.farmersupport.alert.WarningAlertDialog;
import com.fenrorix.farmersupport.utils.CartList;
import com.fenrorix.farmersupport.utils.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity {
    /**
     * Cart rows built once in onCreate from the Session's id keys. The same list is handed to
     * CartAdapter and read by every request builder, so quantities changed through the adapter are
     * what gets sent.
     */
    List<CartList> list = new ArrayList<>();
    ImageView goback, checkout;
    RecyclerView recyclerView;
    TextView total, item_in_cart,txt_total;
    /**
     * Holds all cart, bill, order-id and delivery state across launches; each product's fields
     * live under its id plus a suffix such as "_name" or "_quan".
     */
    Session session;
    ConstraintLayout footer;

    /**
     * Endpoint that creates or revises the order; only sendOrder posts here.
     */
    private static final String SEND_ORDER = "http://api-host.example/android/get_delivery_order.php";
    private static final String CHECK_URL = "http://api-host.example/android/check_elligible.php";
    /**
     * Availability check used when today's order id already exists, so the order is being revised
     * rather than created.
     */
    private static final String PRODUCT_AVAILABLE_OLD = "http://api-host.example//android/check_product_available_old.php";
    private static final String PRODUCT_AVAILABLE_NEW = "http://api-host.example/android/check_product_available_new.php";
    /**
     * Account-status endpoint posted to by both getApp and checkActive; its reply carries "block",
     * "count" and, for an existing order, possibly "status".
     */
    private static final String APP_URL = "http://api-host.example/android/get_base.php";



    /**
     * Binds the views, runs the getApp status check, then builds one CartList per stored product
     * id and hands the list to the adapter. The footer, not the checkout image, is what starts the
     * ordering chain.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        total = findViewById(R.id.txt_total);
        item_in_cart = findViewById(R.id.item_cart);
        goback = findViewById(R.id.go_back);
        session = new Session(this);
        // Called before the cart is loaded so that a reached delivery date or an offline device
        // can send the user back to HomeActivity straight away.
        getApp();

        recyclerView = findViewById(R.id.cart_recycle);
        checkout = findViewById(R.id.btn_checkout);
        footer = findViewById(R.id.con_footer);


        // Each string in the id key set is a product id; all other fields of that product are read
        // from keys made of the id plus a fixed suffix.
        Set<String> set = session.getIdKey();
        if (session.getIdKey() != null) {
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {

                String k = it.next();
                String cart_name = session.getCartProdName(k + "_name");
                String cart_desc = session.getCartProdDesc(k + "_desc1");
                String cart_price = session.getCartProdPrice(k + "_price");
                String cart_quan = session.getCartProdQuan(k + "_quan");
                String cart_image = session.getCartProdQuan(k + "_image");
                // The minimum quantity, quantity step and count are stored as ints, unlike the
                // name, price and quantity strings above.
                int min_quan = session.getMinimumQuantity(k + "_min_quan");
                int quan_add = session.getQuanAdd(k + "_quan_add");
                int count = session.getSplCount(k + "_count");
                Log.e("id", k);
                Log.e("count", " : " + count);
                Log.e("quan ", " : " + cart_quan);

                list.add(new CartList(k, cart_image, cart_name, cart_desc, cart_price, cart_quan, min_quan, quan_add, count));
            }

            // Tamil uses the string resource for the label; any other language gets the English
            // literal, both followed by the row count, e.g. "( 3)".
            if (session.getLanguage().equalsIgnoreCase("tamil")) {
                item_in_cart.setText(getResources().getString(R.string.item_in_cart) + "( " + list.size() + ")");

            } else {
                item_in_cart.setText("Item In Your Cart ( " + list.size() + ")");
            }


            // The shown total is the stored bill amount, not a sum over the list, so it reflects
            // whatever the adapter or the last availability reply saved.
            total.setText("Rs " + session.getBillAmount());



            // The total and item-count views go to the adapter together with the list.
            CartAdapter cartAdapter = new CartAdapter(this, list,total,item_in_cart);
            LinearLayoutManager layoutManager = new LinearLayoutManager(CartActivity.this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(cartAdapter);

        }


        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CartActivity.this, HomeActivity.class);

                startActivity(i);
                finish();
            }
        });

        // With no order id stored for today this is a first order of the day; otherwise the
        // existing order is being revised and the server needs the previously ordered quantities.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

if(session.getTodayOrderId()==null){
    orderProductAvailableNew();
}else {
orderProductAvailableOld();
}

            }
        });

    }

    /**
     * Second account check, run only after the availability check succeeds. It posts the customer
     * id to APP_URL and proceeds to confirm() only when "block" is "active"; a blocked account is
     * returned to HomeActivity instead. Offline, only a toast is shown and nothing else happens.
     */
    private void checkActive() {
        if (isOnline()) {

            StringRequest request = new StringRequest(Request.Method.POST, APP_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("res", response);
                            try {
                                JSONObject object = new JSONObject(response);
                                // Any "block" value other than "active", compared
                                // case-insensitively, counts as blocked.
                                boolean check = object.getString("block").equalsIgnoreCase("active");
                                int adc = object.getInt("count");
                                // The stored ADC value is compared with the server's "count"; on a
                                // mismatch the user is sent to HomeActivity.
                                if (session.getADC() != adc) {
                                    try {
                                        new Loader.Builder(CartActivity.this).build();

                                        startActivity(new Intent(CartActivity.this, HomeActivity.class));
                                        finish();

                                        new Loader.Builder(CartActivity.this).stop();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                                if (!check) {

                                    Intent i = new Intent(CartActivity.this, HomeActivity.class);

                                    startActivity(i);
                                    finish();
                                } else {

                                    confirm();
                                }


                            } catch (JSONException e) {
                                Log.e("exe", e.getMessage());
                            }


                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("volley exe", " : " + error.getMessage());
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> param = new HashMap<>();
                    // Only the customer id is sent here, unlike getApp, which also adds today's
                    // order id.
                    param.put("cus_id", session.getUserId());

                    return param;
                }
            };
            RequestQueue queue = Volley.newRequestQueue(CartActivity.this);
            queue.add(request);
        } else {
            Toast.makeText(getApplicationContext(), " Check Your Internet Connection !", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Validates weight and delivery charge before submitting. The charge equals the total quantity
     * in kg, capped at 250: 40 kg gives 40.0, 300 kg gives 250.0. The total is the bill plus that
     * charge, so a 1200 bill with 40 kg gives 1240.0. Below 30 kg a warning states how many kg are
     * missing, and the order is only sent after the confirm dialog's positive button.
     */
    public void confirm() {


        int min_kg = 30;

        int requiredKg = session.getTotalQuantity();

        if (requiredKg >= min_kg) {
            float delivery_rs = requiredKg;
            if (delivery_rs >= 250) {
                delivery_rs = 250;
            }
            final float delivery_charge = delivery_rs;
            // Both the charge and the total are captured as finals because the dialog listeners
            // below use them later, on click.
            final float total_bill = session.getBillAmount() + delivery_rs;

            final String all_bill_value = String.valueOf(session.getBillAmount());

            final String final_delivery_charge = String.valueOf(delivery_rs);
            final String final_total = String.valueOf(total_bill);

            // An empty stored charge means no order has been confirmed yet, so the dialog is shown
            // unconditionally.
            if (session.getDeliveryCharge().equalsIgnoreCase("")) {
                new ConfirmAlertDialog.Builder(CartActivity.this).setOrderValue(all_bill_value).setDeliveryCharge(final_delivery_charge).setBillAmount(final_total)
                        .OnPositiveClicked(new AlertDialogListener() {
                            @Override
                            public void onClick() {
                                if (isOnline()) {

                                    new Loader.Builder(CartActivity.this).build();
                                    // The charge, total and tomorrow's date are saved before the
                                    // request is sent; compareDate in getApp later checks that
                                    // delivery date.
                                    session.setDeliveryCharge(String.valueOf(delivery_charge));
                                    session.setTotalAmount(String.valueOf(total_bill));
                                    session.setDeliveryDate(getTomorrowDate());
                                    sendOrder(session.getUserId(), list, session.getBillAmount(), delivery_charge, total_bill);
                                } else {
                                    Toast.makeText(getApplicationContext(), " Check Your Internet Connection ", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).build();

            } else if (Float.parseFloat(session.getDeliveryCharge()) < delivery_charge) {
                // For a revision, the dialog appears only when the new charge is higher than the
                // stored one. With a stored 40.0, a cart of 50 kg proceeds, while 40 kg or less
                // falls to the warning below.
                new ConfirmAlertDialog.Builder(CartActivity.this).setOrderValue(all_bill_value).setDeliveryCharge(final_delivery_charge).setBillAmount(final_total)
                        .OnPositiveClicked(new AlertDialogListener() {
                            @Override
                            public void onClick() {
                                if (isOnline()) {

                                    new Loader.Builder(CartActivity.this).build();
                                    session.setDeliveryCharge(String.valueOf(delivery_charge));
                                    session.setTotalAmount(String.valueOf(total_bill));
                                    session.setDeliveryDate(getTomorrowDate());
                                    sendOrder(session.getUserId(), list, session.getBillAmount(), delivery_charge, total_bill);
                                } else {
                                    Toast.makeText(getApplicationContext(), " Check Your Internet Connection ", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).build();
            } else {

                // Reached when the revised cart's charge does not exceed the stored one; the title
                // switches to Tamil text when the session language is tamil.
                String title = "No Changes Of Order Product List";
                if (session.getLanguage().equalsIgnoreCase("tamil")) {
                    title = "எந்த ஒரு மாற்றமும் இல்லை ";
                }
                new WarningAlertDialog.Builder(CartActivity.this).setTitle(title).build();
            }


        } else {
            // Number of kg still missing, e.g. 22 kg in the cart gives 30 - 22 = 8.
            int remaining = min_kg - requiredKg;
            String min_quan = "Minimum weight kg is above 30, So add " + remaining;
            if (session.getLanguage().equalsIgnoreCase("tamil")) {
                min_quan = "குறைந்த அளவு 30 கிலோக்கு மேல் இருக்கவேண்டும், மேலும் " + remaining + " கிலோ பொருட்களை சேர்க்கவும்.";
            } else {
                min_quan = min_quan + "  kg remaining ";
            }
            new WarningAlertDialog.Builder(CartActivity.this).setTitle(min_quan).build();

        }

    }

    /**
     * Sends the cart to the new-order availability endpoint. The reply is a JSON array whose
     * element 0 holds "result". On "success" the chain moves to checkActive. Otherwise element 0
     * also carries the server's corrected bill and total quantity, and element 1 lists per-product
     * statuses that are written into the session before the activity is recreated. Network errors
     * and malformed JSON are only logged, so the user sees nothing.
     */
    private void orderProductAvailableNew() {

        StringRequest request = new StringRequest(Request.Method.POST, PRODUCT_AVAILABLE_NEW,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("res CA OPA ", " : " + response);

                        try {
                            JSONArray json_array = new JSONArray(response);
                            JSONObject result_obj = json_array.getJSONObject(0);

                            if (result_obj.getString("result").equalsIgnoreCase("success")) {

                                checkActive();


                            } else {
                                Log.e("bill", ":" + result_obj.getString("bill_amount"));

                                String final_bill = result_obj.getString("bill_amount");
                                int final_quan = result_obj.getInt("total_quan");
                                // The server's bill and total quantity replace the local ones, so
                                // confirm() works from the corrected figures after the reload.
                                session.setBillAmount(Float.parseFloat(final_bill));
                                session.setTotalQuantity(final_quan);

                                JSONArray arr_obj = json_array.getJSONArray(1);
                                for (int i = 0; i < arr_obj.length(); i++) {

                                    JSONObject obj = arr_obj.getJSONObject(i);
                                    Log.e("json obj arr", obj.toString());

                                    // A "change" entry keeps the product but with the server's
                                    // quantity and price; an "empty" entry removes it from the
                                    // cart; any other status leaves the product untouched.
                                    if (obj.getString("status").equalsIgnoreCase("change")) {
                                        String product_id = obj.getString("product_id");
                                        String updated_quan = obj.getString("product_quan");
                                        String updated_p_price = obj.getString("product_price");

                                        // The new quantity also becomes the stored stock quantity;
                                        // a non-numeric value throws NumberFormatException, which
                                        // the JSONException catch does not handle.
                                        int stock_quan = Integer.parseInt(updated_quan);

                                        sessionUpdate(product_id, updated_p_price, updated_quan, stock_quan);
                                    } else if (obj.getString("status").equalsIgnoreCase("empty")) {
                                        String product_id = obj.getString("product_id");
                                        sessionTotalRemove(product_id);

                                    }


                                }
                                // The dialog cannot be dismissed without its button, and
                                // recreate() rebuilds the list from the session entries just
                                // rewritten.
                                new WarningAlertDialog.Builder(CartActivity.this).setTitle("Some products quantity is not available OR may be out of stock, please reorder your product").setBtnTxt(" OK ").setCancelable(false)
                                        .OnPositiveClicked(new AlertDialogListener() {
                                            @Override
                                            public void onClick() {
                                                recreate();
                                            }
                                        }).build();

                            }


                        } catch (JSONException e) {
                            Log.e("json exe", " : " + e.getMessage());
                        }


                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volly err", " : " + error.getMessage());
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                final Map<String, String> params = new HashMap<>();

                final JSONObject final_obj = new JSONObject();

                // One entry per cart row, each the text form of a three-item array of id, quantity
                // and price.
                final String[] product = new String[list.size()];

                for (int i = 0; i < list.size(); i++) {
                    final String[] product_array = new String[3];
                    final String product_id = String.valueOf(list.get(i).getId());
                    final String product_quan = String.valueOf(list.get(i).getQuan());


                    // A price saved from an earlier "change" reply takes precedence over the price
                    // stored when the item was added.
                    String updated_price = session.getCartProdUpdatedPrice(product_id + "updated_price");
                    if (updated_price.isEmpty()) {
                        updated_price = session.getCartProdPrice(product_id + "_price");
                    }
                    product_array[0] = product_id;
                    product_array[1] = product_quan;
                    product_array[2] = updated_price;


                    // Arrays.toString produces text like "[7, 40, 25]", so the server receives a
                    // bracketed string rather than a JSON array.
                    product[i] = Arrays.toString(product_array);

                }

                try {

                    // The outer Arrays.toString nests the rows, e.g. two rows give "[[7, 40, 25],
                    // [9, 10, 12]]", stored as a string under "product".
                    final_obj.put("product", Arrays.toString(product));

                } catch (JSONException e) {
                    Log.e("exce json", e.getMessage());
                }


                // Sent as form field order_list, e.g. {"product":"[[7, 40, 25]]"}.
                params.put("order_list", final_obj.toString());


                Log.e("params", params.toString());
                return params;
            }
        };


        RequestQueue queue = Volley.newRequestQueue(CartActivity.this);
        queue.add(request);


    }

    /**
     * Same flow and reply handling as orderProductAvailableNew, but for revising today's order.
     * The request carries the order id, and each row adds the quantity already ordered plus a
     * flag, so the server can compare old and new amounts.
     */
    private void orderProductAvailableOld() {


        StringRequest request = new StringRequest(Request.Method.POST, PRODUCT_AVAILABLE_OLD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("res CA OPA ", " : " + response);

                        try {
                            JSONArray json_array = new JSONArray(response);
                            JSONObject result_obj = json_array.getJSONObject(0);

                            if (result_obj.getString("result").equalsIgnoreCase("success")) {

                                checkActive();


                            } else {
                                Log.e("bill", ":" + result_obj.getString("bill_amount"));

                                String final_bill = result_obj.getString("bill_amount");
                                int final_quan = result_obj.getInt("total_quan");
                                session.setBillAmount(Float.parseFloat(final_bill));
                                session.setTotalQuantity(final_quan);

                                JSONArray arr_obj = json_array.getJSONArray(1);
                                for (int i = 0; i < arr_obj.length(); i++) {

                                    JSONObject obj = arr_obj.getJSONObject(i);
                                    Log.e("json obj arr", obj.toString());

                                    if (obj.getString("status").equalsIgnoreCase("change")) {
                                        String product_id = obj.getString("product_id");
                                        String updated_quan = obj.getString("product_quan");
                                        String updated_p_price = obj.getString("product_price");

                                        int stock_quan = Integer.parseInt(updated_quan);

                                        sessionUpdate(product_id, updated_p_price, updated_quan, stock_quan);
                                    } else if (obj.getString("status").equalsIgnoreCase("empty")) {
                                        String product_id = obj.getString("product_id");
                                        sessionTotalRemove(product_id);

                                    }


                                }
                                new WarningAlertDialog.Builder(CartActivity.this).setTitle("Some products quantity is not available OR may be out of stock, please reorder your product").setCancelable(false)
                                        .OnPositiveClicked(new AlertDialogListener() {
                                            @Override
                                            public void onClick() {
                                                recreate();
                                            }
                                        }).build();

                            }


                        } catch (JSONException e) {
                            Log.e("json exe", " : " + e.getMessage());
                        }


                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volly err", " : " + error.getMessage());
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                final Map<String, String> params = new HashMap<>();
                // Only reached when today's order id is non-null, as decided by the footer click.
                params.put("order_id", session.getTodayOrderId());
                final JSONObject final_obj = new JSONObject();

                final String[] product = new String[list.size()];

                for (int i = 0; i < list.size(); i++) {
                    // Five items: id, quantity, price, previously ordered quantity, and the
                    // increase flag.
                    final String[] product_array = new String[5];
                    final String product_id = String.valueOf(list.get(i).getId());
                    final String product_quan = String.valueOf(list.get(i).getQuan());


                    String updated_price = session.getCartProdUpdatedPrice(product_id + "updated_price");
                    if (updated_price.isEmpty()) {
                        updated_price = session.getCartProdPrice(product_id + "_price");
                    }
                    product_array[0] = product_id;
                    product_array[1] = product_quan;
                    product_array[2] = updated_price;
                    // This previous quantity is the one sendOrder recorded for the product when
                    // the order was last submitted.
                    product_array[3] = String.valueOf(session.getMinQuantity(product_id + "_min_quantity"));

                    // flag "1" when the cart quantity exceeds the quantity already ordered
                        if (Integer.parseInt(list.get(i).getQuan()) > session.getMinQuantity(product_id + "_min_quantity")) {

                        Log.e("product", " id "+product_array[0]+" quan "+product_array[1]+ " min quan "+session.getMinQuantity(product_id + "_min_quantity"));


                        product_array[4] = "1";

                        // A product ordered at 40 and now at 50 becomes "[7, 50, 25, 40, 1]"; at
                        // 40 or less the last item is 0.
                        product[i] = Arrays.toString(product_array);


                    } else {
                        product_array[4] = "0";

                        product[i] = Arrays.toString(product_array);
                    }
                }

                try {

                    final_obj.put("product", Arrays.toString(product));

                } catch (JSONException e) {
                    Log.e("exce json",":"+e.getMessage());
                }


                params.put("order_list", final_obj.toString());

                Log.e("params", params.toString());
                return params;
            }
        };


        RequestQueue queue = Volley.newRequestQueue(CartActivity.this);
        queue.add(request);


    }


    /**
     * Removes a product the server reported as empty from every session key and from the id key
     * set, so the next rebuild of the list skips it. Nothing is changed when the stored id is
     * empty.
     */
    private void sessionTotalRemove(String product_id) {


        Log.e("id ses", " : " + session.getId(product_id));
        if (!session.getId(product_id).isEmpty()) {
            session.setId(product_id, "");
            session.setCartProdName(product_id + "_name", "");
            session.setCartProdDesc(product_id + "_desc1", "");
            session.setCartProdDesc(product_id + "_desc2", "");
            session.setCartProdImage(product_id + "_image", "");
            session.setCartProdPrice(product_id + "_price", "");
            session.setCartProdQuan(product_id + "_quan", "");
            session.setSplCount(product_id + "_count", 0);
            session.setStockQty(product_id + "_stock_qty", 0);
            session.setCartProdPrice(product_id + "updated_price", "");

            // The id set is written back through setIdKey after the removal, so the change is
            // saved rather than living only in the returned set.
            Set<String> set = session.getIdKey();
            set.remove(product_id);
            session.setIdKey(set);
            Log.e("remove", " : " + session.getIdKey());

        }
    }


    /**
     * Applies a server "change" entry: stores the new price under the updated-price key, and the
     * new quantity as both the cart quantity and the stock quantity.
     */
    public void sessionUpdate(String product_id, String updated_price, String updated_quan, int stock_quan) {


        if (session.getId(product_id) != null) {
            Log.e("sess update",product_id);
            // Saved under a separate key so the originally stored price stays alongside it;
            // request builders prefer this one when it is not empty.
            session.setCartProdUpdatedPrice(product_id + "updated_price", updated_price);
            session.setCartProdQuan(product_id + "_quan", updated_quan);
            session.setStockQty(product_id + "_stock_qty", stock_quan);

        }

    }

    private void checkElligible(final float total_bill, final float delivery_charge) {

        StringRequest request = new StringRequest(Request.Method.POST, CHECK_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("result").equalsIgnoreCase("success")) {

                                if (isOnline()) {
                                    new Loader.Builder(CartActivity.this).build();
                                    session.setDeliveryCharge(String.valueOf(delivery_charge));
                                    session.setTotalAmount(String.valueOf(total_bill));
                                    session.setDeliveryDate(getTomorrowDate());
                                    sendOrder(session.getUserId(), list, session.getBillAmount(), delivery_charge, total_bill);
                                } else {
                                    Toast.makeText(getApplicationContext(), " Check Your Internet Connection ", Toast.LENGTH_SHORT).show();
                                }


                            } else {

                                String title = "Payment Pending ! Pay your old balance amount and then order items";
                                if (session.getLanguage().equalsIgnoreCase("tamil")) {
                                    title = "தங்களது பழைய இருப்பு தொகையை செலுத்திவிட்டு பின்னர், பொருட்களை ஆர்ட்டர் செய்யவும்.";
                                }
                                new WarningAlertDialog.Builder(CartActivity.this).setTitle(title).setIcon(getResources().getDrawable(R.drawable.payment_icon)).build();
                            }


                        } catch (JSONException e) {
                            Log.e("exe json", " : " + e.getMessage());
                        }


                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley exe", " : " + error.getMessage());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> param = new HashMap<>();
                param.put("customer_id", session.getUserId());

                return param;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(CartActivity.this);
        queue.add(request);
    }


    /**
     * True only when an active network exists and reports connected; any exception, such as a
     * missing service, is treated as offline.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Submits the order or its revision. The parameters are built inside getParams, so they use
     * the session state at send time. Each product's quantity is recorded as its "_min_quantity"
     * for the next revision check. On "success" the returned order id is stored and OrderConfirm
     * opens with the date and amounts. Every failure path ends in orderNotPlaced.
     */
    private void sendOrder(final String user_id, final List<CartList> list, final float bill_amount, final float delivery_charge, final float total_bill) {

        StringRequest request = new StringRequest(Request.Method.POST, SEND_ORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.getString("result").equalsIgnoreCase("success")) {

                                String order_id = object.getString("order_id");
                                // Storing the id switches later footer taps to the revision check
                                // and makes getApp send this id.
                                session.setTodayOrderId(order_id);
                                Intent i = new Intent(CartActivity.this, OrderConfirm.class);
                                i.putExtra("order_id", order_id);
                                i.putExtra("date", getTomorrowDate());
                                i.putExtra("sub", String.valueOf(bill_amount));
                                i.putExtra("charge", String.valueOf(delivery_charge));
                                i.putExtra("total", String.valueOf(total_bill));
                                startActivity(i);
                                finish();
                                try {
                                    new Loader.Builder(CartActivity.this).stop();
                                } catch (Exception e) {
                                    Log.e("err exe", e.getMessage());
                                }
                            } else {
                                orderNotPlaced();
                            }

                        } catch (JSONException e) {
                            Log.e("exe obj", e.getMessage());
                            orderNotPlaced();
                        }


                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("err res", " : " + error.getMessage());
                orderNotPlaced();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("customer_id", user_id);
                // The order id is included only for a revision; without it the server receives a
                // new order.
                if (session.getTodayOrderId() != null) {
                    params.put("order_id", session.getTodayOrderId());
                }
                params.put("bill_amount", String.valueOf(bill_amount));
                params.put("delivery_charge", String.valueOf(delivery_charge));
                params.put("total_amount", String.valueOf(total_bill));
                // The delivery date is recomputed here instead of reusing the session value, so a
                // request sent after midnight carries the later date.
                params.put("delivery_date", getTomorrowDate());


                final JSONObject final_obj = new JSONObject();

                final String[] product = new String[list.size()];

                for (int i = 0; i < list.size(); i++) {

                    final String[] product_array = new String[3];
                    final String product_id = String.valueOf(list.get(i).getId());
                    final String product_quan = String.valueOf(list.get(i).getQuan());
                    // Records the quantity being ordered now, which orderProductAvailableOld later
                    // sends as the already-ordered amount; a non-numeric quantity throws
                    // NumberFormatException here.
                    session.setMinQuantity(product_id + "_min_quantity", Integer.parseInt(product_quan));


                    final String product_price;
                    String updated_price = session.getCartProdUpdatedPrice(product_id + "updated_price");
                    if (updated_price.isEmpty()) {
                        product_price = session.getCartProdPrice(product_id + "_price");
                    } else {
                        product_price = updated_price;
                    }
                    product_array[0] = product_id;
                    product_array[1] = product_quan;
                    product_array[2] = product_price;
                    // Same row format as the availability checks, e.g. "[7, 40, 25]".
                    product[i] = Arrays.toString(product_array);


                }

                try {

                    final_obj.put("product", Arrays.toString(product));

                } catch (JSONException e) {
                    Log.e("exce json", e.getMessage());
                }


                params.put("order_list", final_obj.toString());


                Log.e("params", params.toString());


                return params;
            }
        };

        // This request has its own queue with an explicit HurlStack; the other requests use the
        // default stack.
        HurlStack stack = new HurlStack();
        RequestQueue queue = Volley.newRequestQueue(CartActivity.this, stack);
       // The retry policy is set on the request returned by add().
       queue.add(request).setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt gets 20 seconds.
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {

                Log.e("volly err", " : " + error.getMessage());
                // Throwing from retry ends the request with no second attempt, so a timeout goes
                // straight to the error listener and orderNotPlaced.
                throw error;
            }
        });
    }

    /** An order that failed or was refused: the loader goes and the customer is told. */
    private void orderNotPlaced() {
        // Stops the loader started by the confirm dialog's positive click before sendOrder.
        new Loader.Builder(CartActivity.this).stop();
        Toast.makeText(getApplicationContext(), "Oops !Something wrong, Tryagain later", Toast.LENGTH_SHORT).show();
    }

    /**
     * Back always goes to HomeActivity and closes the cart, instead of returning to whatever
     * screen is below it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(CartActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * Formats tomorrow's date as dd/MM/yyyy in the US locale; on any exception it returns
     * "Processing", which compareDate would later fail to parse.
     */
    private String getTomorrowDate() {
        try {

            Calendar calendar = Calendar.getInstance();
            // Adding one to DAY_OF_MONTH rolls over into the next month or year when needed.
            calendar.add(Calendar.DAY_OF_MONTH, 1);


            Date tomorrow = calendar.getTime();

            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            return formatter.format(tomorrow);
        } catch (Exception e) {
            Log.e("exe cal", e.getMessage());
            return "Processing";
        }
    }

    /**
     * Runs on every creation. It leaves for HomeActivity when the stored delivery date has been
     * reached or the device is offline. Otherwise it posts the customer id, plus today's order id
     * if one exists, to APP_URL. The checks on the reply are not exclusive, so one response can
     * trigger more than one navigation call.
     */
    private void getApp() {

        if (session.getDeliveryDate() != null) {
            Log.e("date1", " : " + session.getDeliveryDate());
            Log.e("date2", " : " + today());
            Log.e("res", " : " + compareDate(session.getDeliveryDate(), today()));
            // compareDate is true when today is on or after the stored delivery date, so a
            // delivered order's cart is not shown.
            if (compareDate(session.getDeliveryDate(), today())) {

                startActivity(new Intent(CartActivity.this, HomeActivity.class));
                finish();
            }
        }


        if (isOnline()) {
            Log.e("ses bill", session.getBillAmount() + " rs ");

            StringRequest request = new StringRequest(Request.Method.POST, APP_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("res", response);
                            try {
                                JSONObject object = new JSONObject(response);
                                boolean check = object.getString("block").equalsIgnoreCase("active");
                                int adc = object.getInt("count");
                                // The ADC check applies only when a bill exists; with an order
                                // already placed today the user goes to LoginActivity, otherwise
                                // to HomeActivity.
                                if (session.getBillAmount() != 0.0F && session.getADC() != adc) {
                                    try {
                                        new Loader.Builder(CartActivity.this).build();

                                        if (session.getTodayOrderId() == null) {
                                            startActivity(new Intent(CartActivity.this, HomeActivity.class));
                                            finish();
                                        } else {
                                            startActivity(new Intent(CartActivity.this, LoginActivity.class));
                                            finish();
                                        }

                                        new Loader.Builder(CartActivity.this).stop();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                                // Unlike checkActive, a non-active "block" here only sends the
                                // user home; nothing further runs in this branch.
                                if (!check) {

                                    Intent i = new Intent(CartActivity.this, HomeActivity.class);

                                    startActivity(i);
                                    finish();
                                }


                                // For an existing order the server may add "status"; a cancelled
                                // or deleted order sends the user home.
                                if (session.getTodayOrderId() != null) {

                                    if (object.has("status")) {
                                        if (object.getString("status").equalsIgnoreCase("cancel") || object.getString("status").equalsIgnoreCase("delete")) {

                                            startActivity(new Intent(CartActivity.this, HomeActivity.class));
                                            finish();

                                        }

                                    }

                                }


                            } catch (JSONException e) {
                                Log.e("exe", e.getMessage());
                            }


                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("volley exe", ":" + error.getMessage());
                    // Unlike the other requests, a failure of this status check is reported to the
                    // user with a toast.
                    Toast.makeText(getApplicationContext(), "Oops !Something wrong, Tryagain later", Toast.LENGTH_SHORT).show();
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> param = new HashMap<>();
                    param.put("cus_id", session.getUserId());

                    if (session.getTodayOrderId() != null) {
                        param.put("order_id", session.getTodayOrderId());
                    }


                    return param;
                }
            };
            RequestQueue queue = Volley.newRequestQueue(CartActivity.this);
            queue.add(request);
        } else {


            // Offline, the cart is not kept open at all.
            startActivity(new Intent(CartActivity.this, HomeActivity.class));
            finish();

        }
    }

    /**
     * recreate() reloads the cart from the session and runs getApp again, so coming back to this
     * screen always reflects the latest stored state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        recreate();
    }

    /**
     * Parses both strings as dd/MM/yyyy and returns true when today equals or is after the
     * delivery date. Either string failing to parse, including the "Processing" fallback, gives
     * false.
     */
    private boolean compareDate(String deliveryDate, String today) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        try {
            Date delivery = formatter.parse(deliveryDate);


            Date now = formatter.parse(today);


            // Both dates are parsed from day-only strings, so they sit at midnight and equals()
            // matches the same calendar day.
            return now.after(delivery) || delivery.equals(now);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }


    }

    /**
     * Today's date in the same dd/MM/yyyy US-locale format as getTomorrowDate, so compareDate can
     * parse both; on an exception it returns "Processing".
     */
    private String today() {
        try {

            Calendar calendar = Calendar.getInstance();


            Date now = calendar.getTime();

            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            return formatter.format(now);
        } catch (Exception e) {
            Log.e("exe cal", e.getMessage());
            return "Processing";
        }
    }
}
