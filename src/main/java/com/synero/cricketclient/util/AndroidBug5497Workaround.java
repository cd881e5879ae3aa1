/*
 * Keeps a full-screen activity's layout above the soft keyboard. assistActivity must run after the
 * content view is set, because it takes the first child of android.R.id.content, which must be a
 * FrameLayout. A global-layout listener then compares the visible frame's bottom edge with the
 * root view's height on every layout pass and sets the child's height to one or the other. The
 * listener holds the object, so no reference needs keeping.
 */
package com.synero.cricketclient.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen window doesn't shrink when the keyboard opens, so the child of the content view
 * is sized to the visible area at each layout.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always resizes.
     */
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        // Reads the visible window frame, then resizes and asks for a new layout only when its
        // bottom has moved since the last pass.
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            // The keyboard is taken to be open when it hides more than a quarter of the window.
            if (usableHeightSansKeyboard - usableHeightNow > usableHeightSansKeyboard / 4) {
                params.height = usableHeightNow;
            } else {
                params.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Stored after the resize, so the layout pass that requestLayout triggers sees no
            // change and stops there.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
