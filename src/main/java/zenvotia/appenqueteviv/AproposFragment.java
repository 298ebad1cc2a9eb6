/*
 * Inflates the fragment_apropos layout and returns it as this fragment's view, with no data
 * loading or listeners attached.
 */
package zenvotia.appenqueteviv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AproposFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apropos, container, false);


        return rootView;
    }
}
