/*
 * Snapshots the server's archives before each test, records every screen the test opens, destroys
 * those screens after it, and restores the archives. Each pass over server.store.archives locks
 * server.store, since the server answers requests on its own threads. Subclasses open screens only
 * through open and read outcomes through stored, lastMessage and pick.
 */
package com.veldenor.calendar.archive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the archive screens as their callers do; screens opened are destroyed after each test (they
 * leave EventBus) and the server's archives are put back as they were.
 */
abstract class ArchiveTestBase extends AppTestBase {
    /**
     * JUnit builds a new instance for each test, so both lists start empty for every test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final List<JsonObject> archives = new ArrayList<>();

    @Before
    public void keepArchives() {
        synchronized (server.store) {
            // Deep copies keep the snapshot from changing when a test edits the stored objects.
            for (JsonObject a : server.store.archives)
                archives.add(a.deepCopy());
        }
    }

    @After
    public void closeScreens() {
        // Destroying each screen unregisters it from EventBus before the next test.
        for (ActivityController<?> c : opened)
            c.destroy();
        synchronized (server.store) {
            // Clearing first and then adding the snapshot restores both the content and the order
            // of the archives.
            server.store.archives.clear();
            server.store.archives.addAll(archives);
        }
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the screen through create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The member's archives on the server. */
    static List<JsonObject> stored() {
        // Only archives with mbid 1001 count, and copies are returned, so assertions never hold
        // the server's live objects.
        List<JsonObject> l = new ArrayList<>();
        synchronized (server.store) {
            for (JsonObject a : server.store.archives)
                if (a.get("mbid").getAsInt() == 1001)
                    l.add(a.deepCopy());
        }
        return l;
    }

    static String lastMessage() {
        // Null when no alert dialog has been shown yet.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    /** Taps the form row and turns the picker's wheels (tag, value, ... from the top), then confirms. */
    static void pick(View formRow, Object... wheels) {
        formRow.findViewById(R.id.et_input).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        // Arguments come in tag, value pairs; pick(row, "year", 1995, "month", 6) sets two wheels.
        for (int k = 0; k < wheels.length; k += 2)
            ((NumberPicker) root.findViewWithTag(wheels[k])).setValue((Integer) wheels[k + 1]);
        root.findViewWithTag("btnSubmit").performClick();
    }
}
