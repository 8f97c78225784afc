package app.di;

import com.zallador.idport.transaction.TransactionQrCodeScannerActivity;

import dagger.android.AndroidInjector;

/**
 * Dagger Android injector for the transaction QR code scanner activity, with a nested factory type
 * that produces the injector for that activity.
 */
public interface TransactionQrScannerActivityModule extends AndroidInjector<TransactionQrCodeScannerActivity> {
  interface TransactionQrScannerActivitySubcomponent extends AndroidInjector.Factory<TransactionQrCodeScannerActivity> {}
}
