/*
 * Answers LocalStorage queries from build, locale and package data rather than from stored values.
 * The token is the manufacturer, the counter is the SDK level, the session id is the OS release
 * string and the user id is the device model. refreshCounter returns the app's versionCode.
 */
package app.device

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import app.result.Either
import app.usecase.LocalStorage
import com.zallador.architecture.error.Failure
import com.zallador.domain.DataNotAvailable
import java.util.Locale

class DeviceInfoRepository(
    private val packageManager: PackageManager,
    private val packageName: String,
    application: Application
) : LocalStorage {
    override suspend fun loadToken(): String = Build.MANUFACTURER

    override suspend fun loadCounter() = Build.VERSION.SDK_INT

    override suspend fun loadSessionId() = Build.VERSION.RELEASE

    override suspend fun loadUserId() = Build.MODEL

    override suspend fun loadLanguage() = Locale.getDefault().language

    override suspend fun refreshCounter(): Either<Failure, Int> {
        return try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            Either.Right(packageInfo.versionCode)
        } catch (e: PackageManager.NameNotFoundException) {
            // A package lookup that fails comes back as DataNotAvailable instead of an exception.
            Either.Left(DataNotAvailable)
        }
    }
}
