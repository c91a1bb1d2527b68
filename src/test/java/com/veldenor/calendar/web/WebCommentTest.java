/*
 * Checks commenting on a news page in WebActivity against WebTestBase's test server, whose store
 * holds the comments. The first test shows that sending needs a logged-in member first and then
 * some text. The second seeds 17 comments on page 1002 and checks that the list shows 15, the last
 * seeded first, then loads the remaining 2 on a pull-up. It then sends a new comment and checks it
 * is stored and listed first when the list opens again. The store is always read and changed here
 * under its own lock.
 */
package com.veldenor.calendar.web;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldenor.calendar.R;
import com.veldenor.calendar.view.activity.LoginActivity;
import com.veldenor.calendar.view.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Comment on a page and read its comments. */
public class WebCommentTest extends WebTestBase {

    /**
     * Counts the stored comments for one page while holding the store's lock, the same lock taken
     * when seeding.
     */
    private static int commentsOn(int keyid) {
        int n = 0;
        synchronized (server.store) {
            for (JsonObject c : server.store.comments)
                if (c.get("keyid").getAsInt() == keyid)
                    n++;
        }
        return n;
    }

    private static String row(ListView list, int position, int id) {
        // Builds the row through the adapter, so rows can be read whether or not the list has laid
        // them out.
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void commentNeedsLoginAndText() throws Exception {
        WebActivity a = open(newsIntent(1003));
        a.findViewById(R.id.rl_bg_comment).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_comment_sub).getVisibility());
        ((EditText) a.findViewById(R.id.et_comment)).setText("好");
        a.findViewById(R.id.tv_btn_subcomment).performClick();
        // Without a login, sending opens LoginActivity and the comment is not sent.
        assertEquals(LoginActivity.class.getName(), nextStarted(a));

        loginSeedMember();
        a = open(newsIntent(1003));
        a.findViewById(R.id.rl_bg_comment).performClick();
        // Logged in but with no text, a toast asks for content and no other screen starts.
        a.findViewById(R.id.tv_btn_subcomment).performClick();
        assertEquals("请输入评论内容。", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
    }

    @Test
    public void aCommentIsStoredAndListedFifteenAPage() throws Exception {
        synchronized (server.store) {
            for (int k = 1; k <= 17; k++) {
                // Each seed copies the first stored comment and then gets a fresh id, page 1002
                // and its own text, from 第1条 to 第17条.
                JsonObject c = server.store.comments.get(0).deepCopy();
                c.addProperty("id", server.store.nextId(server.store.comments));
                c.addProperty("keyid", 1002);
                c.addProperty("contents", "第" + k + "条");
                server.store.comments.add(c);
            }
        }
        loginSeedMember();
        WebActivity a = open(newsIntent(1002));
        ListView list = a.findViewById(R.id.list_comment);
        a.findViewById(R.id.icon_comment).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_comment_list).getVisibility());
        waitUntil("comments listed", () -> list.getAdapter().getCount() > 0);
        // Of the 17 comments, the first page shows 15, starting with the last one seeded.
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("第17条", row(list, 0, R.id.tv_memo));

        // scrolled to its end and pulled up, the list adds the next page
        list.setSelection(14);
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(100));
        View pull = a.findViewById(R.id.refreshlayout);
        long t = SystemClock.uptimeMillis();
        // Touch down at y=300, move to y=100 and lift, over 100 ms: a 200-pixel drag upward on the
        // refresh layout.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
        // 15 + 2 = 17 rows, with the oldest seed, 第1条, last at index 16.
        waitUntil("next page", () -> list.getAdapter().getCount() == 17);
        assertEquals("第1条", row(list, 16, R.id.tv_memo));
        a.findViewById(R.id.icon_close_list).performClick();

        a.findViewById(R.id.rl_bg_comment).performClick();
        ((EditText) a.findViewById(R.id.et_comment)).setText("讲得清楚");
        a.findViewById(R.id.tv_btn_subcomment).performClick();
        waitUntil("comment sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The 17 seeded comments plus the one just sent make 18 on page 1002.
        assertEquals(18, commentsOn(1002));
        waitUntil("input and mask closed", () -> a.findViewById(R.id.rl_comment_sub).getVisibility() == View.GONE
                && a.findViewById(R.id.view_mask).getVisibility() == View.GONE);

        // opened again, the list starts from its first page
        a.findViewById(R.id.icon_comment).performClick();
        // Waits for the count to leave 17, since reopening reloads the list from its first page.
        waitUntil("listed again", () -> list.getAdapter().getCount() != 17);
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("讲得清楚", row(list, 0, R.id.tv_memo));
        // The new comment carries the logged-in member's name as its author.
        assertEquals("张三", row(list, 0, R.id.tv_mbname));
        assertEquals("第17条", row(list, 1, R.id.tv_memo));
    }
}
