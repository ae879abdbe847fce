package com.brivezo.lib.special.movie;

public final class R {

    public static final class anim {
        /** 执行Activity关闭的入场动画 */
        public static final int activity_finish_enter = 0x7f040000;
        /** 执行Activity关闭的出场动画 */
        public static final int activity_finish_exit = 0x7f040001;
        /** 执行Activity启动的入场动画 */
        public static final int activity_start_enter = 0x7f040002;
        /** 执行Activity启动的出场动画 */
        public static final int activity_start_exit = 0x7f040003;
        public static final int lib_core_slide_in_bottom_enter_d200 = 0x7f040004;
        public static final int lib_core_slide_in_top_enter_d200 = 0x7f040005;
        public static final int lib_core_slide_out_bottom_exit_d150 = 0x7f040006;
        public static final int lib_core_slide_out_left_exit_d300 = 0x7f040007;
        public static final int lib_core_slide_out_right_exit_d300 = 0x7f040008;
        public static final int lib_core_slide_out_top_exit_d150 = 0x7f040009;
        public static final int lib_core_zoom_in_center_enter_overshoot_d300 = 0x7f04000a;
        public static final int lib_core_zoom_in_fade_in_center_enter_d200 = 0x7f04000b;
        public static final int lib_core_zoom_in_top_enter_d200 = 0x7f04000c;
        public static final int lib_core_zoom_out_fade_out_center_exit_d150 = 0x7f04000d;
        public static final int lib_core_zoom_out_top_exit_d200 = 0x7f04000e;
    }

    public static final class attr {
        /** ArrowView属性**/
        public static final int arrowColor = 0x7f010009;
        public static final int arrowWidth = 0x7f01000a;
        public static final int arrowDirection = 0x7f01000b;
        public static final int arrowAngle = 0x7f01000c;
        public static final int arrowHasShaft = 0x7f01000d;
        
        /**  AutoScaleTextView属性 */
        public static final int minTextSize = 0x7f01000e;

        /** BadgeTextView属性 */
        public static final int maxTextSize = 0x7f01000f;
        public static final int mediumTextSize = 0x7f010010;
        public static final int miniTextSize = 0x7f010011;

        /** CircleImageView属性 */
        public static final int shadeColor = 0x7f010012;
        public static final int borderColor = 0x7f010013;
        public static final int borderWidth = 0x7f010014;
        public static final int borderPadding = 0x7f010015;
        public static final int roundRadius = 0x7f010016;
        
        /** default-line-indicator.属性. **/
        public static final int centered = 0x7f010000;
        public static final int strokeWidth = 0x7f010007;
        public static final int unselectedColor = 0x7f010008;
        public static final int selectedColor = 0x7f010006;

        /** clearable-edittext属性. **/
        public static final int clearableEditTextStyle = 0x7f010001;
        public static final int clearButton = 0x7f01001c;

        /** CountDownButton属性. **/
        public static final int cdbIntervalSecond = 0x7f01001d;
        public static final int cdbStepSecond = 0x7f01001e;

        /** Default CirclePageIndicator属性. **/
        public static final int fillColor = 0x7f010017;
        public static final int pageColor = 0x7f010018;
        public static final int radius = 0x7f010019;
        public static final int snap = 0x7f01001a;
        public static final int strokeColor = 0x7f01001b;

        /** DashLine属性. **/
        public static final int dashGap = 0x7f01001f;
        public static final int dashWidth = 0x7f010020;
        public static final int lineColor = 0x7f010021;

        /** empty-layout属性. **/
        public static final int emptyLayoutStyle = 0x7f010002;
        public static final int emptyLoadingText = 0x7f010022;
        public static final int emptyNoDataText = 0x7f010023;
        public static final int emptyTextColor = 0x7f010024;
        public static final int emptyLinkTextColor = 0x7f010025;
        public static final int emptyLinkTextProportion = 0x7f010028;
        public static final int emptyLinkText = 0x7f010026;
        public static final int emptyLinkUnderline = 0x7f010027;
        public static final int emptyLinkTextBackgroundPressed = 0x7f010029;

        /** FlatWidget属性   **/
        public static final int flatSelectorEnabled = 0x7f01002a;
        public static final int flatColor = 0x7f01002b;
        public static final int flatShadowColor = 0x7f01002c;
        public static final int flatCornerRadius = 0x7f01002d;
        public static final int flatBorderWidth = 0x7f01002e;
        public static final int flatBorderColor = 0x7f01002f;
        public static final int flatBorderShadowColor = 0x7f010030;
        public static final int flatUnableColor = 0x7f010031;
        public static final int flatUnableBorderColor = 0x7f010032;

        /** Default IconPageIndicator属性. **/
        public static final int iconPadding = 0x7f010033;
        public static final int vpiIconWidth = 0x7f010034;
        public static final int vpiIconHeight = 0x7f010035;
        
        /** JustifyTextView属性. **/
        public static final int jtvForceJustify = 0x7f010036;
        public static final int jtvMaxLine = 0x7f010037;

        /** Default Line Style属性. **/
        public static final int lineWidth = 0x7f010038;
        public static final int gapWidth = 0x7f010039;

        //MaskImageLayout属性
        public static final int defaultDrawable = 0x7f01003a;
        public static final int layoutId = 0x7f01003b;
        
        /** PagerSlidingTabStrip 相关属性 **/
        public static final int pstsIndicatorColor = 0x7f01003d;
        public static final int pstsUnderlineColor = 0x7f01003e;
        public static final int pstsDividerColor = 0x7f01003f;
        public static final int pstsIndicatorHeight = 0x7f010040;
        public static final int pstsUnderlineHeight = 0x7f010041;
        public static final int pstsDividerPadding = 0x7f010042;
        public static final int pstsTabPaddingLeftRight = 0x7f010043;
        public static final int pstsScrollOffset = 0x7f010044;
        public static final int pstsTabBackground = 0x7f010045;
        public static final int pstsShouldExpand = 0x7f010046;
        public static final int pstsTextAllCaps = 0x7f010047;
        public static final int pstsTabSelectedTextColor = 0x7f01003c;

        /** PullRefreshListView属性. **/
        public static final int prlProgressBarStyle = 0x7f010005;
        public static final int prlHeaderFooterTextColor = 0x7f010048;
        public static final int prlDrawable = 0x7f010049;
        
        /** ScoreView 属性 */
        public static final int score = 0x7f010051;

        /** TabIndicatorLayout属性. **/
        public static final int tilTabs = 0x7f01005d;
        public static final int tilTabHeight = 0x7f01005e;
        public static final int tilTabTextColor = 0x7f01005f;
        public static final int tilTabTextSize = 0x7f010060;
        public static final int tilFirstTabBackground = 0x7f010061;
        public static final int tilMiddleTabBackground = 0x7f010062;
        public static final int tilLastTabBackground = 0x7f010063;
        public static final int tilDivider = 0x7f010064;
        public static final int tilDividerWidth = 0x7f010065;
        
        /** TitleButton属性. **/
        public static final int tbType = 0x7f010066;
        public static final int tbArrowColor = 0x7f010067;
        public static final int tbArrowWidth  = 0x7f010068;
        public static final int tbArrowAngle  = 0x7f010069;
        public static final int tbDrawableWidth  = 0x7f01006a;
        public static final int tbDrawableHeight  = 0x7f01006b;

        /** TitleLayout属性. **/
        public static final int tlShowBackButton = 0x7f01006c;
        
        /** TrailerView属性. **/
        public static final int playButton = 0x7f01006d;
        public static final int playButtonGravity = 0x7f01006e;
        public static final int playButtonWidth = 0x7f01006f;
        public static final int playButtonHeight = 0x7f010070;
        public static final int playButtonMarginLeft = 0x7f010071;
        public static final int playButtonMarginTop = 0x7f010072;
        public static final int playButtonMarginRight = 0x7f010073;
        public static final int playButtonMarginBottom = 0x7f010074;
        
        public static final int brivezoProgressBarStyle = 0x7f010003;
        public static final int prlListViewStyle = 0x7f010004;
        public static final int vpiLinePageIndicatorStyle = 0x7f010077;
        public static final int vpiCirclePageIndicatorStyle = 0x7f010075;
        
        /** ViewPagerIndicator 相关属性 **/
        public static final int vpiIconPageIndicatorStyle = 0x7f010076;
        public static final int vpiTabPageIndicatorStyle = 0x7f010079;
        public static final int vpiTitlePageIndicatorStyle = 0x7f010078;
        public static final int vpiUnderlinePageIndicatorStyle = 0x7f01007a;

        public static final int fullDrawable = 0x7f01004a;
        public static final int halfDrawable = 0x7f01004b;
        public static final int noneDrawable = 0x7f01004c;
        public static final int scoreGravity = 0x7f01004d;
        public static final int paddingDrawable = 0x7f01004e;
        public static final int scoreMax = 0x7f01004f;
        public static final int scoreCount = 0x7f010050;

        /** SearchBar 相关属性 **/
        public static final int searchDrawable = 0x7f010052;
        public static final int searchDrawableWidth = 0x7f010053;
        public static final int searchDrawableHeight = 0x7f010054;
        public static final int searchHint = 0x7f010055;
        public static final int searchHintColor = 0x7f010056;
        public static final int searchTextColor = 0x7f010057;
        public static final int searchClearButton = 0x7f010058;
        public static final int searchTextSize = 0x7f010059;
        public static final int searchButtonBackground = 0x7f01005a;
        public static final int searchButtonTextColor = 0x7f01005b;
        public static final int searchEditBackground = 0x7f01005c;
    }

    public static final class bool {
        /** Default CirclePageIndicator行为属性. **/
        public static final int default_circle_indicator_centered = 0x7f050000;
        public static final int default_circle_indicator_snap = 0x7f050001;

        /** Default fiv 属性*/
        public static final int default_fiv_isAnimated = 0x7f050002;
        public static final int default_fiv_isFlipped = 0x7f050003;
        public static final int default_fiv_isRotationReversed = 0x7f050004;

        /** Default LineIndicator 属性*/
        public static final int default_line_indicator_centered = 0x7f050005;
    }

    public static final class color {

        public static final int amap_info_window_text_color = 0x7f060000;

        public static final int lib_cias_alert_dialog_divider = 0x7f060036;
        public static final int lib_cias_alert_dialog_negative_btn_tcolor = 0x7f060037;
        public static final int lib_cias_alert_dialog_positive_btn_tcolor = 0x7f060038;
        
        public static final int aqua = 0x7f060001;
        public static final int black = 0x7f060008;
        public static final int blue = 0x7f060009;
        public static final int blue_holo_light = 0x7f06000a;
        public static final int btn_pressed_default = 0x7f060019;
        /** Common Title Bar设置 **/
        public static final int common_title_bar_text_color = 0x7f06001a;

        /** Default CirclePageIndicator行为属性. **/
        public static final int default_circle_indicator_fill_color = 0x7f06001b;
        public static final int default_circle_indicator_page_color = 0x7f06001c;
        public static final int default_circle_indicator_stroke_color = 0x7f06001d;

        /** Default LineIndicator 属性*/
        public static final int default_line_indicator_selected_color = 0x7f06001e;
        public static final int default_line_indicator_unselected_color = 0x7f06001f;
        public static final int gray = 0x7f060021;
        public static final int green = 0x7f060022;
        public static final int lib_core_alert_dialog_message_color = 0x7f060039;
        public static final int lib_core_toast_tcolor = 0x7f06003a;
        public static final int lib_prl_header_footer_text_color = 0x7f06003b;
        public static final int navpage = 0x7f06003c;
        public static final int purple = 0x7f060043;
        public static final int red = 0x7f060044;
        public static final int scroller_bar_thumb_color = 0x7f060045;
        public static final int scroller_bar_track_color = 0x7f060046;
        public static final int silver = 0x7f06004c;
        public static final int transparent = 0x7f060059;
        public static final int vpi_pager_sliding_tab_bg_pressed = 0x7f06005a;
        public static final int white = 0x7f06005b;
        public static final int yellow = 0x7f06005c;
    }

    public static final class dimen {

        public static final int amap_info_window_text_size = 0x7f070000;
        public static final int common_title_bar_button_text_size = 0x7f070001;
        public static final int common_title_bar_height = 0x7f070002;
        public static final int common_title_bar_text_size = 0x7f070003;
        /** Default CirclePageIndicator行为属性. **/
        public static final int default_circle_indicator_radius = 0x7f070004;
        public static final int default_circle_indicator_stroke_width = 0x7f070005;

        /** Default LineIndicator 属性*/
        public static final int default_line_indicator_gap_width = 0x7f070006;
        public static final int default_line_indicator_line_width = 0x7f070007;
        public static final int default_line_indicator_stroke_width = 0x7f070008;

        public static final int dimen_pixel_one = 0x7f070009;

        /** 通用Dimension */
        public static final int dp1 = 0x7f07000a;

        public static final int dp10 = 0x7f07000b;
        public static final int dp100 = 0x7f07000c;
        public static final int dp12 = 0x7f07000d;
        public static final int dp14 = 0x7f07000e;
        public static final int dp150 = 0x7f07000f;
        public static final int dp16 = 0x7f070010;
        public static final int dp18 = 0x7f070011;
        public static final int dp2 = 0x7f070012;
        public static final int dp20 = 0x7f070013;
        public static final int dp200 = 0x7f070014;
        public static final int dp24 = 0x7f070015;
        public static final int dp250 = 0x7f070016;
        public static final int dp3 = 0x7f070017;
        public static final int dp30 = 0x7f070018;
        public static final int dp32 = 0x7f070019;
        public static final int dp36 = 0x7f07001a;
        public static final int dp4 = 0x7f07001b;
        public static final int dp40 = 0x7f07001c;
        public static final int dp44 = 0x7f07001d;
        public static final int dp48 = 0x7f07001e;
        public static final int dp5 = 0x7f07001f;
        public static final int dp52 = 0x7f070020;
        public static final int dp56 = 0x7f070021;
        public static final int dp6 = 0x7f070022;
        public static final int dp60 = 0x7f070023;
        public static final int dp64 = 0x7f070024;
        public static final int dp72 = 0x7f070025;
        public static final int dp8 = 0x7f070026;
        public static final int dp96 = 0x7f070027;
        public static final int hlv_pull_header_width = 0x7f070028;

        /** Dialog属性 */
        public static final int lib_core_alert_dialog_button_size = 0x7f070029;
        public static final int lib_core_alert_dialog_message_size = 0x7f07002a;
        public static final int lib_core_toast_tsize = 0x7f07002b;

        /** List头部刷新参数. **/
        public static final int lib_prl_footer_progress_padding = 0x7f07002c;
        public static final int lib_prl_footer_progress_size = 0x7f07002d;
        public static final int lib_prl_footer_state_margin_right = 0x7f07002e;
        public static final int lib_prl_header_footer_state_width = 0x7f07002f;
        public static final int lib_prl_header_footer_text_size = 0x7f070030;
        public static final int lib_prl_header_image_pull_distance_to_refresh = 0x7f070031;
        public static final int lib_prl_header_image_pull_max_distance = 0x7f070032;
        public static final int lib_prl_header_pull_size = 0x7f070033;
        public static final int lib_prl_header_tip_min_height = 0x7f070034;

        public static final int lib_prl_tip_progress_size = 0x7f070035;
    }

    public static final class drawable {

        public static final int lib_cias_alert_dialog_background = 0x7f02002d;
        public static final int lib_cias_alert_dialog_button_background = 0x7f02002e;
        public static final int lib_cias_bg_progress_dialog = 0x7f02002f;
        public static final int lib_cias_btn_radio_payment_checked = 0x7f020030;
        public static final int lib_cias_btn_radio_payment_normal = 0x7f020031;
        public static final int lib_cias_horizontal_progress_bar = 0x7f020032;
        public static final int lib_cias_input_clear = 0x7f020033;
        public static final int lib_cias_pager_sliding_tab_bg = 0x7f020034;
        public static final int lib_cias_payment_alipay = 0x7f020035;
        public static final int lib_cias_payment_vip_card = 0x7f020036;
        public static final int lib_cias_progress_48_inner_holo = 0x7f020037;
        public static final int lib_cias_progress_48_outer_holo = 0x7f020038;
        public static final int lib_cias_progress_large_default = 0x7f020039;
        public static final int lib_cias_progress_medium_holo = 0x7f02003a;
        public static final int lib_cias_progress_small_default = 0x7f02003b;
        public static final int lib_cias_scrollbar_thumb_vertical = 0x7f02003c;
        public static final int lib_cias_scrollbar_track_vertical = 0x7f02003d;
        public static final int lib_cias_selector_btn_radio_payment = 0x7f02003e;
        public static final int lib_cias_toast_frame = 0x7f02003f;
        public static final int lib_map_bg_info_window = 0x7f020040;
        public static final int lib_map_marker = 0x7f020041;
        public static final int lib_prl_indicator_vertical = 0x7f020042;
        public static final int umeng_common_gradient_green = 0x7f02004a;
        public static final int umeng_common_gradient_orange = 0x7f02004b;
        public static final int umeng_common_gradient_red = 0x7f02004c;
        public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f02004d;
        public static final int umeng_update_btn_check_off_holo_light = 0x7f02004e;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f02004f;
        public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f020050;
        public static final int umeng_update_btn_check_on_holo_light = 0x7f020051;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f020052;
        public static final int umeng_update_button_cancel_bg_focused = 0x7f020053;
        public static final int umeng_update_button_cancel_bg_normal = 0x7f020054;
        public static final int umeng_update_button_cancel_bg_selector = 0x7f020055;
        public static final int umeng_update_button_cancel_bg_tap = 0x7f020056;
        public static final int umeng_update_button_check_selector = 0x7f020057;
        public static final int umeng_update_button_close_bg_selector = 0x7f020058;
        public static final int umeng_update_button_ok_bg_focused = 0x7f020059;
        public static final int umeng_update_button_ok_bg_normal = 0x7f02005a;
        public static final int umeng_update_button_ok_bg_selector = 0x7f02005b;
        public static final int umeng_update_button_ok_bg_tap = 0x7f02005c;
        public static final int umeng_update_close_bg_normal = 0x7f02005d;
        public static final int umeng_update_close_bg_tap = 0x7f02005e;
        public static final int umeng_update_dialog_bg = 0x7f02005f;
        public static final int umeng_update_title_bg = 0x7f020060;
        public static final int umeng_update_wifi_disable = 0x7f020061;
    }

    public static final class id {
        public static final int arrow = 0x7f08000e;
        public static final int bottom = 0x7f080011;
        public static final int btn_action = 0x7f0800b3;
        public static final int btn_negative = 0x7f0800a5;
        public static final int btn_positive = 0x7f0800a7;
        public static final int button_panel = 0x7f0800a4;
        public static final int center = 0x7f08000d;
        public static final int chk_payment = 0x7f0800ac;
        public static final int content_panel = 0x7f0800a1;
        public static final int down = 0x7f080009;
        public static final int drawable = 0x7f08000f;
        public static final int fifth = 0x7f080000;
        public static final int first = 0x7f080001;
        public static final int fl_inner = 0x7f0800b9;
        public static final int forth = 0x7f080002;
        public static final int indicators = 0x7f080003;
        public static final int iv_back = 0x7f0800b1;
        public static final int iv_payment = 0x7f0800aa;
        public static final int iv_pull_arrow = 0x7f0800c0;
        public static final int lay_back = 0x7f0800b0;
        public static final int lay_content = 0x7f0800b4;
        public static final int lay_extra_header = 0x7f0800bc;
        public static final int lay_mask_image = 0x7f0800a8;
        public static final int lay_payment = 0x7f08005b;
        public static final int lay_progress = 0x7f08009f;
        public static final int lay_pull_header = 0x7f0800bd;
        public static final int lay_root = 0x7f08001f;
        public static final int lay_tip = 0x7f0800c1;
        public static final int lay_title_bar = 0x7f080034;
        public static final int lay_title_text = 0x7f0800ad;
        public static final int lib_core_btn_search = 0x7f0800b6;
        public static final int lib_core_edt_search = 0x7f0800b5;
        public static final int map = 0x7f080005;
        public static final int message = 0x7f0800a3;
        public static final int message_panel = 0x7f0800a2;
        public static final int parent_panel = 0x7f0800a0;
        public static final int progress_bar = 0x7f0800b7;
        public static final int pull_progress_bar = 0x7f0800bf;
        public static final int pull_to_refresh_progress = 0x7f0800ba;
        public static final int pull_to_refresh_text = 0x7f0800bb;
        public static final int tip = 0x7f0800c2;
        public static final int title_progress_bar = 0x7f0800ae;
        public static final int tv_back = 0x7f0800b2;
        public static final int tv_indicator = 0x7f0800a9;
        public static final int tv_payment = 0x7f0800ab;
        public static final int tv_pull_state = 0x7f0800be;
        public static final int tv_tip = 0x7f0800b8;
        public static final int tv_title = 0x7f0800af;
        public static final int video_view = 0x7f08009e;
        public static final int view_divider_vertical = 0x7f0800a6;
        public static final int view_pager = 0x7f080008;
        
        public static final int left = 0x7f08000a;
        public static final int lv = 0x7f080004;
        public static final int multi = 0x7f080010;
        public static final int right = 0x7f08000b;
        public static final int second = 0x7f080006;
        
        public static final int third = 0x7f080007;
        public static final int top = 0x7f080012;
        public static final int umeng_common_icon_view = 0x7f0800c3;
        public static final int umeng_common_notification = 0x7f0800c7;
        public static final int umeng_common_notification_controller = 0x7f0800c4;
        public static final int umeng_common_progress_bar = 0x7f0800ca;
        public static final int umeng_common_progress_text = 0x7f0800c9;
        public static final int umeng_common_rich_notification_cancel = 0x7f0800c6;
        public static final int umeng_common_rich_notification_continue = 0x7f0800c5;
        public static final int umeng_common_title = 0x7f0800c8;
        public static final int umeng_update_content = 0x7f0800ce;
        public static final int umeng_update_frame = 0x7f0800cb;
        public static final int umeng_update_id_cancel = 0x7f0800d1;
        public static final int umeng_update_id_check = 0x7f0800cf;
        public static final int umeng_update_id_close = 0x7f0800cd;
        public static final int umeng_update_id_ignore = 0x7f0800d2;
        public static final int umeng_update_id_ok = 0x7f0800d0;
        public static final int umeng_update_wifi_indicator = 0x7f0800cc;
        public static final int up = 0x7f08000c;
    }

    public static final class integer {

        /** Default CirclePageIndicator行为属性. **/
        public static final int default_circle_indicator_orientation = 0x7f090000;

        /** Default fiv 属性*/
        public static final int default_fiv_duration = 0x7f090001;
        public static final int default_fiv_rotations = 0x7f090002;
    }

    public static final class layout {

        public static final int layout_simple_expandable_pr_list = 0x7f03002a;
        public static final int layout_simple_expandable_prm_list = 0x7f03002b;
        public static final int layout_simple_list = 0x7f03002c;
        public static final int layout_simple_pr_list = 0x7f03002d;
        public static final int layout_simple_prm_image_list = 0x7f03002e;
        public static final int layout_simple_prm_list = 0x7f03002f;
        public static final int lib_cias_activity_common_title = 0x7f030030;
        public static final int lib_cias_activity_video_player = 0x7f030031;
        public static final int lib_cias_alert_dialog_default = 0x7f030032;
        public static final int lib_cias_horizontal_progress_bar = 0x7f030033;
        public static final int lib_cias_layout_banner = 0x7f030034;
        public static final int lib_cias_layout_movie_mask_image = 0x7f030035;
        public static final int lib_cias_layout_payment = 0x7f030036;
        public static final int lib_cias_layout_title_bar = 0x7f030037;
        public static final int lib_cias_progress_dialog_default = 0x7f030038;
        public static final int lib_cias_search_bar = 0x7f030039;
        public static final int lib_cias_toast_layout = 0x7f03003a;
        public static final int lib_cias_widget_mask_image = 0x7f03003b;

        public static final int lib_prl_empty_layout = 0x7f03003c;
        public static final int lib_prl_footer_more_vertical = 0x7f03003d;
        public static final int lib_prl_header_image = 0x7f03003e;
        public static final int lib_prl_header_tip = 0x7f03003f;
        public static final int lib_prl_header_vertical = 0x7f030040;
        public static final int lib_wxpay_pay_result = 0x7f030041;
        public static final int umeng_common_download_notification = 0x7f030042;
        public static final int umeng_update_dialog = 0x7f030043;
    }

    public static final class string {

        public static final int UMAppUpdate = 0x7f0a0000;

        public static final int UMBreak_Network = 0x7f0a0001;

        public static final int UMDialog_InstallAPK = 0x7f0a0002;

        public static final int UMGprsCondition = 0x7f0a0003;

        public static final int UMIgnore = 0x7f0a0004;

        public static final int UMNewVersion = 0x7f0a0005;

        public static final int UMNotNow = 0x7f0a0006;

        public static final int UMTargetSize = 0x7f0a0007;

        public static final int UMToast_IsUpdating = 0x7f0a0008;

        public static final int UMUpdateCheck = 0x7f0a0009;

        public static final int UMUpdateContent = 0x7f0a000a;

        public static final int UMUpdateNow = 0x7f0a000b;

        public static final int UMUpdateSize = 0x7f0a000c;

        public static final int UMUpdateTitle = 0x7f0a000d;

        public static final int action_upgrade_cancel = 0x7f0a000e;
        public static final int action_upgrade_confirm = 0x7f0a000f;
        public static final int app_name = 0x7f0a0010;
        public static final int common_title_bar_back_text = 0x7f0a0011;
        public static final int download_completed = 0x7f0a0012;
        public static final int download_failed_retry = 0x7f0a0013;

        public static final int download_finished = 0x7f0a0014;
        public static final int downloading = 0x7f0a0015;

        public static final int payment_invalid = 0x7f0a0030;

        public static final int status_app_update = 0x7f0a0034;
        public static final int status_app_update_force = 0x7f0a0035;
        public static final int status_network_error = 0x7f0a0037;
        public static final int umeng_common_action_cancel = 0x7f0a004d;

        public static final int umeng_common_action_continue = 0x7f0a004e;
        public static final int umeng_common_action_info_exist = 0x7f0a004f;

        public static final int umeng_common_action_pause = 0x7f0a0050;
        public static final int umeng_common_download_failed = 0x7f0a0051;
        public static final int umeng_common_download_finish = 0x7f0a0052;
        public static final int umeng_common_download_notification_prefix = 0x7f0a0053;

        public static final int umeng_common_icon = 0x7f0a0054;

        public static final int umeng_common_info_interrupt = 0x7f0a0055;

        public static final int umeng_common_network_break_alert = 0x7f0a0056;

        public static final int umeng_common_patch_finish = 0x7f0a0057;

        public static final int umeng_common_pause_notification_prefix = 0x7f0a0058;

        public static final int umeng_common_silent_download_finish = 0x7f0a0059;

        public static final int umeng_common_start_download_notification = 0x7f0a005a;

        public static final int umeng_common_start_patch_notification = 0x7f0a005b;

        public static final int fragment_tag_web_view = 0x7f0a0016;

        public static final int lib_prl_footer_done_label_vertical = 0x7f0a0017;
        public static final int lib_prl_footer_pull_label_vertical = 0x7f0a0018;

        public static final int lib_prl_footer_refreshing_label_vertical = 0x7f0a0019;

        public static final int lib_prl_footer_release_label_vertical = 0x7f0a001a;
        public static final int lib_prl_header_done_label_vertical = 0x7f0a001b;
        public static final int lib_prl_header_pull_label_vertical = 0x7f0a001c;

        public static final int lib_prl_header_refreshing_label_vertical = 0x7f0a001d;
        public static final int lib_prl_header_release_label_vertical = 0x7f0a001e;

        public static final int lib_prl_loading_label = 0x7f0a0020;
        public static final int lib_prl_no_data_label_default = 0x7f0a0021;
        public static final int lib_prl_label_null = 0x7f0a001f;
        public static final int msg_loading_default = 0x7f0a0022;
        public static final int msg_max_password_length = 0x7f0a0023;
        public static final int msg_min_password_range = 0x7f0a0024;
        public static final int msg_need_input_phone = 0x7f0a0026;
        public static final int msg_need_input_validcode = 0x7f0a0027;
        public static final int msg_network_disabled = 0x7f0a0028;
        public static final int msg_network_disabled_press_to_setting = 0x7f0a0029;
        public static final int msg_seat_view_max_count = 0x7f0a002a;
        public static final int msg_wrong_phone_number = 0x7f0a002c;
        public static final int notification_download_ticker_downloading = 0x7f0a002d;
        public static final int notification_download_ticker_finish = 0x7f0a002e;
        public static final int notification_download_title = 0x7f0a002f;
        
        public static final int search_bar_action_cancel = 0x7f0a0031;
        public static final int search_bar_action_search = 0x7f0a0032;
        public static final int search_bar_hint = 0x7f0a0033;
    }

    public static final class style {
        public static final int Animation = 0x7f0b0000;
        public static final int Animation_AlertDialog = 0x7f0b0001;
        public static final int Animation_Dialog = 0x7f0b0002;
        public static final int Animation_PopupWindow = 0x7f0b0003;

        public static final int Animation_PopupWindow_BottomEnter = 0x7f0b0004;

        public static final int Animation_PopupWindow_TopEnter = 0x7f0b0005;
        public static final int Animation_PopupWindow_TopExpand = 0x7f0b0006;
        public static final int NavPage = 0x7f0b0007;

        public static final int PrlListView = 0x7f0b0008;
        public static final int PrlListView_Default = 0x7f0b0009;
        
        public static final int Style = 0x7f0b000a;
        public static final int Style_AlertDialog = 0x7f0b000b;
        public static final int Style_Dialog = 0x7f0b000c;
        public static final int Style_Dialog_FullScreen = 0x7f0b000d;
        public static final int Style_Dialog_Progress = 0x7f0b000e;
        public static final int Style_ProgressDialog = 0x7f0b000f;
        public static final int Theme_DialogActivity = 0x7f0b0010;
        public static final int Theme_BrivezoBase = 0x7f0b0011;
        public static final int Theme_BrivezoBase_Dark = 0x7f0b0012;
        public static final int Theme_BrivezoBase_Light = 0x7f0b0013;

        public static final int Theme_PageIndicatorDefaults = 0x7f0b0015;
        public static final int Widget = 0x7f0b0016;
        public static final int Widget_ClearableEditText = 0x7f0b0018;
        public static final int Widget_EditText_SingleLine = 0x7f0b001a;
        public static final int Widget_EmptyLayout = 0x7f0b001b;
        public static final int Widget_EmptyLayout_Black = 0x7f0b001c;
        public static final int Widget_EmptyLayout_White = 0x7f0b001d;
        public static final int Widget_IconPageIndicator = 0x7f0b0026;
        public static final int Widget_ListView = 0x7f0b0027;

        public static final int Widget_ListView_Expandable_NoDivider = 0x7f0b0028;
        public static final int Widget_ListView_NoDivider = 0x7f0b0029;
        public static final int Widget_ProgressBar = 0x7f0b002c;
        public static final int Widget_ProgressBar_Holo = 0x7f0b002d;
        public static final int Widget_ProgressBar_horizontal = 0x7f0b002e;
        public static final int Widget_PullRefreshListView = 0x7f0b002f;
        public static final int Widget_PullRefreshListView_HeaderBlack = 0x7f0b0030;
        public static final int Widget_PullRefreshListView_HeaderWhite = 0x7f0b0031;
    }

    public static final class styleable {
        public static final int[] ArrowView = {0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d};
        public static final int ArrowView_arrowColor = 0;
        public static final int ArrowView_arrowWidth = 1;
        public static final int ArrowView_arrowDirection = 2;
        public static final int ArrowView_arrowAngle = 3;
        public static final int ArrowView_arrowHasShaft = 4;

        public static final int[] AutoScaleTextView = {0x7f01000e};
        public static final int AutoScaleTextView_minTextSize = 0;

        public static final int[] BadgeTextView = {0x7f01000f, 0x7f010010, 0x7f010011};
        public static final int BadgeTextView_maxTextSize = 0;
        public static final int BadgeTextView_mediumTextSize = 1;
        public static final int BadgeTextView_miniTextSize = 2;

        public static final int[] CircleImageView = {0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016};
        public static final int CircleImageView_shadeColor = 0;
        public static final int CircleImageView_borderColor = 1;
        public static final int CircleImageView_borderWidth = 2;
        public static final int CircleImageView_borderPadding = 3;
        public static final int CircleImageView_roundRadius = 4;

        /** 前两项为 android:orientation 与 android:background */
        public static final int[] CirclePageIndicator = {0x010100c4, 0x010100d4, 0x7f010000, 0x7f010007, 0x7f010017,
                0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b};
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;

        public static final int[] ClearableEditText = {0x7f01001c};
        public static final int ClearableEditText_clearButton = 0;

        public static final int[] CountDownButton = {0x7f01001d, 0x7f01001e};
        public static final int CountDownButton_cdbIntervalSecond = 0;
        public static final int CountDownButton_cdbStepSecond = 1;

        public static final int[] DashLine = {0x7f01001f, 0x7f010020, 0x7f010021};
        public static final int DashLine_dashGap = 0;
        public static final int DashLine_dashWidth = 1;
        public static final int DashLine_lineColor = 2;

        public static final int[] EmptyLayout = {0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
                0x7f010027, 0x7f010028, 0x7f010029};
        public static final int EmptyLayout_emptyLoadingText = 0;
        public static final int EmptyLayout_emptyNoDataText = 1;
        public static final int EmptyLayout_emptyTextColor = 2;
        public static final int EmptyLayout_emptyLinkTextColor = 3;
        public static final int EmptyLayout_emptyLinkText = 4;
        public static final int EmptyLayout_emptyLinkUnderline = 5;
        public static final int EmptyLayout_emptyLinkTextProportion = 6;
        public static final int EmptyLayout_emptyLinkTextBackgroundPressed = 7;

        public static final int[] FlatWidget = {0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
                0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032};
        public static final int FlatWidget_flatSelectorEnabled = 0;
        public static final int FlatWidget_flatColor = 1;
        public static final int FlatWidget_flatShadowColor = 2;
        public static final int FlatWidget_flatCornerRadius = 3;
        public static final int FlatWidget_flatBorderWidth = 4;
        public static final int FlatWidget_flatBorderColor = 5;
        public static final int FlatWidget_flatBorderShadowColor = 6;
        public static final int FlatWidget_flatUnableColor = 7;
        public static final int FlatWidget_flatUnableBorderColor = 8;

        public static final int[] IconPageIndicator = {0x7f010033, 0x7f010034, 0x7f010035};
        public static final int IconPageIndicator_iconPadding = 0;
        public static final int IconPageIndicator_vpiIconWidth = 1;
        public static final int IconPageIndicator_vpiIconHeight = 2;

        public static final int[] JustifyTextView = {0x7f010036, 0x7f010037};
        public static final int JustifyTextView_jtvForceJustify = 0;
        public static final int JustifyTextView_jtvMaxLine = 1;

        /** 第一项为 android:background */
        public static final int[] LinePageIndicator = {0x010100d4, 0x7f010000, 0x7f010006, 0x7f010007, 0x7f010008,
                0x7f010038, 0x7f010039};
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_selectedColor = 2;
        public static final int LinePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_unselectedColor = 4;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_gapWidth = 6;

        public static final int[] MaskImageLayout = {0x7f01003a, 0x7f01003b};
        public static final int MaskImageLayout_defaultDrawable = 0;
        public static final int MaskImageLayout_layoutId = 1;

        public static final int[] PagerSlidingTabStrip = {0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
                0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047};
        public static final int PagerSlidingTabStrip_pstsTabSelectedTextColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 3;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 4;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 5;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 6;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 8;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 9;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 10;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 11;

        public static final int[] PullRefreshListView = {0x7f010048, 0x7f010049};
        public static final int PullRefreshListView_prlHeaderFooterTextColor = 0;
        public static final int PullRefreshListView_prlDrawable = 1;

        public static final int[] ScoreView = {0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f,
                0x7f010050, 0x7f010051};
        public static final int ScoreView_fullDrawable = 0;
        public static final int ScoreView_halfDrawable = 1;
        public static final int ScoreView_noneDrawable = 2;
        public static final int ScoreView_scoreGravity = 3;
        public static final int ScoreView_paddingDrawable = 4;
        public static final int ScoreView_scoreMax = 5;
        public static final int ScoreView_scoreCount = 6;
        public static final int ScoreView_score = 7;

        public static final int[] SearchBar = {0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057,
                0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c};
        public static final int SearchBar_searchDrawable = 0;
        public static final int SearchBar_searchDrawableWidth = 1;
        public static final int SearchBar_searchDrawableHeight = 2;
        public static final int SearchBar_searchHint = 3;
        public static final int SearchBar_searchHintColor = 4;
        public static final int SearchBar_searchTextColor = 5;
        public static final int SearchBar_searchClearButton = 6;
        public static final int SearchBar_searchTextSize = 7;
        public static final int SearchBar_searchButtonBackground = 8;
        public static final int SearchBar_searchButtonTextColor = 9;
        public static final int SearchBar_searchEditBackground = 10;

        public static final int[] TabIndicatorLayout = {0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061,
                0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065};
        public static final int TabIndicatorLayout_tilTabs = 0;
        public static final int TabIndicatorLayout_tilTabHeight = 1;
        public static final int TabIndicatorLayout_tilTabTextColor = 2;
        public static final int TabIndicatorLayout_tilTabTextSize = 3;
        public static final int TabIndicatorLayout_tilFirstTabBackground = 4;
        public static final int TabIndicatorLayout_tilMiddleTabBackground = 5;
        public static final int TabIndicatorLayout_tilLastTabBackground = 6;
        public static final int TabIndicatorLayout_tilDivider = 7;
        public static final int TabIndicatorLayout_tilDividerWidth = 8;

        public static final int[] TitleButton = {0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a,
                0x7f01006b};
        public static final int TitleButton_tbType = 0;
        public static final int TitleButton_tbArrowColor = 1;
        public static final int TitleButton_tbArrowWidth = 2;
        public static final int TitleButton_tbArrowAngle = 3;
        public static final int TitleButton_tbDrawableWidth = 4;
        public static final int TitleButton_tbDrawableHeight = 5;

        public static final int[] TitleLayout = {0x7f01006c};
        public static final int TitleLayout_tlShowBackButton = 0;

        public static final int[] TrailerView = {0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071,
                0x7f010072, 0x7f010073, 0x7f010074};
        public static final int TrailerView_playButton = 0;
        public static final int TrailerView_playButtonGravity = 1;
        public static final int TrailerView_playButtonWidth = 2;
        public static final int TrailerView_playButtonHeight = 3;
        public static final int TrailerView_playButtonMarginLeft = 4;
        public static final int TrailerView_playButtonMarginTop = 5;
        public static final int TrailerView_playButtonMarginRight = 6;
        public static final int TrailerView_playButtonMarginBottom = 7;

        public static final int[] ViewPagerIndicator = {0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079,
                0x7f01007a};
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    }
}
