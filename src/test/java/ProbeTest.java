package x;
import static org.junit.Assert.*;
import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProbeTest {
  @Test public void runs() { assertNotNull(ApplicationProvider.getApplicationContext().getString(com.norritec.mybowling.R.string.app_name)); }
}
