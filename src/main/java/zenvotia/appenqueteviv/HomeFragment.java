/*
 * Shows the home screen: the fragment only inflates fragment_home and keeps no state, listeners or
 * network work.
 */
package zenvotia.appenqueteviv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HomeFragment extends Fragment {

    /**
     * The framework needs this empty public constructor to recreate the fragment.
     */
    public HomeFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView=inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }
}
