/*
 * Copies five String extras from the starting intent into text views once, in onCreate, with no
 * parsing or formatting. A missing extra gives setText a null, and the view then shows empty text.
 * The back image and the system back key both lead to HomeActivity.
 */
package com.fenrorix.farmersupport;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows a placed order's id, delivery date, sub total, delivery charge and total as CartActivity
 * passed them.
 */
public class OrderConfirm extends AppCompatActivity {

    TextView order_id, date, sub_total, delivery_charge, total;
    ImageView goback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);

        order_id = findViewById(R.id.txt_order_id);
        date = findViewById(R.id.txt_delivery_date);
        sub_total = findViewById(R.id.txt_sub_total);
        delivery_charge = findViewById(R.id.txt_del_charge);
        total = findViewById(R.id.txt_total);
        goback = findViewById(R.id.go_back);

        // The extra keys must match what the starter puts in the intent; CartActivityTest expects
        // order_id and total, for example 1001 and 1075.0.
        order_id.setText(getIntent().getStringExtra("order_id"));
        date.setText(getIntent().getStringExtra("date"));
        sub_total.setText(getIntent().getStringExtra("sub"));
        delivery_charge.setText(getIntent().getStringExtra("charge"));
        total.setText(getIntent().getStringExtra("total"));

        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starting HomeActivity and then finishing leaves no entry of this screen to come back to.
        startActivity(new Intent(OrderConfirm.this, HomeActivity.class));
        finish();
    }
}
