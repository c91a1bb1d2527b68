/*
 * Opens the launcher screen against the local replacement server and prints every visible,
 * non-empty text it shows. If the launcher starts the consent screen, that screen is agreed to and
 * its result is handed back to the launcher. The main looper then runs for about three seconds
 * before the view tree is read. collect walks the decor view depth-first; the LinkedHashSet keeps
 * the order in which texts are first met and drops repeated ones.
 */
package com.veldenor.calendar;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldenor.calendar.view.activity.MainActivity;
import com.veldenor.calendar.view.activity.YHXYActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the replacement server on 127.0.0.1 and the app's launcher under Robolectric,
 * its host here. Prints what the launcher shows. Run: mvn -B -ntp test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        System.out.println("replacement server: " + server.baseUrl());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Null means the launcher started no other screen, so the consent branch is skipped and
        // the launcher is read as it stands.
        Intent consent = shadowOf(main).getNextStartedActivity();
        if (consent != null) {
            // The consent screen's own "agree" button gives the answer that the launcher gets back.
            YHXYActivity terms = Robolectric.buildActivity(YHXYActivity.class, consent).setup().get();
            System.out.println("first start asks for consent: " + ((TextView) terms.findViewById(R.id.tv_title)).getText() + " (agreed)");
            terms.findViewById(R.id.tv_btn_check_yes).performClick();
            // Delivers the consent screen's result code to the launcher, as if returning from it;
            // without this the launcher would keep waiting for an answer.
            shadowOf(main).receiveResult(consent, shadowOf(terms).getResultCode(), new Intent());
        }
        // Runs posted work and pending requests for about three seconds of real time, so the texts
        // read below are the ones loaded from the server.
        settle(3000);
        Set<String> texts = new LinkedHashSet<>();
        collect(main.getWindow().getDecorView(), texts);
        System.out.println("the launcher shows:");
        for (String text : texts)
            System.out.println("  " + text);
        // Walks the rest of the lifecycle in order, so the screen leaves what it registered before
        // the next test.
        controller.pause().stop().destroy();
    }

    private static void collect(View view, Set<String> out) {
        // INVISIBLE and GONE both return here before any children are visited, so a hidden subtree
        // adds no texts.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (text.length() > 0)
                out.add(text.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), out);
        }
    }
}
