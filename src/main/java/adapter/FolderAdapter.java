package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.calculatorapp.R;

import io.realm.OrderedCollectionChangeSet;
import io.realm.RealmResults;

import java.util.List;

import model.Folder;

/**
 * The rows of the folder list: one per folder of a live, position-sorted result set, with its
 * title and an options button (the screen refuses the all-folder's menu). The screen that changes
 * the folders tells the adapter what changed; the adapter itself only shows the first result, which
 * an async query delivers after it started empty.
 */
public final class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
  private final RealmResults<Folder> folders;
  private FolderClickListener clickListener;

  /** The context is the screen's (FolderListActivity passes itself); the rows inflate from their parent. */
  public FolderAdapter(Context context, RealmResults<Folder> folders) {
    this.folders = folders;
    folders.addChangeListener((results, changeSet) -> {
      if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
        notifyDataSetChanged();
      }
    });
  }

  public void setClickListener(FolderClickListener clickListener) {
    this.clickListener = clickListener;
  }

  /** The folders shown, in row order. */
  public List<Folder> getFolders() {
    return folders;
  }

  @Override
  public int getItemCount() {
    return folders.size();
  }

  @NonNull
  @Override
  public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_row, parent, false);
    return new FolderViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
    final Folder folder = folders.get(position);
    holder.title.setText(folder.getTitle());

    holder.itemView.setOnClickListener(v -> {
      if (clickListener != null) {
        clickListener.onFolderClicked(folder);
      }
    });
    holder.options.setOnClickListener(v -> requestMenu(holder, folder, v));
  }

  /** The position is read at click time, so moves since binding count; a detached row asks nothing. */
  private boolean requestMenu(FolderViewHolder holder, Folder folder, View anchor) {
    int position = holder.getBindingAdapterPosition();
    if (position == RecyclerView.NO_POSITION || clickListener == null) {
      return false;
    }
    clickListener.onMenuRequested(folder, anchor, position);
    return true;
  }

  public static final class FolderViewHolder extends RecyclerView.ViewHolder {
    final TextView title;
    final ImageButton options;

    FolderViewHolder(@NonNull View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.folder_title);
      options = itemView.findViewById(R.id.folder_options);
    }
  }
}
