package advertising;

import android.bluetooth.le.AdvertiseSettings;

import app.result.Either;
import app.serialization.DeviceEvent;

import com.zallador.architecture.error.Failure;

import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.channels.Channel;

/**
 * Java view of Kotlin suspend functions; outcomes come back as Either, with Failure on the left
 * instead of being thrown.
 */
public interface AdvertiserApi {
    public boolean isSupported();

    public Object checkPermissions(Continuation<? super Either<? extends Failure, Unit>> continuation);

    /**
     * Create new advertise setting for specified UUID
     *
     * @param serviceUUID advertised UUID
     * @return instance of advertise settings
     */
    public Object createSettings(UUID serviceUUID, Continuation<? super Either<? extends Failure, AdvertiseSettings>> continuation);

    /**
     * Results are sent to the given channel as Either values, each a Failure or a DeviceEvent.
     */
    public Object collectResults(Channel<Either<Failure, DeviceEvent>> channel, Continuation<? super Either<? extends Failure, Unit>> continuation);

    public Object setAdvertisingData(UUID serviceUUID, byte[] payload, byte[] macAuxCount, byte[] macAuxIndex, byte[] macAuxCode, byte[] macKey, byte[] macVal, byte[] timestamp, Continuation<? super Either<? extends Failure, Unit>> continuation);

    public Object setDeviceInfo(String data, String popupRequired, Continuation<? super Either<? extends Failure, Unit>> continuation);

    /**
     * Synchronous, unlike the other operations.
     */
    public Either<Failure, Unit> stop();
}
