/*
 * Checks MemberActivity's header and settings rows in both login states. row finds a row by its
 * displayed title in ll_setting, and next reads the intent a click started from the activity's
 * shadow. Because getNextStartedActivity consumes the intent, a second call returns null unless
 * another start happened. Logged out, a member row leads to LoginActivity while settings opens
 * directly, and after logging in on that screen the open centre shows the member. Logged in, the
 * header and every row open their own screen.
 */
package com.veldenor.calendar.member;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.view.activity.LoginActivity;
import com.veldenor.calendar.view.activity.MemberActivity;
import com.veldenor.calendar.view.activity.Member_CSHisActivity;
import com.veldenor.calendar.view.activity.Member_CoinsActivity;
import com.veldenor.calendar.view.activity.Member_FavActivity;
import com.veldenor.calendar.view.activity.Member_OrderActivity;
import com.veldenor.calendar.view.activity.WebActivity;
import com.veldenor.calendar.view.activity.member.CommentActivity;
import com.veldenor.calendar.view.activity.member.DZActivity;
import com.veldenor.calendar.view.activity.member.DangAnActivity;
import com.veldenor.calendar.view.activity.member.SetActivity;
import com.veldenor.calendar.view.activity.member.UserinfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The member centre's head and rows. */
public class MemberCentreTest extends AppTestBase {

    /** Logged out: a login entry, member rows lead to login; after logging in there the head shows the member. */
    @Test
    public void loggedOutLogsInFromARowAndShowsTheMember() {
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class, new Intent()).setup().get();
        TextView name = member.findViewById(R.id.tv_name);
        // While logged out the header's name text is the login entry.
        assertEquals("点击登录", name.getText().toString());

        // Settings needs no member, so it opens directly even when logged out.
        row(member, R.string.setitem_set).performClick();
        assertEquals(SetActivity.class.getName(), next(member).getComponent().getClassName());
        row(member, R.string.setitem_fav).performClick();
        Intent login = next(member);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The favourites click started only LoginActivity, not the favourites screen as well.
        assertNull("the screen itself waits for the login", next(member));

        // Built from the intent the centre sent, so its extras reach the login screen as in the
        // app.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.et_account)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.et_password)).setText("123456");
        screen.findViewById(R.id.tv_btn_login).performClick();
        waitUntil("login", screen::isFinishing);
        // The centre was not rebuilt, so its header must follow the login while it stays open.
        assertEquals("张三", name.getText().toString());
        assertEquals("邀请码:ZS1001", ((TextView) member.findViewById(R.id.tv_memo)).getText().toString());
    }

    /** Logged in: the head and every row open their own screens. */
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        // Logs in before the centre is built, so it starts in the logged-in state.
        loginSeedMember();
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class, new Intent()).setup().get();
        member.findViewById(R.id.ll_userhead).performClick();
        assertEquals(UserinfoActivity.class.getName(), next(member).getComponent().getClassName());

        // Pairs of row title resource and the activity its click must start; coupons, activities
        // and service all go through WebActivity.
        Object[][] rows = {
                {R.string.setitem_userinfo, UserinfoActivity.class}, {R.string.setitem_fav, Member_FavActivity.class},
                {R.string.setitem_dz, DZActivity.class}, {R.string.setitem_comment, CommentActivity.class},
                {R.string.setitem_cs, Member_CSHisActivity.class}, {R.string.setitem_order, Member_OrderActivity.class},
                {R.string.setitem_coin, Member_CoinsActivity.class}, {R.string.setitem_danan, DangAnActivity.class},
                {R.string.setitem_coupon, WebActivity.class}, {R.string.setitem_activity, WebActivity.class},
                {R.string.setitem_server, WebActivity.class}, {R.string.setitem_set, SetActivity.class}};
        for (Object[] r : rows) {
            row(member, (Integer) r[0]).performClick();
            Intent it = next(member);
            // The row's title is the failure message, naming the row that opened the wrong screen.
            assertEquals(member.getString((Integer) r[0]), ((Class<?>) r[1]).getName(), it.getComponent().getClassName());
            // Only the service row's URL extra is checked, against Config.URL_kf.
            if ((Integer) r[0] == R.string.setitem_server)
                assertEquals(Config.URL_kf, it.getStringExtra("url"));
        }
    }

    private static Intent next(MemberActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The clickable part of the row titled title. */
    static android.view.View row(MemberActivity a, int title) {
        // Matches the displayed title against the resource string and returns the row's ll_item
        // child, which is what takes the click.
        LinearLayout rows = a.findViewById(R.id.ll_setting);
        for (int k = 0; k < rows.getChildCount(); k++) {
            TextView t = rows.getChildAt(k).findViewById(R.id.tvTitle);
            if (t.getText().toString().equals(a.getString(title)))
                return rows.getChildAt(k).findViewById(R.id.ll_item);
        }
        // Fails naming the missing title instead of returning null.
        throw new AssertionError("no row " + a.getString(title));
    }
}
