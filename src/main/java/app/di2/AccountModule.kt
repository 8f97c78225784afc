package app.di2

import account.sdk.AccountVault
import android.app.Application

/** The store of the activated accounts. */
class AccountModule {
    fun provideSettings(application: Application): AccountVault = AccountVault.getInstance(application)
}
