// Stand-in for Crosswalk's XWalkInitializer: no engine is bundled, so initialisation reports it ready at once.
package org.xwalk.core;

import android.content.Context;

public class XWalkInitializer {
    public interface XWalkInitListener {
        void onXWalkInitStarted();

        void onXWalkInitCancelled();

        void onXWalkInitFailed();

        void onXWalkInitCompleted();
    }

    private final XWalkInitListener listener;
    private boolean ready;

    public XWalkInitializer(XWalkInitListener listener, Context context) {
        this.listener = listener;
    }

    public boolean initAsync() {
        listener.onXWalkInitStarted();
        ready = true;
        listener.onXWalkInitCompleted();
        return true;
    }

    public boolean isXWalkReady() {
        return ready;
    }
}
