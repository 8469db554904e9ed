/*
 * Builds and shows a non-cancelable popup about an existing order, with its value, delivery
 * charge, bill amount, order id and delivery date all passed in as strings, plus View and Change
 * buttons. Each button runs its callback, if set, and then closes the dialog it belongs to. The
 * last built dialog is kept in a static field, which the Builder's dismiss and isShow act on, so
 * they need a build first.
 */
package com.fenrorix.farmersupport.alert;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenrorix.farmersupport.R;

public class OrderChangeAlert {

    /**
     * Shared by all builders and replaced by every build, so dismiss and isShow reach the newest
     * dialog, whichever builder made it.
     */
    private static Dialog dialog;

    private OrderChangeAlert(OrderChangeAlert.Builder builder){
    }

    public static class Builder{
        private Activity activity;
        /**
         * vListener runs on the View button and cListener on the Change button; either may be
         * null.
         */
        private AlertDialogListener vListener,cListener;
        /**
         * Shown as given; unlike ConfirmAlertDialog, the delivery date comes from the caller
         * rather than being computed.
         */
        private String orderval,deliverycharge,stotal,order_id,del_date;


        public Builder(Activity activity){
            this.activity = activity;
        }

        public OrderChangeAlert.Builder setOrderValue(String orderval){
            this.orderval = orderval;
            return this;
        }
        public OrderChangeAlert.Builder setDeliveryCharge(String deliverycharge){
            this.deliverycharge = deliverycharge;
            return this;
        }
        public OrderChangeAlert.Builder setBillAmount(String stotal){
            this.stotal = stotal;
            return this;
        }

        public OrderChangeAlert.Builder OnViewClicked(AlertDialogListener vListener){
            this.vListener = vListener;
            return this;
        }
        public OrderChangeAlert.Builder OnChangeClicked(AlertDialogListener cListener){
            this.cListener = cListener;
            return this;
        }

        public OrderChangeAlert.Builder setOrderId(String order_id){
            this.order_id = order_id;
            return this;
        }

        public OrderChangeAlert.Builder setDeliveryDate(String del_date){
            this.del_date = del_date;
            return this;
        }


        public OrderChangeAlert build(){
            // Any exception during setup, such as a view id missing from the layout, is printed
            // and swallowed, so build still returns an object, possibly with no dialog on screen.
            try {
                dialog = new Dialog(activity, R.style.PopTheme);
                // Each button closes its own dialog, even after a newer one is built.
                final Dialog shown = dialog;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Not cancelable: the back key does nothing, so only a button or dismiss closes
                // it.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.today_order_alert);

                TextView order, delivery, bill, odr_id, deliv_date;
                Button view, change;

                order = dialog.findViewById(R.id.txt_order_value);
                delivery = dialog.findViewById(R.id.txt_del_charge);
                bill = dialog.findViewById(R.id.txt_bill_amount);
                odr_id = dialog.findViewById(R.id.txt_order_id);
                deliv_date = dialog.findViewById(R.id.txt_delivery_date);
                view = dialog.findViewById(R.id.order_view);
                change = dialog.findViewById(R.id.order_change);


                order.setText(orderval);
                delivery.setText(deliverycharge);
                bill.setText(stotal);
                odr_id.setText(order_id);
                deliv_date.setText(del_date);


                // The callback runs before dismiss, so a throwing callback leaves the dialog open.
                if (vListener != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            vListener.onClick();
                            shown.dismiss();
                        }
                    });
                } else {
                    // With no callback the button only closes the dialog.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shown.dismiss();
                        }
                    });
                }
                if (cListener != null) {
                    change.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cListener.onClick();
                            shown.dismiss();
                        }
                    });
                } else {
                    change.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shown.dismiss();
                        }
                    });
                }

                dialog.show();
            }catch (Exception e){e.printStackTrace();}
            return new OrderChangeAlert(this);
        }

        /**
         * Closes the dialog built last by any builder, not necessarily this one; before any build
         * the field is null and this throws.
         */
        public void dismiss(){
            dialog.dismiss();
        }

        /**
         * Reports on the same static dialog, and also needs a prior build.
         */
        public boolean isShow(){
           return dialog.isShowing();
        }


    }

}
