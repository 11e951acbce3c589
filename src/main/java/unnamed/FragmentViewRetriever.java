/*
 * Lets the support library's transition code fetch a fragment's view lazily: getView asks the
 * fragment on each call, so it returns null until that view exists.
 */
package unnamed;

import android.support.v4.app.BackStackRecord;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransitionCompat21;
import android.view.View;

public class FragmentViewRetriever implements FragmentTransitionCompat21.ViewRetriever {


    final BackStackRecord record;
    final Fragment fragment;


    public FragmentViewRetriever(final BackStackRecord record, final Fragment fragment){
        this.record=record;
        this.fragment=fragment;
    }
    @Override
    public View getView() {
        return fragment.getView();
    }
}
