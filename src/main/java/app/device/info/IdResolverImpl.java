package app.device.info;

import app.security.StringDecoder;
import app.fingerprint.FingerprintConfiguration;
import app.fingerprint.info.build.BuildInfoProvider;
import app.fingerprint.info.device.DeviceMonitor;
import app.fingerprint.info.packages.PackageInfoProvider;
import app.fingerprint.info.policy.PolicyChecker;
import app.fingerprint.info.storage.StorageFacade;
import idkit.signals.Stability;

public class IdResolverImpl implements IdResolver {
    private final DeviceMonitor firstSource;
    private final BuildInfoProvider secondSource;
    private final StorageFacade thirdSource;
    private final PackageInfoProvider fourthSource;
    private final PolicyChecker fifthSource;
    private final FingerprintConfiguration hasher;

    public IdResolverImpl(DeviceMonitor firstSource, BuildInfoProvider secondSource, StorageFacade thirdSource, PackageInfoProvider fourthSource, PolicyChecker fifthSource, FingerprintConfiguration hasher) {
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
