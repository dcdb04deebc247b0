package com.nordetix.ad;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
        public static final int appDesc = 0x7f010012;
        public static final int appName = 0x7f010011;
        public static final int backup = 0x7f010016;
        public static final int cameraBearing = 0x7f010004;
        public static final int cameraTargetLat = 0x7f010005;
        public static final int cameraTargetLng = 0x7f010006;
        public static final int cameraTilt = 0x7f010007;
        public static final int cameraZoom = 0x7f010008;
        public static final int finishAnim = 0x7f010015;
        public static final int itemBackground = 0x7f010013;
        public static final int mapType = 0x7f010003;
        public static final int pageBackground = 0x7f010014;
        public static final int uiCompass = 0x7f010009;
        public static final int uiRotateGestures = 0x7f01000a;
        public static final int uiScrollGestures = 0x7f01000b;
        public static final int uiTiltGestures = 0x7f01000c;
        public static final int uiZoomControls = 0x7f01000d;
        public static final int uiZoomGestures = 0x7f01000e;
        public static final int useViewLifecycle = 0x7f01000f;
        public static final int zOrderOnTop = 0x7f010010;
    }

    public static final class color {
        public static final int bg_color = 0x7f05000c;
        public static final int com_nordetix_sdk_android_app_list_bg = 0x7f050014;
        public static final int com_nordetix_sdk_app_desc = 0x7f050012;
        public static final int com_nordetix_sdk_app_item_bg = 0x7f050013;
        public static final int com_nordetix_sdk_app_name_default = 0x7f050011;
        public static final int common_action_bar_splitter = 0x7f050009;
        public static final int common_signin_btn_dark_text_default = 0x7f050000;
        public static final int common_signin_btn_dark_text_disabled = 0x7f050002;
        public static final int common_signin_btn_dark_text_focused = 0x7f050003;
        public static final int common_signin_btn_dark_text_pressed = 0x7f050001;
        public static final int common_signin_btn_default_background = 0x7f050008;
        public static final int common_signin_btn_light_text_default = 0x7f050004;
        public static final int common_signin_btn_light_text_disabled = 0x7f050006;
        public static final int common_signin_btn_light_text_focused = 0x7f050007;
        public static final int common_signin_btn_light_text_pressed = 0x7f050005;
        public static final int common_signin_btn_text_dark = 0x7f05002e;
        public static final int common_signin_btn_text_light = 0x7f05002f;
        public static final int line_color = 0x7f05000f;
        public static final int moretitle_color = 0x7f05000e;
        public static final int text_color = 0x7f050010;
        public static final int textcolor_black = 0x7f05000b;
        public static final int textcolor_white = 0x7f05000a;
        public static final int textopen_color = 0x7f05000d;
    }


    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080000;
        public static final int activity_vertical_margin = 0x7f080001;
        public static final int app_icon_width = 0x7f080004;
        public static final int app_item_width = 0x7f080005;
        public static final int app_list_margin = 0x7f080002;
        public static final int app_list_vertical_spacing = 0x7f080003;
        public static final int app_name = 0x7f080006;
        public static final int com_nordetix_ad_sdk_mopub_banner_height;
        public static final int com_nordetix_ad_sdk_popup_close_height = 0x7f080014;
        public static final int com_nordetix_ad_sdk_popup_close_width = 0x7f080013;
        public static final int com_nordetix_ad_sdk_popup_margin_right = 0x7f080012;
        public static final int com_nordetix_ad_sdk_popup_padding_left = 0x7f080015;
        public static final int com_nordetix_ad_sdk_popup_padding_right = 0x7f080016;
        public static final int com_nordetix_ad_sdk_popup_width = 0x7f080011;
        public static final int com_nordetix_sdk_android_app_list_divier_height = 0x7f08000f;
        public static final int com_nordetix_sdk_app_desc = 0x7f08000a;
        public static final int com_nordetix_sdk_app_detail_margin_title = 0x7f08000e;
        public static final int com_nordetix_sdk_app_icon_height = 0x7f080008;
        public static final int com_nordetix_sdk_app_icon_width = 0x7f080007;
        public static final int com_nordetix_sdk_app_item_desc_margin_name = 0x7f080010;
        public static final int com_nordetix_sdk_app_item_padding = 0x7f08000c;
        public static final int com_nordetix_sdk_app_name = 0x7f080009;
        public static final int com_nordetix_sdk_app_text_margin_icon = 0x7f08000d;
        public static final int com_nordetix_sdk_applist_padding = 0x7f08000b;

        static {
            com_nordetix_ad_sdk_mopub_banner_height = 0x7f080017;
        }
    }

    public static final class drawable {
        public static final int com_nordetix_ad_sdk_btn_popup_close_n = 0x7f020022;
        public static final int com_nordetix_moreapp_ic_new = 0x7f020023;
        public static final int com_nordetix_moreapp_sdk_actionbar_bg = 0x7f020024;
        public static final int com_nordetix_moreapp_sdk_android_app_icon_loading = 0x7f020025;
        public static final int com_nordetix_moreapp_sdk_android_detail_loading = 0x7f020026;
        public static final int com_nordetix_moreapp_sdk_back = 0x7f020027;
        public static final int com_nordetix_moreapp_sdk_bg = 0x7f020028;
        public static final int com_nordetix_moreapp_sdk_btn_back_n = 0x7f020029;
        public static final int com_nordetix_moreapp_sdk_btn_back_p = 0x7f02002a;
        public static final int com_nordetix_moreapp_sdk_common_listview_headview_red_arrow = 0x7f02002b;
        public static final int com_nordetix_moreapp_sdk_common_progressbar = 0x7f02002c;
        public static final int com_nordetix_moreapp_sdk_desc_bg = 0x7f02002d;
        public static final int com_nordetix_moreapp_sdk_instasave_bg_card = 0x7f02002e;
        public static final int com_nordetix_moreapp_sdk_item_android_app_bg = 0x7f02002f;
        public static final int com_nordetix_moreapp_sdk_more_bg_item = 0x7f020030;
        public static final int com_nordetix_moreapp_sdk_more_btn_more = 0x7f020031;
        public static final int com_nordetix_moreapp_sdk_more_icon = 0x7f020032;
        public static final int com_nordetix_moreapp_sdk_more_icon_back = 0x7f020033;
        public static final int com_nordetix_moreapp_sdk_more_icon_open = 0x7f020034;
        public static final int com_nordetix_moreapp_sdk_more_icon_star = 0x7f020035;
        public static final int com_nordetix_moreapp_sdk_more_top_icon_googlestore = 0x7f020036;
        public static final int com_nordetix_moreapp_sdk_pat_logo = 0x7f020037;
        public static final int common_signin_btn_icon_dark = 0x7f020038;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f020039;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f02003a;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f02003b;
        public static final int common_signin_btn_icon_disabled_light = 0x7f02003c;
        public static final int common_signin_btn_icon_focus_dark = 0x7f02003d;
        public static final int common_signin_btn_icon_focus_light = 0x7f02003e;
        public static final int common_signin_btn_icon_light = 0x7f02003f;
        public static final int common_signin_btn_icon_normal_dark = 0x7f020040;
        public static final int common_signin_btn_icon_normal_light = 0x7f020041;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f020042;
        public static final int common_signin_btn_icon_pressed_light = 0x7f020043;
        public static final int common_signin_btn_text_dark = 0x7f020044;
        public static final int common_signin_btn_text_disabled_dark = 0x7f020045;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020046;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f020047;
        public static final int common_signin_btn_text_disabled_light = 0x7f020048;
        public static final int common_signin_btn_text_focus_dark = 0x7f020049;
        public static final int common_signin_btn_text_focus_light = 0x7f02004a;
        public static final int common_signin_btn_text_light = 0x7f02004b;
        public static final int common_signin_btn_text_normal_dark = 0x7f02004c;
        public static final int common_signin_btn_text_normal_light = 0x7f02004d;
        public static final int common_signin_btn_text_pressed_dark = 0x7f02004e;
        public static final int common_signin_btn_text_pressed_light = 0x7f02004f;
        public static final int custom_dialog_bg = 0x7f020050;
        public static final int ic_launcher = 0x7f020074;
        public static final int ic_plusone_medium_off_client = 0x7f020075;
        public static final int ic_plusone_small_off_client = 0x7f020076;
        public static final int ic_plusone_standard_off_client = 0x7f020077;
        public static final int ic_plusone_tall_off_client = 0x7f020078;
    }

    public static final class id {
        public static final int action_settings = 0x7f0900a0;
        public static final int adapter_iv_icon = 0x7f09004b;
        public static final int adapter_rt = 0x7f09004d;
        public static final int adapter_tv_free = 0x7f09004e;
        public static final int adapter_tv_name = 0x7f09004c;
        public static final int adm = 0x7f090019;
        public static final int button_rc_comment_cancel = 0x7f090005;
        public static final int button_rc_comment_later = 0x7f090006;
        public static final int button_rc_comment_rightnow = 0x7f090004;
        public static final int button_rc_update_nexttime = 0x7f090003;
        public static final int button_rc_update_rightnow = 0x7f090002;
        public static final int facebook_native_ad_btn;
        public static final int facebook_native_ad_desc;
        public static final int facebook_native_ad_icon;
        public static final int facebook_native_ad_image;
        public static final int facebook_native_ad_rating;
        public static final int facebook_native_ad_social;
        public static final int facebook_native_ad_title;
        public static final int gv_apps = 0x7f090051;
        public static final int hybrid = 0x7f090014;
        public static final int ib_back = 0x7f090050;
        public static final int ib_close;
        public static final int iv_app_icon = 0x7f09004f;
        public static final int iv_detail;
        public static final int iv_icon;
        public static final int iv_main_back = 0x7f090049;
        public static final int lv_apps = 0x7f090048;
        public static final int mopub = 0x7f09001a;
        public static final int none = 0x7f090015;
        public static final int normal = 0x7f090016;
        public static final int pull_refresh_list = 0x7f09004a;
        public static final int root = 0x7f090040;
        public static final int satellite = 0x7f090017;
        public static final int terrain = 0x7f090018;
        public static final int textview_rc_update_desc = 0x7f090001;
        public static final int textview_rc_update_title = 0x7f090000;
        public static final int title = 0x7f090041;
        public static final int tv_app_desc;
        public static final int tv_app_name;
        public static final int view_click;
        public static final int wb_moreapp = 0x7f090052;

        static {
            facebook_native_ad_btn = 0x7f09000c;
            facebook_native_ad_desc = 0x7f090008;
            facebook_native_ad_icon = 0x7f090009;
            facebook_native_ad_image = 0x7f09000a;
            facebook_native_ad_rating = 0x7f09000d;
            facebook_native_ad_social = 0x7f09000b;
            facebook_native_ad_title = 0x7f090007;
            ib_close = 0x7f090047;
            iv_detail = 0x7f090045;
            iv_icon = 0x7f090042;
            tv_app_desc = 0x7f090044;
            tv_app_name = 0x7f090043;
            view_click = 0x7f090046;
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f070000;
    }

    public static final class layout {
        public static final int com_nordetix_ad_sdk_dialog_popup;
        public static final int com_nordetix_sdk_activity_android_apps = 0x7f030007;
        public static final int com_nordetix_sdk_activity_ptr_list = 0x7f030008;
        public static final int com_nordetix_sdk_adapter_applist = 0x7f030009;
        public static final int com_nordetix_sdk_app_item = 0x7f03000a;
        public static final int com_nordetix_sdk_listitem_android_app = 0x7f03000b;
        public static final int com_nordetix_sdk_loading_dialog = 0x7f03000c;
        public static final int com_nordetix_sdk_more_apps = 0x7f03000d;
        public static final int com_nordetix_sdk_more_apps_html = 0x7f03000e;

        static {
            com_nordetix_ad_sdk_dialog_popup = 0x7f030006;
        }
    }

    public static final class menu {
        public static final int main = 0x7f0c0002;
    }

    public static final class string {
        public static final int action_settings = 0x7f06001c;
        public static final int admob_key_banner;
        public static final int admob_key_interstitial;
        public static final int app_name = 0x7f06001b;
        public static final int applist_loaded = 0x7f060031;
        public static final int applist_loaded_failed = 0x7f060032;
        public static final int attention_later = 0x7f060025;
        public static final int auth_client_needs_enabling_title = 0x7f060015;
        public static final int auth_client_needs_installation_title = 0x7f060016;
        public static final int auth_client_needs_update_title = 0x7f060017;
        public static final int auth_client_play_services_err_notification_msg = 0x7f060018;
        public static final int auth_client_requested_by_msg = 0x7f060019;
        public static final int auth_client_using_bad_version_title = 0x7f060014;
        public static final int cancel = 0x7f060022;
        public static final int check_internet = 0x7f060033;
        public static final int com_nordetix_android_apps_title = 0x7f060036;
        public static final int com_nordetix_moreapp_app_item_free = 0x7f060034;
        public static final int com_nordetix_moreapp_app_item_open = 0x7f060035;
        public static final int comment_later = 0x7f060028;
        public static final int comment_message = 0x7f06001e;
        public static final int comment_message_default = 0x7f060029;
        public static final int comment_title = 0x7f060020;
        public static final int common_google_play_services_enable_button = 0x7f060006;
        public static final int common_google_play_services_enable_text = 0x7f060005;
        public static final int common_google_play_services_enable_title = 0x7f060004;
        public static final int common_google_play_services_install_button = 0x7f060003;
        public static final int common_google_play_services_install_text_phone = 0x7f060001;
        public static final int common_google_play_services_install_text_tablet = 0x7f060002;
        public static final int common_google_play_services_install_title = 0x7f060000;
        public static final int common_google_play_services_invalid_account_text = 0x7f06000c;
        public static final int common_google_play_services_invalid_account_title = 0x7f06000b;
        public static final int common_google_play_services_network_error_text = 0x7f06000a;
        public static final int common_google_play_services_network_error_title = 0x7f060009;
        public static final int common_google_play_services_unknown_issue = 0x7f06000d;
        public static final int common_google_play_services_unsupported_date_text = 0x7f060010;
        public static final int common_google_play_services_unsupported_text = 0x7f06000f;
        public static final int common_google_play_services_unsupported_title = 0x7f06000e;
        public static final int common_google_play_services_update_button = 0x7f060011;
        public static final int common_google_play_services_update_text = 0x7f060008;
        public static final int common_google_play_services_update_title = 0x7f060007;
        public static final int common_signin_button_text = 0x7f060012;
        public static final int common_signin_button_text_long = 0x7f060013;
        public static final int desc = 0x7f060023;
        public static final int facebook_key_banner;
        public static final int facebook_key_native_home;
        public static final int facebook_key_native_share;
        public static final int hello_world = 0x7f06001d;
        public static final int location_client_powered_by_google = 0x7f06001a;
        public static final int moer_apps = 0x7f060037;
        public static final int mopub_key_banner;
        public static final int more_apps = 0x7f060024;
        public static final int ok = 0x7f06001f;
        public static final int rate_now = 0x7f060021;
        public static final int rc_app_dialog_cancel = 0x7f06002c;
        public static final int rc_app_dialog_confirm = 0x7f06002b;
        public static final int rc_apps_dialog_create_shortcut_cancel = 0x7f060030;
        public static final int rc_apps_dialog_create_shortcut_confirm = 0x7f06002f;
        public static final int rc_apps_dialog_create_shortcut_msg = 0x7f06002e;
        public static final int rc_apps_more_app_load_fail = 0x7f06002d;
        public static final int rc_apps_no_email_client = 0x7f06002a;
        public static final int update_dialog_title = 0x7f060026;
        public static final int update_now = 0x7f060027;

        static {
            admob_key_banner = 0x7f060039;
            admob_key_interstitial = 0x7f060038;
            facebook_key_banner = 0x7f06003c;
            facebook_key_native_home = 0x7f06003a;
            facebook_key_native_share = 0x7f06003b;
            mopub_key_banner = 0x7f06003d;
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int Theme_AndroidAppList_Default = 0x7f0a0006;
        public static final int Theme_Dialog_Custom;
        public static final int Theme_Dialog_Update = 0x7f0a0005;
        public static final int com_nordetix_sdk_app_desc = 0x7f0a0004;
        public static final int com_nordetix_sdk_app_name = 0x7f0a0003;

        static {
            Theme_Dialog_Custom = 0x7f0a0002;
        }
    }

    public static final class styleable {
        public static final int[] AdsAttrs;

        public static final int AdsAttrs_adSize = 0;

        public static final int AdsAttrs_adSizes = 1;

        public static final int AdsAttrs_adUnitId = 2;

        public static final int[] AndroidAppList;

        public static final int AndroidAppList_appDesc = 1;

        public static final int AndroidAppList_appName = 0;

        public static final int AndroidAppList_finishAnim = 4;

        public static final int AndroidAppList_itemBackground = 2;

        public static final int AndroidAppList_pageBackground = 3;

        public static final int[] MapAttrs;

        public static final int MapAttrs_cameraBearing = 1;

        public static final int MapAttrs_cameraTargetLat = 2;

        public static final int MapAttrs_cameraTargetLng = 3;

        public static final int MapAttrs_cameraTilt = 4;

        public static final int MapAttrs_cameraZoom = 5;

        public static final int MapAttrs_mapType = 0;

        public static final int MapAttrs_uiCompass = 6;

        public static final int MapAttrs_uiRotateGestures = 7;

        public static final int MapAttrs_uiScrollGestures = 8;

        public static final int MapAttrs_uiTiltGestures = 9;

        public static final int MapAttrs_uiZoomControls = 10;

        public static final int MapAttrs_uiZoomGestures = 11;

        public static final int MapAttrs_useViewLifecycle = 12;

        public static final int MapAttrs_zOrderOnTop = 13;

        public static final int[] SmartBanner;

        public static final int SmartBanner_backup;

        static {
            AdsAttrs = new int[]{0x7f010000, 0x7f010001, 0x7f010002};
            AndroidAppList = new int[]{0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015};
            MapAttrs = new int[]{0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010};
            SmartBanner_backup = 0;
            SmartBanner = new int[]{0x7f010016};
        }
    }
}
