/*
 * Holds a flat table of named public static final int constants, all sharing the upper half
 * 0x7F04, with lower halves from 0x0000 to 0x02FA that rise strictly down the file, so no value
 * appears twice. Most fields get their value in their own declaration. The rest are blank finals,
 * and the static initializer at the end assigns each of them exactly once. Both kinds read the
 * same at run time, but only the ones set in place are compile-time constants. Other classes get
 * those values copied in when they are compiled, while reading a static-block field goes through
 * this class and triggers its initialization.
 */
package app.attr;

/**
 * The class declares no constructor, so Java gives it a public no-argument one; an instance would
 * carry no state, since every member is static. Being final, it cannot be subclassed to add or
 * shadow entries.
 */
public final class AppAttrs {
  /**
   * This is the lowest value in the table. Each later field, whether valued here or in the static
   * block, holds a larger number, so declaration order and numeric order agree throughout.
   */
  public static final int actionBarDivider = 0x7F040000;
  public static final int actionBarItemBackground = 0x7F040001;
  /**
   * Declared without a value, this field is not a constant expression, so it cannot serve as a
   * switch case label and callers read it from this class at run time. The static block sets it to
   * 0x7F040002, which fills the slot between actionBarItemBackground and actionBarSplitStyle.
   */
  public static final int actionBarPopupTheme;
  public static final int actionBarSize;
  public static final int actionBarSplitStyle = 0x7F040004;
  /**
   * This field and the five after it are blank finals. The static block gives them the consecutive
   * values 0x7F040005 to 0x7F04000A, in the same order as they are declared here.
   */
  public static final int actionBarStyle;
  public static final int actionBarTabBarStyle;
  public static final int actionBarTabStyle;
  public static final int actionBarTabTextStyle;
  public static final int actionBarTheme;
  public static final int actionBarWidgetTheme;
  public static final int actionButtonStyle = 0x7F04000B;
  public static final int actionDropDownStyle;
  public static final int actionLayout = 0x7F04000D;
  public static final int actionMenuTextAppearance = 0x7F04000E;
  public static final int actionMenuTextColor = 0x7F04000F;
  public static final int actionModeBackground = 0x7F040010;
  public static final int actionModeCloseButtonStyle = 0x7F040011;
  public static final int actionModeCloseDrawable = 0x7F040012;
  public static final int actionModeCopyDrawable = 0x7F040013;
  public static final int actionModeCutDrawable = 0x7F040014;
  public static final int actionModeFindDrawable = 0x7F040015;
  public static final int actionModePasteDrawable = 0x7F040016;
  public static final int actionModePopupWindowStyle;
  public static final int actionModeSelectAllDrawable = 0x7F040018;
  public static final int actionModeShareDrawable = 0x7F040019;
  public static final int actionModeSplitBackground = 0x7F04001A;
  public static final int actionModeStyle;
  public static final int actionModeWebSearchDrawable = 0x7F04001C;
  public static final int actionOverflowButtonStyle;
  public static final int actionOverflowMenuStyle;
  public static final int actionProviderClass = 0x7F04001F;
  public static final int actionViewClass = 0x7F040020;
  public static final int activityChooserViewStyle = 0x7F040021;
  /**
   * The values jump from 0x7F040021 on the line above to 0x7F040027 here; no field in this class
   * holds the numbers in between, so values need not be contiguous.
   */
  public static final int alertDialogButtonGroupStyle = 0x7F040027;
  public static final int alertDialogCenterButtons;
  public static final int alertDialogStyle;
  public static final int alertDialogTheme;
  public static final int allowStacking = 0x7F04002B;
  public static final int alpha = 0x7F04002C;
  public static final int alphabeticModifiers = 0x7F04002D;
  public static final int arrowHeadLength = 0x7F04002F;
  public static final int arrowShaftLength = 0x7F040030;
  public static final int autoCompleteTextViewStyle;
  public static final int autoSizeMaxTextSize = 0x7F040032;
  public static final int autoSizeMinTextSize = 0x7F040033;
  public static final int autoSizePresetSizes = 0x7F040034;
  public static final int autoSizeStepGranularity = 0x7F040035;
  public static final int autoSizeTextType = 0x7F040036;
  /**
   * Like every field given its value in place, this is a constant variable, so code elsewhere that
   * names it has 0x7F040038 compiled into it. Changing the number here reaches only callers that
   * are recompiled as well.
   */
  public static final int background = 0x7F040038;
  public static final int backgroundSplit = 0x7F040039;
  public static final int backgroundStacked = 0x7F04003A;
  public static final int backgroundTint = 0x7F04003B;
  public static final int backgroundTintMode = 0x7F04003C;
  public static final int barLength = 0x7F04003D;
  public static final int borderlessButtonStyle = 0x7F040048;
  public static final int buttonBarButtonStyle = 0x7F040058;
  public static final int buttonBarNegativeButtonStyle = 0x7F040059;
  public static final int buttonBarNeutralButtonStyle = 0x7F04005A;
  public static final int buttonBarPositiveButtonStyle = 0x7F04005B;
  public static final int buttonBarStyle = 0x7F04005C;
  public static final int buttonCompat = 0x7F04005D;
  public static final int buttonGravity = 0x7F04005E;
  public static final int buttonIconDimen = 0x7F04005F;
  public static final int buttonPanelSideLayout = 0x7F040060;
  public static final int buttonStyle;
  public static final int buttonStyleSmall = 0x7F040063;
  public static final int buttonTint = 0x7F040064;
  public static final int buttonTintMode = 0x7F040065;
  public static final int checkboxStyle;
  public static final int checkedTextViewStyle = 0x7F04007B;
  public static final int closeIcon = 0x7F040090;
  public static final int closeItemLayout = 0x7F040097;
  public static final int collapseContentDescription = 0x7F040098;
  public static final int collapseIcon = 0x7F040099;
  public static final int color = 0x7F04009C;
  /**
   * The color group mixes both kinds of field. colorAccent, colorButtonNormal, the three
   * colorControl fields, colorPrimary and colorSwitchThumbNormal are assigned in the static block,
   * while color, colorBackgroundFloating, colorError and colorPrimaryDark carry their values here.
   * The numbers still interleave in declaration order, from 0x7F04009C to 0x7F0400A8.
   */
  public static final int colorAccent;
  public static final int colorBackgroundFloating = 0x7F04009E;
  public static final int colorButtonNormal;
  public static final int colorControlActivated;
  public static final int colorControlHighlight;
  public static final int colorControlNormal;
  public static final int colorError = 0x7F0400A3;
  public static final int colorPrimary;
  public static final int colorPrimaryDark = 0x7F0400A5;
  public static final int colorSwitchThumbNormal;
  public static final int commitIcon = 0x7F0400B5;
  public static final int contentDescription = 0x7F0400B9;
  public static final int contentInsetEnd = 0x7F0400BA;
  public static final int contentInsetEndWithActions = 0x7F0400BB;
  public static final int contentInsetLeft = 0x7F0400BC;
  public static final int contentInsetRight = 0x7F0400BD;
  public static final int contentInsetStart = 0x7F0400BE;
  public static final int contentInsetStartWithNavigation = 0x7F0400BF;
  public static final int controlBackground = 0x7F0400C6;
  public static final int customNavigationLayout = 0x7F0400CE;
  public static final int defaultQueryHint = 0x7F0400CF;
  public static final int dialogCornerRadius = 0x7F0400D1;
  public static final int dialogPreferredPadding = 0x7F0400D2;
  public static final int dialogTheme;
  public static final int displayOptions = 0x7F0400D4;
  public static final int divider = 0x7F0400D5;
  public static final int dividerHorizontal = 0x7F0400D6;
  public static final int dividerPadding = 0x7F0400D7;
  public static final int dividerVertical = 0x7F0400D8;
  public static final int drawableBottomCompat = 0x7F0400D9;
  public static final int drawableEndCompat = 0x7F0400DA;
  public static final int drawableLeftCompat = 0x7F0400DB;
  public static final int drawableRightCompat = 0x7F0400DC;
  public static final int drawableSize = 0x7F0400DD;
  public static final int drawableStartCompat = 0x7F0400DE;
  public static final int drawableTint = 0x7F0400DF;
  public static final int drawableTintMode = 0x7F0400E0;
  public static final int drawableTopCompat = 0x7F0400E1;
  public static final int drawerArrowStyle;
  public static final int dropDownListViewStyle;
  public static final int dropdownListPreferredItemHeight = 0x7F0400E4;
  public static final int editTextBackground = 0x7F0400E5;
  public static final int editTextColor = 0x7F0400E6;
  public static final int editTextStyle;
  public static final int elevation = 0x7F0400E8;
  public static final int expandActivityOverflowButtonDrawable = 0x7F0400EF;
  public static final int firstBaselineToTopHeight = 0x7F040107;
  public static final int font = 0x7F04010A;
  public static final int fontFamily = 0x7F04010B;
  public static final int fontProviderAuthority = 0x7F04010C;
  public static final int fontProviderCerts = 0x7F04010D;
  public static final int fontProviderFetchStrategy = 0x7F04010E;
  public static final int fontProviderFetchTimeout = 0x7F04010F;
  public static final int fontProviderPackage = 0x7F040110;
  public static final int fontProviderQuery = 0x7F040111;
  public static final int fontStyle = 0x7F040112;
  public static final int fontVariationSettings = 0x7F040113;
  public static final int fontWeight = 0x7F040114;
  public static final int gapBetweenBars = 0x7F040116;
  public static final int goIcon = 0x7F040117;
  public static final int height = 0x7F040119;
  public static final int hideOnContentScroll = 0x7F04011E;
  /**
   * This blank final gets 0x7F040125 in the static block, just below homeLayout's 0x7F040126. The
   * two read alike from other code, but only homeLayout can be used as a switch case label.
   */
  public static final int homeAsUpIndicator;
  public static final int homeLayout = 0x7F040126;
  public static final int icon = 0x7F040132;
  public static final int iconTint = 0x7F040138;
  public static final int iconTintMode = 0x7F040139;
  public static final int iconifiedByDefault = 0x7F04013A;
  public static final int imageButtonStyle;
  public static final int indeterminateProgressStyle = 0x7F040146;
  public static final int initialActivityCount = 0x7F040147;
  public static final int isLightTheme = 0x7F04014A;
  public static final int itemPadding = 0x7F040151;
  public static final int lastBaselineToBottomHeight = 0x7F04018C;
  public static final int layout = 0x7F040191;
  /**
   * The step from layout's 0x7F040191 to this field's 0x7F0401DA is the widest between
   * neighbouring entries in the table, and no field here holds a value in between.
   */
  public static final int lineHeight = 0x7F0401DA;
  public static final int listChoiceBackgroundIndicator = 0x7F0401DC;
  public static final int listChoiceIndicatorMultipleAnimated = 0x7F0401DD;
  public static final int listChoiceIndicatorSingleAnimated = 0x7F0401DE;
  public static final int listDividerAlertDialog = 0x7F0401DF;
  public static final int listItemLayout = 0x7F0401E0;
  public static final int listLayout = 0x7F0401E1;
  public static final int listMenuViewStyle;
  public static final int listPopupWindowStyle;
  public static final int listPreferredItemHeight = 0x7F0401E4;
  public static final int listPreferredItemHeightLarge = 0x7F0401E5;
  public static final int listPreferredItemHeightSmall = 0x7F0401E6;
  public static final int listPreferredItemPaddingEnd = 0x7F0401E7;
  public static final int listPreferredItemPaddingLeft = 0x7F0401E8;
  public static final int listPreferredItemPaddingRight = 0x7F0401E9;
  public static final int listPreferredItemPaddingStart = 0x7F0401EA;
  public static final int logo = 0x7F0401EC;
  public static final int logoDescription = 0x7F0401ED;
  public static final int maxButtonHeight = 0x7F0401F4;
  public static final int measureWithLargestChild = 0x7F0401F8;
  public static final int menu = 0x7F0401F9;
  public static final int multiChoiceItemLayout = 0x7F0401FA;
  public static final int navigationContentDescription = 0x7F0401FB;
  public static final int navigationIcon = 0x7F0401FC;
  public static final int navigationMode = 0x7F0401FD;
  public static final int numericModifiers = 0x7F0401FF;
  public static final int overlapAnchor = 0x7F040200;
  public static final int paddingBottomNoButtons = 0x7F040201;
  public static final int paddingEnd = 0x7F040202;
  public static final int paddingStart = 0x7F040203;
  public static final int paddingTopNoTitle = 0x7F040204;
  public static final int panelBackground = 0x7F040205;
  public static final int panelMenuListTheme;
  public static final int panelMenuListWidth = 0x7F040207;
  public static final int popupMenuStyle = 0x7F04022A;
  public static final int popupTheme = 0x7F04022B;
  public static final int popupWindowStyle = 0x7F04022C;
  public static final int preserveIconSpacing = 0x7F04022D;
  public static final int progressBarPadding = 0x7F04022F;
  public static final int progressBarStyle = 0x7F040230;
  public static final int queryBackground = 0x7F040233;
  public static final int queryHint = 0x7F040234;
  public static final int radioButtonStyle;
  public static final int ratingBarStyle;
  public static final int ratingBarStyleIndicator = 0x7F040237;
  public static final int ratingBarStyleSmall = 0x7F040238;
  public static final int searchHintIcon = 0x7F040257;
  public static final int searchIcon = 0x7F040258;
  public static final int searchViewStyle;
  public static final int seekBarStyle;
  public static final int selectableItemBackground = 0x7F04025B;
  public static final int selectableItemBackgroundBorderless = 0x7F04025C;
  public static final int showAsAction = 0x7F04025D;
  public static final int showDividers = 0x7F04025E;
  public static final int showText = 0x7F040261;
  public static final int showTitle = 0x7F040262;
  public static final int singleChoiceItemLayout = 0x7F040268;
  public static final int spinBars = 0x7F04026E;
  public static final int spinnerDropDownItemStyle = 0x7F04026F;
  public static final int spinnerStyle;
  public static final int splitTrack = 0x7F040271;
  public static final int srcCompat = 0x7F040272;
  public static final int state_above_anchor = 0x7F040274;
  public static final int subMenuArrow = 0x7F04027D;
  public static final int submitBackground = 0x7F04027E;
  public static final int subtitle = 0x7F04027F;
  public static final int subtitleTextAppearance = 0x7F040280;
  public static final int subtitleTextColor = 0x7F040281;
  public static final int subtitleTextStyle = 0x7F040282;
  public static final int suggestionRowLayout = 0x7F040283;
  public static final int switchMinWidth = 0x7F040285;
  public static final int switchPadding = 0x7F040286;
  public static final int switchStyle;
  public static final int switchTextAppearance = 0x7F040288;
  public static final int textAllCaps = 0x7F0402A3;
  public static final int textAppearanceLargePopupMenu = 0x7F0402AE;
  public static final int textAppearanceListItem = 0x7F0402AF;
  public static final int textAppearanceListItemSecondary = 0x7F0402B0;
  public static final int textAppearanceListItemSmall = 0x7F0402B1;
  public static final int textAppearancePopupMenuHeader = 0x7F0402B3;
  public static final int textAppearanceSearchResultSubtitle = 0x7F0402B4;
  public static final int textAppearanceSearchResultTitle = 0x7F0402B5;
  public static final int textAppearanceSmallPopupMenu = 0x7F0402B6;
  public static final int textColorAlertDialogListItem = 0x7F0402B9;
  public static final int textColorSearchUrl;
  public static final int textLocale = 0x7F0402BD;
  public static final int theme = 0x7F0402C0;
  public static final int thickness = 0x7F0402C1;
  public static final int thumbTextPadding = 0x7F0402C2;
  public static final int thumbTint = 0x7F0402C3;
  public static final int thumbTintMode = 0x7F0402C4;
  public static final int tickMark = 0x7F0402C5;
  public static final int tickMarkTint = 0x7F0402C6;
  public static final int tickMarkTintMode = 0x7F0402C7;
  public static final int tint = 0x7F0402C8;
  public static final int tintMode = 0x7F0402C9;
  public static final int title = 0x7F0402CA;
  public static final int titleMargin = 0x7F0402CC;
  public static final int titleMarginBottom = 0x7F0402CD;
  public static final int titleMarginEnd = 0x7F0402CE;
  public static final int titleMarginStart = 0x7F0402CF;
  public static final int titleMarginTop = 0x7F0402D0;
  public static final int titleMargins = 0x7F0402D1;
  public static final int titleTextAppearance = 0x7F0402D2;
  public static final int titleTextColor = 0x7F0402D3;
  public static final int titleTextStyle = 0x7F0402D4;
  public static final int toolbarNavigationButtonStyle;
  public static final int toolbarStyle;
  public static final int tooltipForegroundColor = 0x7F0402D8;
  public static final int tooltipFrameBackground = 0x7F0402D9;
  public static final int tooltipText = 0x7F0402DA;
  public static final int track = 0x7F0402DC;
  public static final int trackTint = 0x7F0402DD;
  public static final int trackTintMode = 0x7F0402DE;
  public static final int ttcIndex = 0x7F0402DF;
  public static final int viewInflaterClass = 0x7F0402EE;
  public static final int voiceIcon = 0x7F0402EF;
  public static final int windowActionBar = 0x7F0402F1;
  public static final int windowActionBarOverlay = 0x7F0402F2;
  public static final int windowActionModeOverlay = 0x7F0402F3;
  public static final int windowFixedHeightMajor = 0x7F0402F4;
  public static final int windowFixedHeightMinor = 0x7F0402F5;
  public static final int windowFixedWidthMajor = 0x7F0402F6;
  public static final int windowFixedWidthMinor = 0x7F0402F7;
  public static final int windowMinWidthMajor = 0x7F0402F8;
  public static final int windowMinWidthMinor = 0x7F0402F9;
  /**
   * This is the highest value in the table. Every entry, here or in the static block, lies between
   * 0x7F040000 and this 0x7F0402FA and keeps the same top 16 bits.
   */
  public static final int windowNoTitle = 0x7F0402FA;

  static {
    // The assignments run in the same order as the blank-final declarations above, and each gives
    // its field the only value it will have. Java requires each blank static final to be assigned
    // exactly once here, so deleting a line or adding a second assignment fails to compile. The
    // JVM runs this block once, under its class-initialization lock, so every thread sees these
    // values. Reading one of the in-place constants from another class does not trigger it.
    actionBarPopupTheme = 0x7F040002;
    actionBarSize = 0x7F040003;
    actionBarStyle = 0x7F040005;
    actionBarTabBarStyle = 0x7F040006;
    actionBarTabStyle = 0x7F040007;
    actionBarTabTextStyle = 0x7F040008;
    actionBarTheme = 0x7F040009;
    actionBarWidgetTheme = 0x7F04000A;
    actionDropDownStyle = 0x7F04000C;
    actionModePopupWindowStyle = 0x7F040017;
    actionModeStyle = 0x7F04001B;
    actionOverflowButtonStyle = 0x7F04001D;
    actionOverflowMenuStyle = 0x7F04001E;
    alertDialogCenterButtons = 0x7F040028;
    alertDialogStyle = 0x7F040029;
    alertDialogTheme = 0x7F04002A;
    autoCompleteTextViewStyle = 0x7F040031;
    buttonStyle = 0x7F040062;
    checkboxStyle = 0x7F040076;
    colorAccent = 0x7F04009D;
    colorButtonNormal = 0x7F04009F;
    colorControlActivated = 0x7F0400A0;
    colorControlHighlight = 0x7F0400A1;
    colorControlNormal = 0x7F0400A2;
    colorPrimary = 0x7F0400A4;
    colorSwitchThumbNormal = 0x7F0400A8;
    dialogTheme = 0x7F0400D3;
    drawerArrowStyle = 0x7F0400E2;
    dropDownListViewStyle = 0x7F0400E3;
    editTextStyle = 0x7F0400E7;
    homeAsUpIndicator = 0x7F040125;
    imageButtonStyle = 0x7F040145;
    listMenuViewStyle = 0x7F0401E2;
    listPopupWindowStyle = 0x7F0401E3;
    panelMenuListTheme = 0x7F040206;
    radioButtonStyle = 0x7F040235;
    ratingBarStyle = 0x7F040236;
    searchViewStyle = 0x7F040259;
    seekBarStyle = 0x7F04025A;
    spinnerStyle = 0x7F040270;
    switchStyle = 0x7F040287;
    textColorSearchUrl = 0x7F0402BA;
    toolbarNavigationButtonStyle = 0x7F0402D6;
    toolbarStyle = 0x7F0402D7;
  }
}
