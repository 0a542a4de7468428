package com.torvoria.calculatorapp.list_calc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.util.UUID;

import model.CalcItem;
import model.Calculator;
import model.Folder;
import model.Row;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Stored calculations and the editor on them, shared by the tests of the screens the editor opens. */
public final class EditorFixture {
    private EditorFixture() {
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CalcListPreference", 0);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a calculation in the folder "Home"; lines are note, value pairs, the first the current line. */
    public static String storeCalc(String title, int position, Object... lines) {
        String id = UUID.randomUUID().toString();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                Folder folder = r.where(Folder.class).findFirst();
                if (folder == null) {
                    folder = r.createObject(Folder.class, UUID.randomUUID().toString());
                    folder.setTitle("Home");
                }
                Calculator calc = r.createObject(Calculator.class, id);
                calc.setTitle(title);
                calc.setPosition(position);
                for (int i = 0; i < lines.length; i += 2) {
                    CalcItem line = r.createObject(CalcItem.class, UUID.randomUUID().toString());
                    line.setNote((String) lines[i]);
                    line.setPosition(i / 2);
                    Row token = r.createObject(Row.class, UUID.randomUUID().toString());
                    token.setValue((Double) lines[i + 1]);
                    line.getRows().add(token);
                    calc.getItems().add(line);
                }
                calc.setCurrentItem(calc.getItems().first());
                folder.getCalculators().add(calc);
            });
        }
        return id;
    }

    /** The editor on a stored calculation, started as the folder screen starts it (onboarding done). */
    public static ActivityController<ListCalcActivity> startEditor(String calcId) {
        prefs().edit().putBoolean("alreadyBoarded2", true).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListCalcActivity.class).putExtra("calcId", calcId);
        ActivityController<ListCalcActivity> editor = Robolectric.buildActivity(ListCalcActivity.class, intent).setup();
        idle();
        return editor;
    }

    /** Starts the screen that the given one started last. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return screen;
    }

    /** The text of the view with this id in each shown row of a list, each followed by ";". */
    public static String texts(RecyclerView list, int viewId) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i).findViewById(viewId)).getText()).append(';');
        }
        return sb.toString();
    }
}
