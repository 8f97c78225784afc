/*
 * Uses the given type for body conversion and wraps each call in an HttpResultCall that yields
 * only Either<Failure, Unit>.
 */
package result

import app.result.Either
import com.zallador.architecture.error.Failure
import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

internal class UnitCallAdapter(
    private val type: Type
) : CallAdapter<Type, Call<Either<Failure, Unit>>> {
    override fun responseType(): Type = type

    override fun adapt(call: Call<Type>): Call<Either<Failure, Unit>> = HttpResultCall(call)
}
