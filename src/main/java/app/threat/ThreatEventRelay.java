/*
 * A single shared relay receives threat callbacks; each handled callback turns off one threat
 * option and then clears the unlock signal that observers watch. The fixed list of eleven options
 * and the one signal object are handed unchanged to every caller of the getters. No method in this
 * class disables Option8 or Option11.
 */
package app.threat;

import com.zallador.talsec_security.security.api.ThreatListener;

import java.util.List;

import app.events.SingleLiveEvent;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * Receives threat callbacks, disables the matching threat option and signals observers.
 */
public final class ThreatEventRelay implements ThreatListener.ThreatHandler, ThreatListener.ThreatCallback {
    /**
     * Eagerly created shared instance; the private constructor keeps any other instance from being
     * made.
     */
    public static final ThreatEventRelay INSTANCE = new ThreatEventRelay();
    /**
     * Static, so every reference to the relay shares this one signal, and each callback clears the
     * same object.
     */
    private static final SingleLiveEvent<Unit> unlockSignal = new SingleLiveEvent<>();

    /**
     * Listed in order from Option1 to Option11, which has no link to which callback disables which
     * option.
     */
    private static final List<ThreatOption> threatTypes = CollectionsKt.listOf(new ThreatOption[]{
            ThreatOption.Option1.INSTANCE,
            ThreatOption.Option2.INSTANCE,
            ThreatOption.Option3.INSTANCE,
            ThreatOption.Option4.INSTANCE,
            ThreatOption.Option5.INSTANCE,
            ThreatOption.Option6.INSTANCE,
            ThreatOption.Option7.INSTANCE,
            ThreatOption.Option8.INSTANCE,
            ThreatOption.Option9.INSTANCE,
            ThreatOption.Option10.INSTANCE,
            ThreatOption.Option11.INSTANCE
    });

    private ThreatEventRelay() {
    }

    /**
     * Each callback disables exactly one option and then clears the unlock signal. The callback
     * names do not follow option numbers, for example onSecurityCompromised disables Option9 and
     * onThreatF disables Option1.
     */
    @Override
    public void onSecurityCompromised() {
        ThreatOption.Option9.INSTANCE.setEnabled(false);
        unlockSignal.clear();
    }

    @Override
    public void onThreatB() {
        ThreatOption.Option6.INSTANCE.setEnabled(false);
        unlockSignal.clear();
    }

    @Override
    public void onThreatC() {
        ThreatOption.Option5.INSTANCE.setEnabled(false);
        unlockSignal.clear();
    }

    @Override
    public void onSecurityRestored() {
        // Restoration is handled like the threats: it also disables an option, here Option10, and
        // clears the signal.
        ThreatOption.Option10.INSTANCE.setEnabled(false);
        unlockSignal.clear();
    }

    @Override
    public void onThreatE() {
        ThreatOption.Option4.INSTANCE.setEnabled(false);
        unlockSignal.clear();
    }

    @Override
    public void onThreatF() {
        ThreatOption.Option1.INSTANCE.setEnabled(false);
        unlockSignal.clear();
    }

    @Override
    public void onThreatG() {
        ThreatOption.Option3.INSTANCE.setEnabled(false);
        unlockSignal.clear();
    }

    @Override
    public void onThreatH() {
        ThreatOption.Option7.INSTANCE.setEnabled(false);
        unlockSignal.clear();
    }

    @Override
    public void onThreatI() {
        ThreatOption.Option2.INSTANCE.setEnabled(false);
        unlockSignal.clear();
    }

    public final SingleLiveEvent<Unit> getUnlockSignal() {
        return unlockSignal;
    }

    public final List<ThreatOption> getThreatTypes() {
        return threatTypes;
    }
}
