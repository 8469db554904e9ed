/*
 * Stand-in for the fab-loading library's LoadingView (io.saeid:fab-loading), which no registry
 * serves. It shows the added drawables in turn, each on its own colour, and reports start, repeat
 * and end to its listeners until pauseAnimation. Only the members Loader calls are here; the
 * library's sliding animation is not.
 */
package io.saeid.fabloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class LoadingView extends ImageView {

    private static final long STEP_MS = 500;

    private final List<int[]> items = new ArrayList<>();
    private final List<LoadingListener> listeners = new ArrayList<>();
    private int current;
    private boolean running;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!running || items.isEmpty()) {
                return;
            }
            int next = (current + 1) % items.size();
            for (LoadingListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationEnd(next);
            }
            current = next;
            show();
            for (LoadingListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationRepeat(next);
            }
            if (running) {
                removeCallbacks(this);
                postDelayed(this, STEP_MS);
            }
        }
    };

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** direction is where the library slides the item in from; this stand-in does not slide. */
    public void addAnimation(int color, int drawable, int direction) {
        items.add(new int[]{color, drawable});
        if (items.size() == 1) {
            show();
        }
    }

    public void addListener(LoadingListener listener) {
        listeners.add(listener);
    }

    public void startAnimation() {
        removeCallbacks(step);
        running = true;
        show();
        for (LoadingListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationStart(current);
        }
        postDelayed(step, STEP_MS);
    }

    public void pauseAnimation() {
        running = false;
        removeCallbacks(step);
    }

    private void show() {
        if (!items.isEmpty()) {
            setBackgroundColor(items.get(current)[0]);
            setImageResource(items.get(current)[1]);
        }
    }

    public interface LoadingListener {
        void onAnimationStart(int currentItemPosition);

        void onAnimationRepeat(int nextItemPosition);

        void onAnimationEnd(int nextItemPosition);
    }
}
