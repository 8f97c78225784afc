/*
 * Singleton feature failure for a service type that is not recognised.
 */
package com.zallador.domain

import com.zallador.architecture.error.Failure

object UnknownServiceType : Failure.FeatureFailure()
