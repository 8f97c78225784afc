/*
 * Sets the dependencies of a PairingService by direct field assignment, one static method per
 * field. Each method writes a different field and does no checking, so the calls can run in any
 * order, a null argument is stored as is, and calling one twice keeps the last value. The target
 * fields must be accessible from another package, so they are public.
 */
package service.injection;

import android.app.NotificationManager;

import com.zallador.services.PairingService;
import com.zallador.services.receiver.BluetoothReceiver;

import activation.di.GenerateMobileUuidUseCase;
import activation.di.GetStoredUuidUseCase;

import advertising.CheckEnabled;
import advertising.ConnectGattServerUseCase;
import advertising.GetAdvertiseSettings;
import advertising.GetBluetoothStateUseCase;
import advertising.InitBluetoothUseCase;
import advertising.SendEncodedMessage;

import app.heartbeat.FinishSessionEstablishmentUseCase;
import app.heartbeat.HeartbeatHandler;
import app.heartbeat.ProcessCommand;
import app.heartbeat.SessionEstablisher;

import app.notification.NotificationHelper;

import app.pair.finish.DevicePairingUseCase;
import app.pair.finish.FinishPairUseCase;

import appevents.PendingIntentFactory;

import crypto.ConnectionUseCase;

public final class PairingServiceInjector {
  public static void injectBluetoothReceiver(PairingService instance,
      BluetoothReceiver bluetoothReceiver) {
    instance.bluetoothReceiver = bluetoothReceiver;
  }

  /**
   * The ProcessCommand is stored in dispatch, replacing any earlier value.
   */
  public static void injectDispatch(PairingService instance, ProcessCommand dispatch) {
    instance.dispatch = dispatch;
  }

  public static void injectFinishPairing(PairingService instance,
      FinishPairUseCase finishPairing) {
    instance.finishPairing = finishPairing;
  }

  public static void injectFinishSessionEstablishment(PairingService instance,
      FinishSessionEstablishmentUseCase finishSessionEstablishment) {
    instance.finishSessionEstablishment = finishSessionEstablishment;
  }

  /**
   * Writes getMobileUUID, not a field named after the method; several methods here differ like
   * this, so search by field name when tracing a dependency.
   */
  public static void injectMobileUUIDProvider(PairingService instance,
      GetStoredUuidUseCase mobileUUIDProvider) {
    instance.getMobileUUID = mobileUUIDProvider;
  }

  public static void injectInitPairing(PairingService instance, DevicePairingUseCase initPairing) {
    instance.initPairing = initPairing;
  }

  public static void injectInitSessionEstablishment(PairingService instance,
      SessionEstablisher initSessionEstablishment) {
    instance.initSessionEstablishment = initSessionEstablishment;
  }

  /**
   * Fills initializeMobileUUID, a field separate from the getMobileUUID set by
   * injectMobileUUIDProvider.
   */
  public static void injectMobileUUIDInitializer(PairingService instance,
      GenerateMobileUuidUseCase mobileUUIDInitializer) {
    instance.initializeMobileUUID = mobileUUIDInitializer;
  }

  /**
   * The argument is stored in isBluetoothEnabled.
   */
  public static void injectBluetoothEnabledChecker(PairingService instance,
      CheckEnabled bluetoothEnabledChecker) {
    instance.isBluetoothEnabled = bluetoothEnabledChecker;
  }

  public static void injectKeepAlive(PairingService instance, HeartbeatHandler keepAlive) {
    instance.keepAlive = keepAlive;
  }

  /**
   * Sets the platform NotificationManager; the NotificationHelper goes to a separate field through
   * injectProIdNotificationManager.
   */
  public static void injectNotificationManager(PairingService instance,
      NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  public static void injectProIdNotificationManager(PairingService instance,
      NotificationHelper proIdNotificationManager) {
    instance.proIdNotificationManager = proIdNotificationManager;
  }

  /**
   * Stored in removeSessionKey.
   */
  public static void injectSessionKeyRemover(PairingService instance,
      ConnectionUseCase sessionKeyRemover) {
    instance.removeSessionKey = sessionKeyRemover;
  }

  /**
   * Stored in sendCommandResponse.
   */
  public static void injectCommandResponseSender(PairingService instance,
      SendEncodedMessage commandResponseSender) {
    instance.sendCommandResponse = commandResponseSender;
  }

  public static void injectStartAdvertising(PairingService instance,
      GetAdvertiseSettings startAdvertising) {
    instance.startAdvertising = startAdvertising;
  }

  public static void injectStartGattServer(PairingService instance,
      ConnectGattServerUseCase startGattServer) {
    instance.startGattServer = startGattServer;
  }

  /**
   * Assigns a GetBluetoothStateUseCase to stopAdvertising, while injectStopGattServer below stores
   * an InitBluetoothUseCase in stopGattServer.
   */
  public static void injectStopAdvertising(PairingService instance,
      GetBluetoothStateUseCase stopAdvertising) {
    instance.stopAdvertising = stopAdvertising;
  }

  public static void injectStopGattServer(PairingService instance,
      InitBluetoothUseCase stopGattServer) {
    instance.stopGattServer = stopGattServer;
  }

  /**
   * keyManager receives a PendingIntentFactory; as with every method here, nothing is validated.
   */
  public static void injectKeyManager(PairingService instance, PendingIntentFactory keyManager) {
    instance.keyManager = keyManager;
  }
}
