package json;

import com.zallador.services.PairingService;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/** Injector for the pairing service. */
@Subcomponent
public interface PairingServiceSubcomponent extends AndroidInjector<PairingService> {
    /** Factory for this injector. */
    @Subcomponent.Factory
    public interface Builder extends AndroidInjector.Factory<PairingService> {}
}
