/*
 * Tests UserinfoActivity for the seeded member, for blanked details and for a logged-out visitor,
 * building a fresh activity through open each time.
 */
package com.veldenor.calendar.member;

import android.content.Intent;

import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.view.activity.LoginActivity;
import com.veldenor.calendar.view.activity.member.UserinfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen. */
public class UserinfoTest extends AppTestBase {

    @Test
    public void showsTheMembersDetails() throws Exception {
        loginSeedMember();
        UserinfoActivity info = open();
        assertEquals("张三", text(info, R.id.tv_nickname));
        // The name row and the phone row both show the seeded account number.
        assertEquals("13800000000", text(info, R.id.tv_name));
        assertEquals("13800000000", text(info, R.id.tv_tel));
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("广东省 广州市", text(info, R.id.tv_area));
        assertEquals("ZS1001", text(info, R.id.tv_yqm));
        // Only the date part is fixed; anything after it, such as a time, is ignored.
        assertTrue(text(info, R.id.tv_createdate).startsWith("2023-12-01"));
    }

    @Test
    public void missingDetailsShowNotSet() throws Exception {
        loginSeedMember();
        // Changed after login but before open, so the screen reads these values when built; a
        // blank nickname and sex 0 both show as not set.
        Config.LoginUser.nickname = " ";
        Config.LoginUser.sex = 0;
        UserinfoActivity info = open();
        assertEquals("未设置", text(info, R.id.tv_nickname));
        assertEquals("未设置", text(info, R.id.tv_sex));
    }

    @Test
    public void loggedOutGoesToLogin() {
        UserinfoActivity info = open();
        // With no member the screen finishes at once and starts LoginActivity.
        assertTrue(info.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    private static UserinfoActivity open() {
        return Robolectric.buildActivity(UserinfoActivity.class, new Intent()).setup().get();
    }
}
