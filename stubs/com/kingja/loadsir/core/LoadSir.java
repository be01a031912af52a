// Stand-in for LoadSir's LoadSir: the registered callbacks, wrapping targets in LoadServices.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;
import java.util.ArrayList;
import java.util.List;

public class LoadSir {
    private static volatile LoadSir defaultSir = new LoadSir(new ArrayList<>());
    private final List<Callback> callbacks;

    private LoadSir(List<Callback> callbacks) {
        this.callbacks = callbacks;
    }

    public static LoadSir getDefault() {
        return defaultSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /** Wraps a View or an Activity's content view; the target stays shown until a callback is. */
    public LoadService<?> register(Object target) {
        return new LoadService<>(callbacks, target);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public void commit() {
            defaultSir = new LoadSir(callbacks);
        }
    }
}
