/*
 * Robolectric tests for the FAQ list: picking an entry, or starting the list with the filter
 * position extra, must launch the web view activity on a page that exists among the app's bundled
 * assets. The helper checks the launched intent's target, runs that activity, reads the URL its
 * WebView last loaded and opens the matching asset, so a missing page fails the test.
 */
package com.norritec.Activity_faq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Activity_faq_exTest {

    /** Opens the page in the web view and checks that the page is one of the assets. */
    private String openInWebView(Intent intent) throws Exception {
        assertEquals(Activity_webview.class.getName(), intent.getComponent().getClassName());
        Activity_webview web = Robolectric.buildActivity(Activity_webview.class, intent).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // Strips the asset-folder URL prefix, leaving the path relative to the assets root that
        // AssetManager.open expects.
        String asset = url.substring("file:///android_asset/".length());
        // open throws an IOException for a missing asset, which fails the test; the stream is
        // closed at once because only the asset's existence matters.
        RuntimeEnvironment.getApplication().getAssets().open(asset).close();
        return asset;
    }

    @Test
    public void tappingAnEntryOpensItsPageInTheWebView() throws Exception {
        Activity_faq_ex faq = Robolectric.buildActivity(Activity_faq_ex.class).setup().get();
        ListView list = faq.findViewById(R.id.lv);
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the second of the two entries; the view argument may be null here.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(faq).getNextStartedActivity();
        assertEquals("lang_en/faq_achievement_en.htm", openInWebView(next));
        assertEquals(faq.getString(R.string.achievement), next.getStringExtra("title"));
    }

    @Test
    public void theFilterNoticeOpensTheFilterPageAtOnce() throws Exception {
        // No tap is made; the extra alone must make the list start the filter page during setup.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Activity_faq_ex.class)
                .putExtra(Activity_faq_ex.EXTRA_SPECIFY_POS, Activity_faq_ex.FILTER_ID);
        Activity_faq_ex faq = Robolectric.buildActivity(Activity_faq_ex.class, in).setup().get();
        assertEquals("lang_en/faq_filter_en.htm", openInWebView(shadowOf(faq).getNextStartedActivity()));
    }
}
