/*
 * Singleton feature failure signalling that requested data is not available.
 */
package com.zallador.domain

import com.zallador.architecture.error.Failure

object DataNotAvailable : Failure.FeatureFailure()
