package app.di;

import android.app.Application;

import app.ble.di.BleComponent;
import app.di2.AppComponent;

import inject.base.BaseApplicationInjector;

import json.TransactionSession;

public interface MainComponent extends BaseApplicationInjector {

    public interface MainComponentBuilder{

        MainComponent create(Application application, AppComponent appComponent,
                BleComponent bleComponent, TransactionSession transactionSession);

    }

}
