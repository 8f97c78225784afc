/*
 * Defines one GATT service and seven characteristics, each built fresh on every call from a fixed
 * UUID string. The characteristic UUIDs differ from the service UUID only in the last digit of
 * their first group.
 */
package app.ble.di;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public final class GattModule {
    /**
     * Each characteristic gets only the read property and the read permission; no write, notify or
     * indicate property is set.
     */
    private final BluetoothGattCharacteristic createCharacteristic(String uuid) {
        BluetoothGattCharacteristic gattCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(
                uuid), BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        return gattCharacteristic;
    }

    public final BluetoothGattCharacteristic getCharacteristic1() {
        return this.createCharacteristic("CEBC0001-C035-4E03-AA2E-1E44C1C02F6D");
    }

    public final BluetoothGattService getService() {
        // Service type 0 is BluetoothGattService.SERVICE_TYPE_PRIMARY. This method adds no
        // characteristics to the service.
        return new BluetoothGattService(UUID.fromString("CEBC0000-C035-4E03-AA2E-1E44C1C02F6D"), 0);
    }

    public final BluetoothGattCharacteristic getCharacteristic7() {
        return this.createCharacteristic("CEBC0007-C035-4E03-AA2E-1E44C1C02F6D");
    }

    public final BluetoothGattCharacteristic getCharacteristic3() {
        return this.createCharacteristic("CEBC0003-C035-4E03-AA2E-1E44C1C02F6D");
    }

    public final BluetoothGattCharacteristic getCharacteristic4() {
        return this.createCharacteristic("CEBC0004-C035-4E03-AA2E-1E44C1C02F6D");
    }

    public final BluetoothGattCharacteristic getCharacteristic5() {
        return this.createCharacteristic("CEBC0005-C035-4E03-AA2E-1E44C1C02F6D");
    }

    public final BluetoothGattCharacteristic getCharacteristic2() {
        return this.createCharacteristic("CEBC0002-C035-4E03-AA2E-1E44C1C02F6D");
    }

    public final BluetoothGattCharacteristic getCharacteristic6() {
        return this.createCharacteristic("CEBC0006-C035-4E03-AA2E-1E44C1C02F6D");
    }
}
