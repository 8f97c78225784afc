/*
 * Feature failure constructed from the Exception raised while reading a file.
 */
package com.zallador.domain

import com.zallador.architecture.error.Failure

class ReadFileFailure(e: Exception) : Failure.FeatureFailure()
