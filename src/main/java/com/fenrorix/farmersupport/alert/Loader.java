/*
 * Shows a modal dialog holding a looping fab loading animation built from four drawables, and
 * later pauses the animation and dismisses the dialog. Build must run before stop, since stop
 * reads the static dialog, which is null until the first build.
 */
package com.fenrorix.farmersupport.alert;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.fenrorix.farmersupport.R;

import io.saeid.fabloading.LoadingView;

/**
 * Modal loading animation. The dialog and view are static, so stop closes the most recently built
 * loader, whichever Builder built it; a build closes a loader still showing first.
 */
public class Loader {

    private static LoadingView loader;
    private static Dialog dialog;


    public static class Builder{
        /**
         * Only used as the dialog's owner in build.
         */
        Activity activity;

        public Builder(Activity activity){
            this.activity = activity;
        }

        public void build(){
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new Dialog(activity, R.style.Theme_AppCompat_Dialog_Alert);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Not cancelable, so the back key cannot close it; only stop or a later build
                // does.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.alert_loader);
                // Looks up the animation view in the freshly set layout; the drawables are added
                // in the order written.
                loader = dialog.findViewById(R.id.loading_view);
                loader.addAnimation(Color.WHITE,R.drawable.tomato, 3);
                loader.addAnimation(Color.WHITE, R.drawable.coc, 0);
                loader.addAnimation(Color.WHITE, R.drawable.cher, 1);
                loader.addAnimation(Color.WHITE, R.drawable.gra, 2);
                loader.startAnimation();
                loader.addListener(new LoadingView.LoadingListener() {
                    @Override
                    public void onAnimationStart(int currentItemPosition) {

                    }

                    @Override
                    public void onAnimationRepeat(int nextItemPosition) {
                        // Whenever the repeat callback reports next item 1, the animation is
                        // started again.
                        if (nextItemPosition == 1) {
                            loader.startAnimation();
                        }
                    }

                    @Override
                    public void onAnimationEnd(int nextItemPosition) {

                    }
                });

                dialog.show();
            }

            public void stop(){
                // The view is looked up again from the current dialog, so it matches whichever
                // loader build showed last.
                loader = dialog.findViewById(R.id.loading_view);
                loader.pauseAnimation();
                dialog.dismiss();
            }
        }
    }
