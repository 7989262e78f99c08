// Stand-in for dyhdyh LoadingBar: a ProgressBar centred over the screen's content (or inside the
// parent when it has no content frame above it) until cancel(parent).
package com.dyhdyh.widget.loading.bar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingBar {
    private static final String TAG = "LoadingBar";
    private final ViewGroup host;

    private LoadingBar(ViewGroup host) {
        this.host = host;
    }

    public static LoadingBar make(ViewGroup parent) {
        return new LoadingBar(host(parent));
    }

    public void show() {
        FrameLayout cover = new FrameLayout(host.getContext());
        cover.setTag(TAG);
        cover.setClickable(true);
        cover.addView(new ProgressBar(host.getContext()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        host.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void cancel(ViewGroup parent) {
        ViewGroup host = host(parent);
        View cover;
        while ((cover = host.findViewWithTag(TAG)) != null) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
    }

    private static ViewGroup host(ViewGroup parent) {
        View content = parent.getRootView().findViewById(android.R.id.content);
        return content instanceof FrameLayout ? (ViewGroup) content : parent;
    }
}
