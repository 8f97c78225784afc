/*
 * Singleton feature failure signalling that a device is not available.
 */
package com.zallador.domain

import com.zallador.architecture.error.Failure

object DeviceNotAvailable : Failure.FeatureFailure()
