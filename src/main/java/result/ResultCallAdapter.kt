/*
 * Tells Retrofit to convert the body to the given type and wraps each call in a ResultCall that
 * yields Either<Failure, T>.
 */
package result

import app.result.Either
import com.zallador.architecture.error.Failure
import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

internal class ResultCallAdapter(
    private val type: Type
) : CallAdapter<Type, Call<Either<Failure, Type>>> {
    override fun responseType(): Type = type

    override fun adapt(call: Call<Type>): Call<Either<Failure, Type>> = ResultCall(call)
}
