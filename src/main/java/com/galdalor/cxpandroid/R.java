package com.galdalor.cxpandroid;

public final class R {
    public static final class attr {
        public static final int circleCrop = 2130772087;
        public static final int imageAspectRatio = 2130772086;
        public static final int imageAspectRatioAdjust = 2130772085;
    }
    public static final class color {
        public static final int common_action_bar_splitter = 2131492896;
        public static final int common_signin_btn_dark_text_default = 2131492897;
        public static final int common_signin_btn_dark_text_disabled = 2131492898;
        public static final int common_signin_btn_dark_text_focused = 2131492899;
        public static final int common_signin_btn_dark_text_pressed = 2131492900;
        public static final int common_signin_btn_default_background = 2131492901;
        public static final int common_signin_btn_light_text_default = 2131492902;
        public static final int common_signin_btn_light_text_disabled = 2131492903;
        public static final int common_signin_btn_light_text_focused = 2131492904;
        public static final int common_signin_btn_light_text_pressed = 2131492905;
        public static final int common_signin_btn_text_dark = 2131492976;
        public static final int common_signin_btn_text_light = 2131492977;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837570;
        public static final int common_ic_googleplayservices = 2130837571;
        public static final int common_signin_btn_icon_dark = 2130837572;
        public static final int common_signin_btn_icon_disabled_dark = 2130837573;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837574;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837575;
        public static final int common_signin_btn_icon_disabled_light = 2130837576;
        public static final int common_signin_btn_icon_focus_dark = 2130837577;
        public static final int common_signin_btn_icon_focus_light = 2130837578;
        public static final int common_signin_btn_icon_light = 2130837579;
        public static final int common_signin_btn_icon_normal_dark = 2130837580;
        public static final int common_signin_btn_icon_normal_light = 2130837581;
        public static final int common_signin_btn_icon_pressed_dark = 2130837582;
        public static final int common_signin_btn_icon_pressed_light = 2130837583;
        public static final int common_signin_btn_text_dark = 2130837584;
        public static final int common_signin_btn_text_disabled_dark = 2130837585;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837586;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837587;
        public static final int common_signin_btn_text_disabled_light = 2130837588;
        public static final int common_signin_btn_text_focus_dark = 2130837589;
        public static final int common_signin_btn_text_focus_light = 2130837590;
        public static final int common_signin_btn_text_light = 2130837591;
        public static final int common_signin_btn_text_normal_dark = 2130837592;
        public static final int common_signin_btn_text_normal_light = 2130837593;
        public static final int common_signin_btn_text_pressed_dark = 2130837594;
        public static final int common_signin_btn_text_pressed_light = 2130837595;
        public static final int ic_plusone_medium_off_client = 2130837646;
        public static final int ic_plusone_small_off_client = 2130837647;
        public static final int ic_plusone_standard_off_client = 2130837648;
        public static final int ic_plusone_tall_off_client = 2130837649;
    }
    public static final class id {
        public static final int adjust_height = 2131558457;
        public static final int adjust_width = 2131558458;
        public static final int none = 2131558423;
        public static final int normal = 2131558419;
        public static final int text = 2131558605;
        public static final int title = 2131558476;
        public static final int walk_view = 2131558624;
        public static final int wrap_content = 2131558466;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131427333;
    }
    public static final class layout {
        public static final int xwalkview = 2130903109;
    }
    public static final class raw {
        public static final int gtm_analytics = 2131099648;
    }
    public static final class string {
        public static final int common_android_wear_notification_needs_update_text = 2131165201;
        public static final int common_android_wear_update_text = 2131165202;
        public static final int common_android_wear_update_title = 2131165203;
        public static final int common_google_play_services_enable_button = 2131165205;
        public static final int common_google_play_services_enable_text = 2131165206;
        public static final int common_google_play_services_enable_title = 2131165207;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131165208;
        public static final int common_google_play_services_install_button = 2131165209;
        public static final int common_google_play_services_install_text_phone = 2131165210;
        public static final int common_google_play_services_install_text_tablet = 2131165211;
        public static final int common_google_play_services_install_title = 2131165212;
        public static final int common_google_play_services_invalid_account_text = 2131165213;
        public static final int common_google_play_services_invalid_account_title = 2131165214;
        public static final int common_google_play_services_needs_enabling_title = 2131165215;
        public static final int common_google_play_services_network_error_text = 2131165216;
        public static final int common_google_play_services_network_error_title = 2131165217;
        public static final int common_google_play_services_notification_needs_update_title = 2131165218;
        public static final int common_google_play_services_notification_ticker = 2131165219;
        public static final int common_google_play_services_unknown_issue = 2131165222;
        public static final int common_google_play_services_unsupported_text = 2131165223;
        public static final int common_google_play_services_unsupported_title = 2131165224;
        public static final int common_google_play_services_update_button = 2131165225;
        public static final int common_google_play_services_update_text = 2131165226;
        public static final int common_google_play_services_update_title = 2131165227;
        public static final int common_open_on_phone = 2131165230;
        public static final int common_signin_button_text = 2131165231;
        public static final int common_signin_button_text_long = 2131165232;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131296260;
        public static final int AppTheme = 2131296304;
    }
    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] LoadingImageView = {2130772085, 2130772086, 2130772087};
    }
}
