/*
 * Receives local broadcasts of one action and turns a string extra in each into a call on a
 * ThreatHandler or on an optional ThreatCallback. register subscribes the receiver through
 * LocalBroadcastManager. onReceive maps the extra to an index with a hash-then-equals switch, and
 * a second switch dispatches on that index. The constructor rejects a null handler, while the two
 * callback outcomes are skipped when no callback was supplied.
 */
package com.zallador.talsec_security.security.api;

import app.security.StringDecoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ThreatListener extends BroadcastReceiver {
    private final ThreatHandler threatHandler;
    private final ThreatCallback threatCallback;

    static {
        StringDecoder.decode("");
        StringDecoder.decode("");
    }

    public interface ThreatCallback {
        void onSecurityCompromised();

        void onSecurityRestored();
    }

    public interface ThreatHandler {
        void onThreatB();

        void onThreatC();

        void onThreatE();

        void onThreatF();

        void onThreatG();

        void onThreatH();

        void onThreatI();
    }

    /**
     * The handler is required, and a null one throws IllegalArgumentException; the callback may be
     * null.
     */
    public ThreatListener(ThreatHandler threatHandler, ThreatCallback threatCallback) {
        if (threatHandler == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        this.threatHandler = threatHandler;
        this.threatCallback = threatCallback;
    }

    /**
     * Must run before any broadcast reaches this receiver; a null context throws
     * IllegalArgumentException.
     */
    public void register(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(StringDecoder.decode("")));
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        char c;
        // Does nothing when the intent is null or lacks the extra, and also when context is null,
        // even though context is not used afterward.
        if (intent != null && intent.hasExtra(StringDecoder.decode(""))) {
            String stringExtra = intent.getStringExtra(StringDecoder.decode(""));
            if (context == null) {
                return;
            }
            // The first switch turns the extra into an index c. Each case label is a hash code,
            // and equals then checks the exact string, because different strings can share a hash.
            // A matching hash with a different string, or a hash with no case, leaves c at 65535.
            switch (stringExtra.hashCode()) {
                case -1226736817:
                    if (stringExtra.equals(StringDecoder.decode(""))) {
                        c = 6;
                        break;
                    }
                    c = 65535;
                    break;
                case -881046147:
                    if (stringExtra.equals(StringDecoder.decode(""))) {
                        c = 3;
                        break;
                    }
                    c = 65535;
                    break;
                case -328950239:
                    if (stringExtra.equals(StringDecoder.decode(""))) {
                        c = 7;
                        break;
                    }
                    c = 65535;
                    break;
                case 3506402:
                    if (stringExtra.equals(StringDecoder.decode(""))) {
                        c = 0;
                        break;
                    }
                    c = 65535;
                    break;
                case 95458899:
                    if (stringExtra.equals(StringDecoder.decode(""))) {
                        c = 1;
                        break;
                    }
                    c = 65535;
                    break;
                case 99463088:
                    if (stringExtra.equals(StringDecoder.decode(""))) {
                        c = 5;
                        break;
                    }
                    c = 65535;
                    break;
                case 639597323:
                    if (stringExtra.equals(StringDecoder.decode(""))) {
                        c = '\b';
                        break;
                    }
                    c = 65535;
                    break;
                case 1336193813:
                    if (stringExtra.equals(StringDecoder.decode(""))) {
                        c = 2;
                        break;
                    }
                    c = 65535;
                    break;
                case 1556684755:
                    if (stringExtra.equals(StringDecoder.decode(""))) {
                        c = 4;
                        break;
                    }
                    c = 65535;
                    break;
                default:
                    c = 65535;
                    break;
            }
            // The second switch dispatches on c. For example, a string that hashes to 3506402 and
            // equals the expected value gives c = 0 and calls onThreatF. Index 65535 has no case
            // and falls to default, so unknown values are dropped silently.
            switch (c) {
                case 0:
                    this.threatHandler.onThreatF();
                    return;
                case 1:
                    this.threatHandler.onThreatI();
                    return;
                case 2:
                    this.threatHandler.onThreatG();
                    return;
                case 3:
                    this.threatHandler.onThreatE();
                    return;
                case 4:
                    this.threatHandler.onThreatC();
                    return;
                case 5:
                    this.threatHandler.onThreatB();
                    return;
                case 6:
                    this.threatHandler.onThreatH();
                    return;
                case 7:
                    // Indices 7 and 8 ('\b') go to the callback, as compromised and restored, and
                    // are ignored when it is null.
                    ThreatCallback threatCallback = this.threatCallback;
                    if (threatCallback != null) {
                        threatCallback.onSecurityCompromised();
                        return;
                    }
                    return;
                case '\b':
                    ThreatCallback threatCallback2 = this.threatCallback;
                    if (threatCallback2 != null) {
                        threatCallback2.onSecurityRestored();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
