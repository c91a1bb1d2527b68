package com.veldenor.calendar.search;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veldenor.calendar.AppTestBase;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Search against the replacement server: expected values are its own answers. */
abstract class SearchTestBase extends AppTestBase {

    /** The texts (view textId) of the rows the list's adapter makes, as the user reads them. */
    static List<String> texts(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            out.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        return out;
    }

    static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps row i; answers the screen it opens. */
    static Intent tap(AdapterView<?> list, int i, Class<?> expected) {
        row(list, i).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
