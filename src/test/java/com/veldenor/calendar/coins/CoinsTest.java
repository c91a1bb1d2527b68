/*
 * Checks the coins screen against the seeded server: the total, the three ledger rows in order
 * with signed amounts, the links to the task centre and the rules page, and paging of the ledger
 * when a pull-up arrives before the first page.
 */
package com.veldenor.calendar.coins;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.view.activity.Member_CoinsActivity;
import com.veldenor.calendar.view.activity.WebActivity;
import com.veldenor.calendar.view.activity.member.TaskActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My coins: the total and the ledger from the server, the way to the tasks and the rules page. */
public class CoinsTest extends CoinsTestBase {

    @Test
    public void showsTotalAndLedgerAndOpensTasksAndRules() {
        Member_CoinsActivity coins = open(Member_CoinsActivity.class, new Intent());
        ListView list = coins.findViewById(R.id.lv_msg_list);
        waitUntil("ledger", () -> list.getAdapter().getCount() == 3);
        assertEquals("200", text(coins, R.id.tv_conis));
        // newest first; a spend shows "-"
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("订单抵扣", text(first, R.id.tv_title));
        assertEquals(" - 500", text(first, R.id.tv_coins));
        assertEquals("2024-01-15 10:20:30", text(first, R.id.tv_date));
        assertEquals(" + 500", text(list.getAdapter().getView(2, null, list), R.id.tv_coins));

        coins.findViewById(R.id.tv_getcoins).performClick();
        // getNextStartedActivity removes the intent it returns, so this call and the later one
        // each see the start caused by their own click.
        assertEquals(TaskActivity.class.getName(), shadowOf(coins).getNextStartedActivity().getComponent().getClassName());
        View right = coins.findViewById(R.id.topbar_right);
        assertEquals("收益说明", text(coins, R.id.topbar_right));
        right.performClick();
        Intent rules = shadowOf(coins).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(Config.URL_sysm, rules.getStringExtra("url"));
    }

    @Test
    public void aPullUpBeforeTheFirstPageHasComeSkipsNoPage() {
        Member_CoinsActivity coins;
        // Nine copies of the first row make twelve rows on the server; the screen is opened and
        // pulled up while the store's lock is held, so the pull-up is issued before the first page
        // can be answered.
        synchronized (server.store) {
            for (int k = 0; k < 9; k++) {
                JsonObject c = server.store.coins.get(0).deepCopy();
                c.addProperty("id", server.store.nextId(server.store.coins));
                server.store.coins.add(c);
            }
            coins = open(Member_CoinsActivity.class, new Intent());
            pull(coins, true);
        }
        ListView list = coins.findViewById(R.id.lv_msg_list);
        // Twelve rows arrive as a page of ten and then a page of two; a skipped page would leave
        // fewer than twelve rows after the second pull.
        waitUntil("page 1", () -> list.getAdapter().getCount() == 10);
        pull(coins, true);
        waitUntil("page 2", () -> list.getAdapter().getCount() == 12);
    }
}
