package dialogs;

import android.content.Context;
import android.widget.Toast;

/**
 * One-line notices shown as a toast.
 */
public class ToastUtil {
    /**
     * xOffset and yOffset move the toast from its usual place (0, 0 keeps it there); shortTime
     * picks the short display time, otherwise the long one.
     */
    public static void show(Context context, String text, int xOffset, int yOffset, boolean shortTime) {
        Toast toast = Toast.makeText(context, text, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        if (xOffset != 0 || yOffset != 0) {
            toast.setGravity(toast.getGravity(), xOffset, yOffset);
        }
        toast.show();
    }
}
