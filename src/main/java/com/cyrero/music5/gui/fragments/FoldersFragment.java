/*
 * Shows the device's folders in a one-column grid, or an empty-state layout when there are none.
 * After the layout is inflated and bound, setItems asks FolderListController to fill the adapter,
 * and a callback switches between the grid and the empty layout. setFolderListAdapter attaches an
 * adapter to the grid. It wires a tap to open a folder's cover screen and a long press to open the
 * multiselect screen. The list is refilled on every resume and on each update broadcast; the
 * receiver is registered in onResume and unregistered in onPause, so those two calls must stay
 * paired.
 */
package com.cyrero.music5.gui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.analytics.event.FolderShow;
import com.cyrero.music5.commonlibrary.analytics.AnaltyticsImpl;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.FolderListController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.FoldersAdapter;
import com.cyrero.music5.model.impl.FolderDevice;
import com.cyrero.music5.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FoldersFragment extends Fragment {
  private static final String TAG = "FoldersFragment";

  @BindView(R.id.folders_fragment_list)
  public GridView foldersList;
  @BindView(R.id.empty_folder_layout)
  public RelativeLayout emptyFolder;

  public FoldersAdapter adapter;

  /**
   * Holds this fragment, set in onViewCreated, so the anonymous click delegate can pass it on as
   * the parent; it is null until the view exists.
   */
  FoldersFragment fragment;

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.fragment_folders, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    fragment = this;
    ButterKnife.bind(this, view);

    // With one column the grid lays its folders out as a plain vertical list.
    foldersList.setNumColumns(1);

    // The adapter must exist before setItems, which clears its items and installs its delete
    // delegate.
    adapter = new FoldersAdapter(getContext());
    setItems();
  }

  public void setItems() {
    // The item list is emptied first, so a reload starts from nothing.
    adapter.getItems().clear();

    // The callback receives true for no folders, hiding the grid and showing emptyFolder; false
    // reverses both.
    FolderListController.getInstance().setFolderList(adapter, this, new FolderListController.IEmptyList() {
      @Override public void setEmptyList(boolean isEmptyList) {
        if (isEmptyList) {
          foldersList.setVisibility(View.GONE);
          emptyFolder.setVisibility(View.VISIBLE);
        } else {
          foldersList.setVisibility(View.VISIBLE);
          emptyFolder.setVisibility(View.GONE);
        }
      }
    });

    adapter.setDeleteDelegate(new FoldersAdapter.DeleteDelegate() {
      @Override public void onDeleteFolder(FolderDevice folder) {
        // After a delete, the adapter is rebuilt from every folder the database still holds.
        adapter.resetItems();
        adapter.setItems(DBController.getInstance().getAllFolders());

        // Only folders outside the SD card have their directory touched on disk.
        boolean isSDCardTrack = Utilities.isSDCardFile(folder.getFolderPath());
        if (!isSDCardTrack) {
          File folderFile = new File(folder.getFolderPath());
          // listFiles returns null for a path that is not a readable directory, which the first
          // test guards. Only a folder with zero entries is removed, so a folder still holding one
          // file stays.
          if (folderFile.listFiles() != null && folderFile.listFiles().length < 1) {
            try {
              folderFile.getCanonicalFile().delete();
              getContext().deleteFile(folderFile.getName());
              // The media scanner broadcast for the deleted path lets the system's media index
              // pick up the change.
              getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(folder.getFolderPath()))));
            } catch (IOException e) {
              // getCanonicalFile can throw IOException; it is logged and the remaining steps are
              // skipped.
              Log.e(TAG, e.getMessage());
            }
          }
        }
      }
    });
  }

  public void setFolderListAdapter(FoldersAdapter adapter) {
    foldersList.setAdapter(adapter);

    adapter.setIDelegateOnClick(new FoldersAdapter.IDelegateOnClick() {
      @Override public void onItemClick(FolderDevice folder) {
        if (folder != null) {
          LibraryActivity libraryActivity = (LibraryActivity) getActivity();
          FragmentTransaction ft = libraryActivity.getSupportFragmentManager().beginTransaction();
          FolderCoverPlaylistFragment folderCover = FolderCoverPlaylistFragment.create(folder);
          folderCover.setParrentFragment(fragment);
          ft.replace(R.id.library_activity_container, folderCover);
          // Adding to the back stack lets Back return to the folder list.
          ft.addToBackStack("folders");
          ft.commit();
        }
      }
    });

    adapter.setIDelegateOnLongClick(new FoldersAdapter.IDelegateOnLongClick() {
      @Override public void onLongClick(List<FolderDevice> list) {
        LibraryActivity libraryActivity = (LibraryActivity) getActivity();
        FragmentTransaction ft = libraryActivity.getSupportFragmentManager().beginTransaction();
        // The long-pressed selection is handed to the multiselect screen, which replaces the
        // container under its own back-stack name.
        Fragment multiselectCoverFragment = FolderMultiselectFragment.create(list);
        ft.replace(R.id.library_activity_container, multiselectCoverFragment);
        ft.addToBackStack("foldersMultiselect");
        ft.commit();
        adapter.notifyDataSetChanged();
      }
    });
    adapter.notifyDataSetChanged();
  }

  /**
   * Unlike setItems, this refresh does not clear the adapter's items before the controller fills
   * it.
   */
  BroadcastReceiver trackListUpdateReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      FolderListController.getInstance().setFolderList(adapter, FoldersFragment.this, new FolderListController.IEmptyList() {
        @Override public void setEmptyList(boolean isEmptyList) {
          if (isEmptyList) {
            foldersList.setVisibility(View.GONE);
            emptyFolder.setVisibility(View.VISIBLE);
          } else {
            foldersList.setVisibility(View.VISIBLE);
            emptyFolder.setVisibility(View.GONE);
          }
        }
      });
      adapter.notifyDataSetChanged();
    }
  };

  @Override public void onResume() {
    super.onResume();
    FolderListController.getInstance().setFolderList(adapter, this, new FolderListController.IEmptyList() {
      @Override public void setEmptyList(boolean isEmptyList) {
        if (isEmptyList) {
          foldersList.setVisibility(View.GONE);
          emptyFolder.setVisibility(View.VISIBLE);
        } else {
          foldersList.setVisibility(View.VISIBLE);
          emptyFolder.setVisibility(View.GONE);
        }
      }
    });
    getActivity().registerReceiver(this.trackListUpdateReceiver, new IntentFilter("com.cyrero.music41.UPDATE_SONG_LIST"));
  }

  @Override public void onPause() {
    super.onPause();
    // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
    // relies on the matching registration in onResume.
    getActivity().unregisterReceiver(this.trackListUpdateReceiver);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The analytics event fires each time the page becomes visible to the user, not just once.
    if (isVisibleToUser) {
      AnaltyticsImpl.sendEvent(FolderShow.class);
    }
  }
}
