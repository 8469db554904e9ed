/*
 * Binds the product rows of one order to list items, setting name, calculation text and amount as
 * strings and loading the product image from its address with Glide.
 */
package com.fenrorix.farmersupport.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorix.farmersupport.R;
import com.fenrorix.farmersupport.utils.OrderViewList;
import com.bumptech.glide.Glide;

import java.util.List;

public class OrderViewAdapter extends RecyclerView.Adapter<OrderViewAdapter.MyViewHolder> {

    private Context context;
    /**
     * Kept by reference; the activity passes the list it filled from the reply.
     */
    private List<OrderViewList> list;

    public OrderViewAdapter(Context context, List<OrderViewList> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public OrderViewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.myorder_product_list,
                viewGroup,false);
        return new OrderViewAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewAdapter.MyViewHolder myViewHolder, int i) {
      // Position comes from the holder rather than from the parameter i.
      int position = myViewHolder.getAdapterPosition();

        String name = list.get(position).getName();
        String calc = list.get(position).getCalc();
        // The amount is shown as the server sent it.
        String amount = list.get(position).getAmount();
        String img = list.get(position).getImg();

        myViewHolder.name.setText(name);
        myViewHolder.calc.setText(calc);
        myViewHolder.amount.setText(amount);

        // Glide loads the image asynchronously and replaces any earlier request on the same
        // ImageView, so a recycled row does not keep the previous product's image.
        Glide.with(context).load(img)
                .into(myViewHolder.image);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the four views of a product row, looked up once per holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, calc, amount;
        ImageView image;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.prod_img);
            name = itemView.findViewById(R.id.prod_name);
            calc = itemView.findViewById(R.id.prod_calc);
            amount = itemView.findViewById(R.id.prod_total);
        }
    }
}
