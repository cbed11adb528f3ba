/*
 * Draws the ten pins onto a 128x128 bitmap. Each pin sits at a fixed centre taken from the x/y
 * tables, and its image is chosen by indexing the pattern array with that pin's state value. The
 * constructor decodes the normal images once, and renderPins and renderPinIds reuse them.
 * renderLightPins decodes light variants into the same individual fields but draws from a local
 * array, so the shared pattern array keeps the constructor's images.
 */
package app.bowling.stats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.norritec.data.PinData;
import com.norritec.mybowling.R;

public class PinPatternRenderer {
    final int cols = 12;
    final int rows = 12;
    int[] pattern_id = {R.drawable.black32, R.drawable.black32_1, R.drawable.black32_2, R.drawable.black32_empty};
    /**
     * The index equals the pin state value: 0 is up, 1 and 2 are the two down images, and 3 is
     * blank.
     */
    Bitmap[] pattern = new Bitmap[4];
    Bitmap pattern_up;
    Bitmap pattern_down1;
    Bitmap pattern_down2;
    Bitmap pattern_blank;

    /**
     * All four images are decoded here, so pattern is filled before any render call.
     */
    public PinPatternRenderer(Context context) {
        pattern_up = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball_pattern_up32);
        pattern_down1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball_pattern_down1_32);
        pattern_down2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball_pattern_down2_32);
        pattern_blank = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball_pattern_blank24);
        pattern[0] = pattern_up;
        pattern[1] = pattern_down1;
        pattern[2] = pattern_down2;
        pattern[3] = pattern_blank;
    }

    /**
     * Each state must be 0 to 3 to index pattern, and there must be at most ten states to match
     * the coordinate tables.
     */
    public Bitmap renderPins(PinData pins) {
        int pin_state[] = pins.getPinStates();
        // These are the pin centres for pins 1 to 10: pin 1 is at the bottom centre (64,112), and
        // pins 7 to 10 form the top row at y=16.
        final int x[] = {64, 48, 80, 32, 64, 96, 16, 48, 80, 112};
        final int y[] = {112, 80, 80, 48, 48, 48, 16, 16, 16, 16};
        Bitmap bitmap = null;
        // The new bitmap takes its pixel config from whatever pattern_up currently holds.
        bitmap = Bitmap.createBitmap(128, 128, pattern_up.getConfig());
        Canvas canvas = new Canvas(bitmap);

        for (int i = 0; i < pin_state.length; i++) {
            // Subtracting 12 puts the image's top-left corner 12 px up and left of the centre; for
            // example, pin 1 is drawn at (52,100).
            canvas.drawBitmap(pattern[pin_state[i]], x[i] - 12, y[i] - 12, null);
        }
        return bitmap;
    }

    /**
     * Decodes the light images on every call and stores them in the shared fields. Later
     * renderPins and renderPinIds calls then create bitmaps with the light pattern_up's config,
     * while still drawing from the original pattern array.
     */
    public Bitmap renderLightPins(Context context, PinData pins) {
        pattern_up = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball_pattern_up32_light);
        pattern_down1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball_pattern_down1_32_light);
        pattern_down2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball_pattern_down2_32_light);
        pattern_blank = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball_pattern_blank24);
        Bitmap[] new_pattern = new Bitmap[4];
        new_pattern[0] = pattern_up;
        new_pattern[1] = pattern_down1;
        new_pattern[2] = pattern_down2;
        new_pattern[3] = pattern_blank;
        int pin_state[] = pins.getPinStates();
        final int x[] = {64, 48, 80, 32, 64, 96, 16, 48, 80, 112};
        final int y[] = {112, 80, 80, 48, 48, 48, 16, 16, 16, 16};
        Bitmap bitmap = null;
        bitmap = Bitmap.createBitmap(128, 128, pattern_up.getConfig());
        Canvas canvas = new Canvas(bitmap);

        for (int i = 0; i < pin_state.length; i++) {
            canvas.drawBitmap(new_pattern[pin_state[i]], x[i] - 12, y[i] - 12, null);
        }
        return bitmap;
    }

    /**
     * Works like renderPins but takes the state array directly, with the same 0 to 3 range and
     * ten-entry limit.
     */
    public Bitmap renderPinIds(int[] pin_state) {
        final int x[] = {64, 48, 80, 32, 64, 96, 16, 48, 80, 112};
        final int y[] = {112, 80, 80, 48, 48, 48, 16, 16, 16, 16};
        Bitmap bitmap = null;
        bitmap = Bitmap.createBitmap(128, 128, pattern_up.getConfig());
        Canvas canvas = new Canvas(bitmap);

        for (int i = 0; i < pin_state.length; i++) {
            canvas.drawBitmap(pattern[pin_state[i]], x[i] - 12, y[i] - 12, null);
        }
        return bitmap;
    }
}
