// Stand-in for owen's TvRecyclerView: a RecyclerView whose item focus, clicks and border keys reach listeners.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class TvRecyclerView extends RecyclerView {
    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    public interface OnInBorderKeyEventListener {
        boolean onInBorderKeyEvent(int direction, View focused);
    }

    private OnItemListener itemListener;
    private OnInBorderKeyEventListener borderListener;
    private int selectedPosition = -1;
    private int activatedPosition = -1;
    private boolean centered;

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemListener(OnItemListener listener) {
        itemListener = listener;
    }

    public void setOnInBorderKeyEventListener(OnInBorderKeyEventListener listener) {
        borderListener = listener;
    }

    public void setSelectedItemAtCentered(boolean centered) {
        this.centered = centered;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Remembers the position (focus entering the list goes there) and scrolls to it. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        scrollToPosition(position);
    }

    /** Scrolls to the position and gives its item view the focus once it is laid out. */
    public void setSelection(int position) {
        setSelectedPosition(position);
        post(() -> {
            ViewHolder holder = findViewHolderForAdapterPosition(position);
            if (holder != null) holder.itemView.requestFocus();
        });
    }

    public void setItemActivated(int position) {
        activatedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setActivated(getChildAdapterPosition(child) == position);
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (activatedPosition >= 0) child.setActivated(getChildAdapterPosition(child) == activatedPosition);
        if (!child.hasOnClickListeners()) child.setOnClickListener(v -> {
            if (itemListener != null) itemListener.onItemClick(this, v, getChildAdapterPosition(v));
        });
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        View old = getFocusedChild();
        super.requestChildFocus(child, focused);
        if (old == child) return;
        int position = getChildAdapterPosition(child);
        if (centered) {
            int dx = getLayoutManager() != null && getLayoutManager().canScrollHorizontally()
                    ? child.getLeft() + child.getWidth() / 2 - getWidth() / 2 : 0;
            int dy = getLayoutManager() != null && getLayoutManager().canScrollVertically()
                    ? child.getTop() + child.getHeight() / 2 - getHeight() / 2 : 0;
            if (dx != 0 || dy != 0) smoothScrollBy(dx, dy);
        }
        if (itemListener != null && old != null) itemListener.onItemPreSelected(this, old, getChildAdapterPosition(old));
        selectedPosition = position;
        if (itemListener != null) itemListener.onItemSelected(this, child, position);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        ViewHolder holder = selectedPosition < 0 ? null : findViewHolderForAdapterPosition(selectedPosition);
        if (holder != null && holder.itemView.requestFocus(direction, previouslyFocusedRect)) return true;
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (borderListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            int direction = 0;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: direction = FOCUS_UP; break;
                case KeyEvent.KEYCODE_DPAD_DOWN: direction = FOCUS_DOWN; break;
                case KeyEvent.KEYCODE_DPAD_LEFT: direction = FOCUS_LEFT; break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: direction = FOCUS_RIGHT; break;
            }
            View focused = findFocus();
            if (direction != 0 && focused != null && !isInside(focusSearch(focused, direction))
                    && borderListener.onInBorderKeyEvent(direction, focused)) return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean isInside(View view) {
        while (view != null && view != this) view = view.getParent() instanceof View ? (View) view.getParent() : null;
        return view == this;
    }
}
