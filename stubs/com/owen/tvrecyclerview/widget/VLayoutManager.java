// Stand-in for owen's VLayoutManager: vlayout's VirtualLayoutManager made from XML (android:orientation).
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.alibaba.android.vlayout.VirtualLayoutManager;

public class VLayoutManager extends VirtualLayoutManager {
    public VLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, getProperties(context, attrs, defStyleAttr, defStyleRes).orientation);
    }
}
