/*
 * Contract for code that performs dependency injection into a BaseApplication instance.
 */
package inject.base;

import com.zallador.architecture.application.BaseApplication;

public interface BaseApplicationInjector {

  void inject(BaseApplication application);
}
