/*
 * Singleton feature failure signalling that the supplied data is wrong.
 */
package com.zallador.domain

import com.zallador.architecture.error.Failure

object WrongData : Failure.FeatureFailure()
