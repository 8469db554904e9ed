/*
 * Shows a one-button warning popup. The nested Builder collects an optional title, icon, button
 * text, cancel flag and click callback. build() inflates the alert_dialog layout into a new themed
 * Dialog, fills in only the values that were set, wires the button and shows the dialog at once,
 * so callers never call show themselves. The returned WarningAlertDialog exposes no methods, so
 * the click callback is the only hook a caller keeps after build.
 */
package com.fenrorix.farmersupport.alert;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorix.farmersupport.R;

public class WarningAlertDialog {
    /**
     * Static, so it is shared by every instance and replaced on each build(). The click handlers
     * dismiss the dialog their build made.
     */
    private static Dialog dialog;

    private WarningAlertDialog(Builder builder) {
    }

    public static class Builder {
        Activity activity;
        Drawable icon1;
        String title1;
        String btn_txt;
        /**
         * Defaults to true, so the back key cancels the dialog unless setCancelable(false) is
         * called before build().
         */
        boolean cancel = true;
        AlertDialogListener pListener;

        public Builder(Activity context) {
            activity= context;
        }

        public Builder OnPositiveClicked(AlertDialogListener listener) {
            pListener=listener;
            return this;
        }

        public Builder setTitle(String title) {
            title1=title;
            return this;
        }
        public Builder setIcon(Drawable icon) {
            icon1=icon;
            return this;
        }
        public Builder setBtnTxt(String posBtn) {
            btn_txt=posBtn;
            return this;
        }
        public Builder setCancelable(boolean cancelable) {
            cancel=cancelable;
            return this;
        }
        public WarningAlertDialog build() {
            dialog= new Dialog(activity, R.style.PopTheme);
            // Each button closes its own dialog, even after a newer one is built.
            final Dialog shown = dialog;
            // Must run before setContentView, because Android throws if a window feature is
            // requested after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background leaves only the inflated layout's own background
            // visible, without the theme's frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.alert_dialog);
            dialog.setCancelable(cancel);
            // These lookups work only after setContentView. Each null check below keeps the
            // layout's own text or image when the builder value was never set.
            Button btn=dialog.findViewById(R.id.btn_ok);
            TextView n=dialog.findViewById(R.id.title);
            ImageView icon = dialog.findViewById(R.id.icon);
            if(title1!=null){
                n.setText(title1);
            }
            if(btn_txt!=null){
                btn.setText(btn_txt);
            }
            if(pListener!=null){
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before dismiss, so the dialog is still on screen while
                        // it runs. If the callback throws, the dialog stays open.
                        pListener.onClick();
                        shown.dismiss();
                    }
                });
            }else {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shown.dismiss();
                    }
                });
            }
            if(icon1!=null){
                icon.setImageDrawable(icon1);
            }
            dialog.show();
            return new WarningAlertDialog(this);
        }
    }
}
