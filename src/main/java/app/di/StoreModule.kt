/*
 * Factory methods that build a new ActivityNavigatorImpl as the LifecycleListener and an
 * Application-bound TransactionPendingIntentProvider as the PendingIntentFactory on every call.
 */
package app.di

import android.app.Application
import app.ui.navigation.ActivityNavigatorImpl
import app.ui.navigation.TransactionPendingIntentProvider
import appevents.LifecycleListener
import appevents.PendingIntentFactory

class StoreModule {
    fun provideDefaultStore(): LifecycleListener = ActivityNavigatorImpl()

    fun provideAppStore(application: Application): PendingIntentFactory =
        TransactionPendingIntentProvider(application)
}
