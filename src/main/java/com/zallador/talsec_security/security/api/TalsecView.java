/*
 * A FrameLayout that hides itself and its content from accessibility services, and opens them up
 * again when an AccessibilityMonitor says so. Each constructor hides the view at once and fetches
 * the monitor. Attaching to a window registers the view as an observer, and detaching unregisters
 * it. Monitor updates are posted to the view's queue, where Boolean true restores normal
 * accessibility and false hides it again.
 */
package com.zallador.talsec_security.security.api;

import app.accessibility.AccessibilityMonitor;
import app.security.StringDecoder;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

public class TalsecView extends FrameLayout implements Observer {
    /**
     * Every constructor sets this through setupAccessibility, so it is non-null before
     * onAttachedToWindow uses it.
     */
    private AccessibilityMonitor lifecycleObserver;

    public TalsecView(Context context) {
        super(context);
        setupAccessibility();
    }

    public TalsecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAccessibility();
    }

    public TalsecView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAccessibility();
    }

    private void setupAccessibility() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(StringDecoder.decode(""));
        // NO_HIDE_DESCENDANTS (4) exists from API 19 and hides the whole subtree in one call.
        // Older versions instead mark each view NO (2) one at a time.
        if (Build.VERSION.SDK_INT >= 19) {
            setImportantForAccessibility(4);
        } else {
            disableAccessibilityRecursively(this);
        }
        this.lifecycleObserver = AccessibilityMonitor.getInstance(accessibilityManager, getContext());
    }

    private void disableAccessibilityRecursively(View v) {
        v.setImportantForAccessibility(2);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                disableAccessibilityRecursively(group.getChildAt(i));
            }
        }
    }

    /**
     * Static bridge that lets the anonymous Runnable in update reach the private recursive method.
     */
    public static void disableAccessibility(TalsecView talsecView, View view) {
        talsecView.disableAccessibilityRecursively(view);
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        this.lifecycleObserver.registerListener(this);
        super.onAttachedToWindow();
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        this.lifecycleObserver.unregisterListener(this);
        super.onDetachedFromWindow();
    }

    @Override // java.util.Observer
    public void update(Observable o, final Object status) {
        // post moves the change onto the view's message queue, so it runs on the UI thread
        // whichever thread notifies.
        post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Object obj = status;
                // Non-Boolean statuses are ignored. True sets AUTO (0), which hands the choice
                // back to the system.
                if (obj instanceof Boolean) {
                    if (((Boolean) obj).booleanValue()) {
                        TalsecView.this.setImportantForAccessibility(0);
                    } else if (Build.VERSION.SDK_INT >= 19) {
                        TalsecView.this.setImportantForAccessibility(4);
                    } else {
                        TalsecView talsecView = TalsecView.this;
                        TalsecView.disableAccessibility(talsecView, talsecView);
                    }
                }
            }
        });
    }
}
