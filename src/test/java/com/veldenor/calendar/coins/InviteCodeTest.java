/*
 * Enters invite codes on the invite screen. A too-short code is refused on the device, a known
 * code credits both members on the server, and an unknown code credits nobody.
 */
package com.veldenor.calendar.coins;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veldenor.calendar.R;
import com.veldenor.calendar.view.activity.member.MemberYQActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Entering a friend's invite code. */
public class InviteCodeTest extends CoinsTestBase {

    @Test
    public void shortCodeIsRefusedAndFriendsCodeGrantsCoins() {
        MemberYQActivity yq = open(MemberYQActivity.class, new Intent());
        submit(yq, "LS1");
        assertEquals("请输入正确的邀请码", toast());
        // No loading dialog has appeared, so the short code never produced a request.
        assertNull("nothing sent", ShadowDialog.getLatestDialog());

        submit(yq, "LS1002");
        waitUntil("coins granted", () -> toast().equals("签到\n成功领取积分+100"));
        // Each side of the invite gets 100 coins, each under its own title.
        assertEquals(100, coins(1001, "填写邀请码"));
        assertEquals(100, coins(1002, "邀请好友"));
    }

    @Test
    public void unknownCodeGrantsNothing() {
        MemberYQActivity yq = open(MemberYQActivity.class, new Intent());
        // Earlier toasts are cleared so the check below sees only this request's answer.
        ShadowToast.reset();
        submit(yq, "XY9999");
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog is the loading dialog the request opened; it is hidden once the answer
        // is handled.
        waitUntil("answer", () -> !loading.isShowing());
        assertFalse(toast().contains("成功领取积分"));
        assertEquals(0, coins(1001, "填写邀请码"));
    }

    private static void submit(MemberYQActivity yq, String code) {
        ((EditText) yq.findViewById(R.id.et_yqm)).setText(code);
        yq.findViewById(R.id.tv_btnsubqy).performClick();
    }

    /** Coins member mbid holds on the server under that title. */
    private static int coins(int mbid, String title) {
        synchronized (server.store) {
            int n = 0;
            for (JsonObject c : server.store.coins)
                if (c.get("mbid").getAsInt() == mbid && c.get("title").getAsString().equals(title))
                    n += c.get("coins").getAsInt();
            return n;
        }
    }
}
