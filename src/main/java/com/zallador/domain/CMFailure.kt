/*
 * Feature failure constructed from an SdkException of the activation.model package.
 */
package com.zallador.domain

import activation.model.SdkException
import com.zallador.architecture.error.Failure

class CMFailure(e: SdkException) : Failure.FeatureFailure()
