/*
 * Groups Bluetooth feature failures under one sealed parent, though each nested case extends
 * Failure.FeatureFailure directly; LEAdvertiseFailure is built from an integer error code.
 */
package com.zallador.domain

import com.zallador.architecture.error.Failure

sealed class BluetoothFailure : Failure.FeatureFailure() {
    object BleNotSupported : Failure.FeatureFailure()
    object BleNotEnabled : Failure.FeatureFailure()
    object GattServerFailure : Failure.FeatureFailure()
    class LEAdvertiseFailure(errorCode: Int) : Failure.FeatureFailure()
    object AdvertiserNotAvailable : Failure.FeatureFailure()
    object StopAdvertisingFailed : Failure.FeatureFailure()
    object MessageNotSent : Failure.FeatureFailure()
}
