/*
 * Singleton feature failure signalling that an operation timed out.
 */
package com.zallador.domain

import com.zallador.architecture.error.Failure

object TimeoutFailure : Failure.FeatureFailure()
