/*
 * Singleton feature failure reporting that no matching account type was found.
 */
package com.zallador.domain

import com.zallador.architecture.error.Failure

object AccountTypeNotFound : Failure.FeatureFailure()
