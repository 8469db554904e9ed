/*
 * Renders a list of products in a RecyclerView and turns each row's plus and minus buttons into
 * cart edits. The edits are kept in a Session store, under keys built from the product id plus a
 * suffix. The adapter keeps a running bill (tot) and total quantity (tot_quan), seeded from the
 * session in the constructor, shared by every row and written back to the session after each
 * change; the same changes refresh the footer, the total label and a badge counting the ids in the
 * cart. A row's current quantity is read back from its quantity TextView on each click, so the
 * text set at bind time and after each click drives the next step. Up to three quantity tiers,
 * each with its own unit rate, make the handlers reprice the whole quantity when a threshold is
 * crossed, using an "updated_price" key to remember the rate last applied.
 */
package com.fenrorix.farmersupport.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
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
import com.fenrorix.farmersupport.utils.ProductList;
import com.fenrorix.farmersupport.utils.Session;
import com.bumptech.glide.Glide;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {
    /**
     * The total label shows "Rs " followed by the raw float bill, and the badge shows the size of
     * the session's id set; both are rewritten from the click handlers, sessionAdd and
     * sessionRemove.
     */
    private TextView total, badge;
    /**
     * Made visible by the constructor when a bill was saved and on any accepted plus click; hidden
     * when the minus handler finds or leaves the session's total quantity at zero.
     */
    private ConstraintLayout footer;
    private Session session;

    /**
     * Running cart quantity shared by all rows; every change is persisted with setTotalQuantity so
     * a later adapter can resume from it.
     */
    private int tot_quan;
    /**
     * Running bill as a float, shared by all rows; each change adds or subtracts quantity times a
     * unit rate and is persisted with setBillAmount. The label prints the float as is, e.g. 100.0
     * becomes "Rs 100.0".
     */
    private float tot;
    private List<ProductList> list;
    private Context context;

    /**
     * Holds the row's views, looked up once when the holder is created so each bind reuses them
     * instead of searching the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img, plus, minus;
        TextView name, desc1, desc2, spl1_desc, spl2_desc, spl3_desc, quan;

        MyViewHolder(@NonNull View view) {
            super(view);
            img = view.findViewById(R.id.prod_img);
            plus = view.findViewById(R.id.prod_plus);
            minus = view.findViewById(R.id.prod_minus);
            name = view.findViewById(R.id.prod_name);
            desc2 = view.findViewById(R.id.prod_desc2);
            desc1 = view.findViewById(R.id.prod_desc1);
            quan = view.findViewById(R.id.prod_quan);
            spl1_desc = view.findViewById(R.id.spl1_desc);
            spl2_desc = view.findViewById(R.id.spl2_desc);
            spl3_desc = view.findViewById(R.id.spl3_desc);
        }
    }

    /**
     * Each passed view is looked up by its own id on itself, which yields that view when its id is
     * set. Any exception here is only logged, and fields not yet assigned keep their defaults, so
     * tot and tot_quan can stay 0.
     */
    public ProductAdapter(Context context, List<ProductList> list, View footer, View total, TextView badge) {

        try {
            this.context = context;
            this.list = list;

            this.session = new Session(context);
            // The generic result is cast to ConstraintLayout on assignment, so a footer of another
            // type throws ClassCastException here, which the catch below logs.
            this.footer = footer.findViewById(footer.getId());
            this.total = total.findViewById(total.getId());
            this.badge = badge.findViewById(badge.getId());

            // The footer, total label and badge are restored only when a positive bill was saved;
            // otherwise they keep their layout state.
            if (this.session.getBillAmount() > 0) {
                footer.setVisibility(View.VISIBLE);

                this.total.setText("Rs " + this.session.getBillAmount());
                Set<String> k = this.session.getIdKey();
                if (k != null) {
                    badge.setText(String.valueOf(k.size()));
                }
            }

            // Zero or negative saved values start the counters at 0, e.g. a saved quantity of -2
            // gives tot_quan 0.
            if (this.session.getTotalQuantity() > 0) {
                tot_quan = this.session.getTotalQuantity();
            } else {
                tot_quan = 0;
            }
            if (this.session.getBillAmount() > 0) {
                tot = this.session.getBillAmount();
            } else {
                tot = 0;
            }
        } catch (Exception e) {
            // Setup failures are only logged; the adapter is still constructed and usable with
            // whatever fields were set.
            Log.e("exe proadapt", e.getMessage());
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.product_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int i) {

        // This try covers binding and listener registration only; the listeners run later, so
        // exceptions thrown inside onClick are outside it. A failure while binding, such as a
        // non-numeric quantity string, shows a toast and leaves the row partly bound.
        try {

            // The item is read through getAdapterPosition rather than the i argument; tier
            // thresholds and rates are looked up the same way again when a button is clicked.
            final String id = list.get(myViewHolder.getAdapterPosition()).getId();
            final String name = list.get(myViewHolder.getAdapterPosition()).getName();
            final String desc1 = list.get(myViewHolder.getAdapterPosition()).getDesc1();
            final String desc2 = list.get(myViewHolder.getAdapterPosition()).getDesc2();
            final String price = list.get(myViewHolder.getAdapterPosition()).getPrice();
            Log.e("price all", " : " + price);
            final String imgUrl = list.get(myViewHolder.getAdapterPosition()).getImg_url();
            final String quanText = list.get(myViewHolder.getAdapterPosition()).getQuan();
            final String quanAddText = list.get(myViewHolder.getAdapterPosition()).getQuan_add();
            final int splCount = list.get(myViewHolder.getAdapterPosition()).getCount();
            final int stockQty = list.get(myViewHolder.getAdapterPosition()).getStock_qty();

            // Cart-level minimum read from the session under id + "_min_quantity"; with quanText
            // as the first-add quantity and quanAdd as the step size it decides which branch each
            // handler takes.
            final int cartMin = session.getMinQuantity(id + "_min_quantity");
            // parseInt throws NumberFormatException on non-numeric text, which the outer catch
            // turns into a toast.
            final int minQuan = Integer.parseInt(quanText);
            final int quanAdd = Integer.parseInt(quanAddText);

            myViewHolder.name.setText(name);
            myViewHolder.desc1.setText(desc1);
            myViewHolder.desc2.setText(desc2);
            // Glide loads the image asynchronously into the recycled ImageView, replacing what a
            // previous binding put there.
            Glide.with(context).load(imgUrl).into(myViewHolder.img);

            // Up to three tier descriptions are shown and the rest hidden. A count outside 1..3 hides
            // all of them.
            if (splCount == 1) {
                myViewHolder.spl1_desc.setVisibility(View.VISIBLE);
                myViewHolder.spl1_desc.setText(list.get(myViewHolder.getAdapterPosition()).getSpl1_desc());
                myViewHolder.spl2_desc.setVisibility(View.GONE);
                myViewHolder.spl3_desc.setVisibility(View.GONE);
            } else if (splCount == 2) {
                myViewHolder.spl1_desc.setVisibility(View.VISIBLE);
                myViewHolder.spl1_desc.setText(list.get(myViewHolder.getAdapterPosition()).getSpl1_desc());
                myViewHolder.spl2_desc.setVisibility(View.VISIBLE);
                myViewHolder.spl2_desc.setText(list.get(myViewHolder.getAdapterPosition()).getSpl2_desc());
                myViewHolder.spl3_desc.setVisibility(View.GONE);
            } else if (splCount == 3) {
                myViewHolder.spl1_desc.setVisibility(View.VISIBLE);
                myViewHolder.spl1_desc.setText(list.get(myViewHolder.getAdapterPosition()).getSpl1_desc());
                myViewHolder.spl2_desc.setVisibility(View.VISIBLE);
                myViewHolder.spl2_desc.setText(list.get(myViewHolder.getAdapterPosition()).getSpl2_desc());
                myViewHolder.spl3_desc.setVisibility(View.VISIBLE);
                myViewHolder.spl3_desc.setText(list.get(myViewHolder.getAdapterPosition()).getSpl3_desc());
            } else {
                myViewHolder.spl1_desc.setVisibility(View.GONE);
                myViewHolder.spl3_desc.setVisibility(View.GONE);
                myViewHolder.spl2_desc.setVisibility(View.GONE);
            }

            // An empty id from the session means the product is not in the cart, so the row shows
            // 0; otherwise it shows the stored quantity string, which the click handlers parse
            // back with parseInt.
            final String s_id = session.getId(id);
            if (!s_id.isEmpty()) {
                String s_q = session.getCartProdQuan(id + "_quan");
                myViewHolder.quan.setText(s_q);
                Log.e("id", " : " + id);
            } else {
                myViewHolder.quan.setText("0");
            }

            // The plus handler checks stock, then either performs the first add (current quantity
            // equals cartMin) or steps up by quanAdd. Either way it updates the session, tot_quan,
            // tot and the total label.
            myViewHolder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current quantity comes from the displayed text rather than the session,
                    // so that text must always hold an integer.
                    final int cur_q = Integer.parseInt(myViewHolder.quan.getText().toString());

                    // Allowed when the row shows 0, when it is below cartMin, or when the next
                    // step stays within stock plus cartMin. Example: stockQty 10, cartMin 0,
                    // quanAdd 2: cur_q 8 gives 10 <= 10 and passes, cur_q 10 gives 12 > 10 and
                    // shows the warning.
                    if ((cur_q == 0 || cur_q < cartMin || (cur_q + quanAdd) <= (stockQty + cartMin))) {
                        footer.setVisibility(View.VISIBLE);

                        // A quantity below cartMin passes the check above but matches neither this
                        // branch nor the cur_q > cartMin one, so only the footer is shown.
                        if (cur_q == cartMin) {
                            int q = (Integer.parseInt(quanText));
                            // With cartMin 0 the first add jumps straight to quanText, e.g. 0 to
                            // 5; otherwise it moves to cartMin + quanAdd, e.g. 3 + 2 = 5.
                            if (cartMin == 0) {
                                myViewHolder.quan.setText(quanText);
                            } else {
                                q = cartMin + quanAdd;
                                myViewHolder.quan.setText(String.valueOf(q));
                            }

                            // The overload chosen here also stores the tier thresholds and rates
                            // of the new record; a count above 3 stores nothing in this branch.
                            if (splCount == 0) {
                                sessionAdd(id, imgUrl, name, desc1, desc2, price, q, minQuan, quanAdd, splCount, stockQty);

                            } else if (splCount == 1) {

                                // Tier values are fetched at click time through the holder's
                                // current adapter position, not captured at bind time like the
                                // other fields.
                                int spl1_kg = list.get(myViewHolder.getAdapterPosition()).getSpl1_kg();
                                float spl1_rs = list.get(myViewHolder.getAdapterPosition()).getSpl1_rs();
                                sessionAdd(id, imgUrl, name, desc1, desc2, price, q, minQuan, quanAdd, splCount, stockQty, spl1_kg, spl1_rs);

                            } else if (splCount == 2) {

                                int spl1_kg = list.get(myViewHolder.getAdapterPosition()).getSpl1_kg();
                                float spl1_rs = list.get(myViewHolder.getAdapterPosition()).getSpl1_rs();
                                int spl2_kg = list.get(myViewHolder.getAdapterPosition()).getSpl2_kg();
                                float spl2_rs = list.get(myViewHolder.getAdapterPosition()).getSpl2_rs();

                                sessionAdd(id, imgUrl, name, desc1, desc2, price, q, minQuan, quanAdd, splCount, stockQty, spl1_kg, spl1_rs, spl2_kg, spl2_rs);

                            } else if (splCount == 3) {

                                int spl1_kg = list.get(myViewHolder.getAdapterPosition()).getSpl1_kg();
                                float spl1_rs = list.get(myViewHolder.getAdapterPosition()).getSpl1_rs();
                                int spl2_kg = list.get(myViewHolder.getAdapterPosition()).getSpl2_kg();
                                float spl2_rs = list.get(myViewHolder.getAdapterPosition()).getSpl2_rs();
                                int spl3_kg = list.get(myViewHolder.getAdapterPosition()).getSpl3_kg();
                                float spl3_rs = list.get(myViewHolder.getAdapterPosition()).getSpl3_rs();

                                sessionAdd(id, imgUrl, name, desc1, desc2, price, q, minQuan, quanAdd, splCount, stockQty, spl1_kg, spl1_rs, spl2_kg, spl2_rs, spl3_kg, spl3_rs);
                            }

                            // With cartMin 0 the first add bills all q units at the list price
                            // without checking tiers. Example: price "20", q 5 adds 100 to tot and
                            // 5 to tot_quan.
                            if (cartMin == 0) {
                                tot += (q * Float.parseFloat(price));
                                Log.e("bill_amount", " : " + tot);
                                total.setText("Rs " + tot);
                                session.setBillAmount(tot);

                                tot_quan += q;
                                session.setTotalQuantity(tot_quan);
                            } else {
                                // Which repricing runs depends on whether the session holds a
                                // today order id: without one the row is repriced at the stored
                                // price, with one the tier logic runs.
                                if (session.getTodayOrderId() == null) {
                                    Log.e("float pr", " : " + Float.parseFloat(session.getCartProdPrice(id + "_price")));
                                    // Reprices the row from cur_q to q at the stored "_price",
                                    // which sessionAdd above has just written as price when
                                    // splCount is 0 to 3. Example: stored 10, cur_q 3, q 5: tot
                                    // loses 30 and gains 50, a net rise of 20, and tot_quan rises
                                    // by 2.
                                    tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "_price")));

                                    Log.e("before tot", String.valueOf(tot));
                                    tot = tot + (q * Float.parseFloat(session.getCartProdPrice(id + "_price")));
                                    Log.e("bill_amount", " : " + tot);
                                    total.setText("Rs " + tot);
                                    session.setBillAmount(tot);

                                    tot_quan += q - cur_q;
                                    session.setTotalQuantity(tot_quan);
                                } else {

                                    // Since cur_q equals cartMin here, cur_q + quanAdd is the
                                    // value already shown, so q and the text stay the same; the
                                    // block then follows the stepping logic of the cur_q > cartMin
                                    // branch.
                                    q = cur_q + quanAdd;
                                    myViewHolder.quan.setText(String.valueOf(q));
                                    sessionAdd(id, imgUrl, name, desc1, desc2, price, q, minQuan, quanAdd, splCount, stockQty);
                                    tot_quan += quanAdd;
                                    session.setTotalQuantity(tot_quan);

                                    // Tiers are tested from the highest threshold down, which
                                    // relies on spl1_kg < spl2_kg < spl3_kg.
                                    if (splCount == 1) {
                                        int spl1_kg = list.get(myViewHolder.getAdapterPosition()).getSpl1_kg();
                                        float spl1_rs = list.get(myViewHolder.getAdapterPosition()).getSpl1_rs();

                                        // On reaching a tier the whole quantity is repriced at the
                                        // tier rate: the old amount is taken out at the rate the
                                        // previous quantity had, then q times the tier rate is
                                        // added. Example: price 20, spl1_kg 10, spl1_rs 18,
                                        // quanAdd 5, cur_q 5: q is 10, the previous 5 is below 10,
                                        // so tot loses 100 and gains 180.
                                        if (q >= spl1_kg) {
                                            // Records the tier rate under "updated_price" so that
                                            // the next change can take the current amount out at
                                            // that rate.
                                            sessionAdd(id, String.valueOf(spl1_rs), q);

                                            if ((q - quanAdd) < spl1_kg) {
                                                tot = tot - (cur_q * Float.parseFloat(price));
                                            } else {
                                                tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));

                                            }

                                            tot = tot + (q * spl1_rs);
                                            total.setText("Rs " + (tot));
                                            session.setBillAmount(tot);
                                        } else {

                                            // Below every tier only the added step is billed, at
                                            // the list price.
                                            tot = tot + (quanAdd * Float.parseFloat(price));
                                            total.setText("Rs " + (tot));
                                            session.setBillAmount(tot);

                                        }
                                    } else if (splCount == 2) {

                                        int spl1_kg = list.get(myViewHolder.getAdapterPosition()).getSpl1_kg();
                                        float spl1_rs = list.get(myViewHolder.getAdapterPosition()).getSpl1_rs();
                                        int spl2_kg = list.get(myViewHolder.getAdapterPosition()).getSpl2_kg();
                                        float spl2_rs = list.get(myViewHolder.getAdapterPosition()).getSpl2_rs();

                                        // When the previous quantity is below spl2_kg it is taken
                                        // to have been priced at spl1_rs, i.e. in tier 1. Example:
                                        // spl1_rs 18, spl2_kg 20, spl2_rs 16, cur_q 15, quanAdd 5:
                                        // tot loses 270 and gains 320.
                                        if (q >= spl2_kg) {
                                            sessionAdd(id, String.valueOf(spl2_rs), q);

                                            if ((q - quanAdd) < spl2_kg) {
                                                tot = tot - (cur_q * spl1_rs);
                                            } else {
                                                tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));

                                            }

                                            tot = tot + (q * spl2_rs);
                                            total.setText("Rs " + (tot));
                                            session.setBillAmount(tot);

                                        } else if (q >= spl1_kg) {

                                            sessionAdd(id, String.valueOf(spl1_rs), q);

                                            if ((q - quanAdd) < spl1_kg) {
                                                tot = tot - (cur_q * Float.parseFloat(price));
                                            } else {
                                                tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));

                                            }

                                            tot = tot + (q * spl1_rs);
                                            total.setText("Rs " + (tot));
                                            session.setBillAmount(tot);

                                        } else {

                                            tot = tot + (quanAdd * Float.parseFloat(price));
                                            total.setText("Rs " + (tot));
                                            session.setBillAmount(tot);

                                        }

                                    } else if (splCount == 3) {
                                        int spl1_kg = list.get(myViewHolder.getAdapterPosition()).getSpl1_kg();
                                        float spl1_rs = list.get(myViewHolder.getAdapterPosition()).getSpl1_rs();
                                        int spl2_kg = list.get(myViewHolder.getAdapterPosition()).getSpl2_kg();
                                        float spl2_rs = list.get(myViewHolder.getAdapterPosition()).getSpl2_rs();
                                        int spl3_kg = list.get(myViewHolder.getAdapterPosition()).getSpl3_kg();
                                        float spl3_rs = list.get(myViewHolder.getAdapterPosition()).getSpl3_rs();

                                        // Same scheme with three tiers: entering tier 3 takes the
                                        // old amount out at spl2_rs, entering tier 2 at spl1_rs,
                                        // entering tier 1 at the list price.
                                        if (q >= spl3_kg) {
                                            sessionAdd(id, String.valueOf(spl3_rs), q);

                                            if ((q - quanAdd) < spl3_kg) {
                                                tot = tot - (cur_q * spl2_rs);
                                            } else {
                                                tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));

                                            }

                                            tot = tot + (q * spl3_rs);
                                            total.setText("Rs " + (tot));
                                            session.setBillAmount(tot);

                                        } else if (q >= spl2_kg) {
                                            sessionAdd(id, String.valueOf(spl2_rs), q);

                                            if ((q - quanAdd) < spl2_kg) {
                                                tot = tot - (cur_q * spl1_rs);
                                            } else {
                                                tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));

                                            }

                                            tot = tot + (q * spl2_rs);
                                            total.setText("Rs " + (tot));
                                            session.setBillAmount(tot);

                                        } else if (q >= spl1_kg) {

                                            sessionAdd(id, String.valueOf(spl1_rs), q);

                                            if ((q - quanAdd) < spl1_kg) {
                                                tot = tot - (cur_q * Float.parseFloat(price));
                                            } else {
                                                tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));

                                            }

                                            tot = tot + (q * spl1_rs);
                                            total.setText("Rs " + (tot));
                                            session.setBillAmount(tot);

                                        } else {

                                            tot = tot + (quanAdd * Float.parseFloat(price));
                                            total.setText("Rs " + (tot));
                                            session.setBillAmount(tot);

                                        }

                                    } else {
                                        // Without tiers the step is billed at the stored "_price",
                                        // which the sessionAdd call above has just set to the list
                                        // price.
                                        tot = tot + (quanAdd * Float.parseFloat(session.getCartProdPrice(id + "_price")));
                                        total.setText("Rs " + (tot));
                                        session.setBillAmount(tot);
                                    }

                                }
                            }

                        } else if (cur_q > cartMin) {
                            // Steps up by quanAdd; sessionAdd rewrites the stored quantity and
                            // price of the existing record before the bill is adjusted.
                            int q = cur_q + quanAdd;

                            myViewHolder.quan.setText(String.valueOf(q));
                            sessionAdd(id, imgUrl, name, desc1, desc2, price, q, minQuan, quanAdd, splCount, stockQty);
                            tot_quan += quanAdd;
                            session.setTotalQuantity(tot_quan);

                            // A count above 3 passes this test but matches none of the inner
                            // branches, so the quantity rises while tot stays as it was.
                            if (splCount > 0) {
                                if (splCount == 1) {
                                    int spl1_kg = list.get(myViewHolder.getAdapterPosition()).getSpl1_kg();
                                    float spl1_rs = list.get(myViewHolder.getAdapterPosition()).getSpl1_rs();

                                    // Crossing spl1_kg moves all units to spl1_rs. While already
                                    // in the tier, cur_q is taken out at "updated_price" and q
                                    // added at spl1_rs, so with an unchanged rate the net change
                                    // is one step. Example: rate 18, cur_q 10, q 15: tot loses 180
                                    // and gains 270, i.e. 5 times 18.
                                    if (q >= spl1_kg) {
                                        sessionAdd(id, String.valueOf(spl1_rs), q);
                                        if ((q - quanAdd) < spl1_kg) {
                                            tot = tot - (cur_q * Float.parseFloat(price));
                                        } else {
                                            tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));

                                        }
                                        Log.e("tot spl1", " : " + tot);

                                        tot = tot + (q * spl1_rs);
                                        total.setText("Rs " + (tot));
                                        session.setBillAmount(tot);

                                    } else {

                                        tot = tot + (quanAdd * Float.parseFloat(price));
                                        Log.e("bill_amount", " : " + tot);
                                        Log.e("float moris price", " : " + Float.parseFloat(price));
                                        total.setText("Rs " + (tot));
                                        session.setBillAmount(tot);

                                    }
                                } else if (splCount == 2) {

                                    int spl1_kg = list.get(myViewHolder.getAdapterPosition()).getSpl1_kg();
                                    float spl1_rs = list.get(myViewHolder.getAdapterPosition()).getSpl1_rs();
                                    int spl2_kg = list.get(myViewHolder.getAdapterPosition()).getSpl2_kg();
                                    float spl2_rs = list.get(myViewHolder.getAdapterPosition()).getSpl2_rs();

                                    // Two tiers tested from the top; entering tier 2 from below
                                    // takes the old amount out at spl1_rs, entering tier 1 at the
                                    // list price.
                                    if (q >= spl2_kg) {
                                        sessionAdd(id, String.valueOf(spl2_rs), q);
                                        if ((q - quanAdd) < spl2_kg) {
                                            tot = tot - (cur_q * spl1_rs);
                                        } else {
                                            tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));

                                        }

                                        tot = tot + (q * spl2_rs);
                                        total.setText("Rs " + (tot));
                                        session.setBillAmount(tot);

                                    } else if (q >= spl1_kg) {

                                        sessionAdd(id, String.valueOf(spl1_rs), q);
                                        if ((q - quanAdd) < spl1_kg) {
                                            tot = tot - (cur_q * Float.parseFloat(price));
                                        } else {
                                            tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));

                                        }

                                        tot = tot + (q * spl1_rs);
                                        total.setText("Rs " + (tot));
                                        session.setBillAmount(tot);

                                    } else {

                                        tot = tot + (quanAdd * Float.parseFloat(price));
                                        total.setText("Rs " + (tot));
                                        session.setBillAmount(tot);

                                    }

                                } else if (splCount == 3) {
                                    int spl1_kg = list.get(myViewHolder.getAdapterPosition()).getSpl1_kg();
                                    float spl1_rs = list.get(myViewHolder.getAdapterPosition()).getSpl1_rs();
                                    int spl2_kg = list.get(myViewHolder.getAdapterPosition()).getSpl2_kg();
                                    float spl2_rs = list.get(myViewHolder.getAdapterPosition()).getSpl2_rs();
                                    int spl3_kg = list.get(myViewHolder.getAdapterPosition()).getSpl3_kg();
                                    float spl3_rs = list.get(myViewHolder.getAdapterPosition()).getSpl3_rs();

                                    // Three tiers tested from the top, with the same
                                    // take-out-then-add repricing at each boundary as the two-tier
                                    // case.
                                    if (q >= spl3_kg) {
                                        sessionAdd(id, String.valueOf(spl3_rs), q);

                                        if ((q - quanAdd) < spl3_kg) {
                                            tot = tot - (cur_q * spl2_rs);
                                        } else {
                                            tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));

                                        }

                                        tot = tot + (q * spl3_rs);
                                        total.setText("Rs " + (tot));
                                        session.setBillAmount(tot);

                                    } else if (q >= spl2_kg) {
                                        sessionAdd(id, String.valueOf(spl2_rs), q);

                                        if ((q - quanAdd) < spl2_kg) {
                                            tot = tot - (cur_q * spl1_rs);
                                        } else {
                                            tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));

                                        }

                                        tot = tot + (q * spl2_rs);
                                        total.setText("Rs " + (tot));
                                        session.setBillAmount(tot);

                                    } else if (q >= spl1_kg) {

                                        sessionAdd(id, String.valueOf(spl1_rs), q);
                                        if ((q - quanAdd) < spl1_kg) {
                                            tot = tot - (cur_q * Float.parseFloat(price));
                                        } else {
                                            tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));

                                        }

                                        tot = tot + (q * spl1_rs);
                                        total.setText("Rs " + (tot));
                                        session.setBillAmount(tot);

                                    } else {

                                        tot = tot + (quanAdd * Float.parseFloat(price));
                                        total.setText("Rs " + (tot));
                                        session.setBillAmount(tot);

                                    }

                                }

                            } else {

                                // No tiers: one step is added at the list price, e.g. price 20 and
                                // quanAdd 2 add 40.
                                tot = tot + (quanAdd * Float.parseFloat(price));
                                total.setText("Rs " + (tot));
                                session.setBillAmount(tot);
                            }
                        }

                    } else {
                        // The dialog text follows the session language: "english" in any letter
                        // case selects the English strings, and any other value selects the
                        // escaped ones.
                        String warning_content, warning_button;
                        if (session.getLanguage().equalsIgnoreCase("english")) {
                            warning_content = " The Product Quantity Is Not Available";
                            warning_button = " OK ";
                        } else {
                            warning_content = " \u0baa\u0bca\u0bb0\u0bc1\u0b9f\u0bcd\u0b95\u0bb3\u0bbf\u0ba9\u0bcd \u0b85\u0bb3\u0bb5\u0bc1 \u0b95\u0bc1\u0bb1\u0bc8\u0bb5\u0bbe\u0b95 \u0b89\u0bb3\u0bcd\u0bb3\u0ba4\u0bc1 ";
                            warning_button = " \u0b9a\u0bb0\u0bbf ";
                        }
                        // The context is cast to Activity for the dialog, so this path needs the
                        // adapter to have been built with an Activity context or it throws
                        // ClassCastException.
                        new WarningAlertDialog.Builder((Activity) context)
                                .setTitle(warning_content)
                                .setBtnTxt(warning_button)
                                .build();
                    }
                }
            });

            // The minus handler acts only while the session's total quantity is non-zero and the
            // row is above cartMin. It steps down, removes the record at 0 and reprices when a
            // tier boundary is crossed.
            myViewHolder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With the cart's total quantity already at 0 the footer is just hidden and
                    // nothing else changes.
                    if (session.getTotalQuantity() != 0) {
                        int cur_q = Integer.parseInt(myViewHolder.quan.getText().toString());

                        if (cur_q > cartMin) {
                            int q;
                            // At the first-add quantity the row drops straight back to cartMin
                            // instead of one step, and tot_quan falls by quanText. Example:
                            // quanText 5, cartMin 0 goes 5 to 0. Otherwise it falls by quanAdd,
                            // e.g. 9 to 7 with a step of 2.
                            if (cur_q == Integer.parseInt(quanText)) {
                                tot_quan -= Integer.parseInt(quanText);
                                q = cartMin;
                            } else {
                                tot_quan -= quanAdd;
                                q = cur_q - quanAdd;
                            }

                            session.setTotalQuantity(tot_quan);
                            myViewHolder.quan.setText(String.valueOf(q));
                            // At zero the record is blanked and the bill falls by quanText units
                            // at the list price, e.g. price 20 and quanText 5 take 100 off. The
                            // footer is hidden only once the session's total quantity is 0.
                            if (q == 0) {

                                sessionRemove(id);
                                tot -= ((Float.parseFloat(price)) * (Integer.parseInt(quanText)));
                                total.setText("Rs " + tot);

                                if (session.getTotalQuantity() == 0) {
                                    footer.setVisibility(View.GONE);
                                }
                            } else {
                                if (splCount > 0) {
                                    if (splCount == 1) {

                                        int spl1_kg = list.get(myViewHolder.getAdapterPosition()).getSpl1_kg();
                                        float spl1_rs = list.get(myViewHolder.getAdapterPosition()).getSpl1_rs();

                                        // Still inside the tier: only the removed step is taken
                                        // out at the tier rate, e.g. quanAdd 5 at 18 takes 90 off.
                                        if (q >= spl1_kg) {
                                            sessionAdd(id, String.valueOf(spl1_rs), q);
                                            tot = tot - (quanAdd * spl1_rs);
                                            total.setText("Rs " + (tot));

                                        } else {

                                            // Dropping below the tier: the old amount is taken out
                                            // at the recorded rate when the previous quantity q +
                                            // quanAdd was in the tier, otherwise at the list
                                            // price. The list price is then recorded and q is
                                            // added back at it. Example: price 20, spl1_kg 10,
                                            // spl1_rs 18, cur_q 10, quanAdd 5: tot loses 180 and
                                            // gains 100.
                                            if ((quanAdd + q) >= spl1_kg) {
                                                tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));
                                            } else {
                                                tot = tot - (cur_q * Float.parseFloat(price));
                                            }


                                            // Has to run after the subtraction above reads the old
                                            // "updated_price" and before the addition below, which
                                            // reads the list price stored here.
                                            sessionAdd(id, price, q);

                                            tot = tot + (q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));
                                            total.setText("Rs " + (tot));

                                        }
                                    } else if (splCount == 2) {
                                        int spl1_kg = list.get(myViewHolder.getAdapterPosition()).getSpl1_kg();
                                        float spl1_rs = list.get(myViewHolder.getAdapterPosition()).getSpl1_rs();
                                        int spl2_kg = list.get(myViewHolder.getAdapterPosition()).getSpl2_kg();
                                        float spl2_rs = list.get(myViewHolder.getAdapterPosition()).getSpl2_rs();

                                        // Still inside the top tier: one step is taken out at
                                        // spl2_rs.
                                        if (q >= spl2_kg) {
                                            sessionAdd(id, String.valueOf(spl2_rs), q);
                                            tot = tot - (quanAdd * spl2_rs);
                                            total.setText("Rs " + (tot));

                                        } else if (q >= spl1_kg) {
                                            // The tier-1 rate is stored before the subtraction, so
                                            // the else branch reads spl1_rs back from
                                            // "updated_price", and the addition below also uses
                                            // spl1_rs. Example: spl1_rs 18, spl2_kg 20, spl2_rs
                                            // 16, cur_q 20, quanAdd 5: the previous quantity was
                                            // in tier 2, so tot loses 320 and gains 270.
                                            sessionAdd(id, String.valueOf(spl1_rs), q);
                                            if ((quanAdd + q) >= spl2_kg) {
                                                tot = tot - (cur_q * spl2_rs);
                                            } else {
                                                tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));
                                            }


                                            tot = tot + (q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));
                                            total.setText("Rs " + (tot));

                                        } else {

                                            // Below tier 1 the whole quantity q is repriced at the
                                            // list price, as in the one-tier case.
                                            if ((quanAdd + q) >= spl1_kg) {
                                                tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));

                                            } else {
                                                tot = tot - (cur_q * Float.parseFloat(price));

                                            }

                                            sessionAdd(id, price, q);

                                            tot = tot + (q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));
                                            total.setText("Rs " + (tot));
                                        }

                                    } else if (splCount == 3) {
                                        int spl1_kg = list.get(myViewHolder.getAdapterPosition()).getSpl1_kg();
                                        float spl1_rs = list.get(myViewHolder.getAdapterPosition()).getSpl1_rs();
                                        int spl2_kg = list.get(myViewHolder.getAdapterPosition()).getSpl2_kg();
                                        float spl2_rs = list.get(myViewHolder.getAdapterPosition()).getSpl2_rs();
                                        int spl3_kg = list.get(myViewHolder.getAdapterPosition()).getSpl3_kg();
                                        float spl3_rs = list.get(myViewHolder.getAdapterPosition()).getSpl3_rs();

                                        // Three tiers tested from the top. The tier-2 and tier-1
                                        // branches store their own rate first, take out cur_q at
                                        // the next tier's rate when the previous quantity was in
                                        // that tier or at the stored rate otherwise, then add q at
                                        // the stored rate.
                                        if (q >= spl3_kg) {
                                            sessionAdd(id, String.valueOf(spl3_rs), q);
                                            tot = tot - (quanAdd * spl3_rs);
                                            total.setText("Rs " + (tot));

                                        } else if (q >= spl2_kg) {
                                            sessionAdd(id, String.valueOf(spl2_rs), q);

                                            if ((quanAdd + q) >= spl3_kg) {
                                                tot = tot - (cur_q * spl3_rs);
                                            } else {
                                                tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));
                                            }


                                            tot = tot + (q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));
                                            total.setText("Rs " + (tot));

                                        } else if (q >= spl1_kg) {
                                            sessionAdd(id, String.valueOf(spl1_rs), q);

                                            if ((quanAdd + q) >= spl2_kg) {
                                                tot = tot - (cur_q * spl2_rs);
                                            } else {
                                                tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));
                                            }


                                            tot = tot + (q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));
                                            total.setText("Rs " + (tot));

                                        } else {

                                            if ((quanAdd + q) >= spl1_kg) {
                                                tot = tot - (cur_q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));

                                            } else {
                                                tot = tot - (cur_q * Float.parseFloat(price));

                                            }

                                            sessionAdd(id, price, q);

                                            tot = tot + (q * Float.parseFloat(session.getCartProdPrice(id + "updated_price")));
                                            total.setText("Rs " + (tot));

                                        }

                                    }

                                } else {

                                    // No tiers: one step is taken out at the list price, and the
                                    // list price is recorded as the updated price.
                                    tot = tot - (quanAdd * Float.parseFloat(price));
                                    total.setText("Rs " + (tot));

                                    sessionAdd(id, price, q);
                                }
                            }
                            Log.e("bill_amount", " : " + tot);
                            // Reached on every step down, including the removal at 0, so after a
                            // decrement the session bill matches tot.
                            session.setBillAmount(tot);
                        }
                    } else {
                        footer.setVisibility(View.GONE);
                    }

                }
            });

        } catch (Exception e) {
            Toast.makeText(context, "Oops !Something wrong, Tryagain later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the id is not yet in the session this writes the product fields under id-based keys,
     * adds the id to the id set and refreshes the badge with the set's size. For an id already
     * present only quantity and "_price" are overwritten; every other field keeps the value from
     * the first add.
     */
    private void sessionAdd(String id, String imgUrl, String name, String desc1, String desc2, String price, int q, int minQuan, int quanAdd, int splCount, int stockQty) {

        String s_id = session.getId(id);
        if (s_id.isEmpty()) {

            session.setId(id, id);
            session.setCartProdName(id + "_name", name);
            session.setCartProdDesc(id + "_desc1", desc1);
            session.setCartProdDesc(id + "_desc2", desc2);
            session.setCartProdImage(id + "_image", imgUrl);
            session.setCartProdPrice(id + "_price", price);
            session.setCartProdQuan(id + "_quan", String.valueOf(q));
            session.setMinimumQuantity(id + "_min_quan", minQuan);
            session.setQuanAdd(id + "_quan_add", quanAdd);
            session.setSplCount(id + "_count", splCount);
            session.setStockQty(id + "_stock_qty", stockQty);

            // A missing id set is replaced by a new HashSet holding just this id.
            Set<String> k = session.getIdKey();
            if (k != null) {
                k.add(id);
                session.setIdKey(k);
            } else {
                k = new HashSet<>();
                k.add(id);
                session.setIdKey(k);
            }

            if (session.getIdKey() != null) {
                badge.setText(String.valueOf(session.getIdKey().size()));
            }

        } else {
            session.setCartProdQuan(id + "_quan", String.valueOf(q));
            session.setCartProdPrice(id + "_price", price);
        }

    }

    /**
     * Like the base overload, but a new record also gets the tier-1 threshold and rate; for an
     * existing record the tier fields are not rewritten.
     */
    private void sessionAdd(String id, String imgUrl, String name, String desc1, String desc2, String price, int q, int minQuan, int quanAdd, int splCount, int stockQty, int spl1_kg, float spl1_rs) {

        String s_id = session.getId(id);
        if (s_id.isEmpty()) {

            session.setId(id, id);
            session.setCartProdName(id + "_name", name);
            session.setCartProdDesc(id + "_desc1", desc1);
            session.setCartProdDesc(id + "_desc2", desc2);
            session.setCartProdImage(id + "_image", imgUrl);
            session.setCartProdPrice(id + "_price", price);
            session.setCartProdQuan(id + "_quan", String.valueOf(q));
            session.setMinimumQuantity(id + "_min_quan", minQuan);
            session.setQuanAdd(id + "_quan_add", quanAdd);
            session.setSplCount(id + "_count", splCount);
            session.setStockQty(id + "_stock_qty", stockQty);

            session.setSpl1Kg(id + "_spl1_kg", spl1_kg);
            session.setSpl1Rs(id + "_spl1_rs", spl1_rs);

            Set<String> k = session.getIdKey();
            if (k != null) {
                k.add(id);
                session.setIdKey(k);
            } else {
                k = new HashSet<>();
                k.add(id);
                session.setIdKey(k);
            }

            if (session.getIdKey() != null) {
                badge.setText(String.valueOf(session.getIdKey().size()));
            }

        } else {
            session.setCartProdQuan(id + "_quan", String.valueOf(q));
            session.setCartProdPrice(id + "_price", price);
        }

    }

    /**
     * Like the base overload, but a new record also gets the first two tiers' thresholds and
     * rates.
     */
    private void sessionAdd(String id, String imgUrl, String name, String desc1, String desc2, String price, int q, int minQuan, int quanAdd, int splCount, int stockQty, int spl1_kg, float spl1_rs, int spl2_kg, float spl2_rs) {

        String s_id = session.getId(id);
        if (s_id.isEmpty()) {

            session.setId(id, id);
            session.setCartProdName(id + "_name", name);
            session.setCartProdDesc(id + "_desc1", desc1);
            session.setCartProdDesc(id + "_desc2", desc2);
            session.setCartProdImage(id + "_image", imgUrl);
            session.setCartProdPrice(id + "_price", price);
            session.setCartProdQuan(id + "_quan", String.valueOf(q));
            session.setMinimumQuantity(id + "_min_quan", minQuan);
            session.setQuanAdd(id + "_quan_add", quanAdd);
            session.setSplCount(id + "_count", splCount);
            session.setStockQty(id + "_stock_qty", stockQty);

            session.setSpl1Kg(id + "_spl1_kg", spl1_kg);
            session.setSpl1Rs(id + "_spl1_rs", spl1_rs);
            session.setSpl2Kg(id + "_spl2_kg", spl2_kg);
            session.setSpl2Rs(id + "_spl2_rs", spl2_rs);

            Set<String> k = session.getIdKey();
            if (k != null) {
                k.add(id);
                session.setIdKey(k);
            } else {
                k = new HashSet<>();
                k.add(id);
                session.setIdKey(k);
            }

            if (session.getIdKey() != null) {
                badge.setText(String.valueOf(session.getIdKey().size()));
            }

        } else {
            session.setCartProdQuan(id + "_quan", String.valueOf(q));
            session.setCartProdPrice(id + "_price", price);
        }

    }

    /**
     * Like the base overload, but a new record also gets all three tiers' thresholds and rates.
     */
    private void sessionAdd(String id, String imgUrl, String name, String desc1, String desc2, String price, int q, int minQuan, int quanAdd, int splCount, int stockQty, int spl1_kg, float spl1_rs, int spl2_kg, float spl2_rs, int spl3_kg, float spl3_rs) {

        String s_id = session.getId(id);
        if (s_id.isEmpty()) {

            session.setId(id, id);
            session.setCartProdName(id + "_name", name);
            session.setCartProdDesc(id + "_desc1", desc1);
            session.setCartProdDesc(id + "_desc2", desc2);
            session.setCartProdImage(id + "_image", imgUrl);
            session.setCartProdPrice(id + "_price", price);
            session.setCartProdQuan(id + "_quan", String.valueOf(q));
            session.setMinimumQuantity(id + "_min_quan", minQuan);
            session.setQuanAdd(id + "_quan_add", quanAdd);
            session.setSplCount(id + "_count", splCount);
            session.setStockQty(id + "_stock_qty", stockQty);

            session.setSpl1Kg(id + "_spl1_kg", spl1_kg);
            session.setSpl1Rs(id + "_spl1_rs", spl1_rs);
            session.setSpl2Kg(id + "_spl2_kg", spl2_kg);
            session.setSpl2Rs(id + "_spl2_rs", spl2_rs);
            session.setSpl3Kg(id + "_spl3_kg", spl3_kg);
            session.setSpl3Rs(id + "_spl3_rs", spl3_rs);

            Set<String> k = session.getIdKey();
            if (k != null) {
                k.add(id);
                session.setIdKey(k);
            } else {
                k = new HashSet<>();
                k.add(id);
                session.setIdKey(k);
            }

            if (session.getIdKey() != null) {
                badge.setText(String.valueOf(session.getIdKey().size()));
            }

        } else {
            session.setCartProdQuan(id + "_quan", String.valueOf(q));
            session.setCartProdPrice(id + "_price", price);
        }

    }

    /**
     * Updates the quantity and records the unit rate now applied to the whole quantity under id +
     * "updated_price" (no underscore); the tier logic reads it back to take out the previous
     * amount on the next change.
     */
    private void sessionAdd(String id, String price, int q) {

        session.setCartProdQuan(id + "_quan", String.valueOf(q));
        session.setCartProdUpdatedPrice(id + "updated_price", price);

    }

    /**
     * Marks the product as out of the cart by setting its id entry to "", which bind and
     * sessionAdd treat as absent. Only the listed keys are blanked; the minimum, step, tier and
     * updated-price keys keep their values. It expects the id set to exist, as created by the
     * first sessionAdd for this id.
     */
    private void sessionRemove(String id) {

        String s_id = session.getId(id);
        Log.e("id ses", " : " + s_id);

        if (!s_id.isEmpty()) {

            session.setId(id, "");
            session.setCartProdName(id + "_name", "");
            session.setCartProdDesc(id + "_desc1", "");
            session.setCartProdDesc(id + "_desc2", "");
            session.setCartProdImage(id + "_image", "");
            session.setCartProdPrice(id + "_price", "");
            session.setCartProdQuan(id + "_quan", "");
            session.setSplCount(id + "_count", 0);
            session.setStockQty(id + "_stock_qty", 0);

            Set<String> k = session.getIdKey();
            k.remove(id);
            session.setIdKey(k);

            if (session.getIdKey() != null) {
                // Makes the badge visible and shows the reduced count, which can be 0.
                badge.setVisibility(View.VISIBLE);
                badge.setText(String.valueOf(session.getIdKey().size()));
            }

        }

    }

    @Override
    public int getItemCount() {
        // Counts every product in the given list, whether or not it is in the cart.
        return list.size();
    }
}
