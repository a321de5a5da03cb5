package android.support.viewpager;

public final class R {

    public static final class attr {
        public static final int font = 2130968828;
        public static final int fontProviderAuthority = 2130968830;
        public static final int fontProviderCerts = 2130968831;
        public static final int fontProviderFetchStrategy = 2130968832;
        public static final int fontProviderFetchTimeout = 2130968833;
        public static final int fontProviderPackage = 2130968834;
        public static final int fontProviderQuery = 2130968835;
        public static final int fontStyle = 2130968836;
        public static final int fontVariationSettings = 2130968837;
        public static final int fontWeight = 2130968838;
        public static final int ttcIndex = 2130969106;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099771;
        public static final int notification_icon_bg_color = 2131099772;
        public static final int ripple_material_light = 2131099785;
        public static final int secondary_text_default_material_light = 2131099787;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165263;
        public static final int compat_button_inset_vertical_material = 2131165264;
        public static final int compat_button_padding_horizontal_material = 2131165265;
        public static final int compat_button_padding_vertical_material = 2131165266;
        public static final int compat_control_corner_material = 2131165267;
        public static final int notification_action_icon_size = 2131165385;
        public static final int notification_action_text_size = 2131165386;
        public static final int notification_big_circle_margin = 2131165387;
        public static final int notification_content_margin_start = 2131165388;
        public static final int notification_large_icon_height = 2131165389;
        public static final int notification_large_icon_width = 2131165390;
        public static final int notification_main_column_padding_top = 2131165391;
        public static final int notification_media_narrow_margin = 2131165392;
        public static final int notification_right_icon_size = 2131165393;
        public static final int notification_right_side_padding_top = 2131165394;
        public static final int notification_small_icon_background_padding = 2131165395;
        public static final int notification_small_icon_size_as_large = 2131165396;
        public static final int notification_subtext_size = 2131165397;
        public static final int notification_top_pad = 2131165398;
        public static final int notification_top_pad_large_text = 2131165399;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230892;
        public static final int notification_bg = 2131230893;
        public static final int notification_bg_low = 2131230894;
        public static final int notification_bg_low_normal = 2131230895;
        public static final int notification_bg_low_pressed = 2131230896;
        public static final int notification_bg_normal = 2131230897;
        public static final int notification_bg_normal_pressed = 2131230898;
        public static final int notification_icon_background = 2131230899;
        public static final int notification_template_icon_bg = 2131230900;
        public static final int notification_template_icon_low_bg = 2131230901;
        public static final int notification_tile_bg = 2131230902;
        public static final int notify_panel_notification_icon_bg = 2131230903;
    }

    public static final class id {
        public static final int action_container = 2131296271;
        public static final int action_divider = 2131296273;
        public static final int action_image = 2131296274;
        public static final int action_text = 2131296281;
        public static final int actions = 2131296282;
        public static final int async = 2131296292;
        public static final int blocking = 2131296298;
        public static final int chronometer = 2131296343;
        public static final int forever = 2131296392;
        public static final int icon = 2131296409;
        public static final int icon_group = 2131296410;
        public static final int info = 2131296415;
        public static final int italic = 2131296416;
        public static final int line1 = 2131296473;
        public static final int line3 = 2131296474;
        public static final int normal = 2131296537;
        public static final int notification_background = 2131296539;
        public static final int notification_main_column = 2131296540;
        public static final int notification_main_column_container = 2131296541;
        public static final int right_icon = 2131296560;
        public static final int right_side = 2131296561;
        public static final int tag_transition_group = 2131296616;
        public static final int text = 2131296617;
        public static final int text2 = 2131296618;
        public static final int time = 2131296625;
        public static final int title = 2131296626;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361805;
    }

    public static final class layout {
        public static final int notification_action = 2131492933;
        public static final int notification_action_tombstone = 2131492934;
        public static final int notification_template_custom_big = 2131492941;
        public static final int notification_template_icon_group = 2131492942;
        public static final int notification_template_part_chronometer = 2131492946;
        public static final int notification_template_part_time = 2131492947;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689531;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755275;
        public static final int TextAppearance_Compat_Notification_Info = 2131755276;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755278;
        public static final int TextAppearance_Compat_Notification_Time = 2131755281;
        public static final int TextAppearance_Compat_Notification_Title = 2131755283;
        public static final int Widget_Compat_NotificationActionContainer = 2131755448;
        public static final int Widget_Compat_NotificationActionText = 2131755449;
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[] {2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130968828, 2130968836, 2130968837, 2130968838, 2130969106};
    }
}
