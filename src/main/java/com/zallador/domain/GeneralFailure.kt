/*
 * Feature failure constructed from an arbitrary Throwable passed in.
 */
package com.zallador.domain

import com.zallador.architecture.error.Failure

class GeneralFailure(e: Throwable) : Failure.FeatureFailure()
