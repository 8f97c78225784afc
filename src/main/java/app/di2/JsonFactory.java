/*
 * Supplies the Json instance from NetworkModule.provideJson, throwing NullPointerException if the
 * module returns null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.serialization.json.Json;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class JsonFactory implements Factory<Json> {
  private final NetworkModule module;

  public JsonFactory(NetworkModule module) {
    this.module = module;
  }

  // Needs no other dependency, so each call is just a fresh module call with no caching.
  @Override
  public Json get() {
    return provideJson(module);
  }

  public static JsonFactory create(NetworkModule module) {
    return new JsonFactory(module);
  }

  public static Json provideJson(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideJson());
  }
}
