/*
 * Turns search results, supplied one SearchType at a time, into a single row list for a
 * RecyclerView and binds each row by its kind. addItem caches each type's section in searches and
 * rebuilds generalSearchViewModels from that cache. getItemViewType and onCreateViewHolder map
 * rows to header, item, empty or footer holders through the enum ordinal. onBindViewHolder loads
 * artwork with Picasso when the data-saver setting allows it, highlights the query in titles, and
 * wires footer links and row clicks to IDelegateSearch. Now-playing badges depend on a callback
 * registered with PlayerController, which has to be removed later under the same activity name.
 */
package com.cyrero.music5.gui.adapters.search;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.gui.activities.SearchActivity;
import com.cyrero.music5.gui.view.AnimationLoader;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.SearchModel;
import com.cyrero.music5.model.impl.SearchViewModel;
import com.cyrero.music5.services.MusicPlayerService;
import com.cyrero.music5.util.ThemesUtil;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows search results as one flat list built from per-type sections. Each section is a header,
 * then its result rows (or one empty row), then a footer.
 * Sections always appear in SearchType declaration order, whatever order they arrive in.
 */
public class SearchRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public static final String TAG = SearchRecycleAdapter.class.getSimpleName();

    private Context mContext;

    /**
     * Rows actually displayed. Indexes here are adapter positions, so getItemCount,
     * getItemViewType, binding and clicks all index into this list. addItem rebuilds it from
     * searches in SearchType order.
     */
    private ArrayList<SearchViewModel> generalSearchViewModels;
    /**
     * Cache of sections keyed by SearchType ordinal. Each value holds a header, the result rows or
     * one empty row, and a footer. A later addItem for the same type replaces that section and
     * leaves the other types alone.
     */
    private SparseArray<ArrayList<SearchViewModel>> searches;
    /**
     * Receives row, submenu, show-more and search-online taps. It is called from click listeners,
     * so the constructor must set it before any row can be tapped.
     */
    private IDelegateSearch delegateSearch;
    /**
     * Read only in footer binding, to get the show-more bit flags when it is a SearchActivity.
     */
    private Activity activity;

    /**
     * Row kinds. The ordinal is the RecyclerView view type, so getItemViewType and
     * onCreateViewHolder must both convert through this enum.
     */
    public enum SearchAdapterItemType {
        TYPE_HEADER,
        TYPE_EMPTY,
        TYPE_ITEM,
        TYPE_FOOTER
    }

    /**
     * Returns the backing list itself, not a copy. Changing it alters the rows without notifying
     * the RecyclerView.
     */
    public ArrayList<SearchViewModel> getItems() {
        return generalSearchViewModels;
    }

    /**
     * Extends Serializable, so any implementation must be serializable as well.
     */
    public interface IDelegateSearch extends Serializable {
        public void onSearchItemClick(View view, SearchItemClickAction action,
                                      SearchViewModel searchViewModel, List<SearchViewModel> allSearchViewModels, int position);
        public void onSubMenuClick(View view, SearchItemClickAction action,
                                   SearchViewModel searchViewModel, List<SearchViewModel> allSearchViewModels);
        public void onShowMoreClick(SearchType searchType, String searchQuery);
        public void onSearchOnlineClick(SearchType searchType, String searchQuery);
    }

    public enum SearchItemClickAction {
        ITEM_CLICK,
        SUBMENU_CLICK
    }

    /**
     * Section kinds. Declaration order is the display order addItem enforces, and the ordinal is
     * the key into searches.
     */
    public enum SearchType {
        ARTIST(R.string.search_result_artists),
        ALBUM(R.string.search_result_albums),
        PLAYLIST(R.string.search_result_playlists),
        TRACK(R.string.search_result_songs);

        String searchTitle;

        SearchType(int stringId) {
            // Each title is resolved once, when the enum class is first loaded, from the
            // application context. That context must exist by then, and resource or locale changes
            // made later are not picked up.
            this.searchTitle = Application.getAppContext().getResources().getString(stringId);
        }

        public String getSearchTitle() {
            return searchTitle;
        }
    }

    //=====================view holders=================//

    public class ViewHolderHeader extends RecyclerView.ViewHolder {

        @BindView(R.id.search_header_textview) TextView searchHeaderTextView;

        public ViewHolderHeader(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    public class ViewHolderEmptyItem extends RecyclerView.ViewHolder {

        public ViewHolderEmptyItem(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {

        @BindView(R.id.search_item_relative_layout) RelativeLayout searchItemRelativeLayout;
        @BindView(R.id.search_image_view) ImageView searchImageView;
        @BindView(R.id.search_title_text_view) TextView searchItemTitle;
        @BindView(R.id.search_subtitle_text_view) TextView searchItemSubTitle;
        @BindView(R.id.search_sub_menu_image_button) ImageButton searchItemSubMenu;
        @BindView(R.id.track_badge_now_playing) AnimationLoader trackNowPlaying;
        @BindView(R.id.track_badge_now_playing_stop) ImageView trackNowPlayingStop;
        @BindView(R.id.ll_track_badge_now_playing) RelativeLayout llTrackNowPlaying;
        public ViewHolderItem(View view) {
            super(view);

            ButterKnife.bind(this, view);

            // The stop icon follows the theme index. Any index other than 0, 1 or 2 keeps whatever
            // drawable the layout sets.
            switch (ThemesUtil.getTheme()) {
                case 0:
                    trackNowPlayingStop.setImageResource(R.drawable.equalizer3);
                    break;
                case 1:
                    trackNowPlayingStop.setImageResource(R.drawable.equalizer3_red);
                    break;
                case 2:
                    trackNowPlayingStop.setImageResource(R.drawable.equalizer3_gold);
                    break;
            }
            // The equalizer animation starts once per holder. Binding only switches visibility
            // between it and the static stop icon.
            trackNowPlaying.startAnimationIfNotRunning();

        }

        @OnClick ({R.id.search_item_relative_layout, R.id.search_sub_menu_image_button})
        public void onClick(View view) {
            // getAdapterPosition returns -1 (NO_POSITION) when the holder was removed or the data
            // changed before layout. Ignoring the tap then keeps -1 from being used as a list
            // index.
            if(getAdapterPosition()>=0) {
                switch (view.getId()) {
                    case R.id.search_item_relative_layout:
                        // The delegate gets the tapped row, the whole row list (header, empty and
                        // footer rows included) and the row's adapter position in it.
                        delegateSearch.onSearchItemClick(view, SearchItemClickAction.ITEM_CLICK,
                                generalSearchViewModels.get(getAdapterPosition()), generalSearchViewModels, getAdapterPosition());
                        break;
                    case R.id.search_sub_menu_image_button:
                        // The submenu callback gets the row model and the full row list but no
                        // position.
                        delegateSearch.onSubMenuClick(view, SearchItemClickAction.ITEM_CLICK,
                                generalSearchViewModels.get(getAdapterPosition()), generalSearchViewModels);
                        break;
                }
            }
        }
    }

    public class ViewHolderFooter extends RecyclerView.ViewHolder {

        @BindView(R.id.search_footer_show_more) TextView searchShowMore;
        @BindView(R.id.search_footer_search_online) TextView searchOnline;

        public ViewHolderFooter(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    //========================constructor==========================//

    public SearchRecycleAdapter(Context context, IDelegateSearch delegateSearch, Activity activity) {
        this.mContext = context;
        this.generalSearchViewModels = new ArrayList<SearchViewModel>();
        // Initial capacity of one slot per SearchType, the most sections that can exist.
        this.searches = new SparseArray<ArrayList<SearchViewModel>>(SearchType.values().length);
        this.delegateSearch = delegateSearch;
        this.activity = activity;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        View view;

        // viewType is the ordinal returned by getItemViewType, so values()[viewType] recovers the
        // row kind. A value outside the enum would throw ArrayIndexOutOfBoundsException.
        switch (SearchAdapterItemType.values()[viewType]) {
            case TYPE_HEADER:
                view = LayoutInflater.from(mContext).inflate(R.layout.search_header_item, parent, false);
                result = new ViewHolderHeader(view);
                break;
            case TYPE_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.search_item, parent, false);
                result = new ViewHolderItem(view);
                break;
            case TYPE_EMPTY:
                view = LayoutInflater.from(mContext).inflate(R.layout.search_activity_empy_item, parent, false);
                result = new ViewHolderEmptyItem(view);
                break;
            case TYPE_FOOTER:
                view = LayoutInflater.from(mContext).inflate(R.layout.search_item_footer, parent, false);
                result = new ViewHolderFooter(view);
                break;
        }

        return result;
    }

    /**
     * Query shared by title highlighting and the footer links, and overwritten by each addItem.
     * The footer listeners read this field at tap time, not at bind time.
     */
    private String searchQuery = " ";
    /**
     * When true, every footer hides its show-more link. fromSearchOnline likewise hides every
     * search-online link. Both are set from outside and take effect on the next bind.
     */
    boolean fromShowMore = false;
    boolean fromSearchOnline = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchViewModel searchViewModel = generalSearchViewModels.get(position);
        final SearchModel searchModel = searchViewModel.getSearchModel();

        // theme_1 is the fallback colour when the theme index is not 0, 1 or 2. The colour is used
        // only to highlight the query match in titles.
        int primaryColor = mContext.getResources().getColor(R.color.theme_1_primary);
        switch (ThemesUtil.getTheme()) {
            case 0:
                primaryColor = mContext.getResources().getColor(R.color.theme_1_primary);
                break;
            case 1:
                primaryColor = mContext.getResources().getColor(R.color.theme_2_primary);
                break;
            case 2:
                primaryColor = mContext.getResources().getColor(R.color.theme_3_primary);
                break;
        }

        // TYPE_EMPTY has no case, so empty rows show their layout unchanged.
        switch (searchViewModel.getItemType()) {
            case TYPE_HEADER:
                ViewHolderHeader headerHolder = (ViewHolderHeader)holder;
                headerHolder.searchHeaderTextView.setText(searchViewModel.getSearchType().getSearchTitle());
                break;

            case TYPE_ITEM:
                ((ViewHolderItem)holder).llTrackNowPlaying.setVisibility(View.GONE);
                Picasso.with(mContext).cancelRequest(((ViewHolderItem)holder).searchImageView);
                switch (searchViewModel.getSearchType()) {
                    case ARTIST:
                        // Remote art is loaded only when the model has an image and the data-saver
                        // controller allows downloads. Otherwise the default artist drawable is
                        // set directly.
                        if(searchViewModel.getImage() != null && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
                            Picasso.with(mContext)
                                    .load(searchViewModel.getImage())
                                    .fit()
                                    .centerCrop()
                                    .error(Utilities.getDefaultArtistImage())
                                    .placeholder(Utilities.getDefaultArtistImage())
                                    .into(((ViewHolderItem)holder).searchImageView);
                        } else {
                            ((ViewHolderItem)holder).searchImageView.setImageResource(Utilities.getDefaultArtistImage());
                        }
                        break;
                    case ALBUM:
                        if(searchViewModel.getImage() != null && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
                            Picasso.with(mContext)
                                    .load(searchViewModel.getImage())
                                    .fit()
                                    .centerCrop()
                                    .error(Utilities.getDefaultAlbumImageSmall())
                                    .placeholder(Utilities.getDefaultAlbumImageSmall())
                                    .into(((ViewHolderItem)holder).searchImageView);
                        } else {
                            ((ViewHolderItem)holder).searchImageView.setImageResource(Utilities.getDefaultAlbumImageSmall());
                        }
                        break;
                    case PLAYLIST:
                        if(searchViewModel.getImage() != null && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
                            Picasso.with(mContext)
                                    .load(searchViewModel.getImage())
                                    .fit()
                                    .centerCrop()
                                    .error(Utilities.getDefaultPlaylistImage())
                                    .placeholder(Utilities.getDefaultPlaylistImage())
                                    .into(((ViewHolderItem)holder).searchImageView);
                        } else {
                            // Fall back to the cover of the first playlist track that has an image
                            RequestCreator coverImg = null;
                            // Uses the first playlist track whose loadImage returns a request.
                            // loadImage is called a second time to get the request that is
                            // actually used.
                            for (ITrack track : TrackListController.getInstance().getMyPlaylistTracks(searchViewModel.getPlaylist())) {
                                if (track.loadImage(mContext) != null) {
                                    coverImg = track.loadImage(mContext);
                                    break;
                                }
                            }

                            // A found cover is still loaded only if image downloads are allowed.
                            // When no cover is found, the default playlist image is used.
                            if(coverImg!=null && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
                                coverImg
                                        .fit()
                                        .centerCrop()
                                        .error(Utilities.getDefaultPlaylistImage())
                                        .placeholder(Utilities.getDefaultPlaylistImage())
                                        .into(((ViewHolderItem)holder).searchImageView);
                            } else {
                                ((ViewHolderItem)holder).searchImageView.setImageResource(Utilities.getDefaultPlaylistImage());
                            }
                        }
                        break;
                    case TRACK:
                        // Badge style: the animated equalizer while any player is playing, the
                        // static stop icon otherwise.
                        if(PlayerController.getInstance().isAnyPlayerPlaying()) {
                            ((ViewHolderItem)holder).trackNowPlayingStop.setVisibility(View.GONE);
                            ((ViewHolderItem)holder).trackNowPlaying.setVisibility(View.VISIBLE);
                        } else {
                            ((ViewHolderItem)holder).trackNowPlaying.setVisibility(View.GONE);
                            ((ViewHolderItem)holder).trackNowPlayingStop.setVisibility(View.VISIBLE);
                        }
                        // The badge shows when the track is flagged now-playing (by the equalizer
                        // callback or setTrackNowPlaying) or when the controller reports this
                        // exact track as playing.
                        if(
                                searchViewModel.getTrack().isNowPlaying()
                                ) {
                            ((ViewHolderItem)holder).llTrackNowPlaying.setVisibility(View.VISIBLE);
                        } else {
                            if(PlayerController.getInstance().isThisTrackPlaying(searchViewModel.getTrack())){
                                ((ViewHolderItem)holder).llTrackNowPlaying.setVisibility(View.VISIBLE);
                            } else {
                                ((ViewHolderItem)holder).llTrackNowPlaying.setVisibility(View.GONE);
                            }
                        }
                        // Unlike the other three types, the track image request gets no fit or
                        // centerCrop.
                        if(searchViewModel.getTrack().loadImage(mContext) != null && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
                            searchViewModel.getTrack().loadImage(mContext)
                                    .error(Utilities.getDefaultTrackImageSmall())
                                    .placeholder(Utilities.getDefaultTrackImageSmall())
                                    .into(((ViewHolderItem)holder).searchImageView);
                        } else {
                            ((ViewHolderItem)holder).searchImageView.setImageResource(Utilities.getDefaultTrackImageSmall());
                        }
                        break;
                }

                // Colours the first case-insensitive match of searchQuery with the theme colour.
                // With no match the plain title is shown. A null or empty title falls back to the
                // string resource from getTitleId unless that id is -1.
                if(searchModel.getTitle() != null && !searchModel.getTitle().isEmpty()) {
                    String title = searchModel.getTitle();
                    int start = title.toLowerCase().indexOf(searchQuery.toLowerCase());
                    if(start>-1) {
                        // Trim example: a match at index 30 keeps the title from index 8, so the
                        // result is "..." plus the 22 characters before the match. The recomputed
                        // start is then normally 25, and end is 25 plus the query length. Matches
                        // at index 25 or earlier are highlighted in place.
                        if(start>25) {
                            // Long prefix: trim it so the highlighted match stays visible
                            title = "..."+title.substring(start-22);
                            start = title.toLowerCase().indexOf(searchQuery.toLowerCase());
                            int end = start+searchQuery.length();
                            SpannableString spannableString = new SpannableString(title);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(primaryColor);
                            // The span covers exactly the query's length from start. Flags 0 means
                            // no special span behaviour.
                            spannableString.setSpan(foregroundColorSpan, start, end, 0);
                            ((ViewHolderItem)holder).searchItemTitle.setText(spannableString);
                        } else {
                            SpannableString spannableString = new SpannableString(title);
                            int end = start+searchQuery.length();
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(primaryColor);
                            spannableString.setSpan(foregroundColorSpan, start, end, 0);
                            ((ViewHolderItem)holder).searchItemTitle.setText(spannableString);
                        }

                    } else {
                        ((ViewHolderItem)holder).searchItemTitle.setText(title);
                    }
                } else if (searchViewModel.getTitleId() != -1) {
                    ((ViewHolderItem)holder).searchItemTitle.setText(searchViewModel.getTitleId());
                }

                // Each of the four SearchTypes sets the subtitle from the row model in the same
                // way.
                if (searchViewModel.getSearchType() == SearchType.ARTIST) {
                    ((ViewHolderItem) holder).searchItemSubTitle.setText(searchViewModel.getSubTitle());
                }
                if (searchViewModel.getSearchType() == SearchType.PLAYLIST) {
                    ((ViewHolderItem) holder).searchItemSubTitle.setText(searchViewModel.getSubTitle());
                }
                if (searchViewModel.getSearchType() == SearchType.ALBUM) {
                    ((ViewHolderItem) holder).searchItemSubTitle.setText(searchViewModel.getSubTitle());
                }
                if(searchViewModel.getSearchType() == SearchType.TRACK) {
                    ((ViewHolderItem)holder).searchItemSubTitle.setText(searchViewModel.getSubTitle());
                }
                break;

            case TYPE_FOOTER:
                final ViewHolderFooter footerHolder = (ViewHolderFooter)holder;

                List<SearchViewModel> items = new ArrayList<>();
                View showMore = footerHolder.searchShowMore;
                View searchOnline = footerHolder.searchOnline;
                // Stays 0, which keeps show-more hidden, unless the host activity is a
                // SearchActivity.
                int needShowMoreFlag = 0;

                if(activity instanceof SearchActivity){
                    needShowMoreFlag = ((SearchActivity) activity).getNeedShowMoreFlag();
                }


                switch (searchViewModel.getSearchType()) {
                    case ARTIST:
                        items.clear();
                        for(SearchViewModel model : getItems()) {
                            if(model.getSearchType() == SearchType.ARTIST && model.getItemType() == SearchAdapterItemType.TYPE_ITEM) {
                                items.add(model);
                            }
                        }
                        // Each type tests its own bit of the flag: ARTIST 0x1000, ALBUM 0x100,
                        // PLAYLIST 0x10, TRACK 0x1. Example: a flag of 0x1010 shows show-more only
                        // in the artist and playlist footers. fromShowMore hides it in every
                        // footer regardless of the flag.
                        if(fromShowMore){
                            showMore.setVisibility(View.GONE);
                        } else {
                            showMore.setVisibility((needShowMoreFlag & 0x1000) == 0x1000 ? View.VISIBLE : View.GONE);
                        }
                        break;
                    case ALBUM:
                        items.clear();
                        for(SearchViewModel model : getItems()) {
                            if(model.getSearchType() == SearchType.ALBUM && model.getItemType() == SearchAdapterItemType.TYPE_ITEM) {
                                items.add(model);
                            }
                        }
                        if(fromShowMore){
                            showMore.setVisibility(View.GONE);
                        }else {
                            showMore.setVisibility((needShowMoreFlag & 0x100) == 0x100 ? View.VISIBLE : View.GONE);
                        }
                        break;
                    case PLAYLIST:
                        items.clear();
                        for(SearchViewModel model : getItems()) {
                            if(model.getSearchType() == SearchType.PLAYLIST && model.getItemType() == SearchAdapterItemType.TYPE_ITEM) {
                                items.add(model);
                            }
                        }
                        if(fromShowMore){
                            showMore.setVisibility(View.GONE);
                        }else {
                            showMore.setVisibility((needShowMoreFlag & 0x10) == 0x10 ? View.VISIBLE : View.GONE);
                        }
                        break;
                    case TRACK:
                        items.clear();
                        for(SearchViewModel model : getItems()) {
                            if(model.getSearchType() == SearchType.TRACK && model.getItemType() == SearchAdapterItemType.TYPE_ITEM) {
                                items.add(model);
                            }
                        }
                        if(fromShowMore){
                            showMore.setVisibility(View.GONE);
                        }else {
                            showMore.setVisibility((needShowMoreFlag & 0x1) == 0x1 ? View.VISIBLE : View.GONE);
                        }
                        break;
                }
                searchOnline.setVisibility(fromSearchOnline?View.GONE:View.VISIBLE);


                // Listeners are replaced on every bind, so a recycled footer reports its current
                // SearchType. The query comes from the field when tapped.
                showMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delegateSearch.onShowMoreClick(searchViewModel.getSearchType(), searchQuery);

                    }
                });


                searchOnline.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delegateSearch.onSearchOnlineClick(searchViewModel.getSearchType(), searchQuery);

                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        return generalSearchViewModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports its kind's ordinal, which onCreateViewHolder maps back to a holder
        // class.
        return generalSearchViewModels.get(position).getItemType().ordinal();
    }

    /**
     * index is an adapter position in the flat row list.
     */
    public SearchModel getItem(final int index) {
        return generalSearchViewModels.get(index).getSearchModel();
    }

    //=================ADD_SEARCH_METHOD==============================//

    public void addItem(SearchType searchType, ArrayList<SearchModel> search, String searchQuery) {
        // The row list is rebuilt from scratch on every call. Sections of other types survive in
        // searches.
        generalSearchViewModels.clear();
        SearchViewModel newSearchViewModel;
        ArrayList<SearchViewModel> searchViewModelList = new ArrayList<>();
        searchViewModelList.add(new SearchViewModel(SearchAdapterItemType.TYPE_HEADER, searchType));
        for(SearchModel searchModel : search) {
            newSearchViewModel = null;
            // A model that already is a SearchViewModel is kept with its own item type and search
            // type. Otherwise the ClassCastException is logged and the model is wrapped as a
            // TYPE_ITEM row of this searchType.
            try {
                newSearchViewModel = ((SearchViewModel) searchModel);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            if(newSearchViewModel == null) {
                newSearchViewModel = new SearchViewModel(searchModel, SearchAdapterItemType.TYPE_ITEM, searchType);
            }
            searchViewModelList.add(newSearchViewModel);
        }
        Log.i(TAG, "addSearch obatinSearch searchViewModelList.size() " +searchViewModelList.size());
        // A size of 1 means only the header was added (no results), so one empty row takes their
        // place.
        if(searchViewModelList.size()==1){
            searchViewModelList.add(new SearchViewModel(SearchAdapterItemType.TYPE_EMPTY, searchType));
        }
        // Each section ends with its footer, which holds the "show more" and "search online" links.
        searchViewModelList.add(new SearchViewModel(SearchAdapterItemType.TYPE_FOOTER, searchType));
        // Replaces any earlier section of this type.
        searches.put(searchType.ordinal(), searchViewModelList);
        // Concatenating in enum order fixes the display order. Example: addItem(TRACK, two
        // results) and then addItem(ARTIST, none) gives ARTIST header, empty, footer, then TRACK
        // header, two rows, footer, which is eight rows.
        for(SearchType searchTypes : SearchType.values()) {
            if(searches.get(searchTypes.ordinal())!=null) {
                generalSearchViewModels.addAll(searches.get(searchTypes.ordinal()));
            }
        }


        // The query is stored before notifying, so the rebind and later footer taps use the new
        // query.
        setSearchQuery(searchQuery);
        notifyDataSetChanged();
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }
    public void setFromSearchOnline(boolean fromSearchOnline) {
        this.fromSearchOnline = fromSearchOnline;
    }
    public void setFromShowMore(boolean fromShowMore) {
        this.fromShowMore = fromShowMore;
    }

    /**
     * Registers, under activityName, a PlayerController callback that recomputes the now-playing
     * flag of every track row and refreshes the list. It then marks the current track through
     * setTrackNowPlaying and calls the controller's callForITrackEqualizerAnimation. Pair it with
     * removeFromITrackEqualizerAnimationMap using the same name.
     */
    public void putToITrackEqualizerAnimationMap(final Activity activity, String activityName){
        PlayerController.getInstance().putToITrackEqualizerAnimationMap(activityName, new MusicPlayerService.ITrackEqualizerAnimation() {
            @Override
            public void updateAnimationForPlayingTrack(ITrack eqTrack) {
                for(SearchViewModel searchViewModel : generalSearchViewModels){

                    // Rows with no model or no track are skipped.
                    if(searchViewModel == null || searchViewModel.getSearchModel() == null || searchViewModel.getSearchModel().getTrack() == null) {
                        continue;
                    }
                    ITrack track = searchViewModel.getTrack();
                        // A track is marked playing only if its getIdOrig equals the reported
                        // track's and some player is playing. Every other track row is cleared, so
                        // only matching tracks stay flagged.
                        if (track != null
                                && eqTrack != null
                                && track.getIdOrig() == eqTrack.getIdOrig()
                                && PlayerController.getInstance().isAnyPlayerPlaying()) {
                            track.setNowPlaying(true);
                        } else {
                            if (track != null) {
                                track.setNowPlaying(false);
                            }
                        }

                }
                // The refresh goes through runOnUiThread, so notifyDataSetChanged runs on the
                // activity's main thread whatever thread invokes the callback. With a null
                // activity the flags still change but the list is not redrawn.
                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        // Runs after registration, so the current track is flagged even before the callback fires.
        setTrackNowPlaying();
        PlayerController.getInstance().callForITrackEqualizerAnimation();
    }


    public void removeFromITrackEqualizerAnimationMap(String activityName){
        PlayerController.getInstance().removeFromITrackEqualizerAnimationMap(activityName);
    }
    /**
     * Flags the first row whose track getId matches the controller's current track, then returns.
     * Unlike the callback, it compares getId rather than getIdOrig and never clears the flags on
     * other rows. It does nothing when no track is playing.
     */
    private void setTrackNowPlaying(){
        ITrack nowPlayingTrack = PlayerController.getInstance().getCurrentPlayingTrack();
        if( nowPlayingTrack != null && getItems() != null) {
            for(int i = 0; i < getItems().size(); i++) {
                if(getItem(i) == null || getItem(i).getTrack() == null) {
                    continue;
                }
                ITrack track = getItem(i).getTrack();
                if (track.getId() == nowPlayingTrack.getId()) {
                    track.setNowPlaying(true);
                    return;
                }
            }
        }
    }

}
