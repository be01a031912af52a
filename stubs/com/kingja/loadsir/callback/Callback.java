// Stand-in for LoadSir's Callback: a load state whose layout is shown in place of a target.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Callback {
    /** The layout id of this state. */
    public abstract int onCreateView();

    public View getRootView(Context context) {
        return LayoutInflater.from(context).inflate(onCreateView(), null);
    }
}
