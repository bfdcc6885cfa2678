package com.google.android.gms.ads.impl;

public final class R {

    public static final class attr {

        public static final int adSize = 2130771974;

        public static final int adSizes = 2130771975;

        public static final int adUnitId = 2130771976;

        public static final int buttonSize = 2130771971;

        public static final int circleCrop = 2130771970;

        public static final int colorScheme = 2130771972;

        public static final int imageAspectRatio = 2130771969;

        public static final int imageAspectRatioAdjust = 2130771968;

        public static final int scopeUris = 2130771973;
    }

    public static final class color {

        public static final int common_google_signin_btn_text_dark = 2131099692;

        public static final int common_google_signin_btn_text_dark_default = 2131099673;

        public static final int common_google_signin_btn_text_dark_disabled = 2131099674;

        public static final int common_google_signin_btn_text_dark_focused = 2131099675;

        public static final int common_google_signin_btn_text_dark_pressed = 2131099676;

        public static final int common_google_signin_btn_text_light = 2131099693;

        public static final int common_google_signin_btn_text_light_default = 2131099677;

        public static final int common_google_signin_btn_text_light_disabled = 2131099678;

        public static final int common_google_signin_btn_text_light_focused = 2131099679;

        public static final int common_google_signin_btn_text_light_pressed = 2131099680;
    }

    public static final class drawable {

        public static final int common_full_open_on_phone = 2130837556;

        public static final int common_google_signin_btn_icon_dark = 2130837557;

        public static final int common_google_signin_btn_icon_dark_disabled = 2130837558;

        public static final int common_google_signin_btn_icon_dark_focused = 2130837559;

        public static final int common_google_signin_btn_icon_dark_normal = 2130837560;

        public static final int common_google_signin_btn_icon_dark_pressed = 2130837561;

        public static final int common_google_signin_btn_icon_light = 2130837562;

        public static final int common_google_signin_btn_icon_light_disabled = 2130837563;

        public static final int common_google_signin_btn_icon_light_focused = 2130837564;

        public static final int common_google_signin_btn_icon_light_normal = 2130837565;

        public static final int common_google_signin_btn_icon_light_pressed = 2130837566;

        public static final int common_google_signin_btn_text_dark = 2130837567;

        public static final int common_google_signin_btn_text_dark_disabled = 2130837568;

        public static final int common_google_signin_btn_text_dark_focused = 2130837569;

        public static final int common_google_signin_btn_text_dark_normal = 2130837570;

        public static final int common_google_signin_btn_text_dark_pressed = 2130837571;

        public static final int common_google_signin_btn_text_light = 2130837572;

        public static final int common_google_signin_btn_text_light_disabled = 2130837573;

        public static final int common_google_signin_btn_text_light_focused = 2130837574;

        public static final int common_google_signin_btn_text_light_normal = 2130837575;

        public static final int common_google_signin_btn_text_light_pressed = 2130837576;
    }

    public static final class id {

        public static final int adjust_height = 2131492864;

        public static final int adjust_width = 2131492865;

        public static final int auto = 2131492870;

        public static final int dark = 2131492871;

        public static final int icon_only = 2131492867;

        public static final int light = 2131492872;

        public static final int none = 2131492866;

        public static final int standard = 2131492868;

        public static final int wide = 2131492869;
    }

    public static final class string {

        public static final int accept = 2131230749;

        public static final int common_google_play_services_enable_button = 2131230733;

        public static final int common_google_play_services_enable_text = 2131230734;

        public static final int common_google_play_services_enable_title = 2131230735;

        public static final int common_google_play_services_install_button = 2131230736;

        public static final int common_google_play_services_install_text = 2131230737;

        public static final int common_google_play_services_install_title = 2131230738;

        public static final int common_google_play_services_notification_ticker = 2131230739;

        public static final int common_google_play_services_unsupported_text = 2131230740;

        public static final int common_google_play_services_update_button = 2131230741;

        public static final int common_google_play_services_update_text = 2131230742;

        public static final int common_google_play_services_update_title = 2131230743;

        public static final int common_google_play_services_updating_text = 2131230744;

        public static final int common_google_play_services_wear_update_text = 2131230745;

        public static final int common_open_on_phone = 2131230746;

        public static final int common_signin_button_text = 2131230747;

        public static final int common_signin_button_text_long = 2131230748;

        public static final int create_calendar_message = 2131230750;

        public static final int create_calendar_title = 2131230751;

        public static final int debug_menu_ad_information = 2131230752;

        public static final int debug_menu_creative_preview = 2131230753;

        public static final int debug_menu_title = 2131230754;

        public static final int debug_menu_troubleshooting = 2131230755;

        public static final int decline = 2131230756;

        public static final int store_picture_message = 2131230757;

        public static final int store_picture_title = 2131230758;
    }

    public static final class style {

        public static final int Theme_IAPTheme = 2131296261;
    }

    public static final class styleable {

        public static final int[] AdsAttrs;

        public static final int AdsAttrs_adSize = 0;

        public static final int AdsAttrs_adSizes = 1;

        public static final int AdsAttrs_adUnitId = 2;

        public static final int[] LoadingImageView;

        public static final int LoadingImageView_circleCrop = 2;

        public static final int LoadingImageView_imageAspectRatio = 1;

        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        public static final int[] SignInButton;

        public static final int SignInButton_buttonSize = 0;

        public static final int SignInButton_colorScheme = 1;

        public static final int SignInButton_scopeUris = 2;

        static {
            AdsAttrs = new int[]{
                    2130771974,
                    2130771975,
                    2130771976
            };
            LoadingImageView = new int[]{
                    2130771968,
                    2130771969,
                    2130771970
            };
            SignInButton = new int[]{
                    2130771971,
                    2130771972, 2130771973};
        }
    }
}
