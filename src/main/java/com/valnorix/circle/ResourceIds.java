package com.valnorix.circle;

// declared as final to prevent inheritance
public final class ResourceIds
{
    /**
     * Container for the constants for attributes.
     */
    // declared as final to prevent inheritance
    public static final class Styleable
    {
        /**
         * Each array lists the attribute ids one view reads, in ascending numeric order. Every
         * index constant below is a position in one of these arrays, so inserting, removing or
         * reordering an id shifts every later index for that view. For example,
         * CircleFlowIndicator_activeColor is 4, which selects 0x7f010006 here.
         */
        public static final int[] CircleFlowIndicator = {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        public static final int[] CornerMarkView = {
            0x7f01000e, 0x7f01000f
        };
        public static final int[] CustomTextView = {
            0x7f010010
        };
        public static final int[] CustomTopBar = {
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
        };
        /**
         * An id with a leading 0x01 package byte is a platform attribute, which is why its index
         * constant carries an android_ prefix. Gallery reads only that one platform attribute, so
         * its single index is 0.
         */
        public static final int[] Gallery = {
            0x101004c
        };
        public static final int[] GoShopoingcartView = {
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018
        };
        /**
         * The three Gradient arrays hold the same two ids in the same order. Their endColor and
         * startColor indices (0 and 1) must change together if any one of these arrays changes.
         */
        public static final int[] GradientImageView = {
            0x7f010000, 0x7f010001
        };
        public static final int[] GradientRelativeLayout = {
            0x7f010000, 0x7f010001
        };
        public static final int[] GradientTextView = {
            0x7f010000, 0x7f010001
        };
        public static final int[] HighLightTextView = {
            0x7f010019, 0x7f01001a
        };
        public static final int[] HomeTabView = {
            0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
            0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
            0x7f010027
        };
        /**
         * Platform ids sort ahead of the app ids because their numeric value is smaller. The three
         * android_ indices are therefore 0 to 2, and dWidth sits last at 3.
         */
        public static final int[] HorizontalListView = {
            0x10100e0, 0x1010129, 0x10103a5, 0x7f010028
        };
        public static final int[] IconCenterButton = {
            0x7f010029
        };
        public static final int[] LabelWithDividerView = {
            0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
            0x7f01002e
        };
        public static final int[] LableTextView = {
            0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032,
            0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
            0x7f010037
        };
        public static final int[] LineGridView = {
            0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b
        };
        /**
         * Five platform ids come first, so the app attributes start at index 5.
         * measureWithLargestChild is 5 and dividerPadding is 8, the last of nine entries.
         */
        public static final int[] LinearLayoutCompat = {
            0x10100af, 0x10100c4, 0x1010126, 0x1010127,
            0x1010128, 0x7f01003c, 0x7f01003d, 0x7f01003e,
            0x7f01003f
        };
        /**
         * This is a separate array for layout parameters, so its indices restart at 0 and do not
         * follow on from LinearLayoutCompat.
         */
        public static final int[] LinearLayoutCompat_Layout = {
            0x10100b3, 0x10100f4, 0x10100f5, 0x1010181
        };
        public static final int[] ValnorixShowView = {
            0x7f010040
        };
        public static final int[] MyImage = {
            0x7f010041, 0x7f010042
        };
        public static final int[] OptionsItemView = {
            0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046,
            0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a,
            0x7f01004b, 0x7f01004c
        };
        /**
         * There are seventeen entries, so valid indices run 0 to 16. tabTextDecollator at 16 is
         * the highest, and any new id added here needs an index of at least 17.
         */
        public static final int[] PagerTab = {
            0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050,
            0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054,
            0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058,
            0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c,
            0x7f01005d
        };
        public static final int[] PostShareView = {
            0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061,
            0x7f010062
        };
        /**
         * This array shares 0x10100c4 with LinearLayoutCompat, but at position 0 rather than 1. An
         * index is only meaningful against its own array.
         */
        public static final int[] RecyclerView = {
            0x10100c4, 0x7f010063, 0x7f010064, 0x7f010065,
            0x7f010066
        };
        public static final int[] RefreshView = {
            0x7f010067
        };
        public static final int[] RoundImageView = {
            0x7f010068, 0x7f010069, 0x7f01006a
        };
        public static final int[] RoundProgressBar = {
            0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e,
            0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072
        };
        /**
         * The single platform id leads, so android_scaleType is 0 and the riv_ indices run 1 to 8.
         */
        public static final int[] RoundedImageView = {
            0x101011d, 0x7f010073, 0x7f010074, 0x7f010075,
            0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079,
            0x7f01007a
        };
        public static final int[] ScoreIndicater = {
            0x7f01007b, 0x7f01007c, 0x7f01007d, 0x7f01007e,
            0x7f01007f, 0x7f010080, 0x7f010081
        };
        public static final int[] SettingItemLayout = {
            0x7f010082, 0x7f010083, 0x7f010084
        };
        public static final int[] StaggeredGridView = {
            0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088,
            0x7f010089, 0x7f01008a, 0x7f01008b, 0x7f01008c
        };
        public static final int[] StickyScrollView = {
            0x7f01008d, 0x7f01008e
        };
        public static final int[] TitleFlowIndicator = {
            0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092,
            0x7f010093, 0x7f010094, 0x7f010095
        };
        public static final int[] ViewFlow = {
            0x7f010096
        };
        public static final int[] WheelView = {
            0x7f010097, 0x7f010098, 0x7f010099, 0x7f01009a,
            0x7f01009b, 0x7f01009c, 0x7f01009d, 0x7f01009e,
            0x7f01009f, 0x7f0100a0, 0x7f0100a1
        };
        /**
         * Index constants are listed alphabetically by name, not by value, so the numbers jump
         * about. Each value must stay below the length of the array named in its prefix. For
         * example, CircleFlowIndicator has twelve entries, so its valid indices run 0 to 11 and
         * snap takes the last one.
         */
        public static final int CircleFlowIndicator_activeColor = 4;
        public static final int CircleFlowIndicator_activeType = 10;
        public static final int CircleFlowIndicator_centered = 7;
        public static final int CircleFlowIndicator_drawLine = 3;
        public static final int CircleFlowIndicator_fadeOut = 8;
        public static final int CircleFlowIndicator_fillColor = 0;
        public static final int CircleFlowIndicator_inactiveColor = 5;
        public static final int CircleFlowIndicator_inactiveType = 9;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int CircleFlowIndicator_snap = 11;
        public static final int CircleFlowIndicator_spacing = 6;
        public static final int CircleFlowIndicator_strokeColor = 1;
        public static final int CornerMarkView_CornerTextSize = 1;
        public static final int CornerMarkView_TextSize = 0;
        public static final int CustomTextView_drawableLeftTopMargin = 0;
        public static final int CustomTopBar_leftText = 0;
        public static final int CustomTopBar_pageTitle = 1;
        public static final int CustomTopBar_rightBg = 3;
        public static final int CustomTopBar_rightText = 2;
        /**
         * This constant keeps the android_ prefix because it indexes the platform id at position 0
         * of Gallery.
         */
        public static final int Gallery_android_galleryItemBackground = 0;
        public static final int GoShopoingcartView_imageResouce = 1;
        public static final int GoShopoingcartView_textBackground = 2;
        public static final int GoShopoingcartView_textNumColor = 0;
        public static final int GoShopoingcartView_textNumSize = 3;
        /**
         * Each Gradient view has its own pair of constants with the same values. They point into
         * different arrays that hold identical contents.
         */
        public static final int GradientImageView_endColor = 0;
        public static final int GradientImageView_startColor = 1;
        public static final int GradientRelativeLayout_endColor = 0;
        public static final int GradientRelativeLayout_startColor = 1;
        public static final int GradientTextView_endColor = 0;
        public static final int GradientTextView_startColor = 1;
        public static final int HighLightTextView_highLightText = 0;
        public static final int HighLightTextView_highLightTextColor = 1;
        public static final int HomeTabView_animation = 3;
        public static final int HomeTabView_customIndex = 10;
        public static final int HomeTabView_customResId = 9;
        public static final int HomeTabView_defaultColor = 0;
        public static final int HomeTabView_gapWidth = 5;
        public static final int HomeTabView_lineBeyond = 6;
        public static final int HomeTabView_lineColor = 2;
        public static final int HomeTabView_lineWidth = 7;
        public static final int HomeTabView_selectColor = 1;
        /**
         * HomeTabView has thirteen entries, so showBottomLine at 12 is the last valid index.
         */
        public static final int HomeTabView_showBottomLine = 12;
        public static final int HomeTabView_showMiddleLine = 11;
        public static final int HomeTabView_tabTextSize = 4;
        public static final int HomeTabView_zoomScale = 8;
        /**
         * divider is 1 and fadingEdgeLength is 0 because the array is sorted by id, not by
         * attribute name.
         */
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dWidth = 3;
        public static final int IconCenterButton_iconPadding = 0;
        public static final int LabelWithDividerView_DividerLineColor = 2;
        public static final int LabelWithDividerView_DividerLineHight = 3;
        public static final int LabelWithDividerView_HighLightTextColor = 1;
        public static final int LabelWithDividerView_LabelTextColor = 0;
        public static final int LabelWithDividerView_LabelTextSize = 4;
        public static final int LableTextView_contentColor = 5;
        public static final int LableTextView_contentMaxLength = 8;
        public static final int LableTextView_contentSize = 6;
        public static final int LableTextView_contentText = 4;
        public static final int LableTextView_lableColor = 1;
        public static final int LableTextView_lableMaxLength = 7;
        public static final int LableTextView_lableSize = 2;
        public static final int LableTextView_lableText = 0;
        public static final int LableTextView_lablepadding = 3;
        public static final int LineGridView_bottomLineShow = 2;
        public static final int LineGridView_dividerColor = 1;
        public static final int LineGridView_dividerWidth = 0;
        public static final int LineGridView_topLineShow = 3;
        /**
         * These four indices point into LinearLayoutCompat_Layout, not into LinearLayoutCompat.
         */
        public static final int LinearLayoutCompat_Layout_android_layout_gravity = 0;
        public static final int LinearLayoutCompat_Layout_android_layout_height = 2;
        public static final int LinearLayoutCompat_Layout_android_layout_weight = 3;
        public static final int LinearLayoutCompat_Layout_android_layout_width = 1;
        public static final int LinearLayoutCompat_android_baselineAligned = 2;
        public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = 3;
        public static final int LinearLayoutCompat_android_gravity = 0;
        public static final int LinearLayoutCompat_android_orientation = 1;
        public static final int LinearLayoutCompat_android_weightSum = 4;
        /**
         * The app attributes follow the five platform ids, so they start at index 5 rather than 0.
         */
        public static final int LinearLayoutCompat_divider = 6;
        public static final int LinearLayoutCompat_dividerPadding = 8;
        public static final int LinearLayoutCompat_measureWithLargestChild = 5;
        public static final int LinearLayoutCompat_showDividers = 7;
        public static final int ValnorixShowView_normalTextColor = 0;
        public static final int MyImage_marginLeft = 1;
        public static final int MyImage_marginRight = 0;
        public static final int OptionsItemView_optionArray = 8;
        public static final int OptionsItemView_optionContent = 5;
        public static final int OptionsItemView_optionContentColor = 1;
        public static final int OptionsItemView_optionImage = 7;
        public static final int OptionsItemView_optionNum = 6;
        public static final int OptionsItemView_optionNumBg = 3;
        public static final int OptionsItemView_optionNumColor = 2;
        public static final int OptionsItemView_optionTitle = 4;
        public static final int OptionsItemView_optionTitleColor = 0;
        public static final int OptionsItemView_optionTitleSize = 9;
        public static final int PagerTab_tabAnimation = 2;
        public static final int PagerTab_tabBackground = 12;
        public static final int PagerTab_tabDividerColor = 4;
        public static final int PagerTab_tabDividerPadding = 6;
        public static final int PagerTab_tabDividerWidth = 5;
        public static final int PagerTab_tabIndicatorColor = 1;
        public static final int PagerTab_tabIndicatorHeight = 0;
        public static final int PagerTab_tabTextColorPrimary = 13;
        public static final int PagerTab_tabTextColorSecondary = 14;
        public static final int PagerTab_tabTextColorTertiary = 15;
        public static final int PagerTab_tabTextDecollator = 16;
        public static final int PagerTab_tabTextFontSize = 11;
        public static final int PagerTab_tabTextPaddingBottom = 8;
        public static final int PagerTab_tabTextPaddingLeft = 9;
        public static final int PagerTab_tabTextPaddingRight = 10;
        public static final int PagerTab_tabTextPaddingTop = 7;
        public static final int PagerTab_tabZoomScale = 3;
        public static final int PostShareView_album_visible = 4;
        public static final int PostShareView_instagram_visible = 2;
        public static final int PostShareView_sina_weibo_visible = 3;
        public static final int PostShareView_weixin_quan_visible = 0;
        public static final int PostShareView_weixin_user_visible = 1;
        /**
         * The orientation index is 0 here but 1 in LinearLayoutCompat_android_orientation, even
         * though both read the same id.
         */
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int RefreshView_banner = 0;
        public static final int RoundImageView_borderColor = 2;
        public static final int RoundImageView_borderSize = 1;
        public static final int RoundImageView_hasBorder = 0;
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_progressTextColor = 3;
        public static final int RoundProgressBar_progressTextSize = 4;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        /**
         * scaleType takes index 0 because its platform id is numerically below every riv_ id.
         */
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 3;
        public static final int RoundedImageView_riv_border_width = 2;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_mutate_background = 4;
        public static final int RoundedImageView_riv_oval = 5;
        public static final int RoundedImageView_riv_tile_mode = 6;
        public static final int RoundedImageView_riv_tile_mode_x = 7;
        public static final int RoundedImageView_riv_tile_mode_y = 8;
        public static final int ScoreIndicater_edge_color = 0;
        public static final int ScoreIndicater_edge_width = 1;
        public static final int ScoreIndicater_max_value = 5;
        public static final int ScoreIndicater_text = 6;
        public static final int ScoreIndicater_text_color = 2;
        public static final int ScoreIndicater_text_size = 3;
        public static final int ScoreIndicater_value = 4;
        public static final int SettingItemLayout_itemIcon = 2;
        public static final int SettingItemLayout_itemTips = 1;
        public static final int SettingItemLayout_itemTitle = 0;
        public static final int StaggeredGridView_column_count = 0;
        public static final int StaggeredGridView_column_count_landscape = 2;
        public static final int StaggeredGridView_column_count_portrait = 1;
        public static final int StaggeredGridView_grid_paddingBottom = 7;
        public static final int StaggeredGridView_grid_paddingLeft = 4;
        public static final int StaggeredGridView_grid_paddingRight = 5;
        public static final int StaggeredGridView_grid_paddingTop = 6;
        public static final int StaggeredGridView_item_margin = 3;
        public static final int StickyScrollView_stuckShadowDrawable = 1;
        public static final int StickyScrollView_stuckShadowHeight = 0;
        public static final int TitleFlowIndicator_footerColor = 5;
        public static final int TitleFlowIndicator_footerLineHeight = 4;
        public static final int TitleFlowIndicator_footerTriangleHeight = 6;
        public static final int TitleFlowIndicator_selectedColor = 1;
        public static final int TitleFlowIndicator_textColor = 2;
        public static final int TitleFlowIndicator_textSize = 3;
        public static final int TitleFlowIndicator_titlePadding = 0;
        public static final int ViewFlow_sidebuffer = 0;
        /**
         * WheelView has eleven entries, so isEnable at 10 is the last valid index.
         */
        public static final int WheelView_isEnable = 10;
        public static final int WheelView_itemNumber = 5;
        public static final int WheelView_lineColor1 = 6;
        public static final int WheelView_lineHeight = 7;
        public static final int WheelView_maskHight = 8;
        public static final int WheelView_noEmpty = 9;
        public static final int WheelView_selectedTextColor = 2;
        public static final int WheelView_selectedTextSize = 3;
        public static final int WheelView_textColorNormal = 0;
        public static final int WheelView_textSizeNormal = 1;
        public static final int WheelView_unitHight = 4;
    };
};
