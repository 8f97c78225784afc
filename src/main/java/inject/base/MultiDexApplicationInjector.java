/*
 * Contract for code that injects dependencies into a MultiDexApplication instance.
 */
package inject.base;

import androidx.multidex.MultiDexApplication;

public interface MultiDexApplicationInjector {
  void inject(MultiDexApplication application);
}
