package com.dalravia.kazakhstan;

public final class R {
	public static final class array {
		public static final int codigofoto = 2131099650;
		public static final int iconfoto = 2131099649;
		public static final int textofoto = 2131099648;
	}
	public static final class attr {
		public static final int entryIcons = 2130771969;
		public static final int icon = 2130771968;
	}
	public static final class drawable {
		public static final int foto1 = 2130837504;
		public static final int foto2 = 2130837505;
		public static final int foto3 = 2130837506;
		public static final int foto4 = 2130837507;
		public static final int foto5 = 2130837508;
		public static final int icon = 2130837509;
		public static final int icon512 = 2130837510;
		public static final int icono1 = 2130837511;
		public static final int icono2 = 2130837512;
		public static final int icono3 = 2130837513;
		public static final int icono4 = 2130837514;
		public static final int icono5 = 2130837515;
	}
	public static final class id {
		public static final int about_content = 2131296256;
		public static final int action_rate = 2131296276;
		public static final int action_share = 2131296281;
		public static final int buttonCuadrado = 2131296272;
		public static final int desktopadView = 2131296259;
		public static final int desktopdayapp = 2131296277;
		public static final int desktopeventsview = 2131296258;
		public static final int desktopexit = 2131296280;
		public static final int desktopnewapps = 2131296278;
		public static final int desktopsettings = 2131296274;
		public static final int desktopwallpaperconfig = 2131296275;
		public static final int icon = 2131296262;
		public static final int iconpref = 2131296261;
		public static final int image_list_view_row_radio_button = 2131296265;
		public static final int image_list_view_row_table_layout = 2131296263;
		public static final int image_list_view_row_text_view = 2131296264;
		public static final int prefsadswiew = 2131296271;
		public static final int relative_layout_activity = 2131296257;
		public static final int relative_layout_preferences = 2131296270;
		public static final int seekBarPrefBarContainer = 2131296269;
		public static final int seekBarPrefUnitsLeft = 2131296268;
		public static final int seekBarPrefUnitsRight = 2131296266;
		public static final int seekBarPrefValue = 2131296267;
		public static final int transparency_to_users_tittle_menu_id = 2131296279;
		public static final int wallpaper_content = 2131296260;
		public static final int widget_settings = 2131296273;
	}
	public static final class layout {
		public static final int desktopabout = 2130903040;
		public static final int desktopactivity = 2130903041;
		public static final int desktopwallpaperconfig = 2130903042;
		public static final int icon_list_preference = 2130903043;
		public static final int icon_list_preference_image_row = 2130903044;
		public static final int preference_icon = 2130903045;
		public static final int seek_bar_preference = 2130903046;
		public static final int settingsads = 2130903047;
		public static final int widget_1x1 = 2130903048;
	}
	public static final class menu {
		public static final int menu = 2131230720;
	}
	public static final class string {
		public static final int allow_double_click_summary = 2131034141;
		public static final int allow_double_click_title = 2131034140;
		public static final int app_name = 2131034124;
		public static final int app_name_sort = 2131034125;
		public static final int app_test_it_subject = 2131034158;
		public static final int app_test_it_text = 2131034159;
		public static final int author = 2131034126;
		public static final int cancel = 2131034139;
		public static final int desktopabout_label = 2131034117;
		public static final int desktopabout_shortcut = 2131034119;
		public static final int desktopabout_text = 2131034118;
		public static final int desktopabout_title = 2131034116;
		public static final int desktopday_app = 2131034142;
		public static final int desktopexit_label = 2131034114;
		public static final int desktopexit_shortcut = 2131034115;
		public static final int desktopnew_apps = 2131034146;
		public static final int desktopsettings_label = 2131034112;
		public static final int desktopsettings_shortcut = 2131034113;
		public static final int desktopwallpaperconfig_label = 2131034121;
		public static final int desktopwallpaperconfig_shortcut = 2131034123;
		public static final int desktopwallpaperconfig_text = 2131034122;
		public static final int desktopwallpaperconfig_title = 2131034120;
		public static final int dialogtitlephoto = 2131034152;
		public static final int exit_no = 2131034149;
		public static final int exit_question = 2131034147;
		public static final int exit_yes = 2131034148;
		public static final int interactive_summary = 2131034132;
		public static final int interactive_title = 2131034131;
		public static final int mc_offer = 2131034136;
		public static final int mc_rate = 2131034135;
		public static final int mc_share = 2131034134;
		public static final int more_apps = 2131034163;
		public static final int moreappsnothanks = 2131034166;
		public static final int moreappstext = 2131034164;
		public static final int moreappsyesplease = 2131034165;
		public static final int rate_it = 2131034161;
		public static final int rate_it_message = 2131034138;
		public static final int rate_it_tittle = 2131034137;
		public static final int rate_ok = 2131034162;
		public static final int screensaver_summary = 2131034144;
		public static final int screensaver_title = 2131034143;
		public static final int settings_shortcut = 2131034128;
		public static final int settings_title = 2131034127;
		public static final int share_it = 2131034160;
		public static final int share_it_message = 2131034168;
		public static final int share_it_tittle = 2131034167;
		public static final int share_ok = 2131034157;
		public static final int speed_summary = 2131034145;
		public static final int speed_title = 2131034133;
		public static final int sumaryphoto = 2131034151;
		public static final int titlephoto = 2131034150;
		public static final int transparency_to_users_ok = 2131034156;
		public static final int transparency_to_users_text_1 = 2131034154;
		public static final int transparency_to_users_text_2 = 2131034155;
		public static final int transparency_to_users_tittle = 2131034153;
		public static final int transparent_summary = 2131034130;
		public static final int transparent_tittle = 2131034129;
	}
	public static final class style {
		public static final int PreferencesTheme = 2131165184;
	}
	public static final class styleable {
		public static final int[] IconPreference = {
			2130771968, 2130771969
		};
		public static final int IconPreference_entryIcons = 1;
		public static final int IconPreference_icon = 0;
	}
	public static final class xml {
		public static final int settings = 2130968576;
		public static final int wallpaper = 2130968577;
		public static final int widget_conf_1x1 = 2130968578;
	}
}
