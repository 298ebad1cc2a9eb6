package zenvotia.appenqueteviv;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import zenvotia.appenqueteviv.langueoutils.LocaleManager;

/**
 * Parent of every activity: each one starts in the language saved under Settings/My_Lang.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
