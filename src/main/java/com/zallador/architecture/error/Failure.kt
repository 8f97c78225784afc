package com.zallador.architecture.error

import java.io.Serializable

/**
 * Base Class for handling errors/failures/exceptions.
 * Every feature specific failure should extend [FeatureFailure] class.
 */
sealed class Failure : Serializable {
    /** Extend this class for feature specific failures. */
    abstract class FeatureFailure : Failure()
}
