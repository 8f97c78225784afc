package app.di;

import com.zallador.idport.transaction.TransactionDetailActivity;

import dagger.android.AndroidInjector;

/**
 * Dagger Android injector for TransactionDetailActivity, with a nested factory type that produces
 * the injector for that activity.
 */
public interface TransactionDetailActivityModule extends AndroidInjector<TransactionDetailActivity> {
  interface TransactionDetailActivitySubcomponent extends AndroidInjector.Factory<TransactionDetailActivity> {}
}
