package app.pritavo;

import static org.junit.Assert.*;

import android.content.Context;

import com.bridafen.launcher.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootCheckTaskTest {

    /** Where su opens a shell, the check must still end and record the hour it ran. */
    @Test
    public void hourlyCheckEndsAndRecordsItsTime() throws Exception {
        Thread check = new Thread(new RootCheckTask(Apps.app()));
        check.setDaemon(true);
        check.start();
        check.join(30000);
        assertFalse(check.isAlive());
        assertTrue(Apps.app().getSharedPreferences("sp_single", Context.MODE_PRIVATE)
                .contains("root_get_last_time"));
    }
}
