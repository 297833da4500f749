package com.shockwave.pdfium;

public final class R {
    public static final class styleable {
        public static final int[] FontFamily={2130772168,2130772169,2130772170,2130772171,2130772172,2130772173};
        public static final int[] FontFamilyFont={16844082,16844083,16844095,16844143,16844144,2130772174,2130772175,2130772176,2130772177,2130772178};
        public static final int FontFamilyFont_font=6;
        public static final int FontFamilyFont_fontStyle=5;
        public static final int FontFamilyFont_fontWeight=7;
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=3;
        public static final int FontFamily_fontProviderFetchStrategy=4;
        public static final int FontFamily_fontProviderFetchTimeout=5;
        public static final int FontFamily_fontProviderPackage=1;
        public static final int FontFamily_fontProviderQuery=2;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification=2131296374;
        public static final int TextAppearance_Compat_Notification_Info=2131296375;
        public static final int TextAppearance_Compat_Notification_Info_Media=2131296376;
        public static final int TextAppearance_Compat_Notification_Line2=2131296510;
        public static final int TextAppearance_Compat_Notification_Line2_Media=2131296511;
        public static final int TextAppearance_Compat_Notification_Media=2131296377;
        public static final int TextAppearance_Compat_Notification_Time=2131296378;
        public static final int TextAppearance_Compat_Notification_Time_Media=2131296379;
        public static final int TextAppearance_Compat_Notification_Title=2131296380;
        public static final int TextAppearance_Compat_Notification_Title_Media=2131296381;
        public static final int Widget_Compat_NotificationActionContainer=2131296382;
        public static final int Widget_Compat_NotificationActionText=2131296383;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow=2131165212;
    }

    public static final class layout {
        public static final int notification_action=2130968620;
        public static final int notification_action_tombstone=2130968621;
        public static final int notification_media_action=2130968622;
        public static final int notification_media_cancel_action=2130968623;
        public static final int notification_template_big_media=2130968624;
        public static final int notification_template_big_media_custom=2130968625;
        public static final int notification_template_big_media_narrow=2130968626;
        public static final int notification_template_big_media_narrow_custom=2130968627;
        public static final int notification_template_custom_big=2130968628;
        public static final int notification_template_icon_group=2130968629;
        public static final int notification_template_lines_media=2130968630;
        public static final int notification_template_media=2130968631;
        public static final int notification_template_media_custom=2130968632;
        public static final int notification_template_part_chronometer=2130968633;
        public static final int notification_template_part_time=2130968634;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha=2131558402;
        public static final int status_bar_notification_info_maxnum=2131558404;
    }

    public static final class id {
        public static final int action0=2131493071;
        public static final int action_container=2131493068;
        public static final int action_divider=2131493075;
        public static final int action_image=2131493069;
        public static final int action_text=2131493070;
        public static final int actions=2131493084;
        public static final int async=2131492914;
        public static final int blocking=2131492915;
        public static final int cancel_action=2131493072;
        public static final int chronometer=2131493080;
        public static final int end_padder=2131493086;
        public static final int forever=2131492916;
        public static final int icon=2131492942;
        public static final int icon_group=2131493085;
        public static final int info=2131493081;
        public static final int italic=2131492917;
        public static final int line1=2131492869;
        public static final int line3=2131492870;
        public static final int media_actions=2131493074;
        public static final int normal=2131492882;
        public static final int notification_background=2131493082;
        public static final int notification_main_column=2131493077;
        public static final int notification_main_column_container=2131493076;
        public static final int right_icon=2131493083;
        public static final int right_side=2131493078;
        public static final int status_bar_latest_event_content=2131493073;
        public static final int text=2131492877;
        public static final int text2=2131492878;
        public static final int time=2131493079;
        public static final int title=2131492879;
    }

    public static final class drawable {
        public static final int notification_action_background=2130837604;
        public static final int notification_bg=2130837605;
        public static final int notification_bg_low=2130837606;
        public static final int notification_bg_low_normal=2130837607;
        public static final int notification_bg_low_pressed=2130837608;
        public static final int notification_bg_normal=2130837609;
        public static final int notification_bg_normal_pressed=2130837610;
        public static final int notification_icon_background=2130837611;
        public static final int notification_template_icon_bg=2130837624;
        public static final int notification_template_icon_low_bg=2130837625;
        public static final int notification_tile_bg=2130837612;
        public static final int notify_panel_notification_icon_bg=2130837613;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=2131230799;
        public static final int compat_button_inset_vertical_material=2131230800;
        public static final int compat_button_padding_horizontal_material=2131230801;
        public static final int compat_button_padding_vertical_material=2131230802;
        public static final int compat_control_corner_material=2131230803;
        public static final int notification_action_icon_size=2131230815;
        public static final int notification_action_text_size=2131230816;
        public static final int notification_big_circle_margin=2131230817;
        public static final int notification_content_margin_start=2131230737;
        public static final int notification_large_icon_height=2131230818;
        public static final int notification_large_icon_width=2131230819;
        public static final int notification_main_column_padding_top=2131230738;
        public static final int notification_media_narrow_margin=2131230739;
        public static final int notification_right_icon_size=2131230820;
        public static final int notification_right_side_padding_top=2131230735;
        public static final int notification_small_icon_background_padding=2131230821;
        public static final int notification_small_icon_size_as_large=2131230822;
        public static final int notification_subtext_size=2131230823;
        public static final int notification_top_pad=2131230824;
        public static final int notification_top_pad_large_text=2131230825;
    }

    public static final class color {
        public static final int notification_action_color_filter=2131427328;
        public static final int notification_icon_bg_color=2131427372;
        public static final int notification_material_background_media_default_color=2131427373;
        public static final int primary_text_default_material_dark=2131427378;
        public static final int ripple_material_light=2131427384;
        public static final int secondary_text_default_material_dark=2131427385;
        public static final int secondary_text_default_material_light=2131427386;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs=2131361792;
    }

    public static final class attr {
        public static final int font=2130772175;
        public static final int fontProviderAuthority=2130772168;
        public static final int fontProviderCerts=2130772171;
        public static final int fontProviderFetchStrategy=2130772172;
        public static final int fontProviderFetchTimeout=2130772173;
        public static final int fontProviderPackage=2130772169;
        public static final int fontProviderQuery=2130772170;
        public static final int fontStyle=2130772174;
        public static final int fontWeight=2130772176;
    }
}
