package app.identity;

import android.content.Context;

import app.device.info.DeviceInfoFactory;
import app.device.info.IdResolver;
import app.device.info.IdSnapshot;
import app.security.StringDecoder;
import app.fingerprint.FingerprintConfiguration;

public class DeviceIds implements IdProvider {

    private IdSnapshot snapshot;

    private String cachedTertiaryId;


    public DeviceIds(Context context) {
        try {

            IdResolver resolver = DeviceInfoFactory.getInstance(context, new FingerprintConfiguration(3));

            snapshot = resolver.getSnapshot();
            cachedTertiaryId = resolver.getPrimaryId();
        } catch (Exception e) {
            // Fall back to reading the raw ids directly
            if (snapshot == null) {
                snapshot = new IdSnapshot(IdSnapshot.fetchSettingsId(context), IdSnapshot.fetchCryptoId());
            }

        }
    }


    @Override
    public String getPrimaryId() {

        return snapshot.getFirstPart();
    }

    @Override
    public String getSecondaryId() {
        return snapshot.getSecondPart();
    }

    @Override
    public String getTertiaryId() {
        return cachedTertiaryId;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") +
                (getPrimaryId() == null ? StringDecoder.decode("") : getPrimaryId()) +
                StringDecoder.decode("") +
                (getSecondaryId() == null ? StringDecoder.decode("") : getSecondaryId()) +
                StringDecoder.decode("") +
                (getTertiaryId() == null ? StringDecoder.decode("") : getTertiaryId()) +
                StringDecoder.decode("");
    }

}
