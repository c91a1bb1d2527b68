/*
 * Checks the task centre for the seeded member with 200 coins: the totals, the invite code, the
 * seven-day panel and the daily sign-in. The sign-in's value depends on how many days in a row
 * came before it. Earlier sign-ins are written straight into the server's action table before the
 * screen opens, so the panel is built from them.
 */
package com.veldenor.calendar.coins;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;
import com.veldenor.calendar.R;
import com.veldenor.calendar.view.activity.member.TaskActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The task centre: coins, invite code, the 7-day sign-in panel and the daily sign-in. */
public class TaskTest extends CoinsTestBase {

    @Test
    public void showsCoinsAndPanelAndSignsIn() {
        TaskActivity t = task();
        assertEquals("200", text(t, R.id.tv_conisall));
        assertEquals("10", text(t, R.id.tv_conisday));
        assertEquals("我的邀请码:ZS1001", text(t, R.id.tv_user_yqm));
        assertEquals("签到+10积分", text(t, R.id.tv_title_qd));
        // With no sign-ins seeded, the streak counts today as its first day, and the first cell is
        // marked as today.
        assertEquals("已连续签到1天", text(t, R.id.tv_title_qd_memo));
        assertEquals("今天", text(t.findViewById(R.id.qd_1), R.id.tv_title));
        assertEquals("第7天 100积分", text(t.findViewById(R.id.qd_7), R.id.tv_title) + " " + text(t.findViewById(R.id.qd_7), R.id.tv_coins));

        t.findViewById(R.id.rl_coins_qd).performClick();
        assertEquals(View.VISIBLE, t.findViewById(R.id.rl_qd).getVisibility());
        t.findViewById(R.id.tv_btn_qdlq).performClick();
        // 200 plus today's 10.
        waitUntil("signed in", () -> text(t, R.id.tv_conisall).equals("210"));
        assertEquals("签到\n成功领取积分+10", toast());
        assertEquals(1, signIns());
        // Once signed in, today's value drops to 0, and both the sign-in button row and the panel
        // hide.
        assertEquals("0", text(t, R.id.tv_conisday));
        assertEquals(View.GONE, t.findViewById(R.id.ll_btn_qd).getVisibility());
        assertEquals(View.GONE, t.findViewById(R.id.rl_qd).getVisibility());
    }

    /** Signed in today already: the panel says so and the server refuses a second sign-in, granting nothing. */
    @Test
    public void secondSignInSameDayIsRefused() {
        signedInOn(LocalDate.now());
        TaskActivity t = task();
        assertEquals("0", text(t, R.id.tv_conisday));
        assertEquals(View.GONE, t.findViewById(R.id.ll_btn_qd).getVisibility());

        ShadowToast.reset();
        int before = answers.n;
        // performClick fires on a hidden view, so the request still reaches the server.
        t.findViewById(R.id.tv_btn_qdlq).performClick(); // as a tap before the panel hid the button
        // The test waits on the counter rather than a toast, because a refusal gives no success
        // toast.
        waitUntil("answer", () -> answers.n > before);
        assertEquals(1, signIns());
        assertEquals("200", text(t, R.id.tv_conisall));
        assertFalse(toast().contains("成功领取积分"));
    }

    /** Days in a row move along the panel: the third day earns the third value. */
    @Test
    public void consecutiveDaysEarnTheNextValue() {
        // Two seeded days before today make today the third in a row, so the third cell and its
        // value of 30 apply.
        signedInOn(LocalDate.now().minusDays(2));
        signedInOn(LocalDate.now().minusDays(1));
        TaskActivity t = task();
        assertEquals("已连续签到3天", text(t, R.id.tv_title_qd_memo));
        assertEquals("签到+30积分", text(t, R.id.tv_title_qd));
        assertEquals("今天", text(t.findViewById(R.id.qd_3), R.id.tv_title));
        t.findViewById(R.id.tv_btn_qdlq).performClick();
        // 200 plus the third day's 30.
        waitUntil("signed in", () -> text(t, R.id.tv_conisall).equals("230"));
        assertEquals("签到\n成功领取积分+30", toast());
    }

    @Test
    public void copiesInviteCodeAndShareText() {
        TaskActivity t = task();
        ClipboardManager clip = (ClipboardManager) t.getSystemService(Context.CLIPBOARD_SERVICE);
        t.findViewById(R.id.tv_btn_copyyqm).performClick();
        assertEquals("ZS1001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", toast());
        t.findViewById(R.id.rl_btn_share_wx).performClick();
        // The share button puts a longer text on the clipboard, led by the code and a line break.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("邀请码:ZS1001\r\n第一步"));
    }

    /** A sign-in of member 1001 on the server on that day. */
    private static void signedInOn(LocalDate day) {
        // Written as a sign-in row: actype 6 (what signIns counts), keyid and moduleid -1, and
        // createdate as the day's ISO date followed by T08:00:00.
        synchronized (server.store) {
            JsonObject a = new JsonObject();
            a.addProperty("id", server.store.nextId(server.store.actions));
            a.addProperty("mbid", 1001);
            a.addProperty("actype", 6);
            a.addProperty("keyid", -1);
            a.addProperty("moduleid", -1);
            a.addProperty("createdate", day + "T08:00:00");
            server.store.actions.add(a);
        }
    }

}
