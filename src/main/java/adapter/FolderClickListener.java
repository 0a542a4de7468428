package adapter;

import android.view.View;

import model.Folder;

/** What a row of the folder list (FolderAdapter) asks its screen to do. */
public interface FolderClickListener {
  /** The row's options were asked for: anchor is the view to show a menu at, position the row. */
  void onMenuRequested(Folder folder, View anchor, int position);

  /** The row was tapped: open the folder. */
  void onFolderClicked(Folder folder);
}
