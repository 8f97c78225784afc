package blepeer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

/**
 * The radio between the phone and a {@link ProIdPeer}, on Robolectric's Bluetooth shadows: the shadows keep the
 * GATT servers the app opens and what it advertises, and hand the app's notifications and read responses to the
 * connected peer (Robolectric's own drop them). Tests name {@link Server} and {@link Advertiser} in their shadows.
 */
public final class Air implements ProIdPeer.Link {
    private static final List<BluetoothGattServer> SERVERS = new CopyOnWriteArrayList<>();
    private static volatile List<ParcelUuid> advertised = List.of();
    private static volatile Air connected;

    private final String address;
    /** The notifications the peer received on this connection, as sent. */
    public final List<byte[]> notified = new CopyOnWriteArrayList<>();
    private BluetoothGattServer server;
    private ProIdPeer peer;
    private byte[] response;
    private int requestId;

    public Air(String address) {
        this.address = address;
    }

    /** Forgets the servers and advertisement of an earlier test (the shadows' state is static). */
    public static void reset() {
        SERVERS.clear();
        connected = null;
        advertised = List.of();
    }

    /** The UUIDs the phone advertises now. */
    public static List<ParcelUuid> advertised() {
        return advertised;
    }

    private BluetoothDevice device() {
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter().getRemoteDevice(address);
    }

    private ShadowBluetoothGattServer shadow() {
        return Shadow.extract(server);
    }

    /** Waits up to five seconds until the phone advertises [uuid] (any UUID when null) and its GATT server is up. */
    public boolean scan(UUID uuid) {
        long end = System.currentTimeMillis() + 5000;
        while ((uuid == null ? advertised.isEmpty() : !advertised.contains(new ParcelUuid(uuid))) || SERVERS.isEmpty()
                || SERVERS.get(SERVERS.size() - 1).getService(ProIdPeer.Companion.getSERVICE()) == null) {
            if (System.currentTimeMillis() > end) return false;
            await(10);
        }
        return true;
    }

    /** Connects to the newest open server once the phone advertises [uuid], and sets the peer's MTU. */
    @Override
    public boolean connect(UUID uuid, ProIdPeer peer) {
        if (!scan(uuid)) return false;
        this.peer = peer;
        server = SERVERS.get(SERVERS.size() - 1);
        connected = this;
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(manager).addDevice(BluetoothProfile.GATT_SERVER, BluetoothProfile.STATE_CONNECTED, device());
        shadow().notifyConnection(device());
        shadow().getGattServerCallback().onMtuChanged(device(), peer.getMtu());
        return true;
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        for (BluetoothGattService service : server.getServices()) {
            if (service.getCharacteristic(uuid) != null) return service.getCharacteristic(uuid);
        }
        return new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    @Override
    public void write(UUID characteristic, byte[] value) {
        shadow().notifyOnCharacteristicWriteRequest(device(), ++requestId, characteristic(characteristic), false, false, 0, value);
    }

    @Override
    public byte[] read(UUID service, UUID characteristic) {
        response = null;
        shadow().getGattServerCallback().onCharacteristicReadRequest(device(), ++requestId, 0, server.getService(service).getCharacteristic(characteristic));
        return response;
    }

    /** The phone's main thread runs what is posted to it (Robolectric's looper runs only when told). */
    @Override
    public void await(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void disconnect() {
        shadow().notifyDisconnection(device());
        connected = null;
    }

    /** The phone's GATT server as the radio sees it. */
    @Implements(BluetoothGattServer.class)
    public static class Server extends ShadowBluetoothGattServer {
        @RealObject
        private BluetoothGattServer real;

        @Override
        public void setGattServerCallback(BluetoothGattServerCallback callback) {
            super.setGattServerCallback(callback);
            SERVERS.add(real);
        }

        @Implementation
        protected boolean notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean confirm) {
            Air air = connected;
            if (isClosed() || air == null || air.server != real || !air.address.equals(device.getAddress())) return false;
            air.notified.add(characteristic.getValue().clone());
            air.peer.onNotification(characteristic.getUuid(), characteristic.getValue().clone());
            getGattServerCallback().onNotificationSent(device, BluetoothGatt.GATT_SUCCESS);
            return true;
        }

        @Override
        @Implementation
        protected boolean sendResponse(BluetoothDevice device, int requestId, int status, int offset, byte[] value) {
            super.sendResponse(device, requestId, status, offset, value);
            Air air = connected;
            if (air != null && air.address.equals(device.getAddress())) air.response = status == BluetoothGatt.GATT_SUCCESS ? value : null;
            return true;
        }

    }

    /** The phone's advertiser: what it advertises until it stops. */
    @Implements(BluetoothLeAdvertiser.class)
    public static class Advertiser extends ShadowBluetoothLeAdvertiser {
        @Override
        @Filter(order = Filter.Order.AFTER)
        protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseCallback callback) {
            super.startAdvertising(settings, data, callback);
            advertised = data.getServiceUuids();
        }

        @Filter(order = Filter.Order.AFTER)
        protected void stopAdvertising(AdvertiseCallback callback) {
            advertised = List.of();
        }
    }
}
