package com.google.android.gms.ads;

public final class R {
	public static final class attr {
		public static final int adSize = 2130772065;
		public static final int adSizes = 2130772066;
		public static final int adUnitId = 2130772067;
		public static final int circleCrop = 2130772248;
		public static final int imageAspectRatio = 2130772247;
		public static final int imageAspectRatioAdjust = 2130772246;
	}

	public static final class color {
		public static final int common_action_bar_splitter = 2131492915;
		public static final int common_signin_btn_dark_text_default = 2131492916;
		public static final int common_signin_btn_dark_text_disabled = 2131492917;
		public static final int common_signin_btn_dark_text_focused = 2131492918;
		public static final int common_signin_btn_dark_text_pressed = 2131492919;
		public static final int common_signin_btn_default_background = 2131492920;
		public static final int common_signin_btn_light_text_default = 2131492921;
		public static final int common_signin_btn_light_text_disabled = 2131492922;
		public static final int common_signin_btn_light_text_focused = 2131492923;
		public static final int common_signin_btn_light_text_pressed = 2131492924;
		public static final int common_signin_btn_text_dark = 2131493100;
		public static final int common_signin_btn_text_light = 2131493101;
	}

	public static final class drawable {
		public static final int common_full_open_on_phone = 2130837732;
		public static final int common_ic_googleplayservices = 2130837733;
		public static final int common_signin_btn_icon_dark = 2130837734;
		public static final int common_signin_btn_icon_disabled_dark = 2130837735;
		public static final int common_signin_btn_icon_disabled_focus_dark = 2130837736;
		public static final int common_signin_btn_icon_disabled_focus_light = 2130837737;
		public static final int common_signin_btn_icon_disabled_light = 2130837738;
		public static final int common_signin_btn_icon_focus_dark = 2130837739;
		public static final int common_signin_btn_icon_focus_light = 2130837740;
		public static final int common_signin_btn_icon_light = 2130837741;
		public static final int common_signin_btn_icon_normal_dark = 2130837742;
		public static final int common_signin_btn_icon_normal_light = 2130837743;
		public static final int common_signin_btn_icon_pressed_dark = 2130837744;
		public static final int common_signin_btn_icon_pressed_light = 2130837745;
		public static final int common_signin_btn_text_dark = 2130837746;
		public static final int common_signin_btn_text_disabled_dark = 2130837747;
		public static final int common_signin_btn_text_disabled_focus_dark = 2130837748;
		public static final int common_signin_btn_text_disabled_focus_light = 2130837749;
		public static final int common_signin_btn_text_disabled_light = 2130837750;
		public static final int common_signin_btn_text_focus_dark = 2130837751;
		public static final int common_signin_btn_text_focus_light = 2130837752;
		public static final int common_signin_btn_text_light = 2130837753;
		public static final int common_signin_btn_text_normal_dark = 2130837754;
		public static final int common_signin_btn_text_normal_light = 2130837755;
		public static final int common_signin_btn_text_pressed_dark = 2130837756;
		public static final int common_signin_btn_text_pressed_light = 2130837757;
	}

	public static final class id {
		public static final int adjust_height = 2131558462;
		public static final int adjust_width = 2131558463;
		public static final int none = 2131558437;
		public static final int normal = 2131558440;
		public static final int wrap_content = 2131558455;
	}

	public static final class integer {
		public static final int google_play_services_version = 2131623946;
	}

	public static final class raw {
		public static final int gtm_analytics = 2131099648;
	}

	public static final class string {
		public static final int accept = 2131165332;
		public static final int auth_google_play_services_client_facebook_display_name = 2131165342;
		public static final int auth_google_play_services_client_google_display_name = 2131165343;
		public static final int common_android_wear_notification_needs_update_text = 2131165220;
		public static final int common_android_wear_update_text = 2131165221;
		public static final int common_android_wear_update_title = 2131165222;
		public static final int common_google_play_services_api_unavailable_text = 2131165223;
		public static final int common_google_play_services_enable_button = 2131165224;
		public static final int common_google_play_services_enable_text = 2131165225;
		public static final int common_google_play_services_enable_title = 2131165226;
		public static final int common_google_play_services_error_notification_requested_by_msg = 2131165227;
		public static final int common_google_play_services_install_button = 2131165228;
		public static final int common_google_play_services_install_text_phone = 2131165229;
		public static final int common_google_play_services_install_text_tablet = 2131165230;
		public static final int common_google_play_services_install_title = 2131165231;
		public static final int common_google_play_services_invalid_account_text = 2131165232;
		public static final int common_google_play_services_invalid_account_title = 2131165233;
		public static final int common_google_play_services_needs_enabling_title = 2131165234;
		public static final int common_google_play_services_network_error_text = 2131165235;
		public static final int common_google_play_services_network_error_title = 2131165236;
		public static final int common_google_play_services_notification_needs_update_title = 2131165237;
		public static final int common_google_play_services_notification_ticker = 2131165238;
		public static final int common_google_play_services_sign_in_failed_text = 2131165239;
		public static final int common_google_play_services_sign_in_failed_title = 2131165240;
		public static final int common_google_play_services_unknown_issue = 2131165241;
		public static final int common_google_play_services_unsupported_text = 2131165242;
		public static final int common_google_play_services_unsupported_title = 2131165243;
		public static final int common_google_play_services_update_button = 2131165244;
		public static final int common_google_play_services_update_text = 2131165245;
		public static final int common_google_play_services_update_title = 2131165246;
		public static final int common_google_play_services_updating_text = 2131165247;
		public static final int common_google_play_services_updating_title = 2131165248;
		public static final int common_open_on_phone = 2131165249;
		public static final int common_signin_button_text = 2131165250;
		public static final int common_signin_button_text_long = 2131165251;
		public static final int create_calendar_message = 2131165359;
		public static final int create_calendar_title = 2131165360;
		public static final int decline = 2131165361;
		public static final int store_picture_message = 2131165448;
		public static final int store_picture_title = 2131165449;
	}

	public static final class style {
		public static final int Theme_IAPTheme = 2131362122;
	}

	public static final class styleable {
		public static final int[] AdsAttrs = new int[]{2130772065, 2130772066, 2130772067};
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int[] LoadingImageView = new int[]{2130772246, 2130772247, 2130772248};
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
	}
}
