// Stand-in for the data-binding runtime's ViewDataBinding: a root view, a lifecycle owner and rebind callbacks.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ViewDataBinding implements ViewBinding {
    private final View root;
    private final List<OnRebindCallback> rebindCallbacks = new ArrayList<>();
    private LifecycleOwner lifecycleOwner;
    private boolean pendingRebind;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    public void addOnRebindCallback(OnRebindCallback callback) {
        rebindCallbacks.add(callback);
    }

    public void removeOnRebindCallback(OnRebindCallback callback) {
        rebindCallbacks.remove(callback);
    }

    /** Marks the variables changed: executePendingBindings runs on the main thread soon after. */
    protected void requestRebind() {
        if (pendingRebind) return;
        pendingRebind = true;
        new Handler(Looper.getMainLooper()).post(this::executePendingBindings);
    }

    /** Applies the variables to the views (the bindings' own work), between the rebind callbacks. */
    protected void executeBindings() {
    }

    public void executePendingBindings() {
        if (!pendingRebind) return;
        pendingRebind = false;
        List<OnRebindCallback> callbacks = new ArrayList<>(rebindCallbacks);
        for (OnRebindCallback c : callbacks) {
            if (!c.onPreBind(this)) {
                for (OnRebindCallback d : callbacks) d.onCanceled(this);
                return;
            }
        }
        executeBindings();
        for (OnRebindCallback c : callbacks) c.onBound(this);
    }
}
