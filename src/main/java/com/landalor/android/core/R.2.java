package com.landalor.android.core;

public final class R {


	public static final class styleable {

		public static int[] ButtonBarLayout = com.landalor.android.sdk.R.styleable.ButtonBarLayout;
		public static int ButtonBarLayout_allowStacking = com.landalor.android.sdk.R.styleable.ButtonBarLayout_allowStacking;
		
		public static int[] ColorStateListItem = com.landalor.android.sdk.R.styleable.ColorStateListItem;
		public static int ColorStateListItem_alpha = com.landalor.android.sdk.R.styleable.ColorStateListItem_alpha;
		public static int ColorStateListItem_android_alpha = com.landalor.android.sdk.R.styleable.ColorStateListItem_android_alpha;
		public static int ColorStateListItem_android_color = com.landalor.android.sdk.R.styleable.ColorStateListItem_android_color;
		
		public static int[] CompoundButton = com.landalor.android.sdk.R.styleable.CompoundButton;
		public static int CompoundButton_android_button = com.landalor.android.sdk.R.styleable.CompoundButton_android_button;
		public static int CompoundButton_buttonTint = com.landalor.android.sdk.R.styleable.CompoundButton_buttonTint;
		public static int CompoundButton_buttonTintMode = com.landalor.android.sdk.R.styleable.CompoundButton_buttonTintMode;
		
		public static int[] DrawerArrowToggle = com.landalor.android.sdk.R.styleable.DrawerArrowToggle;
		public static int DrawerArrowToggle_arrowHeadLength = com.landalor.android.sdk.R.styleable.DrawerArrowToggle_arrowHeadLength;
		public static int DrawerArrowToggle_arrowShaftLength = com.landalor.android.sdk.R.styleable.DrawerArrowToggle_arrowShaftLength;
		public static int DrawerArrowToggle_barLength = com.landalor.android.sdk.R.styleable.DrawerArrowToggle_barLength;
		public static int DrawerArrowToggle_color = com.landalor.android.sdk.R.styleable.DrawerArrowToggle_color;
		public static int DrawerArrowToggle_drawableSize = com.landalor.android.sdk.R.styleable.DrawerArrowToggle_drawableSize;
		public static int DrawerArrowToggle_gapBetweenBars = com.landalor.android.sdk.R.styleable.DrawerArrowToggle_gapBetweenBars;
		public static int DrawerArrowToggle_spinBars = com.landalor.android.sdk.R.styleable.DrawerArrowToggle_spinBars;
		public static int DrawerArrowToggle_thickness = com.landalor.android.sdk.R.styleable.DrawerArrowToggle_thickness;
		
		public static int[] LinearLayoutCompat = com.landalor.android.sdk.R.styleable.LinearLayoutCompat;
		public static int LinearLayoutCompat_android_baselineAligned = com.landalor.android.sdk.R.styleable.LinearLayoutCompat_android_baselineAligned;
		public static int LinearLayoutCompat_android_baselineAlignedChildIndex = com.landalor.android.sdk.R.styleable.LinearLayoutCompat_android_baselineAlignedChildIndex;
		public static int LinearLayoutCompat_android_gravity = com.landalor.android.sdk.R.styleable.LinearLayoutCompat_android_gravity;
		public static int LinearLayoutCompat_android_orientation = com.landalor.android.sdk.R.styleable.LinearLayoutCompat_android_orientation;
		public static int LinearLayoutCompat_android_weightSum = com.landalor.android.sdk.R.styleable.LinearLayoutCompat_android_weightSum;
		public static int LinearLayoutCompat_divider = com.landalor.android.sdk.R.styleable.LinearLayoutCompat_divider;
		public static int LinearLayoutCompat_dividerPadding = com.landalor.android.sdk.R.styleable.LinearLayoutCompat_dividerPadding;
		public static int LinearLayoutCompat_measureWithLargestChild = com.landalor.android.sdk.R.styleable.LinearLayoutCompat_measureWithLargestChild;
		public static int LinearLayoutCompat_showDividers = com.landalor.android.sdk.R.styleable.LinearLayoutCompat_showDividers;
		
		public static int[] LinearLayoutCompat_Layout = com.landalor.android.sdk.R.styleable.LinearLayoutCompat_Layout;
		public static int LinearLayoutCompat_Layout_android_layout_gravity = com.landalor.android.sdk.R.styleable.LinearLayoutCompat_Layout_android_layout_gravity;
		public static int LinearLayoutCompat_Layout_android_layout_height = com.landalor.android.sdk.R.styleable.LinearLayoutCompat_Layout_android_layout_height;
		public static int LinearLayoutCompat_Layout_android_layout_weight = com.landalor.android.sdk.R.styleable.LinearLayoutCompat_Layout_android_layout_weight;
		public static int LinearLayoutCompat_Layout_android_layout_width = com.landalor.android.sdk.R.styleable.LinearLayoutCompat_Layout_android_layout_width;
		
		public static int[] ListPopupWindow = com.landalor.android.sdk.R.styleable.ListPopupWindow;
		public static int ListPopupWindow_android_dropDownHorizontalOffset = com.landalor.android.sdk.R.styleable.ListPopupWindow_android_dropDownHorizontalOffset;
		public static int ListPopupWindow_android_dropDownVerticalOffset = com.landalor.android.sdk.R.styleable.ListPopupWindow_android_dropDownVerticalOffset;
		
		public static int[] MenuGroup = com.landalor.android.sdk.R.styleable.MenuGroup;
		public static int MenuGroup_android_checkableBehavior = com.landalor.android.sdk.R.styleable.MenuGroup_android_checkableBehavior;
		public static int MenuGroup_android_enabled = com.landalor.android.sdk.R.styleable.MenuGroup_android_enabled;
		public static int MenuGroup_android_id = com.landalor.android.sdk.R.styleable.MenuGroup_android_id;
		public static int MenuGroup_android_menuCategory = com.landalor.android.sdk.R.styleable.MenuGroup_android_menuCategory;
		public static int MenuGroup_android_orderInCategory = com.landalor.android.sdk.R.styleable.MenuGroup_android_orderInCategory;
		public static int MenuGroup_android_visible = com.landalor.android.sdk.R.styleable.MenuGroup_android_visible;
		
		public static int[] MenuItem = com.landalor.android.sdk.R.styleable.MenuItem;
		public static int MenuItem_actionLayout = com.landalor.android.sdk.R.styleable.MenuItem_actionLayout;
		public static int MenuItem_actionProviderClass = com.landalor.android.sdk.R.styleable.MenuItem_actionProviderClass;
		public static int MenuItem_actionViewClass = com.landalor.android.sdk.R.styleable.MenuItem_actionViewClass;
		public static int MenuItem_android_alphabeticShortcut = com.landalor.android.sdk.R.styleable.MenuItem_android_alphabeticShortcut;
		public static int MenuItem_android_checkable = com.landalor.android.sdk.R.styleable.MenuItem_android_checkable;
		public static int MenuItem_android_checked = com.landalor.android.sdk.R.styleable.MenuItem_android_checked;
		public static int MenuItem_android_enabled = com.landalor.android.sdk.R.styleable.MenuItem_android_enabled;
		public static int MenuItem_android_icon = com.landalor.android.sdk.R.styleable.MenuItem_android_icon;
		public static int MenuItem_android_id = com.landalor.android.sdk.R.styleable.MenuItem_android_id;
		public static int MenuItem_android_menuCategory = com.landalor.android.sdk.R.styleable.MenuItem_android_menuCategory;
		public static int MenuItem_android_numericShortcut = com.landalor.android.sdk.R.styleable.MenuItem_android_numericShortcut;
		public static int MenuItem_android_onClick = com.landalor.android.sdk.R.styleable.MenuItem_android_onClick;
		public static int MenuItem_android_orderInCategory = com.landalor.android.sdk.R.styleable.MenuItem_android_orderInCategory;
		public static int MenuItem_android_title = com.landalor.android.sdk.R.styleable.MenuItem_android_title;
		public static int MenuItem_android_titleCondensed = com.landalor.android.sdk.R.styleable.MenuItem_android_titleCondensed;
		public static int MenuItem_android_visible = com.landalor.android.sdk.R.styleable.MenuItem_android_visible;
		public static int MenuItem_showAsAction = com.landalor.android.sdk.R.styleable.MenuItem_showAsAction;

		
		public static int[] MenuView = com.landalor.android.sdk.R.styleable.MenuView;
		public static int MenuView_android_headerBackground = com.landalor.android.sdk.R.styleable.MenuView_android_headerBackground;
		public static int MenuView_android_horizontalDivider = com.landalor.android.sdk.R.styleable.MenuView_android_horizontalDivider;
		public static int MenuView_android_itemBackground = com.landalor.android.sdk.R.styleable.MenuView_android_itemBackground;
		public static int MenuView_android_itemIconDisabledAlpha = com.landalor.android.sdk.R.styleable.MenuView_android_itemIconDisabledAlpha;
		public static int MenuView_android_itemTextAppearance = com.landalor.android.sdk.R.styleable.MenuView_android_itemTextAppearance;
		public static int MenuView_android_verticalDivider = com.landalor.android.sdk.R.styleable.MenuView_android_verticalDivider;
		public static int MenuView_android_windowAnimationStyle = com.landalor.android.sdk.R.styleable.MenuView_android_windowAnimationStyle;
		public static int MenuView_preserveIconSpacing = com.landalor.android.sdk.R.styleable.MenuView_preserveIconSpacing;
		public static int MenuView_subMenuArrow = com.landalor.android.sdk.R.styleable.MenuView_subMenuArrow;
		
		
		public static int[] PopupWindow = com.landalor.android.sdk.R.styleable.PopupWindow;
		public static int PopupWindow_android_popupAnimationStyle = com.landalor.android.sdk.R.styleable.PopupWindow_android_popupAnimationStyle;
		public static int PopupWindow_android_popupBackground = com.landalor.android.sdk.R.styleable.PopupWindow_android_popupBackground;
		public static int PopupWindow_overlapAnchor = com.landalor.android.sdk.R.styleable.PopupWindow_overlapAnchor;
		
		public static int[] PopupWindowBackgroundState = com.landalor.android.sdk.R.styleable.PopupWindowBackgroundState;
		public static int PopupWindowBackgroundState_state_above_anchor = com.landalor.android.sdk.R.styleable.PopupWindowBackgroundState_state_above_anchor;
		
		public static int[] RecycleListView = com.landalor.android.sdk.R.styleable.RecycleListView;
		public static int RecycleListView_paddingBottomNoButtons = com.landalor.android.sdk.R.styleable.RecycleListView_paddingBottomNoButtons;
		public static int RecycleListView_paddingTopNoTitle = com.landalor.android.sdk.R.styleable.RecycleListView_paddingTopNoTitle;
		
		public static int[] SearchView = com.landalor.android.sdk.R.styleable.SearchView;
		public static int SearchView_android_focusable = com.landalor.android.sdk.R.styleable.SearchView_android_focusable;
		public static int SearchView_android_imeOptions = com.landalor.android.sdk.R.styleable.SearchView_android_imeOptions;
		public static int SearchView_android_inputType = com.landalor.android.sdk.R.styleable.SearchView_android_inputType;
		public static int SearchView_android_maxWidth = com.landalor.android.sdk.R.styleable.SearchView_android_maxWidth;
		public static int SearchView_closeIcon = com.landalor.android.sdk.R.styleable.SearchView_closeIcon;
		public static int SearchView_commitIcon = com.landalor.android.sdk.R.styleable.SearchView_commitIcon;
		public static int SearchView_defaultQueryHint = com.landalor.android.sdk.R.styleable.SearchView_defaultQueryHint;
		public static int SearchView_goIcon = com.landalor.android.sdk.R.styleable.SearchView_goIcon;
		public static int SearchView_iconifiedByDefault = com.landalor.android.sdk.R.styleable.SearchView_iconifiedByDefault;
		public static int SearchView_layout = com.landalor.android.sdk.R.styleable.SearchView_layout;
		public static int SearchView_queryBackground = com.landalor.android.sdk.R.styleable.SearchView_queryBackground;
		public static int SearchView_queryHint = com.landalor.android.sdk.R.styleable.SearchView_queryHint;
		public static int SearchView_searchHintIcon = com.landalor.android.sdk.R.styleable.SearchView_searchHintIcon;
		public static int SearchView_searchIcon = com.landalor.android.sdk.R.styleable.SearchView_searchIcon;
		public static int SearchView_submitBackground = com.landalor.android.sdk.R.styleable.SearchView_submitBackground;
		public static int SearchView_suggestionRowLayout = com.landalor.android.sdk.R.styleable.SearchView_suggestionRowLayout;
		public static int SearchView_voiceIcon = com.landalor.android.sdk.R.styleable.SearchView_voiceIcon;
		
		public static int[] Spinner = com.landalor.android.sdk.R.styleable.Spinner;
		public static int Spinner_android_dropDownWidth = com.landalor.android.sdk.R.styleable.Spinner_android_dropDownWidth;
		public static int Spinner_android_entries = com.landalor.android.sdk.R.styleable.Spinner_android_entries;
		public static int Spinner_android_popupBackground = com.landalor.android.sdk.R.styleable.Spinner_android_popupBackground;
		public static int Spinner_android_prompt = com.landalor.android.sdk.R.styleable.Spinner_android_prompt;
		public static int Spinner_popupTheme = com.landalor.android.sdk.R.styleable.Spinner_popupTheme;
		
		public static int[] SwitchCompat = com.landalor.android.sdk.R.styleable.SwitchCompat;
		public static int SwitchCompat_android_textOff = com.landalor.android.sdk.R.styleable.SwitchCompat_android_textOff;
		public static int SwitchCompat_android_textOn = com.landalor.android.sdk.R.styleable.SwitchCompat_android_textOn;
		public static int SwitchCompat_android_thumb = com.landalor.android.sdk.R.styleable.SwitchCompat_android_thumb;
		public static int SwitchCompat_showText = com.landalor.android.sdk.R.styleable.SwitchCompat_showText;
		public static int SwitchCompat_splitTrack = com.landalor.android.sdk.R.styleable.SwitchCompat_splitTrack;
		public static int SwitchCompat_switchMinWidth = com.landalor.android.sdk.R.styleable.SwitchCompat_switchMinWidth;
	
	
		public static int AppCompatTheme_listPreferredItemHeightLarge = com.landalor.android.sdk.R.styleable.AppCompatTheme_listPreferredItemHeightLarge;
		public static int AppCompatTheme_listPreferredItemHeightSmall = com.landalor.android.sdk.R.styleable.AppCompatTheme_listPreferredItemHeightSmall;
		        
		public static int AppCompatTheme_listPreferredItemPaddingLeft = com.landalor.android.sdk.R.styleable.AppCompatTheme_listPreferredItemPaddingLeft;
		public static int AppCompatTheme_listPreferredItemPaddingRight = com.landalor.android.sdk.R.styleable.AppCompatTheme_listPreferredItemPaddingRight;
		public static int AppCompatTheme_panelBackground = com.landalor.android.sdk.R.styleable.AppCompatTheme_panelBackground;
		public static int AppCompatTheme_panelMenuListTheme = com.landalor.android.sdk.R.styleable.AppCompatTheme_panelMenuListTheme;
		public static int AppCompatTheme_panelMenuListWidth = com.landalor.android.sdk.R.styleable.AppCompatTheme_panelMenuListWidth;
		public static int AppCompatTheme_popupMenuStyle = com.landalor.android.sdk.R.styleable.AppCompatTheme_popupMenuStyle;
		public static int AppCompatTheme_popupWindowStyle = com.landalor.android.sdk.R.styleable.AppCompatTheme_popupWindowStyle;
		public static int AppCompatTheme_radioButtonStyle = com.landalor.android.sdk.R.styleable.AppCompatTheme_radioButtonStyle;
		public static int AppCompatTheme_ratingBarStyle = com.landalor.android.sdk.R.styleable.AppCompatTheme_ratingBarStyle;
		public static int AppCompatTheme_ratingBarStyleIndicator = com.landalor.android.sdk.R.styleable.AppCompatTheme_ratingBarStyleIndicator;
		public static int AppCompatTheme_ratingBarStyleSmall = com.landalor.android.sdk.R.styleable.AppCompatTheme_ratingBarStyleSmall;
		public static int AppCompatTheme_searchViewStyle = com.landalor.android.sdk.R.styleable.AppCompatTheme_searchViewStyle;
		        
		public static int AppCompatTheme_seekBarStyle = com.landalor.android.sdk.R.styleable.AppCompatTheme_seekBarStyle;
		public static int AppCompatTheme_selectableItemBackground = com.landalor.android.sdk.R.styleable.AppCompatTheme_selectableItemBackground;
		public static int AppCompatTheme_selectableItemBackgroundBorderless = com.landalor.android.sdk.R.styleable.AppCompatTheme_selectableItemBackgroundBorderless;
		        
		public static int AppCompatTheme_spinnerDropDownItemStyle = com.landalor.android.sdk.R.styleable.AppCompatTheme_spinnerDropDownItemStyle;
		public static int AppCompatTheme_spinnerStyle = com.landalor.android.sdk.R.styleable.AppCompatTheme_spinnerStyle;
		public static int AppCompatTheme_switchStyle = com.landalor.android.sdk.R.styleable.AppCompatTheme_switchStyle;
		public static int AppCompatTheme_textAppearanceLargePopupMenu = com.landalor.android.sdk.R.styleable.AppCompatTheme_textAppearanceLargePopupMenu;
		public static int AppCompatTheme_textAppearanceListItem = com.landalor.android.sdk.R.styleable.AppCompatTheme_textAppearanceListItem;
		public static int AppCompatTheme_textAppearanceListItemSmall = com.landalor.android.sdk.R.styleable.AppCompatTheme_textAppearanceListItemSmall;
		public static int AppCompatTheme_textAppearancePopupMenuHeader = com.landalor.android.sdk.R.styleable.AppCompatTheme_textAppearancePopupMenuHeader;
		public static int AppCompatTheme_textAppearanceSearchResultSubtitle = com.landalor.android.sdk.R.styleable.AppCompatTheme_textAppearanceSearchResultSubtitle;
		public static int AppCompatTheme_textAppearanceSearchResultTitle = com.landalor.android.sdk.R.styleable.AppCompatTheme_textAppearanceSearchResultTitle;
		public static int AppCompatTheme_textAppearanceSmallPopupMenu = com.landalor.android.sdk.R.styleable.AppCompatTheme_textAppearanceSmallPopupMenu;
		        
		public static int AppCompatTheme_textColorAlertDialogListItem = com.landalor.android.sdk.R.styleable.AppCompatTheme_textColorAlertDialogListItem;
		public static int AppCompatTheme_textColorSearchUrl = com.landalor.android.sdk.R.styleable.AppCompatTheme_textColorSearchUrl;
		
		public static int AppCompatTheme_toolbarNavigationButtonStyle = com.landalor.android.sdk.R.styleable.AppCompatTheme_toolbarNavigationButtonStyle;
		public static int AppCompatTheme_toolbarStyle = com.landalor.android.sdk.R.styleable.AppCompatTheme_toolbarStyle;
		public static int AppCompatTheme_windowActionBar = com.landalor.android.sdk.R.styleable.AppCompatTheme_windowActionBar;
		public static int AppCompatTheme_windowActionBarOverlay = com.landalor.android.sdk.R.styleable.AppCompatTheme_windowActionBarOverlay;
		public static int AppCompatTheme_windowActionModeOverlay = com.landalor.android.sdk.R.styleable.AppCompatTheme_windowActionModeOverlay;
		public static int AppCompatTheme_windowFixedHeightMajor = com.landalor.android.sdk.R.styleable.AppCompatTheme_windowFixedHeightMajor;
		public static int AppCompatTheme_windowFixedHeightMinor = com.landalor.android.sdk.R.styleable.AppCompatTheme_windowFixedHeightMinor;
		public static int AppCompatTheme_windowFixedWidthMajor = com.landalor.android.sdk.R.styleable.AppCompatTheme_windowFixedWidthMajor;
		public static int AppCompatTheme_windowFixedWidthMinor = com.landalor.android.sdk.R.styleable.AppCompatTheme_windowFixedWidthMinor;
		public static int AppCompatTheme_windowMinWidthMajor = com.landalor.android.sdk.R.styleable.AppCompatTheme_windowMinWidthMajor;
		public static int AppCompatTheme_windowMinWidthMinor = com.landalor.android.sdk.R.styleable.AppCompatTheme_windowMinWidthMinor;
		public static int AppCompatTheme_windowNoTitle = com.landalor.android.sdk.R.styleable.AppCompatTheme_windowNoTitle;
		
	}
}
