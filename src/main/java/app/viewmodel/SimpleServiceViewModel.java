/*
 * Adds nothing to ServiceViewModel; subclasses still implement onError and onEvent.
 */
package app.viewmodel;

import app.common.base.BaseView;

public abstract class SimpleServiceViewModel<T extends BaseView> extends ServiceViewModel<T> {

}
