/*
 * Wraps a SearchModel for display in the search list, adding the adapter item type, the search
 * category, a title resource id and a drawable id. Calls for image, title, subtitle, track,
 * playlist and track list are all forwarded to the wrapped model, so they need a non-null
 * searchModel. The constructor that takes only an item type and a search type leaves that model
 * null, so setSearchModel must be called before any forwarded method.
 */
package com.cyrero.music5.model.impl;

import com.cyrero.music5.gui.adapters.search.SearchRecycleAdapter;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;

import java.util.List;

public class SearchViewModel extends SearchModel
{
    /**
     * This is the target of every delegating getter and setter; the reference is shared, not
     * copied, so setTitle and setImage change the wrapped model itself.
     */
    SearchModel searchModel;
    SearchRecycleAdapter.SearchAdapterItemType itemType;
    SearchRecycleAdapter.SearchType searchType;
    /**
     * Starts at -1 until setDrawableId is called, while titleId starts at the int default of 0.
     */
    private int drawableId = -1;
    int titleId;

    public SearchViewModel(SearchRecycleAdapter.SearchAdapterItemType itemType, SearchRecycleAdapter.SearchType searchType)
    {
        this.itemType = itemType;
        this.searchType = searchType;
    }

    /**
     * This constructor leaves itemType null, so callers that read getItemType must allow for that.
     */
    public SearchViewModel(SearchRecycleAdapter.SearchType category, SearchModel model)
    {
        searchType = category;
        searchModel = model;
    }

    public SearchViewModel(SearchModel model, SearchRecycleAdapter.SearchAdapterItemType itemType)
    {
        searchModel = model;
        this.itemType = itemType;
    }

    public SearchViewModel(SearchModel model, SearchRecycleAdapter.SearchAdapterItemType itemType, SearchRecycleAdapter.SearchType type)
    {
        searchModel = model;
        this.itemType = itemType;
        searchType = type;
    }

    public SearchModel getSearchModel()
    {
        return searchModel;
    }

    public void setSearchModel(SearchModel searchModel)
    {
        this.searchModel = searchModel;
    }

    public SearchRecycleAdapter.SearchAdapterItemType getItemType()
    {
        return itemType;
    }

    public void setItemType(SearchRecycleAdapter.SearchAdapterItemType itemType)
    {
        this.itemType = itemType;
    }

    public SearchRecycleAdapter.SearchType getSearchType()
    {
        return searchType;
    }

    public void setSearchType(SearchRecycleAdapter.SearchType searchType)
    {
        this.searchType = searchType;
    }

    @Override
    public String getImage()
    {
        return searchModel.getImage();
    }

    @Override
    public void setImage(String path)
    {
        searchModel.setImage(path);
    }

    @Override
    public String getTitle()
    {
        return searchModel.getTitle();
    }

    @Override
    public ITrack getTrack()
    {
        return searchModel.getTrack();
    }

    @Override
    public IPlaylist getPlaylist()
    {
        return searchModel.getPlaylist();
    }

    @Override
    public void setTitle(String title)
    {
        searchModel.setTitle(title);
    }

    @Override
    public String getSubTitle()
    {
        return searchModel.getSubTitle();
    }

    @Override
    public void setSubTitle(String subTitle)
    {
        searchModel.setSubTitle(subTitle);
    }

    public int getTitleId()
    {
        return titleId;
    }

    public void setTitleId(int titleId)
    {
        this.titleId = titleId;
    }

    public int getDrawableId()
    {
        return drawableId;
    }

    public void setDrawableId(int drawId)
    {
        drawableId = drawId;
    }

    public List<ITrack> getTrackList()
    {
        // The names differ: this class exposes getTrackList, while the wrapped model's method is
        // getTracksList.
        return searchModel.getTracksList();
    }

    public int describeContents()
    {
        return 0;
    }
}
