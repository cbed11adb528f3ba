package dialogs;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a notice at the usual toast place, moved by the given offsets.
 */
public class ToastUtil {
    public static void show(Context context, String text, int xOffset, int yOffset, boolean shortTime) {
        Toast toast = Toast.makeText(context, text, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setGravity(toast.getGravity(), toast.getXOffset() + xOffset, toast.getYOffset() + yOffset);
        toast.show();
    }
}
