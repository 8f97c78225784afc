/*
 * Lets Retrofit services return Call<Either<Failure, T>> by picking an adapter from the declared
 * return type; for any other type get returns null, so Retrofit consults its other factories.
 */
package result

import app.result.Either
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class CallAdapterFactory : CallAdapter.Factory() {
    companion object {
        private fun upperBoundOf(index: Int, parameterizedType: ParameterizedType): Type {
            return getParameterUpperBound(index, parameterizedType)
        }

        private fun rawClassOf(type: Type): Class<*> {
            return getRawType(type)
        }
    }

    // Handles only Call<Either<Failure, T>>; Unit results get their own adapter.
    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? = when {
        rawClassOf(returnType) != Call::class.java -> null
        else -> {
            // For Call<Either<Failure, User>>, index 0 gives Either<Failure, User> and index 1 of
            // that gives User, which selects ResultCallAdapter; a Unit in that place selects
            // UnitCallAdapter.
            val callType = upperBoundOf(0, returnType as ParameterizedType)
            when {
                rawClassOf(callType) != Either::class.java -> null
                else -> {
                    val resultType = upperBoundOf(1, callType as ParameterizedType)
                    when (resultType) {
                        Unit::class.java -> UnitCallAdapter(resultType)
                        else -> ResultCallAdapter(resultType)
                    }
                }
            }
        }
    }
}
