/*
 * Dagger Android injector for MainAccountFragment, with a nested factory type that produces the
 * injector for the fragment.
 */
package app.di;

import com.zallador.idport.fragments.MainAccountFragment;

import dagger.android.AndroidInjector;

public interface MainAccountFragmentModule extends AndroidInjector<MainAccountFragment> {
  interface MainAccountFragmentSubcomponent extends AndroidInjector.Factory<MainAccountFragment> {}
}
