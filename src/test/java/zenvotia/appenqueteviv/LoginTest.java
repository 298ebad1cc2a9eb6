package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void seededAccountReachesHome() {
        AcceuilActivity home = App.login("coll2_bf", "coll2024");
        TextView name = home.findViewById(R.id.nomUser);
        assertEquals("BF", maConfig.NAT);
        System.out.println("header: " + name.getText());
    }
}
