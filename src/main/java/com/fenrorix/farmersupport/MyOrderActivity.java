/*
 * Fetches the logged-in customer's orders once from onCreate and shows them in a vertical
 * RecyclerView. loadOrders posts the customer id taken from Session and reads a JSON array: its
 * first element carries the result status, and the elements after it are orders. Those are turned
 * into OrderList rows in the list field, and an OrderAdapter is attached afterwards. Both the
 * on-screen back image and the system back button start HomeActivity and finish this screen
 * instead of returning to the previous one.
 */
package com.fenrorix.farmersupport;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenrorix.farmersupport.adapter.OrderAdapter;
import com.fenrorix.farmersupport.utils.OrderList;
import com.fenrorix.farmersupport.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the customer's orders from the server. A row opens OrderViewActivity.
 */
public class MyOrderActivity extends AppCompatActivity {

    /**
     * POST endpoint that answers with a JSON array; loadOrders describes how that array is laid
     * out.
     */
    private static final String MY_ORDER = "http://api-host.example/android/my_order.php";
    /**
     * Holds the parsed orders handed to the adapter; loadOrders appends to it and never clears it.
     */
    List<OrderList> list = new ArrayList<>();
    RecyclerView recyclerView;
    ImageView goback;
    Session session;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        session = new Session(this);
        recyclerView = findViewById(R.id.recycle);
        goback = findViewById(R.id.go_back);
        // A RecyclerView shows no rows without a layout manager, so it is set here, and attaching
        // the adapter in the response callback is then enough.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadOrders();

        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void loadOrders() {
        StringRequest request = new StringRequest(Request.Method.POST, MY_ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("res MOA", response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Only result equal to failed, ignoring case, counts as no orders; any other
                    // value is treated as success. An empty array makes getJSONObject(0) throw,
                    // which ends in the log below.
                    if (jsonArray.getJSONObject(0).getString("result").equalsIgnoreCase("failed")) {
                        Toast.makeText(getApplicationContext(), " No Orders Yet", Toast.LENGTH_SHORT).show();
                    } else {
                        // the first element holds only the result status, orders follow it
                        for (int i = 1; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Every order object needs all six keys. A missing key throws out of
                            // the loop before setAdapter, so the rows parsed so far stay in the
                            // list but are never shown.
                            list.add(new OrderList(object.getString("order_status"), object.getString("date"),
                                    object.getString("order_id"), object.getString("sub"),
                                    object.getString("charge"), object.getString("bill_amount")));
                        }
                        // The adapter is attached once, after the loop, so an array holding only
                        // the status element shows an empty list.
                        recyclerView.setAdapter(new OrderAdapter(MyOrderActivity.this, list));
                    }
                } catch (JSONException e) {
                    Log.e("exe json", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Oops !Something wrong, Tryagain later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The id is read from Session at send time, and it is the cus_id that
                // LoginActivity stored.
                map.put("cus_id", session.getUserId());
                return map;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    @Override
    public void onBackPressed() {
        // Back starts HomeActivity and finishes instead of popping the stack, so the screen that
        // opened this one is not returned to.
        startActivity(new Intent(MyOrderActivity.this, HomeActivity.class));
        finish();
    }
}
