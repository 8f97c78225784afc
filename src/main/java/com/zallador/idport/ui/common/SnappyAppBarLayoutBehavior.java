/*
 * Filters AppBarLayout nested-scroll stop calls through two flags shared by start and stop.
 * Duplicate stops are dropped, a stop still owed from the previous scroll is sent when the next
 * one starts, and each forwarded stop reaches super as a touch stop.
 */
package com.zallador.idport.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class SnappyAppBarLayoutBehavior extends AppBarLayout.Behavior {

    private boolean stopSent;
    /**
     * For a touch scroll followed by a fling, start sends a stop and sets this flag. The touch
     * stop is then swallowed, and the fling stop is forwarded and sets stopSent, so the next start
     * sends none.
     */
    private boolean skipNextStop;

    public SnappyAppBarLayoutBehavior() {
        super();
    }

    public SnappyAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        if (!stopSent) {
            // This runs before super starts the new scroll, so the previous gesture is closed
            // first.
            onStopNestedScroll(coordinatorLayout, child, target, type);
            skipNextStop = true;
        }
        stopSent = false;
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        if (skipNextStop) {
            skipNextStop = false;
            return;
        }
        if (stopSent) {
            return;
        }
        stopSent = true;
        // Passing TYPE_TOUCH whatever the incoming type lets super handle a fling stop the same
        // way as a touch stop.
        super.onStopNestedScroll(coordinatorLayout, abl, target, ViewCompat.TYPE_TOUCH);
    }
}
