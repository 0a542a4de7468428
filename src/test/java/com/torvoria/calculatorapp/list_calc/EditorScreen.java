package com.torvoria.calculatorapp.list_calc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.calculatorapp.CalcList;
import com.torvoria.calculatorapp.R;

import io.realm.Realm;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import model.CalcItem;
import model.Calculator;
import model.Folder;
import model.Row;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The calculation editor started as the app starts it, with its views worked as a user works them;
 * also used by the tests of the screens the editor opens.
 */
public final class EditorScreen {
    public final ActivityController<ListCalcActivity> controller;
    public ListCalcActivity activity;

    /** Stores a calculation into a folder; lines like "+12 taxi", "-3", "=", "#": operator, value, note. */
    public static String[] store(String folderTitle, String title, String... lines) {
        String[] ids = new String[2];
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                Calculator calc = r.createObject(Calculator.class, UUID.randomUUID().toString());
                calc.setTitle(title);
                calc.setPosition(r.where(Calculator.class).findAll().size() - 1);
                for (String line : lines) {
                    String[] parts = line.split(" ", 2);
                    CalcItem item = r.createObject(CalcItem.class, UUID.randomUUID().toString());
                    item.setPosition(calc.getItems().size());
                    item.setType("+-x/".indexOf(parts[0].charAt(0)));
                    if (parts[0].equals("=")) item.setType(-1);
                    if (parts[0].equals("#")) item.setType(-2);
                    if (parts.length > 1) item.setNote(parts[1]);
                    if (parts[0].length() > 1) {
                        Row row = r.createObject(Row.class, UUID.randomUUID().toString());
                        row.setValue(Double.valueOf(parts[0].substring(1)));
                        item.getRows().add(row);
                    }
                    calc.getItems().add(item);
                }
                ids[0] = calc.getId();
                if (folderTitle != null) {
                    Folder folder = r.createObject(Folder.class, UUID.randomUUID().toString());
                    folder.setTitle(folderTitle);
                    folder.getCalculators().add(calc);
                    ids[1] = folder.getId();
                }
            });
        }
        return ids;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CalcListPreference", Context.MODE_PRIVATE);
    }

    static void boarded() {
        prefs().edit().putBoolean("alreadyBoarded2", true).commit();
    }

    /** As the folder screen opens a calculation: its id and its folder's id ("null" for none). */
    public static EditorScreen open(String[] ids) {
        boarded();
        return new EditorScreen(intent().putExtra("calcId", ids[0]).putExtra("folderId", String.valueOf(ids[1])));
    }

    static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), ListCalcActivity.class);
    }

    EditorScreen(Intent intent) {
        controller = Robolectric.buildActivity(ListCalcActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /** Runs what is posted, also what is posted with a delay (the editor waits up to 300 ms). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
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

    static Realm working() {
        return Realm.getInstance(CalcList.createInMemoryConfiguration());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    View line(int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewRow);
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            idle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(int position, int viewId) {
        return ((TextView) line(position).findViewById(viewId)).getText().toString();
    }

    /** The text of a view of the screen (not of a line). */
    String shown(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** A configuration change: the activity is made again from its saved state. */
    void recreate() {
        controller.recreate();
        activity = controller.get();
        idle();
    }

    String result(int position) {
        return text(position, R.id.resultText);
    }

    int lineCount() {
        return ((RecyclerView) activity.findViewById(R.id.recyclerViewRow)).getAdapter().getItemCount();
    }

    /** Tapping a line's result opens it in the row editor (or links it into the row being edited). */
    void tapResult(int position) {
        line(position).findViewById(R.id.resultText).performClick();
        idle();
    }

    void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    void type(int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
        idle();
    }

    /** Taps keys of the app's keyboard, switching its layout when a key is on the other one. */
    void keys(int... codes) {
        KeyboardView view = activity.findViewById(R.id.custom_keyboard);
        for (int code : codes) {
            Keyboard.Key key = find(view, code);
            if (key == null) {
                keys(800008);
                key = find(view, code);
            }
            float x = view.getPaddingLeft() + key.x + key.width / 2f;
            float y = view.getPaddingTop() + key.y + key.height / 2f;
            long time = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            idle();
        }
    }

    private static Keyboard.Key find(KeyboardView view, int code) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == code) return key;
        }
        return null;
    }

    /** The rows of the line in the row editor as the editor shows them, "[label|text]" each. */
    String rows() {
        RecyclerView rows = activity.findViewById(R.id.horiz_select_array);
        ListCalcAdapter adapter = (ListCalcAdapter) rows.getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListCalcAdapter.RowViewHolder row = (ListCalcAdapter.RowViewHolder) adapter.createViewHolder(rows, 0);
            adapter.bindViewHolder(row, i);
            text.append('[').append(row.getLabelView().getText()).append('|').append(row.getEditText().getText()).append(']');
        }
        return text.toString();
    }

    Toolbar actionBar() {
        return activity.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_bar);
    }

    MenuItem menuItem(int id) {
        return actionBar().getMenu().findItem(id);
    }

    /** Selects an item of the action bar's menu, or Up (android.R.id.home). */
    void menu(int id) {
        if (id == android.R.id.home) shadowOf(activity).clickMenuItem(id);
        else actionBar().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    void back() {
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }
}
