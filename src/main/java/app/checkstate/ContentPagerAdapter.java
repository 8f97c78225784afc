/*
 * Supplies the three pages of the main screen to a view pager and keeps a lookup of the page
 * fragments currently alive. instantiateItem records each fragment by position and destroyItem
 * drops it, so getFragmentAt returns null for any page not currently instantiated. Page 0 is
 * created with the ConnectionState listener, while pages 1 and 2 take no arguments.
 */
package app.checkstate;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zallador.idport.base.ViewModelCoreFragment;
import com.zallador.idport.fragments.MainAccountFragment;
import com.zallador.idport.fragments.MainOfflineFragment;
import com.zallador.idport.fragments.MainOnlineFragment;

import eu.inloop.viewmodel.support.ViewModelStatePagerAdapter;

import model.state.ConnectionState;

public class ContentPagerAdapter extends ViewModelStatePagerAdapter {

    private ConnectionState listener;
    /**
     * Keyed by pager position 0 to 2; it holds only fragments between their instantiateItem and
     * destroyItem calls.
     */
    private SparseArray<ViewModelCoreFragment> fragments = new SparseArray<>();

    public ContentPagerAdapter(FragmentManager fm, ConnectionState listener) {
        super(fm);

        this.listener = listener;
    }

    public ViewModelCoreFragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    /**
     * Only affects page 0 fragments created by a later getItem call, because the listener is
     * handed over in newInstance.
     */
    public void setListener(ConnectionState listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass call, so no lookup through getFragmentAt returns a
        // fragment that is being torn down.
        fragments.remove(position);

        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return MainOnlineFragment.newInstance(listener);
            case 1:
                return MainOfflineFragment.newInstance();
            case 2:
                return MainAccountFragment.newInstance();
        }

        // Reached only for positions outside 0 to 2; getCount returns 3, so the pager should never
        // request them.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires every page fragment returned by the superclass to be a
        // ViewModelCoreFragment, otherwise a ClassCastException is thrown here.
        ViewModelCoreFragment fragment = (ViewModelCoreFragment) super.instantiateItem(container, position);

        fragments.put(position, fragment);

        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
