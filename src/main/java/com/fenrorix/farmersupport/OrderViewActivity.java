/*
 * Shows one order's details: the order id, date, subtotal, delivery charge and total arrive as
 * intent extras and are shown at once. The product lines are fetched by a Volley POST carrying the
 * order id and the session language. The JSON array reply either switches the screen to the cancel
 * message or fills the RecyclerView through OrderViewAdapter. Both the on-screen back icon and the
 * system back key start MyOrderActivity and finish this screen.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenrorix.farmersupport.adapter.OrderViewAdapter;
import com.fenrorix.farmersupport.utils.OrderViewList;
import com.fenrorix.farmersupport.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderViewActivity extends AppCompatActivity {

    /**
     * Endpoint for the product lookup; getParams supplies its order_id and language form fields.
     */
    private static final String ORDER_VIEW = "http://farm-backend.example/android/order_product_view.php";
    /**
     * Stays empty when the launching intent carries no extras, and is then sent as the order_id
     * field unchanged.
     */
    String id = "";
    List<OrderViewList> list = new ArrayList<>();
    TextView order_id,date,sub_total,delivery_charge,total,cancel_txt;
    ImageView goback;
    Session session;
    RecyclerView recyclerView;

    String sdate="",stotal="",sub="",charge="";

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // The five values are read only when some extras exist; otherwise the header fields keep
        // their empty strings.
        if (getIntent().getExtras() != null) {
            id = getIntent().getStringExtra("order_id");
            sdate = getIntent().getStringExtra("date");
            sub = getIntent().getStringExtra("sub");
            charge = getIntent().getStringExtra("charge");
            stotal = getIntent().getStringExtra("total");
        }

        session = new Session(this);

        recyclerView = findViewById(R.id.recycle);
        goback = findViewById(R.id.go_back);
        date = findViewById(R.id.txt_order_date);
        sub_total = findViewById(R.id.txt_sub_total);
        delivery_charge = findViewById(R.id.txt_del_charge);
        total = findViewById(R.id.txt_total);
        order_id = findViewById(R.id.txt_order_id);
        cancel_txt = findViewById(R.id.cancel);


        // Header text is set from the extras before the request, so it shows while the product
        // list is still loading.
        order_id.setText(id);
        date.setText(sdate);
        sub_total.setText(sub);
        delivery_charge.setText(charge);
        total.setText(stotal);

        // Returns at once; Volley delivers the reply later on the main thread, where the views are
        // updated.
        loadOrderList();

        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderViewActivity.this,MyOrderActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Sends the POST and handles its reply: element 0 of the array carries the status in "result",
     * and elements from index 1 on are product rows, so an array of three objects whose first is
     * not "failed" yields two rows.
     */
    private void loadOrderList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ORDER_VIEW, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {

                    // A reply that is not a JSON array, or an empty array, throws JSONException
                    // here; the catch only logs it, so the screen keeps showing just the header.
                    JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        // "failed" in any letter case hides the list and shows the cancel text
                        // instead.
                        if (jsonObject1.getString("result").equalsIgnoreCase("failed")) {
                            recyclerView.setVisibility(View.INVISIBLE);
                            cancel_txt.setVisibility(View.VISIBLE);
                        } else {
                            cancel_txt.setVisibility(View.GONE);
                            // the first element holds only the result status, products follow it
                            for (int i = 1; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // A row missing any of the four keys throws and ends the loop
                                // before the adapter is set, so no rows are shown at all.
                                list.add(new OrderViewList(
                                        jsonObject.getString("product_image"),
                                        jsonObject.getString("product_name"),
                                        jsonObject.getString("product_calc"),
                                        jsonObject.getString("product_amount")));
                            }
                            // The adapter and layout manager are attached only after every row is
                            // parsed.
                            OrderViewAdapter adapter = new OrderViewAdapter(OrderViewActivity.this, list);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(OrderViewActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                        }
                }catch (JSONException e){
                    Log.e("exe json",e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged; nothing on screen changes.
                Log.e("exe volley"," : "+error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls this when it builds the request body, so id and the session
                // language are read at send time.
                Map<String, String> data = new HashMap<>();
                data.put("order_id",id);
                data.put("language",session.getLanguage());


                return data;
            }
        };
            // A new queue is created on every load rather than shared.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Same as the back icon: opens the order list as a new activity and finishes this one.
        Intent intent = new Intent(OrderViewActivity.this,MyOrderActivity.class);
        startActivity(intent);
        finish();
    }
}
