/*
 * Shows the cart as a RecyclerView list and turns each row's plus and minus taps into quantity
 * changes. Each tap also recomputes the running bill with up to three quantity-based price tiers
 * and writes the new values to Session. Each row shows name, description, quantity, image and a
 * "Rs price * qty = total" line. All rows share two running figures: the bill total `tot` and the
 * item count `tot_quan`. Both are loaded from Session at construction, changed in place by every
 * click and written straight back, so their order across rows matters. When a row's quantity
 * reaches zero, its Session keys are cleared, the row is dropped from the list and the cart header
 * count is refreshed.
 */
package com.fenrorix.farmersupport.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorix.farmersupport.R;
import com.fenrorix.farmersupport.alert.WarningAlertDialog;
import com.fenrorix.farmersupport.utils.CartList;
import com.fenrorix.farmersupport.utils.Session;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Set;

/**
 * Adapter whose rows edit cart quantities in place. It owns the list it is given and removes
 * entries from it when their quantity reaches zero.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {

    /**
     * Used for inflation, Glide and toasts. The warning dialog casts it to Activity, so it must be
     * an Activity context.
     */
    private Context context;
    /**
     * Backing rows. Binding reads each row's fields, and quantity changes are written back so a
     * rebind shows the current quantity.
     */
    private List<CartList> list;
    /**
     * Screen-level views owned by the caller: `total` shows the bill and `text_cart` shows the
     * cart item count.
     */
    private TextView total, text_cart;
    /**
     * Running bill for the whole cart, shared by every row's listeners. Each click adds or
     * subtracts from it and then saves it as the bill amount.
     */
    private float tot;
    private Session session;
    /**
     * Running total quantity across all rows. It changes by the row's step on plus, and by the
     * step or `min` on minus.
     */
    private int tot_quan;

    public CartAdapter(Context context, List<CartList> list, TextView total, TextView text_cart) {
        this.context = context;
        this.list = list;
        // A view's own `findViewById` matches its own id first, so this keeps the passed view when
        // that view has an id.
        this.total = total.findViewById(total.getId());
        this.session = new Session(context);
        // Seeded from the saved bill so the totals continue from what earlier screens stored
        // rather than starting at zero.
        this.tot = session.getBillAmount();
        this.tot_quan = session.getTotalQuantity();
        this.text_cart = text_cart.findViewById(text_cart.getId());
    }


    /**
     * Inflates one row from the `cart_list` layout. It passes `attachToRoot` false because the
     * RecyclerView attaches the row itself.
     */
    @NonNull
    @Override
    public CartAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(context).inflate(R.layout.cart_list, viewGroup, false);
        return new CartAdapter.MyViewHolder(v);
    }

    /**
     * Fills a row from its list entry and installs the plus and minus listeners. The listeners
     * capture that entry's id, prices, step and tier count at bind time.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder viewHolder, int i) {

        // This try only covers the binding itself, such as number parsing or list lookups. Code
        // inside the click listeners runs later, outside it.
        try {
            // Fields are read at the holder's adapter position. The `final` copies are the
            // bind-time snapshot the listeners below use until the row is bound again.
            final String id = list.get(viewHolder.getAdapterPosition()).getId();
            final String name = list.get(viewHolder.getAdapterPosition()).getName();
            final String desc = list.get(viewHolder.getAdapterPosition()).getDesc();
            String quan = list.get(viewHolder.getAdapterPosition()).getQuan();
            final int min = list.get(viewHolder.getAdapterPosition()).getMin();
            final String img_url = list.get(viewHolder.getAdapterPosition()).getImg_url();
            final String price = list.get(viewHolder.getAdapterPosition()).getPrice();
            final int quan_add = list.get(viewHolder.getAdapterPosition()).getQuan_add();
            final int count = list.get(viewHolder.getAdapterPosition()).getCount();
            // Per-product limits are kept in Session under the product id plus a suffix. The stock
            // quantity sets the cap on plus clicks.
            int max = session.getStockQty(id+"_stock_qty");
            int order_min = session.getMinQuantity(id+"_min_quantity");

            // With no tier price saved for this product, the line uses the base price. For
            // example, price "40" and quantity "3" show "Rs 40 * 3 = 120.0".
            if(session.getCartProdUpdatedPrice(id+ "updated_price").isEmpty()){
                float calc = (Float.parseFloat(price)* Integer.parseInt(quan));
                String text = "Rs " + price + " * " + quan + " = " + calc;
                viewHolder.calc.setText(text);
            }else {
                // A saved tier price takes over here. For example, a stored "35" with quantity "5"
                // shows "Rs 35.0 * 5 = 175.0", because the parsed float is printed.
                float calc = (Float.parseFloat(session.getCartProdUpdatedPrice(id+ "updated_price"))* Integer.parseInt(quan));
                String text = "Rs " + Float.parseFloat(session.getCartProdUpdatedPrice(id+ "updated_price")) + " * " + quan + " = " + calc;
                viewHolder.calc.setText(text);
            }

            viewHolder.name.setText(name);
            viewHolder.desc.setText(desc);
            viewHolder.quan.setText(quan);

            // Glide loads the image asynchronously into the row's ImageView.
            Glide.with(context).load(img_url).into(viewHolder.image);

            viewHolder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    boolean cond;
                    int sub;

                    // The quantity shown in the row is read as the current quantity. It must hold
                    // digits, or `parseInt` throws inside the listener.
                    sub = Integer.parseInt(viewHolder.quan.getText().toString());

                    // Blocked only when the increase would exceed the available stock
                    if(sub == 0){
                        cond = true;
                    }else if(sub >= order_min){
                        // The stock check only applies once the quantity is at least `order_min`.
                        // Example: max 10, `order_min` 2, step 2. At 10 the test is 12 > 12, which
                        // is false, so the tap is allowed. At 12 the test is 14 > 12, so it is
                        // blocked.
                        if (quan_add+sub > max + order_min) {
                            cond = false;
                        }else {
                            cond = true;
                        }
                    }else {
                        cond = true;
                    }

                    if (cond) {

                        int sub1;
                        float price1;

                        sub1 = Integer.parseInt(viewHolder.quan.getText().toString());

                        // A quantity below `order_min` passes the check above but lands in this
                        // empty branch, so the tap changes nothing.
                        if (sub1 < order_min){

                        }else {

                            price1 = Float.parseFloat(price);

                            // New quantity is the old one plus the product's step. It is shown,
                            // saved to Session and mirrored into the list before prices are worked
                            // out.
                            sub = quan_add + sub1;
                            viewHolder.quan.setText(String.valueOf(sub));
                            sessionAdd(id, sub, viewHolder.getAdapterPosition());
                            tot_quan = tot_quan + quan_add;
                            session.setTotalQuantity(tot_quan);

                            // `count` selects how many thresholds apply. With 1, 2 or 3 the
                            // matching `spl` kg/rs pairs are read from Session. With 0 the flat
                            // branch at the end adds step times base price.
                            if (count > 0) {

                                if (count == 1) {

                                    int spl1kg = session.getSpl1Kg(id+"_spl1_kg");
                                    float spl1rs = session.getSpl1rs(id+"_spl1_rs");

                                    // Still under the first threshold, so only the added step is
                                    // charged at base price. Example: price 40, step 1, `tot` 160
                                    // gives 200.
                                    if (sub < spl1kg) {

                                        tot = tot + (quan_add * price1);
                                        total.setText("Rs " + tot);
                                        session.setBillAmount(tot);


                                    } else {
                                        // At or over the threshold, the whole line is repriced.
                                        // The tier price is stored as the product's updated price,
                                        // the old line cost is taken out and the new quantity is
                                        // added at the tier price.
                                        sessionAdd(id, String.valueOf(spl1rs), sub);
                                        // If the old quantity was still below the threshold, it
                                        // had been charged at base price. Example: `spl1kg` 5,
                                        // `spl1rs` 35, price 40, going from 4 to 5 with `tot` 160:
                                        // 160 − 4×40 + 5×35 = 175.
                                        if ((sub-quan_add) < spl1kg){
                                            tot = (tot - (sub1 * Float.parseFloat(price)));
                                        }else {
                                            // Reads the updated-price key that the sessionAdd call
                                            // just above wrote.
                                            tot = (tot - (sub1 * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                        }
                                        tot = (tot + (sub * spl1rs));
                                        total.setText("Rs " + tot);
                                        session.setBillAmount(tot);
                                        // The row line after the branch multiplies by `price1`, so
                                        // it must hold the tier price now in force.
                                        price1 = spl1rs;

                                    }
                                } else if (count == 2) {

                                    int spl1kg = session.getSpl1Kg(id+"_spl1_kg");
                                    float spl1rs = session.getSpl1rs(id+"_spl1_rs");
                                    int spl2kg = session.getSpl2Kg(id+"_spl2_kg");
                                    float spl2rs = session.getSpl2rs(id+"_spl2_rs");

                                    // Two tiers: below `spl2kg` this follows the one-tier rules,
                                    // and at or above it the line moves to the `spl2rs` price.
                                    if (sub < spl2kg) {

                                        if (sub < spl1kg) {

                                            tot = tot + (quan_add * price1);
                                            total.setText("Rs " + tot);
                                            session.setBillAmount(tot);

                                        } else {

                                            sessionAdd(id, String.valueOf(spl1rs), sub);
                                            if ((sub-quan_add) < spl1kg){

                                                tot = (tot - (sub1 * Float.parseFloat(price)));
                                            }else {
                                                tot = (tot - (sub1 * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                            }
                                            tot = (tot + (sub * spl1rs));
                                            total.setText("Rs " + tot);
                                            session.setBillAmount(tot);
                                            price1 = spl1rs;


                                        }

                                    } else {
                                        sessionAdd(id, String.valueOf(spl2rs), sub);
                                        // Crossing into the second tier assumes the old quantity
                                        // was charged at the first-tier price.
                                        if ((sub-quan_add) < spl2kg){

                                            tot = (tot - (sub1 * spl1rs));
                                        }else {
                                            tot = (tot - (sub1 * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                        }
                                        tot = (tot + (sub * spl2rs));
                                        total.setText("Rs " + tot);
                                        session.setBillAmount(tot);
                                        price1 = spl2rs;

                                    }
                                } else if (count == 3) {

                                    int spl1kg = session.getSpl1Kg(id+"_spl1_kg");
                                    float spl1rs = session.getSpl1rs(id+"_spl1_rs");
                                    int spl2kg = session.getSpl2Kg(id+"_spl2_kg");
                                    float spl2rs = session.getSpl2rs(id+"_spl2_rs");
                                    int spl3kg = session.getSpl3Kg(id+"_spl3_kg");
                                    float spl3rs = session.getSpl3rs(id+"_spl3_rs");

                                    // Three tiers: the top threshold is tested first, and the
                                    // lower tiers repeat the two-tier rules.
                                    if (sub >= spl3kg) {

                                        sessionAdd(id, String.valueOf(spl3rs), sub);
                                        // Crossing into the third tier assumes the old quantity
                                        // was charged at the second-tier price.
                                        if ((sub-quan_add) < spl3kg){

                                            tot = (tot - (sub1 * spl2rs));
                                        }else {
                                            tot = (tot - (sub1 * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                        }
                                        tot = (tot + (sub * spl3rs));
                                        total.setText("Rs " + tot);
                                        session.setBillAmount(tot);
                                        price1 = spl3rs;

                                    } else {

                                        if (sub < spl2kg) {

                                            if (sub < spl1kg) {

                                                tot = tot + (quan_add * price1);
                                                total.setText("Rs " + tot);
                                                session.setBillAmount(tot);

                                            } else {

                                                sessionAdd(id, String.valueOf(spl1rs), sub);
                                                if ((sub-quan_add) < spl1kg){

                                                    tot = (tot - (sub1 * Float.parseFloat(price)));
                                                }else {
                                                    tot = (tot - (sub1 * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                                }
                                                tot = (tot + (sub * spl1rs));
                                                total.setText("Rs " + tot);
                                                session.setBillAmount(tot);
                                                price1 = spl1rs;


                                            }

                                        } else {
                                            sessionAdd(id, String.valueOf(spl2rs), sub);
                                            if ((sub-quan_add) < spl2kg){

                                                tot = (tot - (sub1 * spl1rs));
                                            }else {
                                                tot = (tot - (sub1 * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                            }
                                            tot = (tot + (sub * spl2rs));
                                            total.setText("Rs " + tot);
                                            session.setBillAmount(tot);
                                            price1 = spl2rs;

                                        }
                                    }

                                }
                            } else {
                                // No tiers: each step adds step times base price. Example: step 2,
                                // price 40 adds 80.
                                tot = tot + (quan_add * price1);
                                total.setText("Rs " + tot);
                                session.setBillAmount(tot);
                            }

                            // Rebuilds the row line from the quantity just shown and the price in
                            // force.
                            float calc = Integer.parseInt(viewHolder.quan.getText().toString()) * price1;
                            String text = "Rs " + price1 + " * " + viewHolder.quan.getText().toString() + " = " + calc;
                            viewHolder.calc.setText(text);
                        }
                    }else{

                    String title;
                    String buttonTxt;

                    // Only an "english" setting gets the English text. Any other setting gets the
                    // Tamil text.
                    if (session.getLanguage().equalsIgnoreCase("english")) {
                        title = " The Product Quantity Is Not Available";
                        buttonTxt = " OK ";
                    } else {
                        title = " பொருட்களின் அளவு குறைவாக உள்ளது ";
                        buttonTxt = " சரி ";
                    }

                    // Shown when the stock check fails. The cast needs an Activity context, and a
                    // failure here is not caught by the bind-time try.
                    new WarningAlertDialog.Builder((Activity) context)
                            .setTitle(title)
                            .setBtnTxt(buttonTxt)
                            .build();
                }
                }
            });

            viewHolder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Minus works from the quantity shown in the row and only acts when it is
                    // above `order_min`. At or below that it does nothing.
                    int sub1 = Integer.parseInt(viewHolder.quan.getText().toString());

                    if (sub1 > order_min) {

                        int sub;

                        // A quantity equal to `min` drops straight to zero instead of by one step.
                        // Example: `min` 5, step 1, quantity 5 becomes 0 and `tot_quan` falls by
                        // 5.
                        if (sub1 == min) {
                            tot_quan = tot_quan - min;
                            sub = 0;
                        } else {
                            tot_quan = tot_quan - quan_add;
                            sub = sub1 - quan_add;
                        }
                        session.setTotalQuantity(tot_quan);

                        viewHolder.quan.setText(String.valueOf(sub));

                        if (sub == 0) {

                            // Clears the product from Session and the list, using the holder's
                            // current adapter position.
                            sessionRemove(id, viewHolder.getAdapterPosition());

                            // Takes out the line cost as base price times `min`. The bill is saved
                            // after the branch for both outcomes.
                            tot = tot - (Float.parseFloat(price) * min);
                            total.setText("Rs " + tot);

                        } else {

                            // Base price by default. Tier branches replace it so the row line uses
                            // the price now in force.
                            float price1 = Float.parseFloat(price);

                            Log.e("count", " : " + count);
                            if (count > 0) {

                                if (count == 1) {

                                    int spl1kg = session.getSpl1Kg(id+"_spl1_kg");
                                    float spl1rs = session.getSpl1rs(id+"_spl1_rs");

                                    // Still at or above the threshold, so only one step is
                                    // refunded at the tier price. Example: `spl1rs` 35, step 1,
                                    // `tot` 210 gives 175.
                                    if (sub >= spl1kg) {

                                        sessionAdd(id, String.valueOf(spl1rs), sub);
                                        tot = (tot - (quan_add * spl1rs));
                                        total.setText("Rs " + tot);
                                        sessionAdd(id, sub, viewHolder.getAdapterPosition());
                                        price1 = spl1rs;


                                    } else {
                                        // Dropping below the threshold reprices the line at base
                                        // price. The old line is removed at the stored updated
                                        // price if the old quantity was in the tier, otherwise at
                                        // base price.
                                        if ((sub+quan_add) >= spl1kg){
                                            // Reads the price stored for the product before the
                                            // sessionAdd call below overwrites it with the base
                                            // price.
                                            tot = (tot - (sub1 * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                        }else{
                                            tot = (tot - (sub1 * Float.parseFloat(price)));
                                        }

                                        // Storing the base price first means the next two reads of
                                        // the updated-price key return the base price. Example:
                                        // price 40, `spl1rs` 35, `spl1kg` 5, going from 5 to 4
                                        // with `tot` 175: 175 − 5×35 + 4×40 = 160.
                                        sessionAdd(id, price, sub);
                                        price1 = Float.parseFloat(session.getCartProdPrice(id+ "updated_price"));
                                        tot = (tot + (sub * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                        total.setText("Rs " + tot);
                                        sessionAdd(id, sub, viewHolder.getAdapterPosition());

                                    }

                                } else if (count == 2) {

                                    int spl1kg = session.getSpl1Kg(id+"_spl1_kg");
                                    float spl1rs = session.getSpl1rs(id+"_spl1_rs");
                                    int spl2kg = session.getSpl2Kg(id+"_spl2_kg");
                                    float spl2rs = session.getSpl2rs(id+"_spl2_rs");

                                    // Two tiers: the first-tier and base cases mirror the one-tier
                                    // ones, and at or above `spl2kg` a step is refunded at
                                    // `spl2rs`.
                                    if (sub < spl2kg) {

                                        if (sub < spl1kg) {

                                            if ((sub+quan_add) >= spl1kg){
                                                tot = (tot - (sub1 * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                            }else{
                                                tot = (tot - (sub1 * Float.parseFloat(price)));
                                            }

                                            sessionAdd(id, price, sub);
                                            price1 = Float.parseFloat(session.getCartProdPrice(id+ "updated_price"));
                                            tot = (tot + (sub * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                            total.setText("Rs " + tot);
                                            sessionAdd(id, sub, viewHolder.getAdapterPosition());

                                        } else {

                                            // Here the first-tier price is stored before the old
                                            // line is taken out. The else case and the re-add then
                                            // read `spl1rs` back from that key.
                                            sessionAdd(id, String.valueOf(spl1rs), sub);
                                            // If the old quantity was in the second tier, the old
                                            // line is removed at `spl2rs`.
                                            if ((sub+quan_add) >= spl2kg){
                                                tot = (tot - (sub1 * spl2rs));
                                            }else{
                                                tot = (tot - (sub1 * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                            }
                                            tot = (tot + (sub * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                            total.setText("Rs " + tot);
                                            sessionAdd(id, sub, viewHolder.getAdapterPosition());
                                            price1 = spl1rs;

                                        }

                                    } else {
                                        // Still at or above `spl2kg`, so only one step is refunded
                                        // at the second-tier price.
                                        sessionAdd(id, String.valueOf(spl2rs), sub);
                                        tot = (tot - (quan_add * spl2rs));
                                        total.setText("Rs " + tot);
                                        sessionAdd(id, sub, viewHolder.getAdapterPosition());
                                        price1 = spl2rs;

                                    }
                                } else if (count == 3) {

                                    int spl1kg = session.getSpl1Kg(id+"_spl1_kg");
                                    float spl1rs = session.getSpl1rs(id+"_spl1_rs");
                                    int spl2kg = session.getSpl2Kg(id+"_spl2_kg");
                                    float spl2rs = session.getSpl2rs(id+"_spl2_rs");
                                    int spl3kg = session.getSpl3Kg(id+"_spl3_kg");
                                    float spl3rs = session.getSpl3rs(id+"_spl3_rs");

                                    // Three tiers: at or above `spl3kg` a step is refunded at
                                    // `spl3rs`, and below it the two-tier rules repeat with one
                                    // more boundary.
                                    if (sub >= spl3kg) {

                                        sessionAdd(id, String.valueOf(spl3rs), sub);
                                        tot = (tot - (quan_add * spl3rs));
                                        total.setText("Rs " + tot);
                                        sessionAdd(id, sub, viewHolder.getAdapterPosition());
                                        price1 = spl3rs;

                                    } else {

                                        if (sub < spl2kg) {

                                            if (sub < spl1kg) {

                                                if ((sub+quan_add) >= spl1kg){
                                                    tot = (tot - (sub1 * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                                }else{
                                                    tot = (tot - (sub1 * Float.parseFloat(price)));
                                                }

                                                sessionAdd(id, price, sub);
                                                price1 = Float.parseFloat(price);

                                                tot = (tot + (sub * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                                total.setText("Rs " + tot);
                                                sessionAdd(id, sub, viewHolder.getAdapterPosition());

                                            } else {

                                                sessionAdd(id, String.valueOf(spl1rs), sub);
                                                if ((sub+quan_add) >= spl2kg){
                                                    tot = (tot - (sub1 * spl2rs));
                                                }else{
                                                    tot = (tot - (sub1 * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                                }
                                                tot = (tot + (sub * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                                total.setText("Rs " + tot);
                                                sessionAdd(id, sub, viewHolder.getAdapterPosition());
                                                price1 = spl1rs;

                                            }

                                        } else {
                                            sessionAdd(id, String.valueOf(spl2rs), sub);
                                            // If the old quantity was in the third tier, the old
                                            // line is removed at `spl3rs`. Otherwise it is removed
                                            // at the second-tier price stored just above.
                                            if ((sub+quan_add) >= spl3kg){
                                                tot = (tot - (sub1 * spl3rs));
                                            }else{
                                                tot = (tot - (sub1 * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                            }

                                            tot = (tot + (sub * Float.parseFloat(session.getCartProdPrice(id+ "updated_price"))));
                                            total.setText("Rs " + tot);
                                            sessionAdd(id, sub, viewHolder.getAdapterPosition());
                                            price1 = spl2rs;

                                        }
                                    }

                                }
                            } else {
                                // No tiers: each step removes step times base price.
                                tot = tot - (quan_add * price1);
                                total.setText("Rs " + tot);

                                sessionAdd(id, sub, viewHolder.getAdapterPosition());
                            }

                            // Rebuilds the row line from the reduced quantity and the price in
                            // force.
                            float calc = Integer.parseInt(viewHolder.quan.getText().toString()) * price1;
                            String text = "Rs " + price1 + " * " + viewHolder.quan.getText().toString() + " = " + calc;
                            viewHolder.calc.setText(text);

                        }

                        // Saves the bill after both the removal path and the repricing path, so
                        // Session matches `tot`.
                        session.setBillAmount(tot);

                    }
                }
            });
        }catch (Exception e){
            // A failure while binding leaves the row partly filled and shows this toast instead.
            Toast.makeText(context, "Oops !Something wrong, Tryagain later", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * This overload stores the quantity and mirrors it into the list entry at position i.
     */
    private void sessionAdd(String id, int quan, int i){

        // Quantity is stored as a string under the id plus "_quan".
        session.setCartProdQuan(id+"_quan", String.valueOf(quan));
        // Binding reads the quantity from the list entry, so without this a rebind would show the
        // old value.
        list.get(i).setQuan( String.valueOf(quan));

    }

    /**
     * Java picks this overload when the second argument is a String price. It saves the quantity
     * and the unit price under the id plus "updated_price", and leaves the list untouched.
     */
    private void sessionAdd(String id, String price, int sub){
        session.setCartProdQuan(id+"_quan", String.valueOf(sub));
        session.setCartProdPrice(id+"updated_price", price);
    }

    /**
     * Clears a product's cart entry, but only if Session still holds a non-empty id for it. Each
     * per-product key is reset to an empty string or zero.
     */
    private void sessionRemove(String id, int i){

        String chk = session.getId(id);
        if (!(chk.isEmpty() )) {
            session.setId(id, "");
            session.setCartProdName(id + "_name", "");
            session.setCartProdDesc(id + "_desc1", "");
            session.setCartProdDesc(id + "_desc2", "");
            session.setCartProdImage(id + "_image", "");
            session.setCartProdPrice(id + "_price", "");
            session.setCartProdQuan(id + "_quan", "");
            session.setSplCount(id + "_count", 0);
            session.setStockQty(id+"_stock_qty", 0);
            session.setCartProdPrice(id+"updated_price", "");

            // Takes the id out of the stored key set and writes the set back, so the product is no
            // longer listed as in the cart.
            Set<String> idkey = session.getIdKey();
            idkey.remove(id);
            session.setIdKey(idkey);

            // `i` must be a valid position in the list. `notifyDataSetChanged` then rebinds every
            // row, giving the listeners fresh positions and snapshots.
            list.remove(i);
            notifyDataSetChanged();

            // Updates the header count with the remaining items. With two left, the English text
            // reads "Item In Your Cart ( 2)".
            if(session.getLanguage().equalsIgnoreCase("tamil")){
                text_cart.setText(context.getResources().getString(R.string.item_in_cart) + "( " + list.size() + ")");
            }else {
                text_cart.setText("Item In Your Cart ( " + list.size() + ")");
            }
        }

    }

    @Override
    public int getItemCount() {
        // One row per list entry, so removals change the count straight away.
        return list.size();
    }

    /**
     * Holds a row's views, looked up once when the row is inflated so binding does not search the
     * layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name, desc, quan, calc;
        ImageView image, plus, minus;

        MyViewHolder(@NonNull View v) {
            super(v);
            image = v.findViewById(R.id.prod_img);
            name = v.findViewById(R.id.prod_name);
            desc = v.findViewById(R.id.prod_desc);
            calc = v.findViewById(R.id.prod_calc);
            quan = v.findViewById(R.id.prod_quan);
            plus = v.findViewById(R.id.prod_plus);
            minus = v.findViewById(R.id.prod_minus);
        }
    }
}
