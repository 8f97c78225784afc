/*
 * Supplies a ProIdDatabase by asking AppModule.provideDatabase with the Application from its
 * provider, rejecting a null result.
 */
package app.di2;

import android.app.Application;

import com.zallador.data.device.db.ProIdDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DatabaseFactory implements Factory<ProIdDatabase> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public DatabaseFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  // Resolves the Application on every call and builds anew, with no caching of its own;
  // AppComponentImpl wraps this factory in DoubleCheck so only one database is created.
  @Override
  public ProIdDatabase get() {
    return provideDatabase(module, applicationProvider.get());
  }

  public static DatabaseFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new DatabaseFactory(module, applicationProvider);
  }

  // checkNotNullFromProvides throws NullPointerException if the module returns null.
  public static ProIdDatabase provideDatabase(AppModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideDatabase(application));
  }
}
