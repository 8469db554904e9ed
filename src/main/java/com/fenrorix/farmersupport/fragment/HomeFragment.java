/*
 * Shows the product catalogue fetched from the server in a list, filters it live from the toolbar
 * search box, and lets the user open the cart or their orders. On creation it may show an alert
 * for today's order. Choosing to change that order wipes the cart part of the shared Session,
 * refills it from the order's products and then reloads the catalogue. loadProduct parses the JSON
 * array answer into the list field and hands it to a ProductAdapter together with the footer,
 * total and badge views, while getFilter builds a new adapter over a filtered subset. The Session
 * is the state these paths share: cart items live under keys made from the product id plus a
 * suffix, and the size of the id set drives the badge.
 */
package com.fenrorix.farmersupport.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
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
import com.fenrorix.farmersupport.CartActivity;
import com.fenrorix.farmersupport.MyOrderActivity;
import com.fenrorix.farmersupport.OrderViewActivity;
import com.fenrorix.farmersupport.R;
import com.fenrorix.farmersupport.adapter.ProductAdapter;
import com.fenrorix.farmersupport.alert.AlertDialogListener;
import com.fenrorix.farmersupport.alert.Loader;
import com.fenrorix.farmersupport.alert.OrderChangeAlert;
import com.fenrorix.farmersupport.utils.ProductList;
import com.fenrorix.farmersupport.utils.Session;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a host activity whose layout holds toolbar_home, with badge and edit_search inside it, and
 * a frame container, because onCreateView and setFragment look these up in the activity rather
 * than in this fragment's own view.
 */
public class HomeFragment extends Fragment {

    /**
     * Both endpoints take form parameters by POST and answer with a JSON array whose element 0
     * carries a result field; elements from index 1 on are product objects.
     */
    private static final String GET_PRODUCT_URL = "https://produce-market.example/android/product_view.php";
    private static final String GET_OLD_ORDER_PRODUCT_URL = "https://produce-market.example/android/old_order_product.php";
    /**
     * The framework creates fragments through this constructor when restoring them, so no
     * arguments are passed here and all setup happens in onCreateView.
     */
    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * badge, search and toolbar belong to the host activity's toolbar, not to this fragment's
     * layout; badge is passed to every adapter and is set from the size of the Session id set.
     */
    TextView badge;
    EditText search;
    View toolbar, view, footer;
    Session session;
    /**
     * Master catalogue. loadProduct only appends to it, so the refresh and change-order paths
     * clear it first; the filter reads it but never changes it.
     */
    List<ProductList> list = new ArrayList<>();
    RecyclerView recycle;
    SwipeRefreshLayout swipe;
    /**
     * Replaced by a new instance after each load and after each filter pass rather than updated in
     * place.
     */
    ProductAdapter productAdapter;
    ImageView gocart;
    ConstraintLayout con_footer;
    ShimmerFrameLayout shimmer;
    /**
     * Wires views and listeners and starts the first catalogue load. The inflated view is also
     * kept in the view field, because the filter, the change-order path and the refresh listener
     * look up footer views through it later.
     */
    @SuppressLint("CutPasteId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);

        session = new Session(getContext());
        recycle = view.findViewById(R.id.recycle);
        gocart = view.findViewById(R.id.go_cart);
        // requireNonNull throws right away if the fragment is not attached to an activity, rather
        // than failing on a later toolbar lookup.
        toolbar = Objects.requireNonNull(getActivity()).findViewById(R.id.toolbar_home);
        badge = toolbar.findViewById(R.id.badge);
        search = toolbar.findViewById(R.id.edit_search);
        shimmer = view.findViewById(R.id.shimmer);
        footer = view.findViewById(R.id.foo_home);
        foo_order = footer.findViewById(R.id.btn_order);
        con_footer = view.findViewById(R.id.con_footer);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycle.setLayoutManager(linearLayoutManager);

        // When today's order exists and an order alert reports itself as showing, it is dismissed
        // before the block below may show one again. Any failure in this check is only logged.
        if (session.getTodayOrderId() != null) {
            try {

                if (new OrderChangeAlert.Builder(getActivity()).isShow()) {
                    new OrderChangeAlert.Builder(getActivity()).dismiss();
                }
            } catch (Exception e) {
                Log.e("exe show", " ; " + e.getMessage());
                e.printStackTrace();
            }
        }
        // the order alert is not shown once the delivery date has been reached
        if (session.getDeliveryDate()!=null && compareDate(session.getDeliveryDate(),today())){
            // The flag is an instance field that starts true, so once today has reached the
            // delivery date the alert stays off for this fragment. For example, a delivery date
            // equal to today's date makes compareDate return true.
            showOrderAlert=false;
        }

        try {
            // The alert needs the flag, today's order id and window focus on the activity. Without
            // focus nothing is shown, and a null activity throws into the outer catch.
            if (showOrderAlert && session.getTodayOrderId() != null && getActivity().hasWindowFocus()) {
                try {
                    // Amounts get an Rs prefix and the order id a hash prefix. Both alert buttons
                    // are wired below before build is called.
                    new OrderChangeAlert.Builder(getActivity())
                            .setBillAmount("Rs " + session.getBillAmount())
                            .setDeliveryCharge("Rs " + session.getDeliveryCharge())
                            .setOrderValue("Rs " + session.getTotalAmount())
                            .setOrderId("# " + session.getTodayOrderId()).setDeliveryDate(session.getDeliveryDate())
                            .OnViewClicked(new AlertDialogListener() {
                                @Override
                                public void onClick() {
                                    // The extras pass the order id, delivery date, bill amount as
                                    // a string, delivery charge and total to OrderViewActivity.
                                    Intent intent = new Intent(getContext(), OrderViewActivity.class);
                                    intent.putExtra("order_id", session.getTodayOrderId());
                                    intent.putExtra("date", session.getDeliveryDate());
                                    intent.putExtra("sub", String.valueOf(session.getBillAmount()));
                                    intent.putExtra("charge", session.getDeliveryCharge());
                                    intent.putExtra("total", session.getTotalAmount());
                                    startActivity(intent);
                                    // Finishing the host activity takes it off the back stack, so
                                    // going back from the order view does not return to this
                                    // screen.
                                    getActivity().finish();
                                }
                            })
                            .OnChangeClicked(new AlertDialogListener() {
                                @Override
                                public void onClick() {
                                    // getOrderProductList ends by calling loadProduct, which
                                    // appends to list. Clearing first keeps every product from
                                    // appearing twice.
                                    list.clear();
                                    getOrderProductList(view);
                                }
                            }).build();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The footer's order button opens the order history and finishes the host activity.
        foo_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyOrderActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        swipe = view.findViewById(R.id.swipe);
        // The four colours cycle in the pull-to-refresh spinner.
        swipe.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark), getResources().getColor(android.R.color.holo_red_dark),
                getResources().getColor(android.R.color.holo_blue_dark), getResources().getColor(android.R.color.holo_orange_dark));
        // The shimmer placeholder keeps running until loadProduct receives a product answer; only
        // that success branch stops and hides it.
        shimmer.startShimmerAnimation();
        con_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At a cart total quantity of zero, only a toast is shown and the activity stays
                // open.
                if (session.getTotalQuantity()>0) {
                    Intent intent = new Intent(getContext(), CartActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else {
                    Toast.makeText(getContext()," Your Cart is Empty",Toast.LENGTH_SHORT).show();
                }

            }
        });
        gocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same gate as the footer: the cart opens only when the Session total quantity is
                // above zero.
                if (session.getTotalQuantity()>0) {
                    try {
                        // The loader is built and stopped around starting the cart activity, and
                        // any exception in these steps is only printed.
                        new Loader.Builder(getActivity()).build();
                        Intent intent = new Intent(getContext(), CartActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        new Loader.Builder(getActivity()).stop();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(getContext()," Your Cart is Empty",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // First catalogue load. list is not cleared here, so it appends to whatever the field
        // already holds.
        loadProduct(view, getContext());
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the reload keeps loadProduct from appending a second copy. Swipe
                // and the list are disabled so that another pull cannot start a parallel load
                // until an answer or error turns swipe back on.
                list.clear();
                swipe.setEnabled(false);
                recycle.setEnabled(false);
                loadProduct(view, getContext());
                // The spinner is hidden at once while the request is still running; the loaded
                // rows appear when the answer arrives.
                swipe.setRefreshing(false);
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs a fresh Filter. Android runs performFiltering on a worker thread
                // and publishResults on the main thread, where the adapter is replaced.
                getFilter().filter(s.toString());
            }
        });

        // When today's order exists, the badge shows how many distinct product ids are in the
        // Session cart id set.
        if (session.getTodayOrderId()!=null && session.getIdKey()!=null){
            badge.setText(String.valueOf(session.getIdKey().size()));
        }
        return view;
    }

    /**
     * Returns true when today is on or after date, both in dd/MM/yyyy form. If either string fails
     * to parse, including the Processing fallback from today(), it returns false and the alert
     * stays enabled. Example: a delivery date one day after today gives false.
     */
    private boolean compareDate(String date,String today) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        try {
            Date d1 = sdf.parse(date);
            Date d2 = sdf.parse(today);

            // The same formatter parses both strings to midnight of their day, so the same
            // calendar day compares equal.
            if (d2.after(d1) || d1.equals(d2))
                return true;
            else
                return false;

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Formats the current device date with the pattern compareDate parses.
     */
    private String today(){
        try {
            Calendar calendar = Calendar.getInstance();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            return sdf.format(calendar.getTime());
        }catch (Exception e){
            Log.e("exe cal",e.getMessage());
        }
        // Reached only after an exception. compareDate cannot parse this text and returns false.
        return "Processing";
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null context
     * or any other exception gives false.
     */
    public boolean isOnline() {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                status = true;
            } else {
                status = false;
            }
        } catch (Exception e) {
            return status;
        }
        return status;
    }
    /**
     * Replaces whatever fragment sits in the activity's frame container. A detached fragment, or a
     * commit after the activity state was saved, throws, and that is only logged.
     */
    private void setFragment(Fragment fragment) {
        try {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
        }catch (Exception e){
            Log.e("frag exe",e.getMessage());
        }
    }
    /**
     * Holds the last filter result. It starts empty and, after an empty query, points at list
     * itself rather than a copy.
     */
    private List<ProductList> productListFiltered = new ArrayList<>();

    /**
     * Creates a new Filter on each call. Matching is a case-insensitive substring test on the
     * product name: the query tom keeps a product named Tomato but drops one named Potato.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                // An empty query, such as after the box is cleared, brings back the whole
                // catalogue by sharing the list reference.
                if (charString.isEmpty()) {
                    productListFiltered = list;
                } else {
                    List<ProductList> filteredList = new ArrayList<>();
                    for (ProductList row : list) {
                        // name match condition
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    productListFiltered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = productListFiltered;
                return filterResults;
            }

            // The unchecked cast holds because performFiltering always stores an ArrayList, either
            // list or the new filteredList.
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                productListFiltered = (ArrayList<ProductList>) results.values;
                // The new adapter takes the filtered rows with the same footer container, total
                // text and badge that loadProduct passes.
                productAdapter = new ProductAdapter(getContext(), productListFiltered, view.findViewById(R.id.con_footer), view.findViewById(R.id.txt_total), badge);
                recycle.setAdapter(productAdapter);
            }
        };
    }
    TextView foo_order;
    /**
     * Starts true for each instance and is switched off once the delivery date is reached; it
     * gates the order alert in onCreateView.
     */
    boolean showOrderAlert = true;

    /**
     * Posts the language and, when present, today's order id. Each product object becomes one
     * ProductList appended to list, and then a new adapter is installed. view1 supplies the footer
     * container and total text for the adapter. The answer and error paths both turn swipe back
     * on.
     */
    private void loadProduct(View view1, Context context) {

        try {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, GET_PRODUCT_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("res pa",response);
                            try {
                                // A body that is not a JSON array throws JSONException and ends in
                                // the catch below.
                                JSONArray parent = new JSONArray(response);
                                Log.e("res"," : "+response);
                                // Element 0 is a status object. A failed result means no products:
                                // a toast is shown and the shimmer keeps running.
                                if (parent.getJSONObject(0).getString("result").equalsIgnoreCase("failed")) {
                                    Toast.makeText(getContext(), " No Product Available", Toast.LENGTH_SHORT).show();
                                    swipe.setEnabled(true);
                                } else {
                                    // Products start at index 1. Starting at 0 would read product
                                    // fields from the status object.
                                    for (int i = 1; i < parent.length(); i++) {
                                        final JSONObject object = parent.getJSONObject(i);
                                        // spl_offer_count picks the constructor. 0 means no
                                        // special offers, and 1 to 3 reads that many splN_kg,
                                        // splN_rs and splN_desc groups. Any other count matches no
                                        // branch, and that product is left out of the list.
                                        final int spl_count = object.getInt("spl_offer_count");
                                        if (spl_count == 0) {
                                            list.add(new ProductList(object.getString("product_id"), object.getString("product_image"),
                                                    object.getString("product_name"), object.getString("desc1"),
                                                    object.getString("desc2"), object.getString("product_price"),
                                                    object.getString("min_quantity"), object.getString("quantity_add"),
                                                    spl_count, object.getInt("stock_qty")));
                                        }else if (spl_count == 1) {
                                            // splN_rs arrives as a string and is parsed as a
                                            // float, so 12.5 gives 12.5f. A non-numeric value
                                            // throws NumberFormatException, which stops the loop:
                                            // rows added so far stay in list but no adapter is
                                            // set.
                                            final int kg1 = object.getInt("spl1_kg");
                                            final float rs1 = Float.parseFloat(object.getString("spl1_rs"));
                                            final String spl_desc1 = object.getString("spl1_desc");
                                            list.add(new ProductList(object.getString("product_id"), object.getString("product_image"),
                                                    object.getString("product_name"), object.getString("desc1"),
                                                    object.getString("desc2"), object.getString("product_price"),
                                                    object.getString("min_quantity"), object.getString("quantity_add"),
                                                    spl_count,spl_desc1, kg1, rs1, object.getInt("stock_qty")));
                                        }else if (spl_count == 2){

                                            final int kg1 = object.getInt("spl1_kg");
                                            final float rs1 = Float.parseFloat(object.getString("spl1_rs"));
                                            final int kg2 = object.getInt("spl2_kg");
                                            final float rs2 = Float.parseFloat(object.getString("spl2_rs"));
                                            final String spl_desc1 = object.getString("spl1_desc");
                                            final String spl_desc2 = object.getString("spl2_desc");

                                            list.add(new ProductList(object.getString("product_id"), object.getString("product_image"),
                                                    object.getString("product_name"), object.getString("desc1"),
                                                    object.getString("desc2"), object.getString("product_price"),
                                                    object.getString("min_quantity"), object.getString("quantity_add"),
                                                    spl_count,spl_desc1, kg1, rs1,spl_desc2, kg2, rs2, object.getInt("stock_qty")));

                                        }else if (spl_count==3){

                                            final int kg1 = object.getInt("spl1_kg");
                                            final float rs1 = Float.parseFloat(object.getString("spl1_rs"));
                                            final int kg2 = object.getInt("spl2_kg");
                                            final float rs2 = Float.parseFloat(object.getString("spl2_rs"));
                                            final int kg3 = object.getInt("spl3_kg");
                                            final float rs3 = Float.parseFloat(object.getString("spl3_rs"));

                                            final String spl_desc1 = object.getString("spl1_desc");
                                            final String spl_desc2 = object.getString("spl2_desc");
                                            final String spl_desc3 = object.getString("spl3_desc");

                                            list.add(new ProductList(object.getString("product_id"), object.getString("product_image"),
                                                    object.getString("product_name"), object.getString("desc1"),
                                                    object.getString("desc2"), object.getString("product_price"),
                                                    object.getString("min_quantity"), object.getString("quantity_add"),
                                                    spl_count,spl_desc1, kg1, rs1,spl_desc2, kg2, rs2,
                                                    spl_desc3, kg3, rs3, object.getInt("stock_qty")));

                                        }

                                    }
                                    shimmer.stopShimmerAnimation();
                                    shimmer.setVisibility(View.GONE);
                                    // The adapter is built over the whole list with the footer
                                    // container, the total text and the toolbar badge.
                                    productAdapter = new ProductAdapter(context, list, view1.findViewById(R.id.con_footer), view1.findViewById(R.id.txt_total), badge);
                                    recycle.setAdapter(productAdapter);
                                    // The refresh handler disables swipe; every answer and error
                                    // enables it again.
                                    swipe.setEnabled(true);
                                }
                            } catch (NumberFormatException | JSONException e) {
                                // A JSON shape error or a bad number lands here. The shimmer is
                                // left as it is and only a toast is shown.
                                Log.e("exce",e.getMessage());
                                Toast.makeText(context, "Oops !Something wrong, Tryagain later", Toast.LENGTH_SHORT).show();
                                swipe.setEnabled(true);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("exce ret"," : "+error.getMessage());
                    Toast.makeText(context, "Oops !Something wrong, Tryagain later", Toast.LENGTH_SHORT).show();
                    swipe.setEnabled(true);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // language is always sent; order_id only when the Session holds today's order
                    // id.
                    Map<String, String> params = new HashMap<>();
                    params.put("language",session.getLanguage());
                    if (session.getTodayOrderId() != null)
                      params.put("order_id",session.getTodayOrderId());

                    Log.e("params",params.toString());
                    return params;
                }
            };
            // A new request queue is created on each call, using HurlStack for HTTP.
            RequestQueue requestQueue = Volley.newRequestQueue(context, new HurlStack());
            // The custom policy gives a 10 second timeout and no retries. Because retry rethrows
            // the error, Volley passes the first timeout or failure straight to the error listener
            // above.
            requestQueue.add(stringRequest).setRetryPolicy(new RetryPolicy() {
                @Override
                public void retry(VolleyError error) throws VolleyError {
                    Log.e("volly err"," : "+error.getMessage());
                    throw error;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 0;
                }

                @Override
                public int getCurrentTimeout() {
                    return 10000;
                }
            });
        } catch (Exception e) {
            // Exceptions while building or queuing the request are only logged.
            Log.e("exce 1st"," : "+e.getMessage());
        }
    }

    /**
     * Replaces the Session cart with the products of today's order and then reloads the catalogue.
     * Without a network, the InternetFragment is swapped in. Order of steps: the loader is shown,
     * sessionClear wipes the cart keys, the answer fills the cart through sessionAdd, and then the
     * loader stops and loadProduct runs with view. The caller clears list beforehand.
     */
    private void getOrderProductList(final View view) {
        if (isOnline()) {
            try {
                new Loader.Builder(getActivity()).build();
                // The wipe runs before sending, so the cart is empty from this point on even if
                // the request later fails.
                sessionClear();
                StringRequest stringRequest = new StringRequest(Request.Method.POST, GET_OLD_ORDER_PRODUCT_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    JSONArray parent = new JSONArray(response);
                                    // A failed result skips the loop, but the catalogue is still
                                    // reloaded below.
                                    if (!parent.getJSONObject(0).getString("result").equalsIgnoreCase("failed")) {
                                        for (int i = 1; i < parent.length(); i++) {
                                            final JSONObject object = parent.getJSONObject(i);
                                            final int spl_count = object.getInt("spl_offer_count");
                                            if (spl_count == 0){
                                                // order_quan is the quantity from the old order.
                                                // min_quantity and quantity_add are read as ints
                                                // here, whereas loadProduct reads them as strings,
                                                // so a non-numeric value throws and ends the loop.
                                                sessionAdd(object.getString("product_id"), object.getString("product_image"),
                                                        object.getString("product_name"), object.getString("desc1"), object.getString("desc2"),
                                                        object.getString("product_price"), object.getInt("order_quan"),
                                                        object.getInt("min_quantity"), object.getInt("quantity_add"),spl_count, object.getInt("stock_qty"));
                                            }else  if (spl_count == 1){
                                                // Offer fields are read in the same kg and rs pairs
                                                // as in loadProduct, but the splN_desc texts are not
                                                // read on this path.
                                                final int kg1 = object.getInt("spl1_kg");
                                                final float rs1 = Float.parseFloat(object.getString("spl1_rs"));
                                                sessionAdd(object.getString("product_id"), object.getString("product_image"),
                                                        object.getString("product_name"), object.getString("desc1"), object.getString("desc2"),
                                                        object.getString("product_price"), object.getInt("order_quan"),
                                                        object.getInt("min_quantity"), object.getInt("quantity_add"),spl_count, object.getInt("stock_qty")
                                                , kg1, rs1);
                                            }else  if (spl_count == 2){
                                                final int kg1 = object.getInt("spl1_kg");
                                                final float rs1 = Float.parseFloat(object.getString("spl1_rs"));
                                                final int kg2 = object.getInt("spl2_kg");
                                                final float rs2 = Float.parseFloat(object.getString("spl2_rs"));
                                                sessionAdd(object.getString("product_id"), object.getString("product_image"),
                                                        object.getString("product_name"), object.getString("desc1"), object.getString("desc2"),
                                                        object.getString("product_price"), object.getInt("order_quan"),
                                                        object.getInt("min_quantity"), object.getInt("quantity_add"),spl_count, object.getInt("stock_qty")
                                                        , kg1, rs1, kg2, rs2);
                                            }else  if (spl_count == 3){
                                                final int kg1 = object.getInt("spl1_kg");
                                                final float rs1 = Float.parseFloat(object.getString("spl1_rs"));
                                                final int kg2 = object.getInt("spl2_kg");
                                                final float rs2 = Float.parseFloat(object.getString("spl2_rs"));
                                                final int kg3 = object.getInt("spl3_kg");
                                                final float rs3 = Float.parseFloat(object.getString("spl3_rs"));
                                                sessionAdd(object.getString("product_id"), object.getString("product_image"),
                                                        object.getString("product_name"), object.getString("desc1"), object.getString("desc2"),
                                                        object.getString("product_price"), object.getInt("order_quan"),
                                                        object.getInt("min_quantity"), object.getInt("quantity_add"),spl_count, object.getInt("stock_qty")
                                                        , kg1, rs1, kg2, rs2, kg3, rs3);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Items added before the error stay in the Session. The loader
                                    // is stopped here and again just below, and the catalogue is
                                    // still reloaded.
                                    Log.e("exe json"," : "+e.getMessage());
                                    new Loader.Builder(getActivity()).stop();
                                }
                                new Loader.Builder(getActivity()).stop();
                                // Runs whether or not parsing succeeded, after all Session writes
                                // for this answer.
                                loadProduct(view, getContext());
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("volly err"," : "+error.getMessage());
                        // On a network error the loader stops but the catalogue is not reloaded,
                        // so the cleared list stays empty until a pull-to-refresh.
                        new Loader.Builder(getActivity()).stop();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        // Today's order id is sent unguarded. This method is only called from the
                        // alert, which is shown only when that id is set.
                        params.put("order_id", session.getTodayOrderId());
                        params.put("language", session.getLanguage());
                        Log.e("params",params.toString());
                        return params;
                    }
                };

                // Unlike loadProduct, this queue uses Volley's default stack and retry policy.
                RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                requestQueue.add(stringRequest);

            } catch (Exception e) {
                Log.e("exe get"," : "+e.getMessage());
                e.printStackTrace();
            }
        } else {  setFragment(new InternetFragment());}
    }
    // clears the session but keeps the user, login and today's order details
    private void sessionClear(){

        // Each value to keep is read before valueClear and written back right after it.
        String user_id = session.getUserId();
        String user_name = session.getUserName();
        final String language = session.getLanguage();
        final String login_date = session.getLoginDate();
        final String today_order_id = session.getTodayOrderId();
        final String number = session.getNumber();
        final float total_bill_amount = session.getBillAmount();
        final String total_dele_charge = session.getDeliveryCharge();
        final int total_qty = session.getTotalQuantity();
        final String total_amount = session.getTotalAmount();
        final String del_date = session.getDeliveryDate();
        final int adc = session.getADC();
        final String care_number = session.getCustomerCareNumber();

        session.valueClear();
        session.setUserName(user_name);
        session.setUserId(user_id);
        // The OTP flag is set to true rather than restored from an earlier value.
        session.setOTP(true);
        session.setLanguage(language);
        session.setLoginDate(login_date);
        session.setTodayOrderId(today_order_id);
        session.setNumber(number);
        session.setBillAmount(total_bill_amount);
        session.setDeliveryCharge(total_dele_charge);
        session.setTotalQuantity(total_qty);
        session.setTotalAmount(total_amount);
        session.setDeliveryDate(del_date);
        session.setADC(adc);
        session.setCustomerCareNumber(care_number);

    }
    /**
     * Adds one product to the Session cart or, if its id is already present, updates only its
     * quantity and price. Keys are the id plus a suffix, so product 42 is stored under 42_name,
     * 42_price, 42_quan and so on.
     */
    private void sessionAdd(String id, String image, String name, String desc1, String desc2, String price, int qty, int min_qty, int quan_add, int spl_count, int stock_qty){
        // getId gives an empty string for an id not yet in the cart, which selects the full
        // insert.
        if (session.getId(id).isEmpty()) {

            session.setId(id, id);
            session.setCartProdName(id + "_name", name);
            session.setCartProdDesc(id + "_desc1", desc1);
            session.setCartProdDesc(id + "_desc2", desc2);
            session.setCartProdImage(id + "_image", image);
            session.setCartProdPrice(id + "_price", price);
            session.setCartProdQuan(id + "_quan", String.valueOf(qty));
            // The order quantity qty is stored under _min_quantity, while the product's own
            // minimum goes under _min_quan.
            session.setMinQuantity(id + "_min_quantity", qty);
            session.setMinimumQuantity(id + "_min_quan", min_qty);
            session.setQuanAdd(id + "_quan_add", quan_add);
            session.setSplCount(id + "_count", spl_count);
            session.setStockQty(id + "_stock_qty", stock_qty);

            // The id set is read, extended and written back. Adding an id that is already present
            // leaves its size unchanged.
            if (session.getIdKey() != null) {
                Set<String> idkey = session.getIdKey();
                idkey.add(id);
                session.setIdKey(idkey);
            } else {
                Set<String> idkey = new HashSet<>();
                idkey.add(id);
                session.setIdKey(idkey);
            }
            // The badge then shows the number of distinct cart ids; for example, three different
            // products give 3.
            if (session.getIdKey() != null)
                badge.setText(String.valueOf(session.getIdKey().size()));

        } else {
            // For an id already in the cart, name, image, limits and offer values keep the values
            // from the first insert.
            session.setCartProdQuan(id + "_quan", String.valueOf(qty));
            session.setCartProdPrice(id + "_price", price);
        }

    }
    /**
     * Same as the basic overload, plus kg1 and rs1 stored under the _spl1_kg and _spl1_rs keys.
     */
    private void sessionAdd(String id, String image, String name, String desc1, String desc2, String price, int qty, int min_qty, int quan_add, int spl_count, int stock_qty, int kg1, float rs1){
        if (session.getId(id).isEmpty()) {

            session.setId(id, id);
            session.setCartProdName(id + "_name", name);
            session.setCartProdDesc(id + "_desc1", desc1);
            session.setCartProdDesc(id + "_desc2", desc2);
            session.setCartProdImage(id + "_image", image);
            session.setCartProdPrice(id + "_price", price);
            session.setCartProdQuan(id + "_quan", String.valueOf(qty));
            session.setMinQuantity(id + "_min_quantity", qty);
            session.setMinimumQuantity(id + "_min_quan", min_qty);
            session.setQuanAdd(id + "_quan_add", quan_add);
            session.setSplCount(id + "_count", spl_count);
            session.setStockQty(id + "_stock_qty", stock_qty);
            session.setSpl1Kg(id + "_spl1_kg", kg1);
            session.setSpl1Rs(id + "_spl1_rs", rs1);

            if (session.getIdKey() != null) {
                Set<String> idkey = session.getIdKey();
                idkey.add(id);
                session.setIdKey(idkey);
            } else {
                Set<String> idkey = new HashSet<>();
                idkey.add(id);
                session.setIdKey(idkey);
            }
            if (session.getIdKey() != null)
                badge.setText(String.valueOf(session.getIdKey().size()));

        } else {
            session.setCartProdQuan(id + "_quan", String.valueOf(qty));
            session.setCartProdPrice(id + "_price", price);

        }

    }
    /**
     * Same as the basic overload, plus two offer pairs stored under the _spl1 and _spl2 kg and rs
     * keys.
     */
    private void sessionAdd(String id, String image, String name, String desc1, String desc2, String price, int qty, int min_qty, int quan_add, int spl_count, int stock_qty, int kg1, float rs1, int kg2, float rs2){

        if (session.getId(id).isEmpty()) {

            session.setId(id, id);
            session.setCartProdName(id + "_name", name);
            session.setCartProdDesc(id + "_desc1", desc1);
            session.setCartProdDesc(id + "_desc2", desc2);
            session.setCartProdImage(id + "_image", image);
            session.setCartProdPrice(id + "_price", price);
            session.setCartProdQuan(id + "_quan", String.valueOf(qty));
            session.setMinQuantity(id + "_min_quantity", qty);
            session.setMinimumQuantity(id + "_min_quan", min_qty);
            session.setQuanAdd(id + "_quan_add", quan_add);
            session.setSplCount(id + "_count", spl_count);
            session.setStockQty(id + "_stock_qty", stock_qty);
            session.setSpl1Kg(id + "_spl1_kg", kg1);
            session.setSpl1Rs(id + "_spl1_rs", rs1);
            // The second pair uses the same id plus suffix key scheme, so product 42 gets
            // 42_spl2_kg and 42_spl2_rs.
            session.setSpl2Kg(id + "_spl2_kg", kg2);
            session.setSpl2Rs(id + "_spl2_rs", rs2);

            if (session.getIdKey() != null) {
                Set<String> idkey = session.getIdKey();
                idkey.add(id);
                session.setIdKey(idkey);
            } else {
                Set<String> idkey = new HashSet<>();
                idkey.add(id);
                session.setIdKey(idkey);
            }
            if (session.getIdKey() != null)
                badge.setText(String.valueOf(session.getIdKey().size()));

        } else {
            session.setCartProdQuan(id + "_quan", String.valueOf(qty));
            session.setCartProdPrice(id + "_price", price);
        }

    }
    /**
     * Same as the basic overload, plus three offer pairs stored under the _spl1, _spl2 and _spl3
     * kg and rs keys; only a new id writes them.
     */
    private void sessionAdd(String id, String image, String name, String desc1, String desc2, String price, int qty, int min_qty, int quan_add, int spl_count, int stock_qty, int kg1, float rs1, int kg2, float rs2, int kg3, float rs3){

        if (session.getId(id).isEmpty()) {

            session.setId(id, id);
            session.setCartProdName(id + "_name", name);
            session.setCartProdDesc(id + "_desc1", desc1);
            session.setCartProdDesc(id + "_desc2", desc2);
            session.setCartProdImage(id + "_image", image);
            session.setCartProdPrice(id + "_price", price);
            session.setCartProdQuan(id + "_quan", String.valueOf(qty));
            session.setMinQuantity(id + "_min_quantity", qty);
            session.setMinimumQuantity(id + "_min_quan", min_qty);
            session.setQuanAdd(id + "_quan_add", quan_add);
            session.setSplCount(id + "_count", spl_count);
            session.setStockQty(id + "_stock_qty", stock_qty);
            session.setSpl1Kg(id + "_spl1_kg", kg1);
            session.setSpl1Rs(id + "_spl1_rs", rs1);
            session.setSpl2Kg(id + "_spl2_kg", kg2);
            session.setSpl2Rs(id + "_spl2_rs", rs2);
            session.setSpl3Kg(id + "_spl3_kg", kg3);
            session.setSpl3Rs(id + "_spl3_rs", rs3);

            if (session.getIdKey() != null) {
                Set<String> idkey = session.getIdKey();
                idkey.add(id);
                session.setIdKey(idkey);
            } else {
                Set<String> idkey = new HashSet<>();
                idkey.add(id);
                session.setIdKey(idkey);
            }
            if (session.getIdKey() != null)
                badge.setText(String.valueOf(session.getIdKey().size()));

        } else {
            session.setCartProdQuan(id + "_quan", String.valueOf(qty));
            session.setCartProdPrice(id + "_price", price);
        }

    }

}
