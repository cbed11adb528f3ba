package app.export;

import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test rule: external storage mounted, for exports that are shared through the FileProvider.
 * The provider keeps the storage roots it first saw in a static map, while every Robolectric test
 * has its own storage folder, so the map is emptied before and after the test.
 */
public class ExportFolder extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clearProviderRoots();
    }

    @Override
    protected void after() {
        clearProviderRoots();
    }

    static void clearProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
