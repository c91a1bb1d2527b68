/*
 * Drives the archive list (DangAnActivity) and its form (DangAnActivity_Add) as a user would,
 * opening screens through ArchiveTestBase.open. Outcomes are checked three ways: the message of
 * the latest alert dialog, the seed member's archives in the server's store, and the rows the list
 * shows afterwards. The seed member starts with one archive, so each test first waits for one row
 * before it acts.
 */
package com.veldenor.calendar.archive;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.appconfig;
import com.veldenor.calendar.view.activity.member.DangAnActivity;
import com.veldenor.calendar.view.activity.member.DangAnActivity_Add;
import com.veldenor.calendar.view.widget.formctrl.item_area;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The archive form adds (each missing field refused in order), edits and deletes archives. */
public class ArchiveFormTest extends ArchiveTestBase {

    @Test
    public void addRefusesMissingFieldsInOrderThenSaves() throws Exception {
        loginSeedMember();
        DangAnActivity list = open(DangAnActivity.class, new Intent());
        // Waiting for the first load keeps the list's own refresh from racing the add and edit
        // steps below.
        waitUntil("archives", () -> count(list) == 1);
        list.findViewById(R.id.tv_btn_add).performClick();
        DangAnActivity_Add form = open(DangAnActivity_Add.class, shadowOf(list).getNextStartedActivity());
        // The area picker draws on the cached region lists; the server's data has two provinces,
        // so a size of 2 means they are fully cached.
        waitUntil("areas cached", () -> {
            appconfig c = Config.getAppconfig();
            return c != null && c.areasinfo != null && c.areasinfo.list_prov.size() == 2;
        });

        // Each save with a field missing shows a refusal and keeps the form open; fields are
        // checked in order: surname, given name, birth time, then birth place.
        assertEquals("请输入姓氏", save(form));
        type(form, R.id.form_name_x, "李");
        assertEquals("请输入名字", save(form));
        type(form, R.id.form_name_m, "四");
        assertEquals("请选择出生时间", save(form));
        // Wheels are set by tag; minute 5 appears as "05" in the field text.
        pick(form.findViewById(R.id.form_birthday), "year", 1995, "month", 6, "day", 15, "hour", 9, "min", 5);
        assertEquals("1995-06-15 09:05", text(form.findViewById(R.id.form_birthday), R.id.et_input));
        assertEquals("请选择出生地点", save(form));
        // Wheel indexes 1, 0 and 1 pick 浙江省, 杭州市 and 上城区; the archive stores that county as
        // 330102.
        pick(form.findViewById(R.id.form_area), "options1", 1, "options2", 0, "options3", 1);
        assertEquals("浙江省 杭州市 上城区", text(form.findViewById(R.id.form_area), R.id.et_input));
        // With every field filled, the message is not checked; success shows as the form
        // finishing.
        save(form);

        waitUntil("saved", form::isFinishing);
        List<JsonObject> stored = stored();
        // The seed archive stays first, so the new one is at index 1.
        assertEquals(2, stored.size());
        JsonObject a = stored.get(1);
        // Surname and given name are joined without a space, then birth time and county code
        // follow, each after one space.
        assertEquals("李四 1995-06-15 09:05 330102", a.get("xing").getAsString() + a.get("name").getAsString() + " "
                + a.get("birthday_gl").getAsString() + " " + a.get("area_county_code").getAsString());
        // The list reloads after the save and shows the new archive as its second row.
        waitUntil("list shows it", () -> count(list) == 2);
        assertEquals("李四", text(row(list, 1), R.id.tv_mbname));
    }

    @Test
    public void editsAndDeletesAnArchive() throws Exception {
        loginSeedMember();
        DangAnActivity list = open(DangAnActivity.class, new Intent());
        waitUntil("archives", () -> count(list) == 1);
        DangAnActivity_Add form = edit(list);
        // Opening an existing row fills the form from that archive.
        assertEquals("1990-05-12 08:30", text(form.findViewById(R.id.form_birthday), R.id.et_input));
        assertEquals("广东省 广州市 天河区", text(form.findViewById(R.id.form_area), R.id.et_input));
        // Only the given name changes; the surname 张 stays, so the row reads 张丰.
        type(form, R.id.form_name_m, "丰");
        save(form);
        waitUntil("saved", form::isFinishing);
        assertEquals(1, stored().size());
        assertEquals("丰", stored().get(0).get("name").getAsString());
        // The list refresh arrives asynchronously, so its row text is polled rather than read
        // once.
        waitUntil("list shows the change", () -> text(row(list, 0), R.id.tv_mbname).equals("张丰"));

        DangAnActivity_Add again = edit(list);
        again.findViewById(R.id.topbar_right).performClick(); // 删除
        assertEquals("确定要删除吗?", lastMessage());
        // Confirming the delete removes the archive on the server, empties the list and closes the
        // form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("deleted", () -> count(list) == 0);
        assertTrue(again.isFinishing());
        assertEquals(0, stored().size());
    }

    @Test
    public void withNoAreasTheAreaRowPicksNothing() throws Exception {
        loginSeedMember();
        DangAnActivity list = open(DangAnActivity.class, new Intent());
        list.findViewById(R.id.tv_btn_add).performClick();
        DangAnActivity_Add form = open(DangAnActivity_Add.class, shadowOf(list).getNextStartedActivity());
        // Only waits for the region lists to exist, since they are replaced right after.
        waitUntil("areas cached", () -> Config.getAppconfig().areasinfo != null);
        item_area area = form.findViewById(R.id.form_area);
        // Empty province, city and county lists leave the picker nothing to offer.
        area.setDataArea(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        Dialog before = ShadowDialog.getLatestDialog();
        area.findViewById(R.id.et_input).performClick();
        // Whether or not a picker opens, no province may end up selected.
        if (ShadowDialog.getLatestDialog() != before) // a picker offered: the user confirms it
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("btnSubmit").performClick();
        assertNull(area.module_selected_area_prov);
    }

    /**
     * Taps row 0 and opens the form with the intent the list started.
     */
    private DangAnActivity_Add edit(DangAnActivity list) {
        row(list, 0).performClick();
        return open(DangAnActivity_Add.class, shadowOf(list).getNextStartedActivity());
    }

    /**
     * Each form row holds its own et_input, so the text goes into the field inside the given row.
     */
    private static void type(DangAnActivity_Add form, int row, String text) {
        ((EditText) form.findViewById(row).findViewById(R.id.et_input)).setText(text);
    }

    /** Taps save; returns the message shown. */
    private static String save(DangAnActivity_Add form) {
        form.findViewById(R.id.tv_btn_save).performClick();
        return lastMessage();
    }
}
