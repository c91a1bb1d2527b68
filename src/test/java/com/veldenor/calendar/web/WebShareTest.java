/*
 * Checks the share flow of a web page: the share icon opens a board dialog, WeChat is picked, and
 * a send intent is started. share drives the board through Robolectric's dialog shadow and returns
 * the started intent. The test then checks the subject and the text for a page opened with a
 * module and for one opened with only a url.
 */
package com.veldenor.calendar.web;

import android.app.AlertDialog;
import android.content.Intent;

import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.view.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Share a page to WeChat through the share board. */
public class WebShareTest extends WebTestBase {

    /** Taps share, picks WeChat on the board; returns the share intent started. */
    private static Intent share(WebActivity a) {
        a.findViewById(R.id.icon_share).performClick();
        // The board is expected to be the dialog shown last, titled 分享到 with 微信 as its first item.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享到", shadowOf(board).getTitle().toString());
        assertEquals("微信", shadowOf(board).getItems()[0].toString());
        shadowOf(board).clickOnItem(0);
        // The click on the item is handled through the main looper. Idling it lets the share
        // intent start before it is read.
        shadowOf(a.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void sharesTheLinkWithItsTitle() {
        Intent news = newsIntent(1001);
        WebActivity a = open(news);
        Intent sent = share(a);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String title = ((fragmentmain) news.getSerializableExtra("module")).title;
        assertEquals(title, sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the subject, one space, then the url the WebView loaded, which includes the
        // member query, not the bare link.
        assertEquals(title + " " + loaded(a), sent.getStringExtra(Intent.EXTRA_TEXT));
        // A success toast follows the share.
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());

        // a page opened with its address only is shared under the app's name
        a = open(intent(Config.URL_BASE + "page/sysm"));
        sent = share(a);
        // With no module extra, the app name takes the place of the title in both the subject and
        // the text.
        assertEquals(a.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(a.getString(R.string.app_name) + " " + loaded(a), sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
