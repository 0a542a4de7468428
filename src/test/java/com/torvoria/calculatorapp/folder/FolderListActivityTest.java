/*
 * Robolectric tests drive the folder list screen against the default Realm: helpers store folders
 * with calculations, launch the activity and run its main looper, then read back the stored
 * folders as "title@position:calculations" strings and the row titles shown on screen. Every
 * action goes through real views: options menu items, dialog fields and buttons, the popup menu
 * behind a row's options button, and touch sequences for drag reordering. Each helper that acts
 * runs the main looper afterwards, so the stored and shown state a test reads already reflects
 * that action.
 */
package com.torvoria.calculatorapp.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.calculatorapp.R;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import model.Calculator;
import model.Folder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FolderListActivityTest {

    /** Stores a folder holding new calculations with the given titles; returns its id. */
    static String storeFolder(String title, int position, String... calcTitles) {
        // The random UUID becomes the folder's primary key, so titles may repeat across calls
        // without clashing.
        String id = UUID.randomUUID().toString();
        // The transaction commits before the instance closes, so an activity launched afterwards
        // finds the folder already stored.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                Folder folder = r.createObject(Folder.class, id);
                folder.setTitle(title);
                folder.setPosition(position);
                for (String calcTitle : calcTitles) {
                    Calculator calc = r.createObject(Calculator.class, UUID.randomUUID().toString());
                    calc.setTitle(calcTitle);
                    // The new calculation is already counted by this query, so positions run over
                    // all stored calculations, not per folder: after a "Rent" exists,
                    // storeFolder("Work", 1, "Tax", "Car") gives Tax position 1 and Car position
                    // 2.
                    calc.setPosition(r.where(Calculator.class).findAll().size() - 1);
                    folder.getCalculators().add(calc);
                }
            });
        }
        return id;
    }

    static String rowTitle(RecyclerView list, int row) {
        // getChildAt counts laid-out child views, so a row index equals an adapter position only
        // while the first row is the first child.
        return ((TextView) list.getChildAt(row).findViewById(R.id.folder_title)).getText().toString();
    }

    static FolderListActivity launch() {
        FolderListActivity activity = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        // Work the activity posted to the main looper during setup runs here, so the rows are
        // bound before a test reads them.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(FolderListActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** The stored folders by position: "title@position:calculations", e.g. "Home@0:Rent,Food". */
    static List<String> storedFolders() {
        List<String> out = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            // Sorting by position makes list order follow the stored positions rather than
            // insertion order.
            for (Folder f : realm.where(Folder.class).sort("position").findAll()) {
                StringBuilder s = new StringBuilder(f.getTitle() + "@" + f.getPosition() + ":");
                for (Calculator c : f.getCalculators()) {
                    // A comma goes before every calculation title except the first, which directly
                    // follows the ':' ending the header, e.g. "Home@0:" then "Home@0:Rent" then
                    // "Home@0:Rent,Food".
                    s.append(s.charAt(s.length() - 1) == ':' ? "" : ",").append(c.getTitle());
                }
                out.add(s.toString());
            }
        }
        return out;
    }

    static List<String> shownTitles(FolderListActivity activity) {
        List<String> out = new ArrayList<>();
        RecyclerView list = list(activity);
        // Only rows currently laid out are read, in child order.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(rowTitle(list, i));
        }
        return out;
    }

    /** Types text into the latest dialog's field and presses its confirm button. */
    static Dialog enterInDialog(String text) {
        // The dialog must have been opened by the action just before; the latest one is taken.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_folder_title)).setText(text);
        dialog.findViewById(R.id.button_confirm).performClick();
        // Running the looper lets the confirm's effects, storing and refreshing the list, finish
        // before the caller reads state.
        idle();
        // The dialog is returned so callers can check whether it stayed open, as it does for a
        // refused title.
        return dialog;
    }

    /** Opens a row's menu with its options button and clicks the item with the given title. */
    static void clickRowMenu(FolderListActivity activity, int row, int titleRes) {
        list(activity).getChildAt(row).findViewById(R.id.folder_options).performClick();
        idle();
        // The title resource is resolved to the text the popup shows, because items are matched by
        // text.
        clickLatestPopupItem(activity.getString(titleRes));
    }

    /** Clicks an item of the latest popup menu (an AppCompat PopupMenu shows a list in a PopupWindow). */
    static void clickLatestPopupItem(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(android.R.id.list);
        if (items == null) {
            // When the content view is itself the list but lacks that id, the search above finds
            // nothing and the content view is used directly.
            items = (ListView) popup.getContentView();
        }
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are compared by their string form against the wanted title.
            if (title.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                // No item view is passed; position and id are enough for the list's item click
                // listener.
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /** Drags a row with a finger: a long press on it, moves of a quarter row, then it is lifted. */
    static void drag(RecyclerView list, int from, int to) {
        // The view holder is looked up by adapter position, unlike rowTitle, which goes by child
        // index.
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        float x = row.getWidth() / 2f;
        // Coordinates are relative to the list: the horizontal middle and the vertical centre of
        // the row.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Holding the press 50 ms past the long-press timeout makes the long press fire, which
        // starts the drag.
        touch(list, down, MotionEvent.ACTION_DOWN, x, y, ViewConfiguration.getLongPressTimeout() + 50);
        // a row is passed once the dragged row's edge is beyond it: a quarter row more than the distance
        for (int i = 0; i <= Math.abs(to - from) * 4; i++) {
            // The sign of to minus from sets the direction, so dragging to a lower index moves up.
            y += Math.signum(to - from) * row.getHeight() / 4f;
            touch(list, down, MotionEvent.ACTION_MOVE, x, y, 20);
        }
        // The wait after lifting lets delayed work following the drop run before positions are
        // read.
        touch(list, down, MotionEvent.ACTION_UP, x, y, 1000);
    }

    static void touch(RecyclerView list, long down, int action, float x, float y, long waitMillis) {
        // Every event of one gesture shares the same down time while its event time is the current
        // clock.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        // idleFor advances the looper clock by the wait and runs tasks due within it; this is what
        // lets the long-press timeout elapse.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMillis));
    }

    @Test
    public void launcherShowsTheStoredFoldersByPosition() {
        // The folders are stored out of position order, so the screen must sort by position rather
        // than insertion.
        storeFolder("Work", 1);
        storeFolder("Home", 0);
        try (ActivityController<FolderListActivity> controller =
                Robolectric.buildActivity(FolderListActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            FolderListActivity activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("Home", rowTitle(list, 0));
            assertEquals("Work", rowTitle(list, 1));
            assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
        }
    }

    @Test
    public void emptyViewShowsWithoutFolders() {
        try (ActivityController<FolderListActivity> controller =
                Robolectric.buildActivity(FolderListActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, controller.get().findViewById(R.id.emptyView).getVisibility());
        }
    }

    @Test
    public void addItemCreatesAFolderAtTheEnd() {
        storeFolder("Home", 0);
        FolderListActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_add_folder);
        Dialog dialog = enterInDialog("Work");

        assertFalse(dialog.isShowing());
        // The added folder takes the position after the last one and starts with no calculations.
        assertEquals(List.of("Home@0:", "Work@1:"), storedFolders());
        try (Realm realm = Realm.getDefaultInstance()) {
            // UUID.fromString throws when the id is not a UUID, so this line checks the id's
            // format.
            UUID.fromString(realm.where(Folder.class).equalTo("title", "Work").findFirst().getId());
        }
        assertEquals(List.of("Home", "Work"), shownTitles(activity));
    }

    @Test
    public void renameFromTheRowMenuChangesTheTitle() {
        storeFolder("Home", 0);
        FolderListActivity activity = launch();
        clickRowMenu(activity, 0, R.string.rename);
        Dialog dialog = enterInDialog("House");

        assertFalse(dialog.isShowing());
        assertEquals(List.of("House@0:"), storedFolders());
        assertEquals(List.of("House"), shownTitles(activity));
    }

    @Test
    public void theAllFolderNameAndTakenTitlesAreRefused() {
        storeFolder("Home", 0);
        storeFolder("Work", 1);
        FolderListActivity activity = launch();
        String taken = activity.getString(R.string.folder_name_taken);

        // Mixed case checks that the "Unspecified" name is refused regardless of case, alongside
        // an existing folder's title.
        for (String title : new String[] {"uNsPeCiFiEd", "Home"}) {
            shadowOf(activity).clickMenuItem(R.id.menu_add_folder);
            // A refused title keeps the dialog open and shows the taken toast.
            assertTrue(enterInDialog(title).isShowing());
            assertEquals(taken, ShadowToast.getTextOfLatestToast());
            // Resetting toasts keeps the next iteration from passing on the previous toast.
            ShadowToast.reset();
        }
        for (String title : new String[] {"UNSPECIFIED", "Home"}) {
            // Row 1 is Work; renaming it to either title is refused as well.
            clickRowMenu(activity, 1, R.string.rename);
            assertTrue(enterInDialog(title).isShowing());
            assertEquals(taken, ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // Neither the refused adds nor the refused renames changed anything stored.
        assertEquals(List.of("Home@0:", "Work@1:"), storedFolders());
    }

    @Test
    public void theAllFolderRowOffersNoMenu() {
        storeFolder("Unspecified", 0, "Rent");
        FolderListActivity activity = launch();
        list(activity).getChildAt(0).findViewById(R.id.folder_options).performClick();
        idle();
        // A null latest popup means no popup window was opened at all during the test.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void deleteFromTheRowMenuRemovesTheFolderAndRenumbers() {
        storeFolder("Home", 0);
        storeFolder("Work", 1);
        storeFolder("Misc", 2);
        FolderListActivity activity = launch();
        clickRowMenu(activity, 1, R.string.delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_delete).performClick();
        idle();

        assertFalse(dialog.isShowing());
        // an empty folder goes without creating the all-folder
        assertEquals(List.of("Home@0:", "Misc@1:"), storedFolders());
        assertEquals(List.of("Home", "Misc"), shownTitles(activity));
    }

    @Test
    public void deletedFoldersHandTheirCalculationsToTheAllFolder() {
        storeFolder("Home", 0, "Rent");
        storeFolder("Work", 1, "Tax", "Car");
        FolderListActivity activity = launch();

        // no all-folder yet: it is created after the other folders
        clickRowMenu(activity, 0, R.string.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_delete).performClick();
        idle();
        // Work renumbers to 0 and the new Unspecified folder takes position 1 holding Rent.
        assertEquals(List.of("Work@0:Tax,Car", "Unspecified@1:Rent"), storedFolders());
        assertEquals(List.of("Work", "Unspecified"), shownTitles(activity));

        // the all-folder exists: it receives the calculations
        clickRowMenu(activity, 0, R.string.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_delete).performClick();
        idle();
        // Tax and Car follow Rent in the existing folder, which renumbers to position 0.
        assertEquals(List.of("Unspecified@0:Rent,Tax,Car"), storedFolders());
        assertEquals(List.of("Unspecified"), shownTitles(activity));
    }

    @Test
    public void draggingARowMovesItAndTheStoredPositions() {
        storeFolder("Home", 0);
        storeFolder("Work", 1);
        storeFolder("Misc", 2);
        FolderListActivity activity = launch();
        // Dragging Home from the top to the bottom shifts Work and Misc up one place each.
        drag(list(activity), 0, 2);
        assertEquals(List.of("Work@0:", "Misc@1:", "Home@2:"), storedFolders());
        // the long press starts the drag alone: no row menu is left open
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(List.of("Work", "Misc", "Home"), shownTitles(activity));

        // Dragging from the bottom up one place puts Home between Work and Misc.
        drag(list(activity), 2, 1);
        assertEquals(List.of("Work@0:", "Home@1:", "Misc@2:"), storedFolders());
        assertEquals(List.of("Work", "Home", "Misc"), shownTitles(activity));
    }

    @Test
    public void tapOpensTheFolder() {
        String id = storeFolder("Home", 0);
        FolderListActivity activity = launch();
        list(activity).getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent targets the folder's child screen and carries the folder's id and
        // title as extras.
        assertEquals(FolderChildActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getStringExtra("folder_id"));
        assertEquals("Home", started.getStringExtra("folder_title"));
    }

    @Test
    public void calculationsLeftWithoutAFolderAreFiledIntoTheAllFolder() {
        String home = storeFolder("Home", 0, "Rent", "Tax");
        FolderListActivity activity = launch();

        // the editor takes a calculation out of its folder
        try (Realm realm = Realm.getDefaultInstance()) {
            // Removing the calculation from the folder's list leaves it in no folder; the later
            // looper run lets the activity react to the change.
            realm.executeTransaction(r -> r.where(Folder.class).equalTo("id", home).findFirst()
                    .getCalculators().remove(0));
        }
        idle();
        // Rent, left without a folder, lands in a new Unspecified folder placed after Home.
        assertEquals(List.of("Home@0:Tax", "Unspecified@1:Rent"), storedFolders());
        assertEquals(List.of("Home", "Unspecified"), shownTitles(activity));
    }
}
