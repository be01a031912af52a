// Stand-in for LoadSir's LoadService: a FrameLayout in the target's place showing the target or a callback's layout.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.kingja.loadsir.callback.Callback;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadService<T> {
    private final List<Callback> callbacks;
    private final FrameLayout loadLayout;
    private final View target;
    private final Map<Class<? extends Callback>, View> views = new HashMap<>();

    LoadService(List<Callback> callbacks, Object target) {
        this.callbacks = callbacks;
        ViewGroup parent = target instanceof Activity
                ? ((Activity) target).findViewById(android.R.id.content) : (ViewGroup) ((View) target).getParent();
        this.target = target instanceof Activity ? parent.getChildAt(0) : (View) target;
        loadLayout = new FrameLayout(this.target.getContext());
        if (parent != null) {
            int index = parent.indexOfChild(this.target);
            ViewGroup.LayoutParams params = this.target.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.addView(this.target, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * This stub returns a plain FrameLayout, while LoadSir's own getLoadLayout returns its
     * LoadLayout, a FrameLayout subclass.
     */
    public FrameLayout getLoadLayout() {
        return loadLayout;
    }

    public void showCallback(Class<? extends Callback> type) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showCallback(type));
            return;
        }
        View view = views.get(type);
        if (view == null) {
            Callback callback = null;
            for (Callback c : callbacks) if (c.getClass() == type) callback = c;
            if (callback == null) throw new IllegalArgumentException(type + " is not registered with LoadSir");
            view = callback.getRootView(loadLayout.getContext());
            views.put(type, view);
            loadLayout.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }
        for (View v : views.values()) v.setVisibility(v == view ? View.VISIBLE : View.GONE);
        target.setVisibility(View.GONE);
    }

    public void showSuccess() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::showSuccess);
            return;
        }
        for (View v : views.values()) v.setVisibility(View.GONE);
        target.setVisibility(View.VISIBLE);
    }
}
