/*
 * Singleton feature failure for a provider command that is not recognised.
 */
package com.zallador.domain

import com.zallador.architecture.error.Failure

object UnknownProviderCommand : Failure.FeatureFailure()
