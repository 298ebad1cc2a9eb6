/*
 * Sets its layout, stores itself in the static field fa2, and adds DemandeprixFragment only on a
 * fresh start, since after a recreation the fragment manager restores the fragment already there.
 */
package zenvotia.appenqueteviv;

import android.app.Activity;
import android.os.Bundle;

/**
 * Guest price request opened from Main2Activity before login: hosts DemandeprixFragment.
 */
public class DemandeprixActivity extends BaseActivity {

    public static Activity fa2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demandeprix);
        fa2 = this;

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_demandeprix, new DemandeprixFragment()).commit();
        }
    }
}
