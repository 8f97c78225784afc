package app.di2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import app.device.info2.CmsdkCore
import app.preferences.Preferences
import com.zallador.data.device.db.ProIdDatabase
import device.dao.DeviceDao
import settings.ConfigClient

/**
 * Local storage of the app: the Room database of paired computers, the app's preferences file (the one
 * AppPreferences writes, TMP_DOMAIN included) and an encrypted one, and the config client.
 */
class AppModule {
    fun provideDatabase(application: Application): ProIdDatabase =
        Room.databaseBuilder(application, ProIdDatabase::class.java, "proid.db").build()

    fun provideDeviceDao(database: ProIdDatabase): DeviceDao = database.getProIdDao()

    fun provideDispatcherProvider(application: Application): ConfigClient = ConfigClient(application)

    fun provideSharedPreferences(application: Application): SharedPreferences =
        application.getSharedPreferences("com.zallador.idport", Context.MODE_PRIVATE)

    /** Values are encrypted with the SDK's storage key; the SDK must be initialised first. */
    fun provideEncryptedSharedPreferences(application: Application): SharedPreferences =
        CmsdkCore.createDefaultStorage(application,
            application.getSharedPreferences("com.zallador.idport.encrypted", Context.MODE_PRIVATE))

    fun providePreferencesStore(sharedPreferences: SharedPreferences): Preferences = Preferences(sharedPreferences)

    fun provideEncryptedStore(sharedPreferences: SharedPreferences): Preferences = Preferences(sharedPreferences)
}
