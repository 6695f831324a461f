package ir.lorlelia.appche.themes.gametheme;

public final class R {
    public static final class attr {
        /**
         * <p>Base attributes that are used to generate different styleables for each case.
         *
         * <p>Must be a float value, where > 1 means wider, and < 1 means taller.
         */
        public static final int aspect_ratio=0x7f010000;
        /**
         * <p>Specify for what the view should be used as ratio base.
         */
        public static final int aspect_style=0x7f010001;
        public static final int fontProviderAuthority=0x7f010002;
        public static final int fontProviderPackage=0x7f010003;
        public static final int fontProviderQuery=0x7f010004;
        /**
         *
         * Must be one of the following constant values:
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         * <tr><td><code>blocking</code></td><td>0</td><td></td></tr>
         * <tr><td><code>async</code></td><td>1</td><td></td></tr>
         * </table>
         */
        public static final int fontProviderFetchStrategy=0x7f010006;
        /**
         *
         * Must be an integer value, such as "<code>100</code>".
         */
        public static final int fontProviderFetchTimeout=0x7f010007;
        public static final int fontProviderCerts=0x7f010005;
        /**
         *
         * Must be one of the following constant values:
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         * <tr><td><code>normal</code></td><td>0</td><td></td></tr>
         * <tr><td><code>italic</code></td><td>1</td><td></td></tr>
         * </table>
         */
        public static final int fontStyle=0x7f010008;
        /**
         *
         * Must be an integer value, such as "<code>100</code>".
         */
        public static final int fontWeight=0x7f01000a;
        public static final int font=0x7f010009;
        /**
         * <p>The banner type specifies which layout is used for drawing the banner.
         *
         * <ul>
         * <li><code>320x50</code>: a banner with size 320x50.</li>
         * <li><code>320x100</code>: a banner with size 320x100.</li>
         * <li><code>300x250</code>: a banner with size 300x250.</li>
         * <li><code>250x250</code>: a banner with size 250x250.</li>
         * </ul>
         */
        public static final int tapsell_banner_type=0x7f01000b;
        /**
         * <p>The id of the banner zone the banner is loaded for.
         */
        public static final int tapsell_zone_id=0x7f01000c;
        /**
         * Id of the video to show
         */
        public static final int tnvp_source=0x7f01000d;
        /**
         * Should the video start playing after loading has finished?
         */
        public static final int tnvp_autoPlay=0x7f01000e;
        /**
         * Start in fullscreen mode after loading?
         */
        public static final int tnvp_autoFullscreen=0x7f01000f;
        public static final int tnvp_loop=0x7f010010;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f070000;
    }
    public static final class color {
        public static final int notification_material_background_media_default_color=0x7f090002;
        public static final int primary_text_default_material_dark=0x7f090003;
        /**
         * Material design ripple color used for touch feedback in widgets on
         * light backgrounds.
         */
        public static final int ripple_material_light=0x7f090004;
        public static final int secondary_text_default_material_dark=0x7f090005;
        public static final int secondary_text_default_material_light=0x7f090006;
        public static final int notification_icon_bg_color=0x7f090001;
        public static final int notification_action_color_filter=0x7f090000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080005;
        public static final int compat_button_inset_horizontal_material=0x7f080006;
        public static final int compat_button_inset_vertical_material=0x7f080007;
        public static final int compat_button_padding_horizontal_material=0x7f080008;
        public static final int compat_button_padding_vertical_material=0x7f080009;
        public static final int compat_control_corner_material=0x7f08000a;
        public static final int notification_action_icon_size=0x7f08000b;
        public static final int notification_action_text_size=0x7f08000c;
        public static final int notification_big_circle_margin=0x7f08000d;
        public static final int notification_content_margin_start=0x7f080002;
        public static final int notification_large_icon_height=0x7f08000e;
        public static final int notification_large_icon_width=0x7f08000f;
        public static final int notification_main_column_padding_top=0x7f080003;
        public static final int notification_media_narrow_margin=0x7f080004;
        public static final int notification_right_icon_size=0x7f080010;
        public static final int notification_right_side_padding_top=0x7f080001;
        public static final int notification_small_icon_background_padding=0x7f080011;
        public static final int notification_small_icon_size_as_large=0x7f080012;
        public static final int notification_subtext_size=0x7f080013;
        public static final int notification_top_pad=0x7f080014;
        public static final int notification_top_pad_large_text=0x7f080015;
    }
    public static final class drawable {
        public static final int album=0x7f020000;
        public static final int apchb=0x7f020001;
        public static final int bazar_rate=0x7f020002;
        public static final int lorlelia_intro_logo=0x7f020003;
        public static final int color_tik=0x7f020004;
        public static final int component_item_border=0x7f020005;
        public static final int dialog_view_round=0x7f020006;
        public static final int dialog_view_round_blue=0x7f020007;
        public static final int dialog_view_round_button=0x7f020008;
        public static final int dimond_reward=0x7f020009;
        public static final int dimond_reward_shop=0x7f02000a;
        public static final int double_choice_reward=0x7f02000b;
        public static final int dymonds_end_bg=0x7f02000c;
        public static final int dymonds_end_bg_deact=0x7f02000d;
        public static final int end_back=0x7f02000e;
        public static final int end_board=0x7f02000f;
        public static final int end_border_start=0x7f020010;
        public static final int end_coin=0x7f020011;
        public static final int end_dymond_text=0x7f020012;
        public static final int end_game_hard_level=0x7f020013;
        public static final int end_light1=0x7f020014;
        public static final int end_light2=0x7f020015;
        public static final int end_line=0x7f020016;
        public static final int end_menu_icon=0x7f020017;
        public static final int end_menu_icon_en=0x7f020018;
        public static final int end_next_icon=0x7f020019;
        public static final int end_next_icon_en=0x7f02001a;
        public static final int end_pack=0x7f02001b;
        public static final int end_shop_icon=0x7f02001c;
        public static final int end_sound_dis_icon=0x7f02001d;
        public static final int end_sound_en_icon=0x7f02001e;
        public static final int end_sun=0x7f02001f;
        public static final int end_wisdom_left=0x7f020020;
        public static final int end_wisdom_right=0x7f020021;
        public static final int end_wisdom_text=0x7f020022;
        public static final int energy_bg=0x7f020023;
        public static final int energy_border_icon=0x7f020024;
        public static final int energy_coin_button=0x7f020025;
        public static final int energy_dialog_botom=0x7f020026;
        public static final int energy_dialog_close=0x7f020027;
        public static final int energy_dialog_desc=0x7f020028;
        public static final int energy_dialog_desc_full=0x7f020029;
        public static final int energy_dialog_middle=0x7f02002a;
        public static final int energy_dialog_time_bg=0x7f02002b;
        public static final int energy_dialog_time_title=0x7f02002c;
        public static final int energy_dialog_top=0x7f02002d;
        public static final int energy_icon_end=0x7f02002e;
        public static final int energy_video_button=0x7f02002f;
        public static final int eng_game_dymond_icon=0x7f020030;
        public static final int gallery=0x7f020031;
        public static final int gallery_edit_round_active=0x7f020032;
        public static final int galley_item_border=0x7f020033;
        public static final int game_about_bazaar=0x7f020034;
        public static final int game_about_myket=0x7f020035;
        public static final int game_back2=0x7f020036;
        public static final int game_bg_numbers=0x7f020037;
        public static final int game_bg_numbers_long=0x7f020038;
        public static final int game_bomb=0x7f020039;
        public static final int game_bulb=0x7f02003a;
        public static final int game_choice_blank=0x7f02003b;
        public static final int game_choice_coin=0x7f02003c;
        public static final int game_choice_help1_circle=0x7f02003d;
        public static final int game_choice_help2_circle=0x7f02003e;
        public static final int game_choice_line=0x7f02003f;
        public static final int game_choice_plus=0x7f020040;
        public static final int game_choice_title=0x7f020041;
        public static final int game_choice_video=0x7f020042;
        public static final int game_choice_wrong=0x7f020043;
        public static final int game_coin=0x7f020044;
        public static final int game_coin_active=0x7f020045;
        public static final int game_dash_line=0x7f020046;
        public static final int game_dimond=0x7f020047;
        public static final int game_down_pin=0x7f020048;
        public static final int game_empty_place=0x7f020049;
        public static final int game_empty_place_help=0x7f02004a;
        public static final int game_help2_hover=0x7f02004b;
        public static final int game_key_background=0x7f02004c;
        public static final int game_key_background_en=0x7f02004d;
        public static final int game_key_background_wrong=0x7f02004e;
        public static final int game_light=0x7f02004f;
        public static final int game_menu=0x7f020050;
        public static final int game_new_line=0x7f020051;
        public static final int game_next=0x7f020052;
        public static final int game_online_loading=0x7f020053;
        public static final int game_plan_button=0x7f020054;
        public static final int game_plan_icon=0x7f020055;
        public static final int game_plan_line1=0x7f020056;
        public static final int game_plan_line2=0x7f020057;
        public static final int game_plan_line3=0x7f020058;
        public static final int game_plan_top=0x7f020059;
        public static final int game_retry=0x7f02005a;
        public static final int game_thumb=0x7f02005b;
        public static final int game_thumb_bottom=0x7f02005c;
        public static final int game_thumb_bottom_left=0x7f02005d;
        public static final int game_thumb_bottom_right=0x7f02005e;
        public static final int game_thumb_left=0x7f02005f;
        public static final int game_thumb_right=0x7f020060;
        public static final int game_thumb_top=0x7f020061;
        public static final int game_thumb_top_left=0x7f020062;
        public static final int game_thumb_top_right=0x7f020063;
        public static final int game_top_pin=0x7f020064;
        public static final int game_trans_circle=0x7f020065;
        public static final int game_video_coin=0x7f020066;
        public static final int help2_text=0x7f020067;
        public static final int help_button_1=0x7f020068;
        public static final int help_button_2=0x7f020069;
        public static final int help_button_3=0x7f02006a;
        public static final int help_button_4=0x7f02006b;
        public static final int ic_launcher=0x7f02006c;
        public static final int icon=0x7f02006d;
        public static final int image_picker_more=0x7f02006e;
        public static final int intro_error_retry=0x7f02006f;
        public static final int intro_error_return=0x7f020070;
        public static final int intro_error_support=0x7f020071;
        public static final int intro_loading_icon=0x7f020072;
        public static final int intro_loading_text=0x7f020073;
        public static final int intro_treasure_text=0x7f020074;
        public static final int intro_treasure_text2=0x7f020075;
        public static final int intro_treasure_text3=0x7f020076;
        public static final int intro_treasure_text4=0x7f020077;
        public static final int level_bg=0x7f020078;
        public static final int level_coins=0x7f020079;
        public static final int level_dimonds=0x7f02007a;
        public static final int level_go_back=0x7f02007b;
        public static final int level_go_back_en=0x7f02007c;
        public static final int level_item=0x7f02007d;
        public static final int level_item_dimonds=0x7f02007e;
        public static final int level_left_arrow=0x7f02007f;
        public static final int level_lock=0x7f020080;
        public static final int level_lock_hard=0x7f020081;
        public static final int level_page_dis=0x7f020082;
        public static final int level_page_en=0x7f020083;
        public static final int level_right_arrow=0x7f020084;
        public static final int level_small_star=0x7f020085;
        public static final int level_small_tik=0x7f020086;
        public static final int level_star_level=0x7f020087;
        public static final int loading_c0=0x7f020088;
        public static final int loading_c1=0x7f020089;
        public static final int loading_c2=0x7f02008a;
        public static final int loading_c3=0x7f02008b;
        public static final int loading_c4=0x7f02008c;
        public static final int loading_candy=0x7f02008d;
        public static final int loading_clear_back=0x7f02008e;
        public static final int loading_handle=0x7f02008f;
        public static final int loading_line=0x7f020090;
        public static final int loading_line_part=0x7f020091;
        public static final int loading_text=0x7f020092;
        public static final int marker_bottom_left=0x7f020093;
        public static final int marker_bottom_right=0x7f020094;
        public static final int marker_page=0x7f020095;
        public static final int marker_top_left=0x7f020096;
        public static final int marker_top_right=0x7f020097;
        public static final int menu_about_icon=0x7f020098;
        public static final int menu_aboutus=0x7f020099;
        public static final int menu_arrow=0x7f02009a;
        public static final int menu_bottom_cover=0x7f02009b;
        public static final int menu_follow_us=0x7f02009c;
        public static final int menu_hover=0x7f02009d;
        public static final int menu_instagram=0x7f02009e;
        public static final int menu_line1=0x7f02009f;
        public static final int menu_line2=0x7f0200a0;
        public static final int menu_magnify=0x7f0200a1;
        public static final int menu_middle_cover=0x7f0200a2;
        public static final int menu_more_questions=0x7f0200a3;
        public static final int menu_screen=0x7f0200a4;
        public static final int menu_setting=0x7f0200a5;
        public static final int menu_setting_en=0x7f0200a6;
        public static final int menu_shop_icon=0x7f0200a7;
        public static final int menu_sound_dis=0x7f0200a8;
        public static final int menu_sound_en=0x7f0200a9;
        public static final int menu_start=0x7f0200aa;
        public static final int menu_start_enabled=0x7f0200ab;
        public static final int menu_start_text=0x7f0200ac;
        public static final int menu_store_text=0x7f0200ad;
        public static final int menu_telegram=0x7f0200ae;
        public static final int menu_top_cover=0x7f0200af;
        public static final int more_game=0x7f0200b0;
        public static final int multi_choice_reward=0x7f0200b1;
        public static final int multi_energy_reward=0x7f0200b2;
        public static final int music_arrow_icon=0x7f0200b3;
        public static final int music_confirm_icon=0x7f0200b4;
        public static final int music_load_empty=0x7f0200b5;
        public static final int music_pause_icon=0x7f0200b6;
        public static final int music_play_icon=0x7f0200b7;
        public static final int music_time_bg=0x7f0200b8;
        public static final int new_end_button=0x7f0200b9;
        public static final int new_end_button_en=0x7f0200ba;
        public static final int new_end_dot_line=0x7f0200bb;
        public static final int new_end_left_bg=0x7f0200bc;
        public static final int new_end_next_text=0x7f0200bd;
        public static final int new_end_return_text=0x7f0200be;
        public static final int new_end_shop_text=0x7f0200bf;
        public static final int new_end_star=0x7f0200c0;
        public static final int notification_action_background=0x7f0200c1;
        public static final int notification_bg=0x7f0200c2;
        public static final int notification_bg_low=0x7f0200c3;
        public static final int notification_bg_low_normal=0x7f0200c4;
        public static final int notification_bg_low_pressed=0x7f0200c5;
        public static final int notification_bg_normal=0x7f0200c6;
        public static final int notification_bg_normal_pressed=0x7f0200c7;
        public static final int notification_icon_background=0x7f0200c8;
        public static final int notification_template_icon_bg=0x7f020193;
        public static final int notification_template_icon_low_bg=0x7f020194;
        public static final int notification_tile_bg=0x7f0200c9;
        public static final int notify_panel_notification_icon_bg=0x7f0200ca;
        public static final int perm_button=0x7f0200cb;
        public static final int plan_button_border=0x7f0200cc;
        public static final int plan_button_border_green=0x7f0200cd;
        public static final int plan_tik=0x7f0200ce;
        public static final int progress_place_round=0x7f0200cf;
        public static final int progress_value_round=0x7f0200d0;
        public static final int progress_value_round_error=0x7f0200d1;
        public static final int progress_view_round=0x7f0200d2;
        public static final int rank_about_logo=0x7f0200d3;
        public static final int rank_back_border=0x7f0200d4;
        public static final int rank_bomb_background=0x7f0200d5;
        public static final int rank_bomb_buttom=0x7f0200d6;
        public static final int rank_bomb_cancel=0x7f0200d7;
        public static final int rank_bomb_close_button=0x7f0200d8;
        public static final int rank_bomb_continue=0x7f0200d9;
        public static final int rank_bomb_help_circle=0x7f0200da;
        public static final int rank_bomb_marker=0x7f0200db;
        public static final int rank_bomb_marker_hover=0x7f0200dc;
        public static final int rank_bomb_marker_hover_red=0x7f0200dd;
        public static final int rank_bomb_marker_red=0x7f0200de;
        public static final int rank_bomb_radar=0x7f0200df;
        public static final int rank_bomb_top=0x7f0200e0;
        public static final int rank_card=0x7f0200e1;
        public static final int rank_card_back=0x7f0200e2;
        public static final int rank_card_button=0x7f0200e3;
        public static final int rank_circle_border=0x7f0200e4;
        public static final int rank_close_dialog=0x7f0200e5;
        public static final int rank_custom_bg=0x7f0200e6;
        public static final int rank_custom_money_bg=0x7f0200e7;
        public static final int rank_dialog_bottom=0x7f0200e8;
        public static final int rank_dialog_cancel=0x7f0200e9;
        public static final int rank_dialog_confirm=0x7f0200ea;
        public static final int rank_dialog_field=0x7f0200eb;
        public static final int rank_dialog_fill=0x7f0200ec;
        public static final int rank_dialog_loading=0x7f0200ed;
        public static final int rank_dialog_top=0x7f0200ee;
        public static final int rank_dymond_games=0x7f0200ef;
        public static final int rank_error_home=0x7f0200f0;
        public static final int rank_error_refresh=0x7f0200f1;
        public static final int rank_error_report=0x7f0200f2;
        public static final int rank_error_support=0x7f0200f3;
        public static final int rank_face1=0x7f0200f4;
        public static final int rank_face2=0x7f0200f5;
        public static final int rank_face3=0x7f0200f6;
        public static final int rank_face4=0x7f0200f7;
        public static final int rank_face_grad=0x7f0200f8;
        public static final int rank_face_money_icon=0x7f0200f9;
        public static final int rank_faces=0x7f0200fa;
        public static final int rank_follow_bar=0x7f0200fb;
        public static final int rank_follow_button=0x7f0200fc;
        public static final int rank_follow_icon=0x7f0200fd;
        public static final int rank_follow_name_bar=0x7f0200fe;
        public static final int rank_help1_bg=0x7f0200ff;
        public static final int rank_help1_line=0x7f020100;
        public static final int rank_help2_arrow=0x7f020101;
        public static final int rank_help2_bg=0x7f020102;
        public static final int rank_help3_arrow=0x7f020103;
        public static final int rank_help3_path=0x7f020104;
        public static final int rank_help4_arrow=0x7f020105;
        public static final int rank_help5_bg=0x7f020106;
        public static final int rank_help6_arrow=0x7f020107;
        public static final int rank_help6_line=0x7f020108;
        public static final int rank_help7_arrow=0x7f020109;
        public static final int rank_help7_bg=0x7f02010a;
        public static final int rank_help8_arrow=0x7f02010b;
        public static final int rank_help8_marker=0x7f02010c;
        public static final int rank_help_cancel=0x7f02010d;
        public static final int rank_help_end=0x7f02010e;
        public static final int rank_help_next=0x7f02010f;
        public static final int rank_hover=0x7f020110;
        public static final int rank_hover_loading=0x7f020111;
        public static final int rank_hover_loading3=0x7f020112;
        public static final int rank_info_refresh=0x7f020113;
        public static final int rank_khabis_title=0x7f020114;
        public static final int rank_khabis_title_most=0x7f020115;
        public static final int rank_left_map=0x7f020116;
        public static final int rank_left_map_profile_effect=0x7f020117;
        public static final int rank_level_brain=0x7f020118;
        public static final int rank_level_papers=0x7f020119;
        public static final int rank_level_progress_bg=0x7f02011a;
        public static final int rank_level_progress_mask=0x7f02011b;
        public static final int rank_level_sword=0x7f02011c;
        public static final int rank_level_tpoints=0x7f02011d;
        public static final int rank_map_fill=0x7f02011e;
        public static final int rank_map_middle_left=0x7f02011f;
        public static final int rank_map_title=0x7f020120;
        public static final int rank_person_marker=0x7f020121;
        public static final int rank_pirate1_user=0x7f020122;
        public static final int rank_pishro_title=0x7f020123;
        public static final int rank_pishro_title_most=0x7f020124;
        public static final int rank_place_1=0x7f020125;
        public static final int rank_place_2=0x7f020126;
        public static final int rank_place_3=0x7f020127;
        public static final int rank_place_4=0x7f020128;
        public static final int rank_place_shadow=0x7f020129;
        public static final int rank_profile_level=0x7f02012a;
        public static final int rank_profile_loading_bg=0x7f02012b;
        public static final int rank_profile_no_map=0x7f02012c;
        public static final int rank_profile_offline=0x7f02012d;
        public static final int rank_profile_sort_bg=0x7f02012e;
        public static final int rank_rect_border=0x7f02012f;
        public static final int rank_rich_title=0x7f020130;
        public static final int rank_rich_title_most=0x7f020131;
        public static final int rank_right_map_profile_effect=0x7f020132;
        public static final int rank_score_avatar=0x7f020133;
        public static final int rank_score_bg=0x7f020134;
        public static final int rank_score_diamonds=0x7f020135;
        public static final int rank_score_field=0x7f020136;
        public static final int rank_score_khabis=0x7f020137;
        public static final int rank_score_rich=0x7f020138;
        public static final int rank_score_search=0x7f020139;
        public static final int rank_score_tabs=0x7f02013a;
        public static final int rank_search_icon=0x7f02013b;
        public static final int rank_search_title=0x7f02013c;
        public static final int rank_setting_about=0x7f02013d;
        public static final int rank_setting_active_music=0x7f02013e;
        public static final int rank_setting_deactive_music=0x7f02013f;
        public static final int rank_setting_email=0x7f020140;
        public static final int rank_setting_instagram=0x7f020141;
        public static final int rank_setting_line=0x7f020142;
        public static final int rank_setting_moregames=0x7f020143;
        public static final int rank_setting_rules=0x7f020144;
        public static final int rank_setting_telegram=0x7f020145;
        public static final int rank_small_bomb=0x7f020146;
        public static final int rank_small_customization=0x7f020147;
        public static final int rank_small_dymond=0x7f020148;
        public static final int rank_small_home=0x7f020149;
        public static final int rank_small_leaderboard=0x7f02014a;
        public static final int rank_small_move=0x7f02014b;
        public static final int rank_small_setting=0x7f02014c;
        public static final int rank_social_hover=0x7f02014d;
        public static final int rank_title_line=0x7f02014e;
        public static final int rank_top_bg=0x7f02014f;
        public static final int rank_top_bg_1=0x7f020150;
        public static final int rank_top_bg_2=0x7f020151;
        public static final int rank_top_bg_3=0x7f020152;
        public static final int rank_top_bg_4=0x7f020153;
        public static final int rank_top_field=0x7f020154;
        public static final int rank_top_loading=0x7f020155;
        public static final int rank_top_refresh=0x7f020156;
        public static final int rank_top_user_bg=0x7f020157;
        public static final int rank_user_bg=0x7f020158;
        public static final int rank_user_diamond=0x7f020159;
        public static final int rank_user_place_icon=0x7f02015a;
        public static final int rank_user_profile=0x7f02015b;
        public static final int rank_user_star=0x7f02015c;
        public static final int rank_version_bg=0x7f02015d;
        public static final int rank_wisdom_land_games=0x7f02015e;
        public static final int rank_zone_help_hover=0x7f02015f;
        public static final int rate_us=0x7f020160;
        public static final int remove_shop_back=0x7f020161;
        public static final int remove_shop_back_en=0x7f020162;
        public static final int remove_shop_bg=0x7f020163;
        public static final int remove_shop_item=0x7f020164;
        public static final int remove_shop_item_2=0x7f020165;
        public static final int remove_shop_item_3=0x7f020166;
        public static final int remove_shop_item_header=0x7f020167;
        public static final int remove_shop_item_last=0x7f020168;
        public static final int remove_shop_item_video=0x7f020169;
        public static final int remove_shop_off=0x7f02016a;
        public static final int remove_shop_off_line=0x7f02016b;
        public static final int remove_shop_text_place=0x7f02016c;
        public static final int remove_shop_title=0x7f02016d;
        public static final int reward_plus_1=0x7f02016e;
        public static final int reward_plus_2=0x7f02016f;
        public static final int reward_plus_3=0x7f020170;
        public static final int reward_plus_4=0x7f020171;
        public static final int reward_plus_5=0x7f020172;
        public static final int round_left_down_corner=0x7f020173;
        public static final int round_left_top_corner=0x7f020174;
        public static final int round_right_down_corner=0x7f020175;
        public static final int round_right_up_corner=0x7f020176;
        public static final int sarzamin_title=0x7f020177;
        public static final int score_coin_big=0x7f020178;
        public static final int score_coin_small=0x7f020179;
        public static final int scrollbar_style=0x7f02017a;
        public static final int selected=0x7f02017b;
        public static final int self_rank_person_marker=0x7f02017c;
        public static final int setting_abous_us=0x7f02017d;
        public static final int setting_bg=0x7f02017e;
        public static final int setting_down_cloud=0x7f02017f;
        public static final int setting_icon=0x7f020180;
        public static final int setting_music=0x7f020181;
        public static final int setting_setting=0x7f020182;
        public static final int setting_sound=0x7f020183;
        public static final int setting_start=0x7f020184;
        public static final int setting_title=0x7f020185;
        public static final int setting_top_cloud=0x7f020186;
        public static final int shop_bar_buttob=0x7f020187;
        public static final int single_energy_reward=0x7f020188;
        public static final int soal_title=0x7f020189;
        public static final int sound_dialog_button=0x7f02018a;
        public static final int sound_dialog_cursor=0x7f02018b;
        public static final int sound_dialog_desc=0x7f02018c;
        public static final int splash_character=0x7f02018d;
        public static final int text_answer_bg=0x7f02018e;
        public static final int text_edit_round_active=0x7f02018f;
        public static final int text_edit_round_deactive=0x7f020190;
        public static final int tik=0x7f020191;
        public static final int toska_game_map_design_base=0x7f020192;
    }
    public static final class id {
        public static final int action0=0x7f0b001e;
        public static final int action_container=0x7f0b001b;
        public static final int action_divider=0x7f0b0022;
        public static final int action_image=0x7f0b001c;
        public static final int action_text=0x7f0b001d;
        public static final int actions=0x7f0b002c;
        public static final int async=0x7f0b000f;
        public static final int blocking=0x7f0b0010;
        public static final int cancel_action=0x7f0b001f;
        public static final int chronometer=0x7f0b0027;
        public static final int end_padder=0x7f0b002e;
        public static final int forever=0x7f0b0011;
        public static final int icon=0x7f0b0029;
        public static final int icon_group=0x7f0b002d;
        public static final int info=0x7f0b0028;
        public static final int italic=0x7f0b0012;
        public static final int line1=0x7f0b0000;
        public static final int line3=0x7f0b0001;
        public static final int media_actions=0x7f0b0021;
        public static final int normal=0x7f0b0013;
        public static final int notification_background=0x7f0b002a;
        public static final int notification_main_column=0x7f0b0024;
        public static final int notification_main_column_container=0x7f0b0023;
        public static final int right_icon=0x7f0b002b;
        public static final int right_side=0x7f0b0025;
        public static final int status_bar_latest_event_content=0x7f0b0020;
        public static final int tapsell_nativead_banner=0x7f0b0002;
        public static final int tapsell_nativead_cta=0x7f0b0003;
        public static final int tapsell_nativead_description=0x7f0b0004;
        public static final int tapsell_nativead_logo=0x7f0b0005;
        public static final int tapsell_nativead_rating=0x7f0b0006;
        public static final int tapsell_nativead_sponsored=0x7f0b0007;
        public static final int tapsell_nativead_title=0x7f0b0008;
        public static final int tapsell_nativead_video=0x7f0b0009;
        public static final int text=0x7f0b000a;
        public static final int text2=0x7f0b000b;
        public static final int time=0x7f0b0026;
        public static final int title=0x7f0b000c;
        public static final int view_root=0x7f0b001a;
        public static final int banner_250x250=0x7f0b0014;
        public static final int banner_300x250=0x7f0b0015;
        public static final int banner_320x100=0x7f0b0016;
        public static final int banner_320x50=0x7f0b0017;
        public static final int first_number=0x7f0b0018;
        public static final int second_number=0x7f0b0019;
        public static final int fixed_height=0x7f0b000d;
        public static final int fixed_width=0x7f0b000e;
        public static final int rvHeader=0x7f0b002f;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha=0x7f0c0000;
        public static final int status_bar_notification_info_maxnum=0x7f0c0001;
    }
    public static final class layout {
        public static final int activity_game=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int game=0x7f030002;
        public static final int notification_action=0x7f030003;
        public static final int notification_action_tombstone=0x7f030004;
        public static final int notification_media_action=0x7f030005;
        public static final int notification_media_cancel_action=0x7f030006;
        public static final int notification_template_big_media=0x7f030007;
        public static final int notification_template_big_media_custom=0x7f030008;
        public static final int notification_template_big_media_narrow=0x7f030009;
        public static final int notification_template_big_media_narrow_custom=0x7f03000a;
        public static final int notification_template_custom_big=0x7f03000b;
        public static final int notification_template_icon_group=0x7f03000c;
        public static final int notification_template_lines_media=0x7f03000d;
        public static final int notification_template_media=0x7f03000e;
        public static final int notification_template_media_custom=0x7f03000f;
        public static final int notification_template_part_chronometer=0x7f030010;
        public static final int notification_template_part_time=0x7f030011;
        public static final int tapsell_app_installation_banner_ad_template=0x7f030012;
        public static final int tapsell_app_installation_video_ad_template=0x7f030013;
        public static final int tapsell_content_banner_ad_template=0x7f030014;
        public static final int tapsell_content_video_ad_template=0x7f030015;
        public static final int tapsell_small_content_banner_ad_template=0x7f030016;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
        public static final int bg1=0x7f050001;
        public static final int click=0x7f050002;
        public static final int correct=0x7f050003;
        public static final int dialog=0x7f050004;
        public static final int gameplay=0x7f050005;
        public static final int keyban=0x7f050006;
        public static final int reward=0x7f050007;
        public static final int win=0x7f050008;
        public static final int wrong=0x7f050009;
    }
    public static final class string {
        /**
         * Content description string describing the status bar notification icon when there
         are possibly more notifications that are not shown in the status bar.
         */
        public static final int status_bar_notification_info_overflow=0x7f060000;
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060002;
        public static final int hello_world=0x7f060003;
        public static final int shared=0x7f060004;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification=0x7f0a0000;
        public static final int TextAppearance_Compat_Notification_Info=0x7f0a0001;
        public static final int TextAppearance_Compat_Notification_Info_Media=0x7f0a0002;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f0a000a;
        public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f0a000b;
        public static final int TextAppearance_Compat_Notification_Media=0x7f0a0003;
        public static final int TextAppearance_Compat_Notification_Time=0x7f0a0004;
        public static final int TextAppearance_Compat_Notification_Time_Media=0x7f0a0005;
        public static final int TextAppearance_Compat_Notification_Title=0x7f0a0006;
        public static final int TextAppearance_Compat_Notification_Title_Media=0x7f0a0007;
        public static final int Widget_Compat_NotificationActionContainer=0x7f0a0008;
        public static final int Widget_Compat_NotificationActionText=0x7f0a0009;
    }
    public static final class styleable {
        /** Attributes that can be used with a FontFamily.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FontFamily_fontProviderAuthority ir.lorlelia.appche.themes.gametheme:fontProviderAuthority}</code></td><td></td></tr>
           <tr><td><code>{@link #FontFamily_fontProviderCerts ir.lorlelia.appche.themes.gametheme:fontProviderCerts}</code></td><td></td></tr>
           <tr><td><code>{@link #FontFamily_fontProviderFetchStrategy ir.lorlelia.appche.themes.gametheme:fontProviderFetchStrategy}</code></td><td></td></tr>
           <tr><td><code>{@link #FontFamily_fontProviderFetchTimeout ir.lorlelia.appche.themes.gametheme:fontProviderFetchTimeout}</code></td><td></td></tr>
           <tr><td><code>{@link #FontFamily_fontProviderPackage ir.lorlelia.appche.themes.gametheme:fontProviderPackage}</code></td><td></td></tr>
           <tr><td><code>{@link #FontFamily_fontProviderQuery ir.lorlelia.appche.themes.gametheme:fontProviderQuery}</code></td><td></td></tr>
           </table>
           @see #FontFamily_fontProviderAuthority
           @see #FontFamily_fontProviderCerts
           @see #FontFamily_fontProviderFetchStrategy
           @see #FontFamily_fontProviderFetchTimeout
           @see #FontFamily_fontProviderPackage
           @see #FontFamily_fontProviderQuery
         */
        public static final int[] FontFamily = {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006, 0x7f010007
        };
        /**
          <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.gametheme.R.attr#fontProviderAuthority}
          attribute's value can be found in the {@link #FontFamily} array.


          <p>Must be a string value, using '\\;' to escape characters such as
<ul>
<li>'\\n' for a new line, or </li>
<li>'\\t' for a tab, or </li>
<li>'\\u####' for a Unicode character, or</li>
<li>'\\' for a backslash</li>
</ul>
          */
        public static final int FontFamily_fontProviderAuthority = 0;
        /**
          <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.gametheme.R.attr#fontProviderCerts}
          attribute's value can be found in the {@link #FontFamily} array.


          <p>Must be a reference to another
             resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          */
        public static final int FontFamily_fontProviderCerts = 3;
        /**
          <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.gametheme.R.attr#fontProviderFetchStrategy}
          attribute's value can be found in the {@link #FontFamily} array.
          */
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        /**
          <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.gametheme.R.attr#fontProviderFetchTimeout}
          attribute's value can be found in the {@link #FontFamily} array.


          <p>Must be an integer value, such as "<code>100</code>".

          */
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        /**
          <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.gametheme.R.attr#fontProviderPackage}
          attribute's value can be found in the {@link #FontFamily} array.


          <p>Must be a string value, using '\\;' to escape characters such as
<ul>
<li>'\\n' for a new line, or </li>
<li>'\\t' for a tab, or </li>
<li>'\\u####' for a Unicode character, or</li>
<li>'\\' for a backslash</li>
</ul>

          */
        public static final int FontFamily_fontProviderPackage = 1;
        /**
          <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.gametheme.R.attr#fontProviderQuery}
          attribute's value can be found in the {@link #FontFamily} array.


          <p>Must be a string value, using '\\;' to escape characters such as
<ul>
<li>'\\n' for a new line, or </li>
<li>'\\t' for a tab, or </li>
<li>'\\u####' for a Unicode character, or</li>
<li>'\\' for a backslash</li>
</ul>

          */
        public static final int FontFamily_fontProviderQuery = 2;
        /** Attributes that can be used with a FontFamilyFont.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FontFamilyFont_font ir.lorlelia.appche.themes.gametheme:font}</code></td><td></td></tr>
           <tr><td><code>{@link #FontFamilyFont_fontStyle ir.lorlelia.appche.themes.gametheme:fontStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #FontFamilyFont_fontWeight ir.lorlelia.appche.themes.gametheme:fontWeight}</code></td><td></td></tr>
           </table>
           @see #FontFamilyFont_font
           @see #FontFamilyFont_fontStyle
           @see #FontFamilyFont_fontWeight
         */
        public static final int[] FontFamilyFont = {
            0x7f010008, 0x7f010009, 0x7f01000a
        };
        /**
          <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.gametheme.R.attr#font}
          attribute's value can be found in the {@link #FontFamilyFont} array.

<p>Must be a reference to another
             resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          */
        public static final int FontFamilyFont_font = 1;
        /**
          <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.gametheme.R.attr#fontStyle}
          attribute's value can be found in the {@link #FontFamilyFont} array.


          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>normal</code></td><td>0</td><td></td></tr>
<tr><td><code>italic</code></td><td>1</td><td></td></tr>
</table>
          */
        public static final int FontFamilyFont_fontStyle = 0;
        /**
          <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.gametheme.R.attr#fontWeight}
          attribute's value can be found in the {@link #FontFamilyFont} array.


          <p>Must be an integer value, such as "<code>100</code>".
          */
        public static final int FontFamilyFont_fontWeight = 2;
        /** Attributes that can be used with a RatioFrameLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RatioFrameLayout_aspect_ratio ir.lorlelia.appche.themes.gametheme:aspect_ratio}</code></td><td>Base attributes that are used to generate different styleables for each case.</td></tr>
           <tr><td><code>{@link #RatioFrameLayout_aspect_style ir.lorlelia.appche.themes.gametheme:aspect_style}</code></td><td>Specify for what the view should be used as ratio base.</td></tr>
           </table>
           @see #RatioFrameLayout_aspect_ratio
           @see #RatioFrameLayout_aspect_style
         */
        public static final int[] RatioFrameLayout = {
            0x7f010000, 0x7f010001
        };
        public static final int RatioFrameLayout_aspect_ratio = 0;
        public static final int RatioFrameLayout_aspect_style = 1;
        /** Attributes that can be used with a RatioImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RatioImageView_aspect_ratio ir.lorlelia.appche.themes.gametheme:aspect_ratio}</code></td><td>Base attributes that are used to generate different styleables for each case.</td></tr>
           <tr><td><code>{@link #RatioImageView_aspect_style ir.lorlelia.appche.themes.gametheme:aspect_style}</code></td><td>Specify for what the view should be used as ratio base.</td></tr>
           </table>
           @see #RatioImageView_aspect_ratio
           @see #RatioImageView_aspect_style
         */
        public static final int[] RatioImageView = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.gametheme.R.attr#aspect_ratio}
          attribute's value can be found in the {@link #RatioImageView} array.


          <p>Must be a float value, where &gt; 1 means wider, and &lt; 1 means taller.
<p>May be a floating point value, such as "<code>1.2</code>".
          */
        public static final int RatioImageView_aspect_ratio = 0;
        /**
          <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.gametheme.R.attr#aspect_style}
          attribute's value can be found in the {@link #RatioImageView} array.


          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>none</code></td><td>0</td><td></td></tr>
<tr><td><code>width</code></td><td>1</td><td></td></tr>
<tr><td><code>height</code></td><td>2</td><td></td></tr>
</table>
          */
        public static final int RatioImageView_aspect_style = 1;
        public static final int[] RatioRelativeLayout = {
            0x7f010000, 0x7f010001
        };
        public static final int RatioRelativeLayout_aspect_ratio = 0;
        public static final int RatioRelativeLayout_aspect_style = 1;
        public static final int[] TapsellBannerView = {
            0x7f01000b, 0x7f01000c
        };
        public static final int TapsellBannerView_tapsell_banner_type = 0;
        public static final int TapsellBannerView_tapsell_zone_id = 1;
        public static final int[] TapsellNativeVideoPlayer = {
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
        };
        public static final int TapsellNativeVideoPlayer_tnvp_autoFullscreen = 2;
        public static final int TapsellNativeVideoPlayer_tnvp_autoPlay = 1;
        public static final int TapsellNativeVideoPlayer_tnvp_loop = 3;
        public static final int TapsellNativeVideoPlayer_tnvp_source = 0;
    }
    public static final class xml {
        public static final int network_security_config=0x7f040000;
        public static final int provider_paths=0x7f040001;
    }
}
