/*
 * Registers a broadcast receiver with the Context. On API level 33 and above it uses the overload
 * that takes a flags argument, and below that it uses the two-argument overload.
 */
package app.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import compat.ColorHelper;

public final class ReceiverRegistrar extends ColorHelper {

  @ResultIgnorabilityUnspecified
  @Deprecated
  public static Intent registerReceiverCompat(
          Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
    // Inside this branch the inner isTiramisu check is always true, so the flags argument is
    // always 2.
    return SdkVersions.isTiramisu()
            ? context.registerReceiver(
            receiver, intentFilter, SdkVersions.isTiramisu() ? 2 : 0)
            : context.registerReceiver(receiver, intentFilter);
  }
}
