/*
 * Dagger factory that creates a new DeviceRepositoryImpl around a DeviceDao on each get();
 * create() wraps a DAO provider, while newInstance() builds the repository from a DAO the caller
 * already holds.
 */
package app.di.provider;

import device.dao.DeviceDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsPresenterFactory implements Factory<DeviceRepositoryImpl> {
  private final Provider<DeviceDao> deviceDao;

  public SettingsPresenterFactory(Provider<DeviceDao> deviceDao) {
    this.deviceDao = deviceDao;
  }

  public static SettingsPresenterFactory create(Provider<DeviceDao> deviceDao) {
    return new SettingsPresenterFactory(deviceDao);
  }

  public static DeviceRepositoryImpl newInstance(DeviceDao deviceDao) {
    return new DeviceRepositoryImpl(deviceDao);
  }

  @Override
  public DeviceRepositoryImpl get() {
    return newInstance(deviceDao.get());
  }
}
