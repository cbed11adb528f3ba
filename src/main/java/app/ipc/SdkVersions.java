/*
 * Reports whether the device runs Android API level 33 or higher.
 */
package app.ipc;

import android.os.Build;

final class SdkVersions {
  static boolean isTiramisu() {
    return Build.VERSION.SDK_INT >= 33;
  }
}
