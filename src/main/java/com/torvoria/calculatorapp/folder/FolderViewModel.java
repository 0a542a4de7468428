/*
 * Creates a FolderRepository from the application and passes folder work on to it. getFolders
 * returns the repository's folders LiveData, which is read once in the constructor and kept.
 * createDefaultFolder and refreshFolders run the repository's work against a Realm the caller
 * supplies. The ViewModel holds no Realm itself, so the caller owns that instance.
 * ViewModelFactory builds the ViewModel for a ViewModelProvider.
 */
package com.torvoria.calculatorapp.folder;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import data.FolderRepository;

import io.realm.Realm;

public final class FolderViewModel extends AndroidViewModel {
  /** ViewModel factory for the FolderViewModel. */
  public static final class ViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;

    public ViewModelFactory(Application app) {
      super();
      this.application = app;
    }

    @Override
    public ViewModel create(Class modelClass) {
      // Accepts FolderViewModel or any supertype of it. Any other requested class throws instead
      // of returning null.
      if (modelClass.isAssignableFrom(FolderViewModel.class)) {
        return (ViewModel) (new FolderViewModel(application));
      }
      throw new IllegalArgumentException("Unable to construct ViewModel");
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
      // Extras are not read here; the interface's default implementation handles this overload.
      return ViewModelProvider.Factory.super.create(modelClass, extras);
    }
  }

  private final Application application;
  private final FolderRepository repository;
  private final LiveData allFolders;
  private final LiveData folders;

  public FolderViewModel(Application application) {
    super(application);
    this.application = application;
    this.repository = new FolderRepository(application);
    this.allFolders = this.repository.getAllFolders();
    this.folders = this.repository.getFolders();
  }

  /**
   * The Realm is only used during this call and is not stored.
   */
  public void createDefaultFolder(final Realm realm) {
    this.repository.createDefaultFolder(realm);
  }

  public LiveData getFolders() {
    return this.folders;
  }

  public void refreshFolders(final Realm realm) {
    this.repository.refresh(realm);
  }
}
