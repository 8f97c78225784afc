/*
 * Declares the five objects the dependency graph exposes, plus a Builder whose build method needs
 * the Application to create the graph.
 */
package app.ble.di;

import android.app.Application;

import app.base64.Codec;
import app.usecase.LocalStorage;
import advertising.AdvertiserApi;
import crypto.KeyStorageService;
import crypto.CryptoService;

public interface BleComponent {
  AdvertiserApi getSession();

  KeyStorageService getRepository();

  CryptoService getScanner();

  Codec getScanSettings();

  LocalStorage getReceiver();

  interface Builder {
    BleComponent build(Application app);
  }
}
