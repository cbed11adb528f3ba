/*
 * Checks the about screen's upgrade offers and how the app's edition follows the owned items. The
 * first test opens the screen with the test billing setup, where no upgrade can be bought. It
 * reads the version label, the three upgrade buttons and the list, then tries a purchase and a
 * restore, and checks the app stays on the free edition. The second test feeds purchase objects to
 * DemoData directly, checks the tier name after each, and passes the final items to the
 * application.
 */
package com.norritec.Activity_aboutEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.norritec.inapp.DemoData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Collections;

/** J41: the about screen's upgrades, through the billing stand-in that answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void upgradesAreListedAndNothingIsEverBought() {
        Activity_about_main about = Robolectric.buildActivity(Activity_about_main.class).setup().get();
        Myapp app = (Myapp) about.getApplication();
        // Only the suffix is compared, so any app name before " v1.0" passes.
        assertTrue(((TextView) about.findViewById(R.id.tv_appname)).getText().toString().endsWith(" v1.0"));
        assertEquals(about.getString(R.string.lite_to_pro), ((Button) about.findViewById(R.id.btn_lite_to_pro)).getText().toString());
        assertEquals(about.getString(R.string.lite_to_ultra), ((Button) about.findViewById(R.id.btn_lite_to_ultra)).getText().toString());
        assertEquals(about.getString(R.string.pro_to_ultra), ((Button) about.findViewById(R.id.btn_pro_to_ultra)).getText().toString());
        // The list under the buttons is expected to hold exactly six rows.
        assertEquals(6, ((ListView) about.findViewById(R.id.lv)).getAdapter().getCount());

        // A buy: the store has no product details, so the screen reloads the purchases, finds none
        // and offers the two upgrades of the free edition.
        about.purchaseItem(0);
        // Idling the main looper for a second runs the queued billing callbacks and the posted
        // view updates before the visibilities are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, about.findViewById(R.id.ll_lite_to_pro).getVisibility());
        assertEquals(View.INVISIBLE, about.findViewById(R.id.ll_pro_to_ultra).getVisibility());
        assertTrue(about.findViewById(R.id.btn_lite_to_ultra).isEnabled());
        assertTrue(app.isFreeVersion());

        // onOptionsItemSelected returns true only when the screen handled the item, here the
        // restore that reloads the purchases.
        assertTrue(about.onOptionsItemSelected(new RoboMenuItem(R.id.menu_restore)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(app.isFreeVersion());
        // With no purchase restored, the Pro-to-Ultra upgrade stays unavailable, as the free
        // edition only has the two Lite upgrades to offer.
        assertFalse(about.findViewById(R.id.btn_pro_to_ultra).isEnabled());
    }

    /** The edition follows the owned items: lite→pro gives Pro, either Ultra item gives Ultra. */
    @Test
    public void tierFollowsThePurchases() throws Exception {
        Activity_about_main about = Robolectric.buildActivity(Activity_about_main.class).setup().get();
        // The purchase is built straight from its JSON, so no store call is made; only the product
        // id and the purchase state are set.
        Purchase pro = new Purchase("{\"productIds\":[\"lite_to_pro\"],\"purchaseState\":1}", "");
        DemoData.applyPurchases(about.demoItems, Collections.singletonList(pro));
        assertEquals("Pro", DemoData.tierName(about.demoItems));
        Purchase ultra = new Purchase("{\"productIds\":[\"pro_to_ultra\"],\"purchaseState\":1}", "");
        // The second call carries only the Pro-to-Ultra item, and the tier still comes out as
        // Ultra.
        DemoData.applyPurchases(about.demoItems, Collections.singletonList(ultra));
        assertEquals("Ultra", DemoData.tierName(about.demoItems));
        ((Myapp) about.getApplication()).updateDemoItems(about.demoItems);
        // isFullVersion is read after updateDemoItems has handed the Ultra items to the
        // application.
        assertTrue(((Myapp) about.getApplication()).isFullVersion());
    }
}
