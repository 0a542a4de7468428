package com.torvoria.calculatorapp.folder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;

import kotlin.text.StringsKt;

import core.DialogBuilder;
import core.R;
import databinding.FolderListBinding;
import app.ui.InsetsOverlay;
import app.ui.ThemeAttributes;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import adapter.FolderAdapter;
import adapter.FolderClickListener;

import com.torvoria.calculatorapp.CalcList;
import com.torvoria.calculatorapp.ItemTouchCallback;

import model.Calculator;
import model.Folder;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Iterator;

/** The FolderListActivity displays a list of the folders. It also handles folder management. */
public final class FolderListActivity extends AppCompatActivity
    implements ItemTouchCallback.DragCompleteListener, ItemTouchCallback.MoveListener {
  public static final Companion Companion = new Companion(null);

  /**
   * Holds the RecyclerView adapter for the list of folders.
   */
  private FolderAdapter listAdapter;
  /**
   * ViewModel to use when working with folders in the UI.
   */
  private final Lazy viewModel = LazyKt.lazy(() -> createViewModel(this));

  private FolderListBinding binding;
  private Realm realm;

  /**
   * Constructs a new FolderListActivity and enables vector drawables from resources.
   */
  public FolderListActivity() {
    super();
    // The flag is process-wide, and setting it here runs before onCreate inflates any layout, so
    // vector drawables referenced from resources load through AppCompat.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  private PopupMenu.OnMenuItemClickListener createPopupListener(
      final Folder mFolder, final int mPosition) {
    // The folder and its adapter position are captured when the menu opens, and the chosen action
    // receives those values.
    return item -> onPopupItemClicked(FolderListActivity.this, mFolder, mPosition, item);
  }

  /**
   * Called when a folder popup item is clicked. Delegates to the appropriate action.
   *
   * @param mFolder   Current folder to delete/edit
   * @param mPosition Position of the current folder in the recycler view adapter
   * @param item      The option that was selected
   */
  private static boolean onPopupItemClicked(
      FolderListActivity activity, final Folder mFolder, final int mPosition, MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.menu_rename) {
      activity.showRenameDialog(mFolder, mPosition);
    } else if (id == R.id.menu_delete) {
      activity.showDeleteDialog(mFolder, mPosition);
    }
    // Every item counts as handled, including ids that match neither branch.
    return true;
  }

  /**
   * Returns the ViewModel for the Activity. It is created lazily on first access.
   *
   * @return Viewmodel to be used in this activity.
   */
  private FolderViewModel getViewModel() {
    return (FolderViewModel) viewModel.getValue();
  }

  /**
   * Shows a Toast notifying the user that the folder name cannot be the same.
   */
  private void showToast() {
    Toast.makeText(this, getString(R.string.folder_name_taken), Toast.LENGTH_SHORT).show();
  }

  private static Unit dispatchAdapterChange(
      FolderListActivity activity, final Pair mChange) {
    // The first component picks the call (0 inserted, 1 changed, 2 removed), and the second is the
    // position passed to it. Any other code changes nothing but still returns Unit.
    switch (((Number) mChange.getFirst()).intValue()) {
      case 0:
        activity.listAdapter.notifyItemInserted(((Number) mChange.getSecond()).intValue());
        break;
      case 1:
        activity.listAdapter.notifyItemChanged(((Number) mChange.getSecond()).intValue());
        break;
      case 2:
        activity.listAdapter.notifyItemRemoved(((Number) mChange.getSecond()).intValue());
        break;
      default:
        // nothing
    }

    return Unit.INSTANCE;
  }

  private FolderClickListener createFolderListener() {
    return new FolderClickListener() {
      @Override
      public void onMenuRequested(final Folder mFolder, final View mView, final int mPosition) {
        // Rename and delete are reachable only through this menu, so this test against the
        // localized all-folder name gates both for that row.
        if (!StringsKt.equals(mFolder.getTitle(), getString(R.string.all_folder), false)) {
          showFolderMenu(mFolder, mView, mPosition);
        }
      }

      @Override
      public void onFolderClicked(Folder mFolder) {
        openFolder(mFolder);
      }
    };
  }

  /**
   * Sets up the RecyclerView to be ready to use.
   */
  private void setupRecyclerView(final RealmResults<Folder> mFolders, FolderAdapter mAdapter) {
    // syncFolders listens to mFolders and receives the result set, so the empty view and the
    // default-folder check follow these results.
    mFolders.addChangeListener(mSubmitterFolders -> syncFolders(this, mSubmitterFolders));

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    ItemTouchCallback touchCallback = new ItemTouchCallback();
    touchCallback.setMoveListener(this);
    touchCallback.setDragCompleteListener(this);
    ItemTouchHelper mTouchHelper = new ItemTouchHelper(touchCallback);
    mTouchHelper.attachToRecyclerView(binding.recyclerView);

    mAdapter.setClickListener(createFolderListener());

    binding.recyclerView.setLayoutManager(layoutManager);
    binding.recyclerView.setAdapter(mAdapter);
  }

  /**
   * When the Calculator query has results, the view model refreshes the folders. Otherwise a
   * default folder is created only when the all-folder exists and holds no calculators. If no
   * all-folder exists and the query is empty, nothing is written.
   */
  private static void syncFolders(
      FolderListActivity activity, final RealmResults<Folder> mSubmitterFolders) {
    final RealmResults<Calculator> calcs =
        activity.realm.where(Calculator.class).findAll().where().isEmpty("folder").findAll();
    final Folder mAllFolder =
        mSubmitterFolders.where()
            .equalTo("title", activity.getString(R.string.all_folder))
            .findFirst();

    if (!calcs.isEmpty()) {
      activity.getViewModel().refreshFolders(activity.realm);
    } else {
      if (mAllFolder != null) {
        if (mAllFolder.getCalculators().isEmpty()) {
          activity.getViewModel().createDefaultFolder(activity.realm);
        }
      }
    }

    // Runs in every branch, so the empty message always tracks the folder results.
    activity.setEmptyViewVisible(mSubmitterFolders.isEmpty());
  }

  /**
   * Opens and displays all of the calculators in a folder.
   *
   * @param mFolder The folder to open
   */
  private void openFolder(Folder mFolder) {
    Intent intent = new Intent(getApplicationContext(), FolderChildActivity.class);
    // The receiving activity reads the folder by these string keys, so both sides must use the
    // same names.
    intent.putExtra("folder_id", mFolder.getId());
    intent.putExtra("folder_title", mFolder.getTitle());
    startActivity(intent);
  }

  /**
   * Shows a dialog to confirm a folder delete.
   *
   * @param mFolder   Current folder to remove
   * @param mPosition Position of the folder in the recycler view
   */
  private void showDeleteDialog(final Folder mFolder, int mPosition) {
    DialogBuilder mDialogBuilder = new DialogBuilder(this);
    Dialog mConfirmDelete =
        mDialogBuilder.create(R.layout.dialog_confirm_delete, binding.getRoot());

    TextView mTextView = mConfirmDelete.findViewById(R.id.dialog_message);
    String folderName = mFolder.getTitle();
    // A folder with no title is shown as the untitled name, e.g. "Work" gives: "Work"
    // <will_be_deleted>. <delete_folder_note>
    if (folderName == null) {
      folderName = getString(R.string.untitled_folder);
    }
    mTextView.setText(
        '\"'
            + folderName
            + "\" "
            + getString(R.string.will_be_deleted)
            + ". "
            + getString(R.string.delete_folder_note));

    TextView mTitle = mConfirmDelete.findViewById(R.id.dialog_title);
    mTitle.setText(getString(R.string.delete) + "?");

    Button mDeleteButton = mConfirmDelete.findViewById(R.id.button_delete);
    mDeleteButton.setText(getString(R.string.delete));
    mDeleteButton.setOnClickListener(
        v ->
            onDeleteConfirmed(
                this, mFolder, mPosition, mConfirmDelete, v));

    Button mCancelButton = mConfirmDelete.findViewById(R.id.button_cancel_delete);
    mCancelButton.setOnClickListener(v -> onCancelDelete(mConfirmDelete, v));

    mConfirmDelete.show();
  }

  private static void onDeleteConfirmed(
      FolderListActivity activity,
      final Folder mFolder,
      final int mPosition,
      Dialog mConfirmDelete,
      View v) {
    final String allFolderTitle = activity.getString(R.string.all_folder);
    // This exact-match check keeps the all-folder from being deleted even if the menu check lets
    // it through. It returns before any write, and the dialog stays open.
    if (allFolderTitle.equals(mFolder.getTitle())) { // Skip deletion for the default folder
      return;
    }

    activity.realm.executeTransaction(
        mTransaction -> {
          // The folder is looked up again by id through the Realm passed to the lambda. If no
          // match is found, the lambda returns with no change and the dialog stays open.
          Folder folder =
              mTransaction.where(Folder.class)
                  .equalTo("id", mFolder.getId())
                  .findFirst();

          Folder allFolder =
              mTransaction.where(Folder.class)
                  .equalTo("title", allFolderTitle)
                  .findFirst();

          if (folder == null) {
            return;
          }

          RealmList<Calculator> toMove = folder.getCalculators();

          // With no all-folder, the new one is placed after all existing folders. For example, 4
          // folders at positions 0 to 3 give position 4.
          int allFolderPos;
          if (allFolder != null) {
            allFolderPos = allFolder.getPosition();
          } else {
            allFolderPos = mTransaction.where(Folder.class).findAll().size();
          }

          // An empty folder is removed without creating or touching an all-folder.
          if (toMove.size() > 0) {
            if (allFolder == null) {
              // A random UUID is used as the key of the new folder. Calculators already in it are
              // skipped, so none is added twice.
              Folder newAllFolder =
                  mTransaction.createObject(Folder.class, java.util.UUID.randomUUID().toString());

              newAllFolder.setTitle(activity.getString(R.string.all_folder));
              newAllFolder.setPosition(allFolderPos);

              for (Iterator<Calculator> iterator = toMove.iterator();
                   iterator.hasNext(); ) {
                Calculator calc = iterator.next();
                RealmList<Calculator> allCalcs = newAllFolder.getCalculators();

                if (!allCalcs.contains(calc)) {
                  newAllFolder.getCalculators().add(calc);
                }
              }

              activity.listAdapter.notifyItemInserted(allFolderPos);
            }

            // allFolder is never reassigned, so a folder created just above does not also go
            // through this second loop.
            if (toMove.size() > 0 && allFolder != null) {
              for (Iterator<Calculator> iterator = toMove.iterator();
                   iterator.hasNext(); ) {
                Calculator calc = iterator.next();
                final RealmList<Calculator> allCalcs = allFolder.getCalculators();

                if (!allCalcs.contains(calc)) {
                  allFolder.getCalculators().add(calc);
                }
              }

              activity.listAdapter.notifyItemChanged(allFolder.getPosition());
            }
          }

          // toMove is read from folder, so both copy loops must run before folder.deleteFromRealm().
          folder.deleteFromRealm();

          activity.listAdapter.notifyItemRemoved(mPosition);

          // Positions are renumbered 0 to n-1 in their current order. For example, with folders at
          // 0 to 3 and none named all-folder, deleting 1 adds the all-folder at 4; then 0, 2, 3, 4
          // become 0, 1, 2, 3.
          final RealmResults<Folder> folders =
              mTransaction.where(Folder.class).sort("position").findAll();
          for (int i = 0; i < folders.size(); i++) {
            Folder mCurrent = folders.get(i);
            if (mCurrent != null) {
              mCurrent.setPosition(i);
            }
          }

          // The dialog is dismissed last in the lambda, so it closes only after the writes above
          // have run.
          mConfirmDelete.dismiss();
        });
  }

  /**
   * Dismisses the confirm delete dialog when the cancel button is pressed.
   *
   * @param mConfirmDelete Dialog with the "cancel delete" prompt
   * @param v              The cancel button
   */
  private static void onCancelDelete(Dialog mConfirmDelete, View v) {
    mConfirmDelete.dismiss();
  }

  /**
   * Shows a PopupMenu with options for renaming or deleting a folder.
   *
   * @param mFolder   Current folder
   * @param view      The view the menu is anchored to
   * @param mPosition Position of the folder in the RecyclerView
   */
  private void showFolderMenu(final Folder mFolder, View view, final int mPosition) {
    Resources.Theme theme = getTheme();
    TypedValue typedValue = new TypedValue();
    // folderPopupTheme resolves to a style resource, and the wrapper below applies that style to
    // the popup alone, not to the activity.
    theme.resolveAttribute(R.attr.folderPopupTheme, typedValue, true);
    int colorStyle = typedValue.resourceId;
    ContextThemeWrapper popupWrapper = new ContextThemeWrapper(this, colorStyle);
    PopupMenu mFolderMenu = new PopupMenu(popupWrapper, view, Gravity.TOP);

    mFolderMenu.getMenuInflater().inflate(R.menu.menu_folder_popup, mFolderMenu.getMenu());
    mFolderMenu.setOnMenuItemClickListener(createPopupListener(mFolder, mPosition));
    mFolderMenu.show();
  }

  /**
   * Shows a dialog with a text input option to rename a folder.
   *
   * @param mFolder   Current folder
   * @param mPosition Position of the folder in the RecyclerView
   */
  private void showRenameDialog(final Folder mFolder, int mPosition) {
    DialogBuilder mDialogBuilder = new DialogBuilder(this);
    Dialog mRenameFolder = mDialogBuilder.create(R.layout.dialog_rename, binding.getRoot());

    ProgressBar mProgressBar = mRenameFolder.findViewById(R.id.progress_bar);
    mProgressBar.setVisibility(View.GONE);
    mRenameFolder.findViewById(R.id.input_container).setVisibility(View.VISIBLE);

    TextView mTitle = mRenameFolder.findViewById(R.id.dialog_title);
    mTitle.setVisibility(View.GONE);

    TextView mHeader = mRenameFolder.findViewById(R.id.dialog_header);
    mHeader.setText(getString(R.string.rename) + ": " + mFolder.getTitle());

    EditText mFolderTitle = mRenameFolder.findViewById(R.id.edit_folder_title);
    mFolderTitle.setHint(getString(R.string.folder_name_hint));

    Button mRenameButton = mRenameFolder.findViewById(R.id.button_confirm);
    mRenameButton.setText(getString(R.string.rename));
    mRenameButton.setOnClickListener(
        v ->
            onRenameConfirmed(
                mFolderTitle, this, mFolder, mPosition, mRenameFolder, v));

    Button mCancelButton = mRenameFolder.findViewById(R.id.button_cancel);
    mCancelButton.setOnClickListener(v -> onCancelRename(mRenameFolder, v));

    mRenameFolder.show();
  }

  private static void onRenameConfirmed(
      EditText mFolderTitle,
      FolderListActivity activity,
      final Folder mFolder,
      final int mPosition,
      Dialog mRenameFolder,
      View v) {
    final String newFolderTitle = mFolderTitle.getText().toString();
    // A title that matches the all-folder name, in any case, only shows a toast. Nothing is
    // written and the dialog stays open.
    if (StringsKt.equals(
        newFolderTitle,
        activity.getString(R.string.all_folder),
        true)) {
      activity.showToast();
    } else {
      activity.realm.executeTransaction(
          mTransaction ->
              renameFolder(
                  newFolderTitle,
                  activity,
                  mFolder,
                  mPosition,
                  mRenameFolder,
                  mTransaction));
    }
  }

  private static void renameFolder(
      final String mNewFolderTitle,
      final FolderListActivity activity,
      final Folder mFolder,
      final int mPosition,
      Dialog mRenameFolder,
      Realm mTransaction) {
    final Folder folderToChange =
        mTransaction.where(Folder.class)
            .equalTo("title", mNewFolderTitle)
            .findFirst();

    // A non-null result for the new title blocks the rename with a toast and leaves the dialog
    // open.
    if (folderToChange != null) {
      activity.showToast();
    } else {
      final Folder mFolderToEdit =
          mTransaction
              .where(Folder.class)
              .equalTo("id", mFolder.getId())
              .findFirst();

      if (mFolderToEdit != null) {
        mFolderToEdit.setTitle(mNewFolderTitle);
        mTransaction.copyToRealm(mFolderToEdit);
      }

      // The adapter is called with the row position even when no folder was found by id.
      activity.listAdapter.notifyItemChanged(mPosition);

      mRenameFolder.dismiss();
    }
  }

  /**
   * Cancels the rename folder action and dismisses the dialog when the cancel button is pressed.
   *
   * @param mRenameFolder Dialog prompting the user to enter the name of the new folder.
   * @param v             The cancel button
   */
  private static void onCancelRename(Dialog mRenameFolder, View v) {
    mRenameFolder.dismiss();
  }

  /**
   * Swaps the position of two folders in the recycler view.
   *
   * @param mFrom     Index of the origin folder view
   * @param mTo       Index of the target folder view
   * @param mTransaction Realm instance with the folders
   */
  private static void swapFolderPositions(
      final FolderListActivity activity,
      final int mFrom,
      final int mTo,
      Realm mTransaction) {
    // Folders are taken from the adapter by index and then looked up by id through mTransaction.
    // Only their stored positions are exchanged, e.g. positions 1 and 2 become 2 and 1.
    final Folder mFromFolder =
        (Folder) activity.listAdapter.getFolders().get(mFrom);
    final Folder mToFolder = (Folder) activity.listAdapter.getFolders().get(mTo);

    // Swap the positions in persistent storage
    if (mFromFolder != null && mToFolder != null) {
      final Folder mFolder1 =
          mTransaction.where(Folder.class).equalTo("id", mFromFolder.getId()).findFirst();

      final Folder mFolder2 =
          mTransaction.where(Folder.class).equalTo("id", mToFolder.getId()).findFirst();

      int mFolder1Pos = mFolder1.getPosition();
      mFolder1.setPosition(mFolder2.getPosition());
      mFolder2.setPosition(mFolder1Pos);
    }
  }

  /**
   * Sets the visibility of the empty folder message.
   *
   * @param show Whether to show the message or not
   */
  private void setEmptyViewVisible(boolean show) {
    if (show) {
      binding.emptyView.setVisibility(View.VISIBLE);
    } else {
      binding.emptyView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onItemMoved(final int mFrom, final int mTo) {
    // Indices outside 0 to count-1, or a move onto the same index, return before any write or
    // adapter call.
    final int realmSize = realm.where(Folder.class).findAll().size();
    if (mFrom >= realmSize
        || mTo >= realmSize
        || mFrom < 0
        || mTo < 0
        || mFrom == mTo) {
      return;
    }

    realm.executeTransaction(
        transaction -> swapFolderPositions(this, mFrom, mTo, transaction));

    // The adapter is called only after the position swap has been written.
    listAdapter.notifyItemMoved(mFrom, mTo);
  }

  @Override
  public void onDragComplete(int from, int to) {
    // nothing
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Kept before inflating, so the layout is built with whatever theme this sets.
    CalcList.Companion.applySelectedTheme(this);

    binding = FolderListBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    InsetsOverlay.applyInsetOverlays(
        binding.mainRoot,
        ThemeAttributes.resolveThemeAttr(this, androidx.appcompat.R.attr.colorPrimaryDark),
        ThemeAttributes.resolveThemeAttr(this, R.attr.insetOverlayColor));

    ActionBar actionbar = getSupportActionBar();

    actionbar.setDisplayHomeAsUpEnabled(true);

    // This instance serves every query and write in the activity and is closed in onDestroy.
    realm = Realm.getDefaultInstance();
    // The folder results are sorted by position, and the same results feed both the adapter and
    // the sync callback.
    final RealmResults<Folder> folders =
        realm.where(Folder.class).sort("position").findAllAsync();
    listAdapter = new FolderAdapter(this, folders);
    setupRecyclerView(folders, listAdapter);

    getViewModel().getFolders().observe(this, new FunctionObserver(value -> dispatchAdapterChange(this, (Pair) value)));
  }


  /**
   * Creates the toolbar menu.
   *
   * @param menu The menu in the toolbar
   * @return Whether the menu options were successfully created
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_folder_list, menu);
    return true;
  }

  /**
   * Closes realm instance for the activity when it is destroyed.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (realm != null) {
      realm.close();
    }
  }

  /**
   * Handles toolbar menu item clicks.
   *
   * @param item Selected item
   * @return Whether the menu item was handled
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      getOnBackPressedDispatcher().onBackPressed();
    } else if (itemId == R.id.menu_add_folder) {
      // show create folder dialog
      showCreateDialog();
    }
    // Every item counts as handled, including ids that match neither branch.
    return true;
  }

  /**
   * Called when the activity resumes. Ensures that all changes to the folders are displayed.
   */
  @Override
  protected void onResume() {
    super.onResume();
    listAdapter.notifyDataSetChanged();
  }

  /**
   * Shows a dialog prompting the user to enter a title for a new folder.
   */
  private void showCreateDialog() {
    final DialogBuilder mDialogBuilder = new DialogBuilder(this);
    Dialog mNewFolderDialog = mDialogBuilder.create(R.layout.dialog_new_folder, binding.getRoot());

    EditText mNewFolderView = mNewFolderDialog.findViewById(R.id.edit_folder_title);

    Button mCreateButton = mNewFolderDialog.findViewById(R.id.button_confirm);
    mCreateButton.setOnClickListener(
        v ->
            onCreateConfirmed(
                mNewFolderView, this, mNewFolderDialog, v));

    Button mCancelButton = mNewFolderDialog.findViewById(R.id.button_cancel);
    mCancelButton.setOnClickListener(v -> onCancelCreate(mNewFolderDialog, v));

    mNewFolderDialog.show();
  }

  private static void onCreateConfirmed(
      EditText mNewFolderView, FolderListActivity activity, Dialog mNewFolderDialog, View v) {
    final String folderTitle = mNewFolderView.getText().toString();
    // The same all-folder name check as in rename applies: a match shows a toast and creates
    // nothing.
    if (StringsKt.equals(
        folderTitle,
        activity.getString(R.string.all_folder),
        true)) {
      activity.showToast();
    } else {
      activity.realm.executeTransaction(
          mTransaction ->
              createFolder(
                  folderTitle, activity, mNewFolderDialog, mTransaction));
    }
  }

  private static void createFolder(
      String mFolderTitle, FolderListActivity activity, Dialog mNewFolderDialog, Realm mTransact) {
    final Folder folderToChange =
        mTransact.where(Folder.class)
            .equalTo("title", mFolderTitle)
            .findFirst();

    if (folderToChange != null) {
      activity.showToast();
    } else {
      // A new folder goes to the end; with 3 folders it gets position 3. The count is taken before
      // the new folder exists.
      final int mPosition = mTransact.where(Folder.class).findAll().size();

      final Folder mFolder =
          mTransact.createObject(Folder.class, java.util.UUID.randomUUID().toString());
      mFolder.setTitle(mFolderTitle);
      mFolder.setPosition(mPosition);

      mNewFolderDialog.dismiss();

      // Notify the adapter of the inserted folder.
      activity.listAdapter.notifyItemInserted(mPosition);
    }
  }

  /**
   * Cancels the create folder action and dismisses the dialog when the cancel button is pressed.
   *
   * @param mNewFolderDialog Dialog prompting the user to enter a title for the new folder
   * @param v                The cancel button
   */
  private static void onCancelCreate(Dialog mNewFolderDialog, View v) {
    mNewFolderDialog.dismiss();
  }

  /**
   * Companion object of the activity.
   */
  public static final class Companion {
    public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }
  }

  /**
   * ViewModelProvider keeps one FolderViewModel per activity store, so later calls return the same
   * instance.
   */
  private static FolderViewModel createViewModel(FolderListActivity activity) {
    if (activity == null) {
      throw new IllegalArgumentException(
          "You can only access the viewModel after onActivityCreated()");
    }

    Application application = activity.getApplication();
    FolderViewModel.ViewModelFactory factory = new FolderViewModel.ViewModelFactory(application);
    return (FolderViewModel) new ViewModelProvider(activity, factory).get(FolderViewModel.class);
  }
}
