package data;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torvoria.calculatorapp.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;
import model.Calculator;
import model.Folder;

/**
 * Keeps the folders whole: every calculator belongs to a folder, those without one go to the
 * all-folder (title R.string.all_folder, "Unspecified"), which is created when it is missing.
 * Writes go through the Realm the caller passes in. Each change to the all-folder's row is published
 * on getFolders() as a Pair of operation (INSERTED or CHANGED, as FolderListActivity reads them) and
 * row position (the folder's index among all folders sorted by position).
 */
public final class FolderRepository {
  private static final int INSERTED = 0;
  private static final int CHANGED = 1;

  private final Application application;
  private final LiveData<List<Folder>> allFolders = new MutableLiveData<>();
  private final MutableLiveData<Pair<Integer, Integer>> folders = new MutableLiveData<>();

  public FolderRepository(Application application) {
    this.application = application;
  }

  /** FolderViewModel keeps this, but no screen observes it, so nothing is published on it. */
  public LiveData<List<Folder>> getAllFolders() {
    return allFolders;
  }

  /** The row changes made here: Pair(operation, position). */
  public LiveData<Pair<Integer, Integer>> getFolders() {
    return folders;
  }

  /** Makes sure the all-folder exists: when it is missing, it is added after the last folder. */
  public void createDefaultFolder(Realm realm) {
    final boolean[] created = new boolean[1];
    realm.executeTransaction(transaction -> {
      if (findAllFolder(transaction) == null) {
        createAllFolder(transaction);
        created[0] = true;
      }
    });
    if (created[0]) {
      publish(realm, INSERTED);
    }
  }

  /** Files every calculator that is in no folder into the all-folder (created when missing). */
  public void refresh(Realm realm) {
    final boolean[] created = new boolean[1];
    final boolean[] filed = new boolean[1];
    realm.executeTransaction(transaction -> {
      RealmResults<Calculator> unfiled =
          transaction.where(Calculator.class).isEmpty("folder").sort("position").findAll();
      if (unfiled.isEmpty()) {
        return;
      }
      // copied first: the live results shrink while the calculators are filed
      List<Calculator> toFile = new ArrayList<>(unfiled);
      Folder allFolder = findAllFolder(transaction);
      if (allFolder == null) {
        allFolder = createAllFolder(transaction);
        created[0] = true;
      }
      for (Calculator calculator : toFile) {
        allFolder.getCalculators().add(calculator);
      }
      filed[0] = true;
    });
    if (filed[0]) {
      publish(realm, created[0] ? INSERTED : CHANGED);
    }
  }

  private String allFolderTitle() {
    return application.getString(R.string.all_folder);
  }

  private Folder findAllFolder(Realm realm) {
    return realm.where(Folder.class).equalTo("title", allFolderTitle()).findFirst();
  }

  private Folder createAllFolder(Realm realm) {
    int position = realm.where(Folder.class).findAll().size();
    Folder folder = realm.createObject(Folder.class, UUID.randomUUID().toString());
    folder.setTitle(allFolderTitle());
    folder.setPosition(position);
    return folder;
  }

  /** Publishes the operation on the all-folder's row. */
  private void publish(Realm realm, int operation) {
    RealmResults<Folder> sorted = realm.where(Folder.class).sort("position").findAll();
    folders.setValue(new Pair<>(operation, sorted.indexOf(findAllFolder(realm))));
  }
}
