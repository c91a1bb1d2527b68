/*
 * Checks the like and favourite icons of a web page against the action records the test server
 * keeps. Each test opens article 1001, taps the icons, waits for the view tags to change, then
 * compares the tag, the drawable resource and the server's records. A tag of 1 goes with the
 * active icon and 0 with the normal one. onServer reads the server's action list under the same
 * lock the base class uses, and icon reads the resource a drawable was built from.
 */
package com.veldenor.calendar.web;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.veldenor.calendar.R;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.view.activity.LoginActivity;
import com.veldenor.calendar.view.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Like and favourite a page; the icons follow the server. */
public class WebLikeFavTest extends WebTestBase {

    /** Whether the server holds the member's action (3 fav, 4 like) on article keyid. */
    private static boolean onServer(int mbid, Enums.UserOperType type, int keyid) {
        // Holds server.store's monitor for the whole scan, so the list is not read while another
        // holder of that lock changes it. An empty list or no match gives false.
        synchronized (server.store) {
            for (JsonObject a : server.store.actions)
                if (a.get("mbid").getAsInt() == mbid && a.get("actype").getAsInt() == type.getValue()
                        && a.get("keyid").getAsInt() == keyid && a.get("moduleid").getAsInt() == 0)
                    return true;
        }
        return false;
    }

    /**
     * Robolectric records the resource id a drawable was created from, so the test can tell which
     * mipmap the screen set without comparing bitmaps.
     */
    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likeAndFavouriteNeedLoginAndFollowTheMemberAfterIt() {
        WebActivity a = open(newsIntent(1001)); // the seed member likes and keeps article 1001
        ImageView dz = a.findViewById(R.id.icon_dz), fav = a.findViewById(R.id.icon_fav);
        // mbid -1 is the member id a visitor who is not logged in gets, as the mbid=-1 urls in
        // WebPageTest show. The test waits for this click record so that the view is logged before
        // any tap.
        waitUntil("the view logged", () -> onServer(-1, Enums.UserOperType.click, 1001));
        settle(200);
        dz.performClick();
        // Without a login, a tap on like opens the login screen instead of recording a like.
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        fav.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The tap sent the user to log in and left the favourite tag at 0, even though the seed
        // member keeps this article.
        assertEquals(0, fav.getTag());

        // logged in from there, back on the page: the icons show the member's state
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        // The login runs from the intent the favourite tap produced. The page stays open and is
        // expected to update both icons without being reopened.
        login.findViewById(R.id.tv_btn_login).performClick();
        waitUntil("the member's state", () -> dz.getTag().equals(1) && fav.getTag().equals(1));
        assertEquals(R.mipmap.icon_fav_active, icon(fav));
    }

    @Test
    public void iconsFollowTheServerAndASecondTapTurnsThemBack() throws Exception {
        loginSeedMember(); // the seed member likes and keeps article 1001
        WebActivity a = open(newsIntent(1001));
        ImageView dz = a.findViewById(R.id.icon_dz), fav = a.findViewById(R.id.icon_fav);
        // The member logs in before the page opens, so both tags reach 1 from the member's stored
        // like and favourite.
        waitUntil("the page's state", () -> dz.getTag().equals(1) && fav.getTag().equals(1));
        assertEquals(R.mipmap.icon_dz_active, icon(dz));
        assertEquals(R.mipmap.icon_fav_active, icon(fav));

        dz.performClick();
        waitUntil("like taken back", () -> dz.getTag().equals(0));
        // Taking back a like removes the record on the server as well as changing the icon, and it
        // leaves the favourite untouched.
        assertFalse(onServer(1001, Enums.UserOperType.dz, 1001));
        assertEquals(R.mipmap.icon_dz_normal, icon(dz));
        assertEquals(R.mipmap.icon_fav_active, icon(fav));

        fav.performClick();
        waitUntil("favourite taken back", () -> fav.getTag().equals(0));
        assertFalse(onServer(1001, Enums.UserOperType.fav, 1001));
        assertEquals(R.mipmap.icon_fav_normal, icon(fav));

        // A third tap on like records it again, so each tap toggles between the two states.
        dz.performClick();
        waitUntil("liked again", () -> dz.getTag().equals(1));
        assertTrue(onServer(1001, Enums.UserOperType.dz, 1001));
        assertEquals(R.mipmap.icon_dz_active, icon(dz));
    }
}
