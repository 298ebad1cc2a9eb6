package zenvotia.appenqueteviv;

import android.os.Bundle;

/**
 * Survey set-up map opened from Main2Activity before login: hosts mapFragment in its
 * "dispositif" mode.
 */
public class MapsActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps2);
        getSupportActionBar().setTitle(R.string.le_dispositif);

        maConfig.MAP_AFF = "dispositif";
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_maps2, new mapFragment()).commit();
        }
    }
}
