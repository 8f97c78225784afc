/*
 * Top-level application injector contract; its builder assembles it in a single create call from
 * the Application, AppComponent, BleComponent and SerializationModule.
 */
package app.di;

import android.app.Application;

import app.ble.di.BleComponent;
import app.di2.AppComponent;

import inject.base.BaseApplicationInjector;

import json.SerializationModule;

public interface MainComponent extends BaseApplicationInjector {

    public interface MainComponentBuilder{

        MainComponent create(Application application, AppComponent appComponent,
                BleComponent bleComponent, SerializationModule serializationModule);

    }

}
