/*
 * Fills a list view with folders, each row showing the folder's name, full path and a checkbox,
 * and keeps track of which rows are checked. getView reuses or inflates a row and stores the row
 * position in the checkbox tag. setData then restores the checked state from selectedItemIndexes
 * and installs a listener that adds or removes both the position and the folder, and reports the
 * two collections to the IDelegate. Selection state lives in the adapter rather than in the row
 * views, so it survives view recycling.
 */
package com.cyrero.music5.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.model.impl.FolderDevice;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FolderMultiselectAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    private static final int NUM_TYPES = 2;
    public List<FolderDevice> items;
    public IDelegate IDelegate;
    public boolean selectMode;
    /**
     * Positions of the checked rows. The checkbox tag holds the boxed row position, so these
     * Integer values are what the listener adds and removes.
     */
    public HashSet<Integer> selectedItemIndexes = new HashSet<>();
    /**
     * Folders checked through this adapter, kept in step with selectedItemIndexes by the checkbox
     * listener. setCheckedFolderList can replace it with a list owned by the caller.
     */
    List<FolderDevice> checkedFolderList = new ArrayList<>();
    public DeleteDelegate deleteDelegate;
    private int width, height;
    String query;

    public FolderMultiselectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void resetItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return NUM_TYPES;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, since setItems stores whatever list it is given.
        return items == null ? 0 : items.size();
    }

    public List<FolderDevice> getItems() {
        return items;
    }

    public void setItems(List<FolderDevice> items) {
        // Keeps the caller's list object itself, and selectedItemIndexes is not cleared here, so
        // stored positions now point at rows of the new list by index.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public FolderDevice getItem(int id) {
        return items.get(id);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if ( view == null ) {
            view = inflateView(viewGroup);
            view.setTag(new FolderMultiselectViewHolder(view));
        }
        FolderMultiselectViewHolder viewHolder = (FolderMultiselectViewHolder) view.getTag();
        // The position must be in the tag before setData runs, because setData reads it to restore
        // the checked state and the listener reads it to know which row changed.
        viewHolder.checkbox.setTag(i);
        viewHolder.setData(getItem(i), context);
        return view;
    }

    private View inflateView(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.library_folder_multiselect_item, viewGroup, false);
        view.setTag(new FolderMultiselectViewHolder(view));
        return view;
    }

    public class FolderMultiselectViewHolder {

        @BindView(R.id.folder_multiselect_item_title)
        public TextView folderTitle;
        @BindView(R.id.folder_multiselect_item_root)
        public TextView folderRoot;
        @BindView(R.id.folder_multiselect_item_image)
        public ImageView folderImage;
        @BindView(R.id.checkbox_folder)
        CheckBox checkbox;

        public FolderMultiselectViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setData(final FolderDevice folder, Context context) {
            folderImage.setImageResource(Utilities.getDefaultFolderImage());
            folderTitle.setText(folder.getFolderName());
            folderRoot.setText(folder.getFolderPath());
            // Detach the listener of a recycled view so it does not fire for the previous folder
            checkbox.setOnCheckedChangeListener(null);
            // The listener is attached only after setChecked, so restoring the state does not add
            // the folder again. Matching is by Integer value: a row at position 3 shows checked if
            // 3 was added earlier.
            checkbox.setChecked(selectedItemIndexes.contains(checkbox.getTag()));
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        selectedItemIndexes.add((Integer) compoundButton.getTag());
                        checkedFolderList.add(folder);
                    } else {
                        // HashSet.remove takes the Integer tag as an object, and List.remove drops
                        // the first folder equal to this one.
                        selectedItemIndexes.remove(compoundButton.getTag());
                        checkedFolderList.remove(folder);
                    }

                    if (IDelegate != null) {
                        IDelegate.onChecked(selectedItemIndexes, checkedFolderList);

                    }
                }

            });

        }
    }
    public void setIDelegate(IDelegate IDelegate) {
        this.IDelegate = IDelegate;
    }

    public void setDeleteDelegate(DeleteDelegate deleteDelegate) {
        this.deleteDelegate = deleteDelegate;
    }

    public interface IDelegate {
        public void onChecked(HashSet<Integer> selectedItems, List<FolderDevice> checkedFolderList);
        public void onSelectMode(boolean selectMode);
    }
    public interface DeleteDelegate {
        void OnDeleteFolders(FolderDevice folder);
    }

    public void setCheckedFolderList(List<FolderDevice> checkedFolderList) {
        this.checkedFolderList = checkedFolderList;
    }
}
