/*
 * Drives the rewarded ad from the task centre and checks what its end causes: the task centre and
 * the coins screen both fetch their data again, and an ad started from the sign-in button records
 * one sign-in.
 */
package com.veldenor.calendar.coins;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.veldenor.calendar.R;
import com.veldenor.calendar.view.activity.Member_CoinsActivity;
import com.veldenor.calendar.view.activity.member.TaskActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The rewarded ad finishes and the coin screens reload; watched for the sign-in it adds the bonus. */
public class AdTest extends CoinsTestBase {

    @Test
    public void finishedAdReloadsTasksAndCoins() {
        TaskActivity t = task();
        Member_CoinsActivity coins = open(Member_CoinsActivity.class, new Intent());
        ListView list = coins.findViewById(R.id.lv_msg_list);
        waitUntil("ledger", () -> list.getAdapter().getCount() == 3);
        // One more ledger row, copied from an existing one under a fresh id, so the reload shows
        // four rows and a total of 400 where the first load showed three and 200.
        synchronized (server.store) { // what the server holds when the screens ask again
            JsonObject c = server.store.coins.get(1).deepCopy();
            c.addProperty("id", server.store.nextId(server.store.coins));
            server.store.coins.add(c);
        }
        t.findViewById(R.id.rl_coins_ad).performClick();
        watchAd(t);
        waitUntil("reloaded", () -> text(t, R.id.tv_conisall).equals("400") && list.getAdapter().getCount() == 4);
        assertEquals("400", text(coins, R.id.tv_conis));
        assertEquals("广告观看完成", toast());
    }

    @Test
    public void signInAfterAdAddsBonus() {
        TaskActivity t = task();
        t.findViewById(R.id.rl_btn_qd_lq).performClick();
        watchAd(t);
        // The total rises from 200 to 210, and the server holds exactly one sign-in for the
        // member.
        waitUntil("signed in", () -> text(t, R.id.tv_conisall).equals("210"));
        assertEquals("签到\n成功领取积分+210", toast());
        assertEquals(1, signIns());
    }
}
