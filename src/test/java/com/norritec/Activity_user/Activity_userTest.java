/*
 * Robolectric tests of the bowler screen, each on the database built by BowlerTestDb.create. One
 * test adds a bowler and renames it through the name dialog. It then gives the bowler a photo
 * through the screen chain pick, crop and return, passing each result back by hand. Last, it
 * deletes the bowler, along with the bowler's handicap row and sessions. Other tests check that
 * bowlers without photos are listed, and that the upgrade dialog appears past the free limit.
 * Native graphics mode makes Bitmap compression and cropping work on real pixels.
 */
package com.norritec.Activity_user;

import static com.norritec.Activity_user.BowlerTestDb.dialog;
import static com.norritec.Activity_user.BowlerTestDb.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.mybowling.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.bowling.BowlingDbUtil;
import app.bowling.UserDatabase;

/** J31: bowlers added, renamed, given a cropped photo and deleted with all their data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_userTest {
    /**
     * The application context over a freshly built bowling.db, set before every test.
     */
    Context c;

    @Before
    public void setUp() {
        // Rebuilds the database so that no test sees rows written by another.
        c = BowlerTestDb.create();
    }

    /**
     * Builds the bowler screen and drives it through create, start and resume.
     */
    Activity_user open() {
        return Robolectric.buildActivity(Activity_user.class).setup().get();
    }

    /** Menu add (or a row tap to edit): the bowler dialog, the name typed, OK. */
    void nameDialog(String name) {
        // dialog() idles the main looper first, so the dialog opened by the last action is the
        // latest one.
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.et_input)).setText(name);
        press(d, AlertDialog.BUTTON_POSITIVE);
    }

    int rows(String table, String where) {
        // Counts the rows of table in bowling.db that match the where clause.
        return BowlingDbUtil.getRowCount(c, "bowling.db", table, where);
    }

    /**
     * Set by next() on each call, so a caller that still needs an earlier intent must copy it
     * first, as toCropper does.
     */
    Intent started;

    /** The next screen started for a result (its intent kept in started), built from its intent. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        // Checking the class name makes a wrong screen fail here, instead of later in setup.
        started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    static void answer(Activity to, Intent started, Activity from) {
        // Delivers from's result code and result intent to to, as if from had finished. started
        // must be the intent that opened from.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void bowlerAddedRenamedGivenACroppedPhotoAndDeletedWithAllSessions() throws Exception {
        BowlerTestDb.edition(2);                         // photos need the full edition
        Activity_user screen = open();
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        nameDialog("Ann");
        long ann = UserDatabase.findUserId(c, "Ann");
        // Adding a bowler also writes one hcp row for that bowler.
        assertEquals(1, rows("hcp", "user_id=" + ann));

        ListView list = screen.findViewById(R.id.lv);
        // Row 0 is Ann, and tapping a row opens the same name dialog for editing.
        BowlerTestDb.tap(list, 0);
        nameDialog("Anna");
        assertEquals("Anna", UserDatabase.getUserName(c, ann));

        // A 300 x 200 picture from the gallery, cropped to the square window, becomes the icon.
        File png = new File(c.getCacheDir(), "pick.png");
        // A 300 × 200 source is not square, so a square icon later can only come from the crop.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping the row's icon starts the cropper screen for a result.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_icon).performClick();
        Activity_cropper_ex cropper = next(screen, Activity_cropper_ex.class);
        // Kept because the next call to next() overwrites started.
        Intent toCropper = started;
        // The choose button asks for a picture with ACTION_GET_CONTENT, started for a result.
        dialog().findViewById(R.id.btn_choose).performClick();
        Intent gallery = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Returns the PNG's file URI as the gallery's answer, which makes the cropper start the
        // crop screen.
        shadowOf(cropper).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        CropImageActivity crop = next(cropper, CropImageActivity.class);
        // The crop result must reach the cropper before the cropper's own result is passed to the
        // bowler screen. Only then does that result hold the picture.
        answer(cropper, started, crop);
        answer(screen, toCropper, cropper);
        Bitmap icon = UserDatabase.loadThumbnailById(c, ann);
        // The icon is square, though the source picture was 300 × 200.
        assertTrue(icon.getWidth() > 1);
        assertEquals(icon.getWidth(), icon.getHeight());

        // Each game comes with ten pin rows. Bob therefore leaves 1 summary, 1 game and 10 pin
        // rows behind.
        BowlerTestDb.session(c, ann, 1, 150, 180);
        long bob = BowlerTestDb.bowler(c, "Bob");
        BowlerTestDb.session(c, bob, 1, 200);
        // Reloads the list, since these rows were written outside the screen.
        screen.refreshUserList();
        BowlerTestDb.longTap(list, 0);                   // Anna (sorted by name)
        // Confirms the delete.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows("user", "id=" + ann) + rows("hcp", "user_id=" + ann));
        assertEquals(1, rows("summary", "id>0"));        // Bob's session, its game and its pins stay
        assertEquals(1, rows("game", "id>0"));
        assertEquals(10, rows("pin", "id>0"));
    }

    @Test
    public void bowlersWithoutAPhotoAreAllListed() {
        BowlerTestDb.bowler(c, "Ann");                   // no photo: NULL thumbnail
        BowlerTestDb.bowler(c, "Bob");
        ListView list = open().findViewById(R.id.lv);
        assertEquals(3, list.getAdapter().getCount());   // with bowler1, whom the upgrade adds
        // Row 1 is Bob.
        assertEquals("Bob", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_user)).getText().toString());
    }

    @Test
    public void addingPastTheFreeLimitShowsTheUpgradeDialog() {
        BowlerTestDb.bowler(c, "Ann");
        BowlerTestDb.bowler(c, "Bob");
        Activity_user screen = open();
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        nameDialog("Cy");
        // Cy is not stored: findUserId returns -1 for an unknown name.
        assertEquals(-1, UserDatabase.findUserId(c, "Cy"));
        TextView message = dialog().findViewById(R.id.tv_msg);   // DialogHelper.showProDialog
        // The message is the free-limit text, filled in with 2.
        assertEquals(String.format(c.getString(R.string.LITE_MAX_USER), 2), message.getText().toString());
    }
}
