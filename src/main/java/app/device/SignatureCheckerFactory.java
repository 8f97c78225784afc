/*
 * Dagger factory that assembles a DeviceInfoRepository from a PackageManager, a package name
 * string and the Application. The three providers are stored at construction and read only when
 * get() runs, in that argument order, so each call yields a new repository. The static newInstance
 * takes the values directly for callers that already hold them.
 */
package app.device;

import android.app.Application;
import android.content.pm.PackageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignatureCheckerFactory implements Factory<DeviceInfoRepository> {
  private final Provider<PackageManager> packageManager;

  private final Provider<String> packageName;

  private final Provider<Application> application;

  public SignatureCheckerFactory(Provider<PackageManager> packageManager,
      Provider<String> packageName, Provider<Application> application) {
    this.packageManager = packageManager;
    this.packageName = packageName;
    this.application = application;
  }

  public static SignatureCheckerFactory create(Provider<PackageManager> packageManager,
      Provider<String> packageName, Provider<Application> application) {
    return new SignatureCheckerFactory(packageManager, packageName, application);
  }

  public static DeviceInfoRepository newInstance(PackageManager packageManager, String packageName,
      Application application) {
    return new DeviceInfoRepository(packageManager, packageName, application);
  }

  @Override
  public DeviceInfoRepository get() {
    return newInstance(packageManager.get(), packageName.get(), application.get());
  }
}
