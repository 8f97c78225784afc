package app.device.info;

import app.security.StringDecoder;
import idkit.IdKitConfig;
import idkit.signals.Stability;
import idkit.signals.apps.AppSignals;
import idkit.signals.build.BuildSignals;
import idkit.signals.hardware.HardwareSignals;
import idkit.signals.ids.DeviceIdSignals;
import idkit.signals.state.StateSignals;

public class IdResolverImpl implements IdResolver {
    private final HardwareSignals firstSource;
    private final BuildSignals secondSource;
    private final DeviceIdSignals thirdSource;
    private final AppSignals fourthSource;
    private final StateSignals fifthSource;
    private final IdKitConfig hasher;

    public IdResolverImpl(HardwareSignals firstSource, BuildSignals secondSource, DeviceIdSignals thirdSource, AppSignals fourthSource, StateSignals fifthSource, IdKitConfig hasher) {
        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.thirdSource = thirdSource;
        this.fourthSource = fourthSource;
        this.fifthSource = fifthSource;
        this.hasher = hasher;
    }

    @Override
    public String getPrimaryId() {
        return resolveId(Stability.OPTIMAL);
    }

    @Override
    public IdSnapshot getSnapshot() {

        return new IdSnapshot((String) thirdSource.getRawData().getSettingsId().getValue(), (String) thirdSource.getRawData().getCryptoId().getValue());
    }

    // Hashes the combined fingerprints of the signal sources into one id
    public String resolveId(Stability profile) {
        try {
            String firstId = firstSource.getFingerprint(profile);
            String secondId = secondSource.getFingerprint(profile);
            String thirdId = fifthSource.getFingerprint(profile);
            String fourthId = fourthSource.getFingerprint(profile);
            return hasher.getHasher().hash(firstId + secondId + thirdId + fourthId);
        } catch (Exception e) {

            return StringDecoder.decode("");
        }
    }
}
