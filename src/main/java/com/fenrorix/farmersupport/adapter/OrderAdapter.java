/*
 * Binds a list of order summaries to cards showing status, id, date and bill amount, with the
 * status background chosen by the status text. Tapping a card checks for an active network
 * connection. When connected it opens OrderViewActivity with the id, date, total, subtotal and
 * delivery charge as extras; otherwise it shows a toast.
 */
package com.fenrorix.farmersupport.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorix.farmersupport.OrderViewActivity;
import com.fenrorix.farmersupport.R;
import com.fenrorix.farmersupport.utils.OrderList;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {

    /**
     * Used to inflate rows, start the detail activity, reach the connectivity service and show the
     * toast.
     */
    private Context context;
    /**
     * Kept by reference; getItemCount reads its current size.
     */
    private List<OrderList> list;

    public OrderAdapter(Context context, List<OrderList> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_order_list,
                viewGroup,false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // All six values are read from the row at the holder's adapter position and captured as
        // locals, so the click listener below uses the values of the row last bound to this card.
        String  order_status = list.get(myViewHolder.getAdapterPosition()).getOrder_status();
        String  id = list.get(myViewHolder.getAdapterPosition()).getOrder_id();
        String  date = list.get(myViewHolder.getAdapterPosition()).getDate();
        String  amount = list.get(myViewHolder.getAdapterPosition()).getBill_amount();
        String  sub = list.get(myViewHolder.getAdapterPosition()).getSub();
        String  charge = list.get(myViewHolder.getAdapterPosition()).getCharge();

        // The status match ignores case. These two values have their own background; any other
        // status gets the plain one.
        if(order_status.equalsIgnoreCase("yet to delivered")){
            myViewHolder.order_status.setText(order_status);
            myViewHolder.order_status.setBackgroundResource(R.drawable.pending_bg_fill);
        }else if(order_status.equalsIgnoreCase("cancel")){
            myViewHolder.order_status.setText(order_status);
            myViewHolder.order_status.setBackgroundResource(R.drawable.cancel_bg_fill);
        }else{
            myViewHolder.order_status.setText(order_status);
            // Other statuses get a color resource as background, not a drawable.
            myViewHolder.order_status.setBackgroundResource(R.color.colorPrimary);
        }

        myViewHolder.order_id.setText(id);
        myViewHolder.date.setText(date);
        myViewHolder.bill_amount.setText(amount);

        // A fresh listener is set on every bind, replacing the one from the row this recycled card
        // showed before.
        myViewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at tap time, not at bind time.
                if(isOnline()) {

                    Log.e("id", id);
                    Intent intent = new Intent(context, OrderViewActivity.class);
                    // These extra keys must match the ones OrderViewActivity reads in onCreate.
                    intent.putExtra("order_id", id);
                    intent.putExtra("date", date);
                    intent.putExtra("total", amount);
                    intent.putExtra("sub", sub);
                    intent.putExtra("charge", charge);
                    context.startActivity(intent);
                }else{
                    Toast.makeText(context, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * True only when an active network exists and reports connected; a null active network gives
     * false, and any exception, such as a missing service, also gives false.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the views of one card, looked up once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView order_status;
        TextView order_id;
        TextView date;
        TextView bill_amount;
        TextView order_view;
        CardView root;


        MyViewHolder(@NonNull View itemView) {
            super(itemView);


            root = itemView.findViewById(R.id.root_order);
            order_status = itemView.findViewById(R.id.txt_confirm);
            date = itemView.findViewById(R.id.txt_date);
            order_id = itemView.findViewById(R.id.txt_order_id);
            bill_amount = itemView.findViewById(R.id.txt_total);
            order_view = itemView.findViewById(R.id.order_view);
        }
    }
}
