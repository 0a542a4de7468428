package com.torvoria.calculatorapp.folder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.calculatorapp.R;

import io.realm.Realm;

import java.util.UUID;

import model.Folder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FolderListActivityTest {

    static void storeFolder(String title, int position) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                Folder folder = r.createObject(Folder.class, UUID.randomUUID().toString());
                folder.setTitle(title);
                folder.setPosition(position);
            });
        }
    }

    static String rowTitle(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.folder_title)).getText().toString();
    }

    @Test
    public void launcherShowsTheStoredFoldersByPosition() {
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
}
