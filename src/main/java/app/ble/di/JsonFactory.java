/*
 * Supplies the kotlinx Json instance from JsonProvider.createJson. Without scoping, each get calls
 * the module again, and a null return raises NullPointerException.
 */
package app.ble.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.serialization.json.Json;

public final class JsonFactory implements Factory<Json> {
  private final JsonProvider module;

  public JsonFactory(JsonProvider module) {
    this.module = module;
  }

  public static JsonFactory create(JsonProvider module) {
    return new JsonFactory(module);
  }

  public static Json newInstance(JsonProvider instance) {
    return Preconditions.checkNotNullFromProvides(instance.createJson());
  }

  @Override
  public Json get() {
    return newInstance(module);
  }
}
