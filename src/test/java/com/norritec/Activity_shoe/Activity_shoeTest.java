/*
 * Tests the shoe screen on a BowlerTestDb database: shoes are added through a two-field dialog,
 * renamed by tapping a row, and deleted by long tap. One test also checks that a rename keeps the
 * size and that the session setup offers the remaining shoe. The other inserts shoes through
 * ShoeDao and shows that a rename is refused only when the name belongs to another shoe. A
 * bowler's name does not count.
 */
package com.norritec.Activity_shoe;

import static com.norritec.Activity_user.BowlerTestDb.dialog;
import static com.norritec.Activity_user.BowlerTestDb.press;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.norritec.Activity_user.BowlerTestDb;
import com.norritec.data.ShoeData;
import com.norritec.mybowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.bowling.ShoeDao;

/** J33: shoes added, edited and deleted; the session setup offers them. */
@RunWith(RobolectricTestRunner.class)
public class Activity_shoeTest {
    Context c;
    Activity_shoe screen;
    ListView list;

    @Before
    public void setUp() {
        c = BowlerTestDb.create();
        screen = Robolectric.buildActivity(Activity_shoe.class).setup().get();
        list = screen.findViewById(R.id.lv);
    }

    /**
     * Sets one text field of whichever dialog is open.
     */
    void fill(int field, String text) {
        ((EditText) dialog().findViewById(field)).setText(text);
    }

    /**
     * Looks up the row by exact brand, returning -1 when no row has it.
     */
    int position(String brand) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ShoeData) list.getAdapter().getItem(i)).brand.equals(brand)) return i;
        }
        return -1;
    }

    /**
     * Tapping a row opens the edit dialog; only the name field is changed before confirming.
     */
    void rename(String from, String to) {
        BowlerTestDb.tap(list, position(from));
        fill(R.id.et_name, to);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void shoeAddedEditedAndDeletedAndOffered() {
        for (String brand : new String[]{"Dexter", "Etonic"}) {
            shadowOf(screen).clickMenuItem(R.id.menu_add);
            fill(R.id.et_name, brand);
            // The et_desc field holds the size: "10" is typed here and then read back from the
            // renamed shoe's size.
            fill(R.id.et_desc, "10");
            press(dialog(), AlertDialog.BUTTON_POSITIVE);
        }
        rename("Dexter", "Dexter SST");
        // The query string goes straight into ShoeDao's where clause; the renamed shoe must be
        // found under its new name.
        ShoeData edited = ShoeDao.listShoes(c, "where name='Dexter SST'", "", "", "").get(0);
        assertEquals("10", edited.size);
        BowlerTestDb.longTap(list, position("Etonic"));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("Dexter SST"), BowlerTestDb.offered(screen, "shoe"));
    }

    @Test
    public void renameIsRefusedOnlyForAnotherShoesName() {
        BowlerTestDb.bowler(c, "Ann");
        for (String brand : new String[]{"Dexter", "Etonic"}) {
            ShoeData shoe = new ShoeData();
            shoe.brand = brand;
            ShoeDao.insertShoe(c, shoe);
        }
        // The shoes were inserted behind the screen's back, so the list must be reloaded before
        // rows can be tapped.
        screen.reloadList();
        rename("Dexter", "Etonic");
        // Renaming to an existing shoe's name shows DUP_SHOE and leaves the list unchanged, so the
        // next rename still finds Dexter.
        assertEquals(c.getString(R.string.DUP_SHOE), shadowOf(dialog()).getMessage().toString());
        rename("Dexter", "Ann");                        // a bowler's name is no shoe's
        assertEquals(-1, position("Dexter"));
        // Dexter is renamed to Ann, and both shoes remain in the list.
        assertEquals(2, list.getAdapter().getCount());
    }
}
