/*
 * Singleton feature failure signalling that an account is not available.
 */
package com.zallador.domain

import com.zallador.architecture.error.Failure

object AccountNotAvailable : Failure.FeatureFailure()
