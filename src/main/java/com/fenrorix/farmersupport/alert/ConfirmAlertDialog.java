/*
 * Builds and shows an order confirmation popup. The Builder collects the order value, delivery
 * charge and bill amount strings plus optional OK and cancel callbacks. build creates a titleless
 * dialog with a transparent window, fills its text views, shows tomorrow's date and wires both
 * buttons so each runs its callback, if set, and then dismisses its own dialog. Setters must be
 * called before build, since build reads the fields only then.
 */
package com.fenrorix.farmersupport.alert;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenrorix.farmersupport.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ConfirmAlertDialog {

    /**
     * Each build replaces the reference with the newest dialog; its click handlers dismiss the
     * dialog that build made.
     */
    private static Dialog dialog;
    /**
     * Keeps nothing; the dialog is already shown by then.
     */
    private ConfirmAlertDialog(ConfirmAlertDialog.Builder builder){
    }

    /**
     * Setters return the same builder so calls can be chained before build.
     */
    public static class Builder{
        private Activity activity;
        /**
         * pListener runs on the OK button and nListener on the cancel button; either may stay
         * null.
         */
        private AlertDialogListener pListener,nListener;
        /**
         * Shown as given; no parsing or number formatting is done.
         */
        private String orderval,deliverycharge,stotal;


        public Builder(Activity activity){
            this.activity = activity;
        }

        public ConfirmAlertDialog.Builder setOrderValue(String orderval){
            this.orderval = orderval;
            return this;
        }
        public ConfirmAlertDialog.Builder setDeliveryCharge(String deliverycharge){
            this.deliverycharge = deliverycharge;
            return this;
        }
        public ConfirmAlertDialog.Builder setBillAmount(String stotal){
            this.stotal = stotal;
            return this;
        }

        public ConfirmAlertDialog.Builder OnPositiveClicked(AlertDialogListener pListener){
            this.pListener = pListener;
            return this;
        }
        public ConfirmAlertDialog.Builder OnNegativeClicked(AlertDialogListener nListener){
            this.nListener = nListener;
            return this;
        }

        public ConfirmAlertDialog build(){
            dialog = new Dialog(activity, R.style.PopTheme);
            // Each button closes its own dialog, even after a newer one is built.
            final Dialog shown = dialog;
            // The window feature has to be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The back key closes the dialog without running either callback.
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.confirm_dialog);

                     TextView order,delivery,bill,date;
                     Button ok,cancel;
                     order = dialog.findViewById(R.id.txt_order_value);
                     delivery = dialog.findViewById(R.id.txt_delivery_charge);
                     bill = dialog.findViewById(R.id.txt_bill_amount);
                     date = dialog.findViewById(R.id.txt_delivery_date);
                     cancel = dialog.findViewById(R.id.btn_cancel);
                     ok = dialog.findViewById(R.id.btn_ok);

                     order.setText(orderval);
                     delivery.setText(deliverycharge);
                     bill.setText(stotal);
                     // The date is not a builder value; it is computed at build time.
                     date.setText(getTomorrowDate());

                    // The callback runs before dismiss, so if it throws, the dialog stays open.
                    if(pListener != null){
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pListener.onClick();
                                shown.dismiss();
                            }
                        });
                    }else{
                        // With no callback the button only closes the dialog.
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shown.dismiss();
                            }
                        });
                    }
                    if(nListener != null){
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                nListener.onClick();
                                shown.dismiss();
                            }
                        });
                    }else{
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shown.dismiss();
                            }
                        });
                    }

            dialog.show();
            return new ConfirmAlertDialog(this);
        }

        /**
         * Adds one day to the current time in the default time zone and formats it as dd/MM/yyyy
         * with US locale digits; Calendar.add rolls over month and year ends, so the last day of a
         * month gives the first of the next. On any exception it logs and returns "Processing"
         * instead.
         */
        private String getTomorrowDate(){
            String r = "";
            try {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 1);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
                r = sdf.format(cal.getTime());
            }catch (Exception e){
                Log.e("exe cal",e.getMessage());
                r = "Processing";
            }
            return r;
        }
    }
}
