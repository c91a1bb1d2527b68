package com.veldenor.calendar.search;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.veldenor.calendar.AppTestBase;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Search against the replacement server: expected values are its own answers. */
abstract class SearchTestBase extends AppTestBase {

    /** The data of the server's answer to api?act=query. */
    static JsonElement api(String query) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "api?act=" + query).openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("data");
        }
    }

    static List<String> names(JsonElement list, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray())
            out.add(e.getAsJsonObject().get(key).getAsString());
        return out;
    }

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
