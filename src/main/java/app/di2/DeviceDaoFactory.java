/*
 * Supplies a DeviceDao by passing the database from its provider to AppModule.provideDeviceDao,
 * rejecting a null result.
 */
package app.di2;

import com.zallador.data.device.db.ProIdDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import device.dao.DeviceDao;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DeviceDaoFactory implements Factory<DeviceDao> {
  private final AppModule module;

  private final Provider<ProIdDatabase> databaseProvider;

  public DeviceDaoFactory(AppModule module, Provider<ProIdDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  // Each call re-reads databaseProvider; since AppComponentImpl passes a cached provider, every
  // DAO built here is bound to the same database.
  @Override
  public DeviceDao get() {
    return provideDeviceDao(module, databaseProvider.get());
  }

  public static DeviceDaoFactory create(AppModule module,
      Provider<ProIdDatabase> databaseProvider) {
    return new DeviceDaoFactory(module, databaseProvider);
  }

  // Static so the same null-checked module call can be used without a factory instance.
  public static DeviceDao provideDeviceDao(AppModule instance, ProIdDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceDao(database));
  }
}
