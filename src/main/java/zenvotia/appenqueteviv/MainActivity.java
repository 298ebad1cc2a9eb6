/*
 * Hosts a toolbar and eight swipeable tabs, Quest1 to Quest8, backed by a ViewPager.
 * SectionsPagerAdapter turns each zero-based page position into a one-based section number and
 * creates a PlaceholderFragment carrying it in its arguments. Each fragment reads that number back
 * in onCreateView, inflates the matching fragment_qN layout and fills in maConfig.NOMENQUE,
 * maConfig.MARCHE and today's date. The adapter must be set on the ViewPager before the TabLayout
 * is linked to it, so the tabs take their titles from getPageTitle.
 */
package zenvotia.appenqueteviv;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends BaseActivity {

    /**
     * Supplies the eight pages and their tab titles to mViewPager.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    Fragment mfragment;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar as the action bar lets onCreateOptionsMenu put menu_main into it.
        setSupportActionBar(toolbar);

        // The adapter works with the support fragment manager, which keeps the page fragments it
        // creates.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Builds one tab per page from the adapter's count and titles, and keeps tab selection and
        // swiping in step.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Positions start at 0 and section numbers at 1, so position 0 gives section 1 and the
            // fragment_q1 layout.
            return PlaceholderFragment.newInstance(position + 1);
        }
        @Override
        public int getCount() {
            // Must match the titles in getPageTitle (positions 0 to 7) and the sections handled in
            // onCreateView (1 to 8).
            return 8;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels by position: 0 maps to "Quest1" up to 7 to "Quest8".
            switch (position) {
                case 0:
                    return "Quest1";
                case 1:
                    return "Quest2";
                case 2:
                    return "Quest3";
                case 3:
                    return "Quest4";
                case 4:
                    return "Quest5";
                case 5:
                    return "Quest6";
                case 6:
                    return "Quest7";
                case 7:
                    return "Quest8";
            }
            // Reached only for a position outside 0 to 7, which getCount never produces.
            return null;
        }
    }
    /**
     * Static nested class with a public no-argument constructor, so the framework can recreate it
     * and restore its arguments bundle.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Key under which newInstance stores the one-based section number in the arguments.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {


        }

        /**
         * Passing the number through setArguments rather than a field lets it survive recreation
         * of the fragment.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Sections 1 to 8 each inflate fragment_qN and look up ids with the suffix N (section
            // 1 has no suffix); any other number falls through to fragment_main.
            if(getArguments().getInt(ARG_SECTION_NUMBER)==1){

                View rootView=inflater.inflate(R.layout.fragment_q1, container, false);
                TextView etEnqueteur = (TextView) rootView.findViewById(R.id.etEnqueteur);
                TextView etMarche = (TextView) rootView.findViewById(R.id.etMarche);
                TextView etDate = (TextView) rootView.findViewById(R.id.etDate);

                // The surveyor name and market are copied once when the view is created; later
                // changes to maConfig appear only when the page view is built again.
                etEnqueteur.setText(maConfig.NOMENQUE);
                etMarche.setText(maConfig.MARCHE);
                // The date uses day/month/four-digit year with slashes and the "Le " prefix,
                // formatted when the view is created.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String currentDate = "Le " + sdf.format(new Date());
                etDate.setText(currentDate);

                return rootView;
            }

            // Sections 2 to 8 repeat the section 1 steps, each with its own layout and its own
            // view ids.
            if(getArguments().getInt(ARG_SECTION_NUMBER)==2){

                View rootView=inflater.inflate(R.layout.fragment_q2, container, false);
                TextView etEnqueteur = (TextView) rootView.findViewById(R.id.etEnqueteur2);
                TextView etMarche = (TextView) rootView.findViewById(R.id.etMarche2);
                TextView etDate = (TextView) rootView.findViewById(R.id.etDate2);

                etEnqueteur.setText(maConfig.NOMENQUE);
                etMarche.setText(maConfig.MARCHE);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String currentDate = "Le " + sdf.format(new Date());
                etDate.setText(currentDate);

                return rootView;
            }

            if(getArguments().getInt(ARG_SECTION_NUMBER)==3){

                View rootView=inflater.inflate(R.layout.fragment_q3, container, false);
                TextView etEnqueteur = (TextView) rootView.findViewById(R.id.etEnqueteur3);
                TextView etMarche = (TextView) rootView.findViewById(R.id.etMarche3);
                TextView etDate = (TextView) rootView.findViewById(R.id.etDate3);

                etEnqueteur.setText(maConfig.NOMENQUE);
                etMarche.setText(maConfig.MARCHE);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String currentDate = "Le " + sdf.format(new Date());
                etDate.setText(currentDate);

                return rootView;
            }
            if(getArguments().getInt(ARG_SECTION_NUMBER)==4){

                View rootView=inflater.inflate(R.layout.fragment_q4, container, false);
                TextView etEnqueteur = (TextView) rootView.findViewById(R.id.etEnqueteur4);
                TextView etMarche = (TextView) rootView.findViewById(R.id.etMarche4);
                TextView etDate = (TextView) rootView.findViewById(R.id.etDate4);

                etEnqueteur.setText(maConfig.NOMENQUE);
                etMarche.setText(maConfig.MARCHE);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String currentDate = "Le " + sdf.format(new Date());
                etDate.setText(currentDate);

                return rootView;
            }
            if(getArguments().getInt(ARG_SECTION_NUMBER)==5){

                View rootView=inflater.inflate(R.layout.fragment_q5, container, false);
                TextView etEnqueteur = (TextView) rootView.findViewById(R.id.etEnqueteur5);
                TextView etMarche = (TextView) rootView.findViewById(R.id.etMarche5);
                TextView etDate = (TextView) rootView.findViewById(R.id.etDate5);

                etEnqueteur.setText(maConfig.NOMENQUE);
                etMarche.setText(maConfig.MARCHE);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String currentDate = "Le " + sdf.format(new Date());
                etDate.setText(currentDate);

                return rootView;
            }
            if(getArguments().getInt(ARG_SECTION_NUMBER)==6){

                View rootView=inflater.inflate(R.layout.fragment_q6, container, false);
                TextView etEnqueteur = (TextView) rootView.findViewById(R.id.etEnqueteur6);
                TextView etMarche = (TextView) rootView.findViewById(R.id.etMarche6);
                TextView etDate = (TextView) rootView.findViewById(R.id.etDate6);

                etEnqueteur.setText(maConfig.NOMENQUE);
                etMarche.setText(maConfig.MARCHE);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String currentDate = "Le " + sdf.format(new Date());
                etDate.setText(currentDate);

                return rootView;
            }
            if(getArguments().getInt(ARG_SECTION_NUMBER)==7){

                View rootView=inflater.inflate(R.layout.fragment_q7, container, false);
                TextView etEnqueteur = (TextView) rootView.findViewById(R.id.etEnqueteur7);
                TextView etMarche = (TextView) rootView.findViewById(R.id.etMarche7);
                TextView etDate = (TextView) rootView.findViewById(R.id.etDate7);

                etEnqueteur.setText(maConfig.NOMENQUE);
                etMarche.setText(maConfig.MARCHE);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String currentDate = "Le " + sdf.format(new Date());
                etDate.setText(currentDate);

                return rootView;
            }
            if(getArguments().getInt(ARG_SECTION_NUMBER)==8){

                View rootView=inflater.inflate(R.layout.fragment_q8, container, false);
                TextView etEnqueteur = (TextView) rootView.findViewById(R.id.etEnqueteur8);
                TextView etMarche = (TextView) rootView.findViewById(R.id.etMarche8);
                TextView etDate = (TextView) rootView.findViewById(R.id.etDate8);

                etEnqueteur.setText(maConfig.NOMENQUE);
                etMarche.setText(maConfig.MARCHE);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String currentDate = "Le " + sdf.format(new Date());
                etDate.setText(currentDate);

                return rootView;
            }

            // Fallback for a section number outside 1 to 8: a plain fragment_main page with no
            // fields filled.
            View rootView=inflater.inflate(R.layout.fragment_main, container, false);

            return rootView;
        }
    }
}
