/*
 * Defines named int identifiers as static final fields on the nested ViewIds class, so other code
 * can refer to each value by name instead of by number. Almost every field has a literal
 * initializer, which makes it a compile-time constant. The Java compiler copies such values into
 * each class that reads them, so changing a number here only takes effect in readers that are
 * recompiled too. Two fields are blank finals set in a static initializer block, so they are read
 * at run time after ViewIds is initialized. The long first run lists values in rising order, and
 * the shorter second run supplies the values that the first run skips.
 */
package com.tencent.ait;

/**
 * Declared final so it cannot be subclassed; it holds no fields of its own, only the nested
 * ViewIds holder. No constructor is declared, so Java supplies a public no-argument one; an
 * instance can be created, but it carries no state and is not needed to reach any value.
 */
public final class ResourceIds {

  /**
   * Static nested and final, so the fields are reached as ResourceIds.ViewIds.name without any
   * outer or inner instance. Each field is public static final, so no code can reassign one after
   * class initialization. Values are spread across two runs, and any new field should take a
   * number not already used in either run.
   */
  public static final class ViewIds {
    /**
     * Start of the first run, where each line's value is larger than the one above it. Usually the
     * step is one, but a value is sometimes skipped. For example, action_bar_title is 2131296282
     * and action_context_bar is 2131296284; the missing 2131296283 is action_container, declared
     * in the second run further down.
     */
    public static final int action_bar = 2131296276;
    public static final int action_bar_activity_content = 2131296277;
    public static final int action_bar_container = 2131296278;
    public static final int action_bar_root = 2131296279;
    public static final int action_bar_spinner = 2131296280;
    public static final int action_bar_subtitle = 2131296281;
    public static final int action_bar_title = 2131296282;
    public static final int action_context_bar = 2131296284;
    /**
     * action_menu_divider is 2131296287, but action_context_bar above is 2131296284. The two
     * values between them belong to action_divider (2131296285) and action_image (2131296286) in
     * the second run.
     */
    public static final int action_menu_divider = 2131296287;
    public static final int action_menu_presenter = 2131296288;
    public static final int action_mode_bar = 2131296289;
    public static final int action_mode_bar_stub = 2131296290;
    public static final int action_mode_close_button = 2131296291;
    /**
     * The step from action_mode_close_button (2131296291) to here (2131296294) leaves 2131296292
     * and 2131296293, which are action_text and actions in the second run.
     */
    public static final int activity_chooser_view_content = 2131296294;
    public static final int add = 2131296295;
    public static final int alertTitle = 2131296296;
    public static final int alignBounds = 2131296297;
    /**
     * This value is 2131296303, six above alignBounds (2131296297). The five values between them,
     * 2131296298 through 2131296302, are alignMargins, all, always, app_bottom_nav_view and
     * app_iv_badge in the second run. Of those, app_bottom_nav_view is set in the static block,
     * not by a literal.
     */
    public static final int app_main_fragment_container = 2131296303;
    /**
     * The jump from 2131296303 to 2131296309 leaves room for the four app_menu_ fields (2131296304
     * to 2131296307) and app_tv_build_version (2131296308). The last of these is also assigned in
     * the static block at the end of the class.
     */
    public static final int app_viewer = 2131296309;
    public static final int async = 2131296310;
    /**
     * async is 2131296310 and this is 2131296312. The value in between, 2131296311, is auto in the
     * second run.
     */
    public static final int auto_fit = 2131296312;
    public static final int barrier = 2131296313;
    public static final int baseline = 2131296314;
    /**
     * The value 2131296315, between baseline and blocking, is held by beginning in the second run.
     */
    public static final int blocking = 2131296316;
    public static final int bottom = 2131296317;
    public static final int buttonPanel = 2131296318;
    public static final int cancel_action = 2131296319;
    /**
     * The car_ prefixed fields run from here (2131296320) to car_vp (2131296390). That is 71 lines
     * holding 71 consecutive values, with no gap inside the group.
     */
    public static final int car_abl = 2131296320;
    public static final int car_article_bottom_divider = 2131296321;
    public static final int car_article_container = 2131296322;
    public static final int car_article_section_selected_articles = 2131296323;
    public static final int car_card_media_container = 2131296324;
    public static final int car_card_picture_container = 2131296325;
    public static final int car_ctl = 2131296326;
    public static final int car_ctl_content = 2131296327;
    public static final int car_divider = 2131296328;
    public static final int car_dl = 2131296329;
    public static final int car_drop_down_container = 2131296330;
    public static final int car_empty_view = 2131296331;
    public static final int car_error_view = 2131296332;
    public static final int car_flex_box_layout = 2131296333;
    public static final int car_fragment_container = 2131296334;
    public static final int car_gl_picture_container = 2131296335;
    public static final int car_guideline_left = 2131296336;
    public static final int car_guideline_right = 2131296337;
    public static final int car_guideline_top = 2131296338;
    public static final int car_hsv = 2131296339;
    public static final int car_id_article_image = 2131296340;
    public static final int car_image_share = 2131296341;
    public static final int car_iv = 2131296342;
    public static final int car_iv_brand = 2131296343;
    public static final int car_iv_more = 2131296344;
    public static final int car_iv_praise = 2131296345;
    public static final int car_iv_source = 2131296346;
    public static final int car_iv_sub_brand = 2131296347;
    public static final int car_layout_configs = 2131296348;
    public static final int car_layout_full_scene = 2131296349;
    public static final int car_layout_share_media = 2131296350;
    public static final int car_letter_navigation_view = 2131296351;
    public static final int car_ll_vp = 2131296352;
    public static final int car_loading_view = 2131296353;
    public static final int car_media_player = 2131296354;
    public static final int car_recyclerview = 2131296355;
    public static final int car_rv = 2131296356;
    public static final int car_series_container = 2131296357;
    public static final int car_series_footer_view = 2131296358;
    public static final int car_stl = 2131296359;
    public static final int car_stl_divider = 2131296360;
    public static final int car_stub = 2131296361;
    public static final int car_sub_brands_rv = 2131296362;
    public static final int car_text_appearance = 2131296363;
    public static final int car_text_ask_price = 2131296364;
    public static final int car_text_ask_price_label = 2131296365;
    public static final int car_text_config = 2131296366;
    public static final int car_text_guide_price = 2131296367;
    public static final int car_text_image_count = 2131296368;
    public static final int car_text_interior = 2131296369;
    public static final int car_text_name = 2131296370;
    public static final int car_text_pinner = 2131296371;
    public static final int car_text_price = 2131296372;
    public static final int car_tool_bar = 2131296373;
    public static final int car_tv = 2131296374;
    public static final int car_tv_brand = 2131296375;
    public static final int car_tv_car_series = 2131296376;
    public static final int car_tv_count = 2131296377;
    public static final int car_tv_desc = 2131296378;
    public static final int car_tv_guide_price = 2131296379;
    public static final int car_tv_more_images = 2131296380;
    public static final int car_tv_name = 2131296381;
    public static final int car_tv_praise_num = 2131296382;
    public static final int car_tv_source_topic = 2131296383;
    public static final int car_tv_sub_brand = 2131296384;
    public static final int car_tv_time = 2131296385;
    public static final int car_v_divider = 2131296386;
    public static final int car_v_divider_full_scene = 2131296387;
    public static final int car_video_container = 2131296388;
    public static final int car_viewer = 2131296389;
    public static final int car_vp = 2131296390;
    /**
     * center continues straight after car_vp, at 2131296391, one above the end of the car_ group.
     */
    public static final int center = 2131296391;
    public static final int center_horizontal = 2131296392;
    public static final int center_vertical = 2131296393;
    public static final int chains = 2131296394;
    public static final int checkbox = 2131296395;
    public static final int chronometer = 2131296396;
    public static final int classic = 2131296397;
    public static final int clip_horizontal = 2131296398;
    public static final int clip_vertical = 2131296399;
    public static final int collapseActionView = 2131296400;
    /**
     * column is 2131296402, two above collapseActionView (2131296400). The skipped 2131296401 is
     * collapsed in the second run, which is a different field from collapseActionView.
     */
    public static final int column = 2131296402;
    public static final int column_reverse = 2131296403;
    public static final int container = 2131296404;
    public static final int content = 2131296405;
    public static final int contentPanel = 2131296406;
    public static final int coordinator = 2131296407;
    /**
     * The core_ prefixed fields run from here (2131296408) to core_wv (2131296467). That is 60
     * lines holding 60 consecutive values.
     */
    public static final int core_btn_cancel = 2131296408;
    public static final int core_btn_to_retry = 2131296409;
    public static final int core_cb_auto_mini_mode = 2131296410;
    public static final int core_cb_auto_play_images = 2131296411;
    public static final int core_cb_dev_host = 2131296412;
    public static final int core_cb_welcome_delay = 2131296413;
    public static final int core_cl_favorite = 2131296414;
    public static final int core_empty_view = 2131296415;
    public static final int core_error_view = 2131296416;
    public static final int core_fragment_container = 2131296417;
    public static final int core_iv_back = 2131296418;
    public static final int core_iv_close = 2131296419;
    public static final int core_iv_desc = 2131296420;
    public static final int core_iv_download = 2131296421;
    public static final int core_iv_icon = 2131296422;
    public static final int core_iwl_copy_link = 2131296423;
    public static final int core_iwl_favorite = 2131296424;
    public static final int core_iwl_refresh = 2131296425;
    public static final int core_iwl_share_to_qq = 2131296426;
    public static final int core_iwl_share_to_qzone = 2131296427;
    public static final int core_iwl_share_to_timeline = 2131296428;
    public static final int core_iwl_share_to_wechat = 2131296429;
    public static final int core_iwl_share_to_weibo = 2131296430;
    public static final int core_layout_media_controller_error = 2131296431;
    public static final int core_layout_media_controller_normal = 2131296432;
    public static final int core_layout_media_controller_warning = 2131296433;
    public static final int core_loading_view = 2131296434;
    public static final int core_login_dialog_ib_close = 2131296435;
    public static final int core_login_dialog_iwl_qq = 2131296436;
    public static final int core_login_dialog_iwl_wechat = 2131296437;
    public static final int core_login_dialog_proress = 2131296438;
    public static final int core_login_dialog_tv_title = 2131296439;
    /**
     * The core_media_ fields form a contiguous sub-run inside the core_ group, from 2131296440 to
     * 2131296461. Their order follows the names, so a new name added in the middle would not fit
     * the gapless numbering without renumbering.
     */
    public static final int core_media_btn_continue_play_warning = 2131296440;
    public static final int core_media_btn_fullscreen = 2131296441;
    public static final int core_media_btn_play = 2131296442;
    public static final int core_media_btn_retry = 2131296443;
    public static final int core_media_btn_voice = 2131296444;
    public static final int core_media_iv_back = 2131296445;
    public static final int core_media_iv_more = 2131296446;
    public static final int core_media_iv_thumb = 2131296447;
    public static final int core_media_layout_controller_normal = 2131296448;
    public static final int core_media_layout_definitions = 2131296449;
    public static final int core_media_layout_info = 2131296450;
    public static final int core_media_layout_navigation = 2131296451;
    public static final int core_media_loading = 2131296452;
    public static final int core_media_seek_bar_min = 2131296453;
    public static final int core_media_seek_bar_normal = 2131296454;
    public static final int core_media_text_current_time = 2131296455;
    public static final int core_media_text_definition = 2131296456;
    public static final int core_media_text_duration = 2131296457;
    public static final int core_media_text_duration_controller = 2131296458;
    public static final int core_media_text_duration_warning = 2131296459;
    public static final int core_media_text_size = 2131296460;
    public static final int core_media_text_size_warning = 2131296461;
    public static final int core_menu_more = 2131296462;
    public static final int core_pb_favorite = 2131296463;
    public static final int core_tv_title = 2131296464;
    public static final int core_vp = 2131296465;
    public static final int core_vpi = 2131296466;
    public static final int core_wv = 2131296467;
    public static final int custom = 2131296468;
    public static final int customPanel = 2131296469;
    public static final int decor_content_parent = 2131296470;
    public static final int default_activity_button = 2131296471;
    public static final int design_bottom_sheet = 2131296472;
    public static final int design_menu_item_action_area = 2131296473;
    public static final int design_menu_item_action_area_stub = 2131296474;
    public static final int design_menu_item_text = 2131296475;
    public static final int design_navigation_view = 2131296476;
    public static final int dev_container = 2131296477;
    public static final int dimensions = 2131296478;
    public static final int direct = 2131296479;
    public static final int disableHome = 2131296480;
    public static final int dl_scrim_view = 2131296481;
    public static final int edit_query = 2131296482;
    /**
     * end_padder is 2131296484, two above edit_query (2131296482). The skipped 2131296483 belongs
     * to end in the second run.
     */
    public static final int end_padder = 2131296484;
    /**
     * The same pattern repeats here: 2131296485, between end_padder and enterAlwaysCollapsed, is
     * enterAlways in the second run.
     */
    public static final int enterAlwaysCollapsed = 2131296486;
    public static final int errorView = 2131296487;
    public static final int exitUntilCollapsed = 2131296488;
    public static final int expand_activities_button = 2131296489;
    /**
     * expanded_menu is 2131296491 and the line above holds 2131296489. The 2131296490 between them
     * is expanded in the second run.
     */
    public static final int expanded_menu = 2131296491;
    /**
     * The explore_ prefixed fields take ten consecutive values, from 2131296492 here to 2131296501
     * at explore_vp.
     */
    public static final int explore_btn_follow = 2131296492;
    public static final int explore_card = 2131296493;
    public static final int explore_divider = 2131296494;
    public static final int explore_iv = 2131296495;
    public static final int explore_pb = 2131296496;
    public static final int explore_rv = 2131296497;
    public static final int explore_srl = 2131296498;
    public static final int explore_stl = 2131296499;
    public static final int explore_tv_title = 2131296500;
    public static final int explore_vp = 2131296501;
    public static final int fake_media_player = 2131296502;
    public static final int fill = 2131296503;
    public static final int fill_horizontal = 2131296504;
    public static final int fill_vertical = 2131296505;
    public static final int filled = 2131296506;
    public static final int fixed = 2131296507;
    public static final int flex_end = 2131296508;
    public static final int flex_start = 2131296509;
    /**
     * The flow_ prefixed fields run from here (2131296510) to flow_wv (2131296613). That is 104
     * lines holding 104 consecutive values, the largest unbroken group in the class.
     */
    public static final int flow_abl = 2131296510;
    public static final int flow_article_bottom_divider = 2131296511;
    public static final int flow_articles_rv = 2131296512;
    public static final int flow_bottom_view = 2131296513;
    public static final int flow_btn_follow = 2131296514;
    public static final int flow_btn_login = 2131296515;
    public static final int flow_card_media_container = 2131296516;
    public static final int flow_card_picture_container = 2131296517;
    public static final int flow_cl_ads = 2131296518;
    public static final int flow_container_title = 2131296519;
    public static final int flow_ctl = 2131296520;
    public static final int flow_divider = 2131296521;
    public static final int flow_empty_view = 2131296522;
    public static final int flow_error_view = 2131296523;
    public static final int flow_fl_follow = 2131296524;
    public static final int flow_fl_follow_tb = 2131296525;
    public static final int flow_footer_end_view = 2131296526;
    public static final int flow_footer_failure_view = 2131296527;
    public static final int flow_footer_loading_view = 2131296528;
    public static final int flow_gl_diss = 2131296529;
    public static final int flow_gl_picture_container = 2131296530;
    public static final int flow_group_image_container = 2131296531;
    public static final int flow_guideline_left = 2131296532;
    public static final int flow_guideline_right = 2131296533;
    public static final int flow_guideline_top = 2131296534;
    public static final int flow_id_article_image = 2131296535;
    public static final int flow_id_diss = 2131296536;
    public static final int flow_image_notification = 2131296537;
    public static final int flow_iv = 2131296538;
    public static final int flow_iv_favorite = 2131296539;
    public static final int flow_iv_more = 2131296540;
    public static final int flow_iv_praise = 2131296541;
    public static final int flow_iv_report = 2131296542;
    public static final int flow_iv_share = 2131296543;
    public static final int flow_iv_source = 2131296544;
    public static final int flow_iv_video = 2131296545;
    public static final int flow_iwl_copy_link = 2131296546;
    public static final int flow_iwl_share_to_qq = 2131296547;
    public static final int flow_iwl_share_to_qzone = 2131296548;
    public static final int flow_iwl_share_to_timeline = 2131296549;
    public static final int flow_iwl_share_to_wechat = 2131296550;
    public static final int flow_iwl_share_to_weibo = 2131296551;
    public static final int flow_layout_content = 2131296552;
    public static final int flow_layout_favorite = 2131296553;
    public static final int flow_layout_praise = 2131296554;
    public static final int flow_layout_root = 2131296555;
    public static final int flow_layout_share = 2131296556;
    public static final int flow_layout_share_media = 2131296557;
    public static final int flow_layout_source_topic = 2131296558;
    public static final int flow_ll_ads_container = 2131296559;
    public static final int flow_ll_vp = 2131296560;
    public static final int flow_loading_view = 2131296561;
    public static final int flow_media_player = 2131296562;
    public static final int flow_nsv = 2131296563;
    public static final int flow_pb_favorite = 2131296564;
    public static final int flow_pb_follow = 2131296565;
    public static final int flow_pb_follow_tb = 2131296566;
    public static final int flow_progress = 2131296567;
    public static final int flow_recyclerview = 2131296568;
    public static final int flow_rl_ads = 2131296569;
    public static final int flow_rl_info = 2131296570;
    public static final int flow_rotation_container = 2131296571;
    public static final int flow_rv = 2131296572;
    public static final int flow_rv_diss_tip = 2131296573;
    /**
     * The three numbered line fields happen to hold consecutive values, 2131296574 to 2131296576.
     * Nothing here makes that a rule, so callers should name each field rather than add an offset
     * to the first.
     */
    public static final int flow_rv_line_1 = 2131296574;
    public static final int flow_rv_line_2 = 2131296575;
    public static final int flow_rv_line_3 = 2131296576;
    public static final int flow_srl = 2131296577;
    public static final int flow_stl = 2131296578;
    public static final int flow_stub = 2131296579;
    public static final int flow_text_notification = 2131296580;
    public static final int flow_text_tags = 2131296581;
    public static final int flow_tool_bar_title = 2131296582;
    public static final int flow_tv_ads_name = 2131296583;
    public static final int flow_tv_ads_read = 2131296584;
    public static final int flow_tv_ads_title = 2131296585;
    public static final int flow_tv_desc = 2131296586;
    public static final int flow_tv_favorite = 2131296587;
    public static final int flow_tv_follow = 2131296588;
    public static final int flow_tv_follow_tb = 2131296589;
    public static final int flow_tv_more_images = 2131296590;
    public static final int flow_tv_name = 2131296591;
    public static final int flow_tv_new_count = 2131296592;
    public static final int flow_tv_praise = 2131296593;
    public static final int flow_tv_praise_num = 2131296594;
    public static final int flow_tv_read_number = 2131296595;
    public static final int flow_tv_read_original = 2131296596;
    public static final int flow_tv_share = 2131296597;
    public static final int flow_tv_source_topic = 2131296598;
    public static final int flow_tv_subject_info = 2131296599;
    public static final int flow_tv_summary = 2131296600;
    public static final int flow_tv_time = 2131296601;
    public static final int flow_tv_title = 2131296602;
    public static final int flow_v_divider = 2131296603;
    public static final int flow_video_container = 2131296604;
    /**
     * The six numbered video item fields are consecutive, 2131296605 to 2131296610, so
     * flow_video_item_3 equals 2131296604 + 3 = 2131296607. That arithmetic only holds while no
     * other field is inserted among them, so callers should use the field names.
     */
    public static final int flow_video_item_1 = 2131296605;
    public static final int flow_video_item_2 = 2131296606;
    public static final int flow_video_item_3 = 2131296607;
    public static final int flow_video_item_4 = 2131296608;
    public static final int flow_video_item_5 = 2131296609;
    public static final int flow_video_item_6 = 2131296610;
    public static final int flow_viewer = 2131296611;
    public static final int flow_vp = 2131296612;
    public static final int flow_wv = 2131296613;
    public static final int forever = 2131296614;
    public static final int ghost_view = 2131296615;
    public static final int gone = 2131296616;
    public static final int grid = 2131296617;
    public static final int group_divider = 2131296618;
    public static final int groups = 2131296619;
    public static final int home = 2131296620;
    public static final int homeAsUp = 2131296621;
    public static final int horizontal = 2131296622;
    public static final int icon = 2131296623;
    public static final int icon_group = 2131296624;
    public static final int id_image_viewer = 2131296625;
    public static final int id_layout_share = 2131296626;
    public static final int id_video_container = 2131296627;
    public static final int ifRoom = 2131296628;
    public static final int image = 2131296629;
    public static final int info = 2131296630;
    public static final int inline = 2131296631;
    public static final int invisible = 2131296632;
    public static final int italic = 2131296633;
    public static final int item_touch_helper_previous_elevation = 2131296634;
    public static final int labeled = 2131296635;
    public static final int largeLabel = 2131296636;
    public static final int left = 2131296637;
    public static final int line1 = 2131296638;
    public static final int line3 = 2131296639;
    public static final int linear = 2131296640;
    public static final int lines = 2131296641;
    public static final int listMode = 2131296642;
    public static final int list_item = 2131296643;
    public static final int loadingView = 2131296644;
    public static final int lottie_layer_name = 2131296645;
    public static final int masked = 2131296646;
    public static final int match_header = 2131296647;
    public static final int media_actions = 2131296648;
    public static final int message = 2131296649;
    public static final int middle = 2131296650;
    public static final int mini = 2131296651;
    public static final int mtrl_child_content_container = 2131296652;
    public static final int mtrl_internal_children_alpha_tag = 2131296653;
    public static final int multiply = 2131296654;
    public static final int navigation_header_container = 2131296655;
    public static final int never = 2131296656;
    public static final int none = 2131296657;
    public static final int normal = 2131296658;
    public static final int notification_background = 2131296659;
    public static final int notification_main_column = 2131296660;
    public static final int notification_main_column_container = 2131296661;
    public static final int nowrap = 2131296662;
    public static final int outline = 2131296663;
    public static final int overlay = 2131296664;
    public static final int packed = 2131296665;
    public static final int parallax = 2131296666;
    public static final int parent = 2131296667;
    public static final int parentPanel = 2131296668;
    public static final int parent_matrix = 2131296669;
    public static final int percent = 2131296670;
    public static final int pin = 2131296671;
    /**
     * The profile_ prefixed fields run from here (2131296672) to profile_view_place_holder
     * (2131296716). That is 45 lines holding 45 consecutive values.
     */
    public static final int profile_abl = 2131296672;
    public static final int profile_btn_about_us = 2131296673;
    public static final int profile_btn_clear_cache = 2131296674;
    public static final int profile_btn_favorite = 2131296675;
    public static final int profile_btn_feedback = 2131296676;
    public static final int profile_btn_flows = 2131296677;
    public static final int profile_btn_follow = 2131296678;
    public static final int profile_btn_notification = 2131296679;
    public static final int profile_btn_share_to_friends = 2131296680;
    public static final int profile_card = 2131296681;
    public static final int profile_card_ads = 2131296682;
    public static final int profile_card_dev = 2131296683;
    public static final int profile_card_logout = 2131296684;
    public static final int profile_cl_swipeable = 2131296685;
    public static final int profile_container_ads = 2131296686;
    public static final int profile_ctl = 2131296687;
    public static final int profile_image_user_avatar = 2131296688;
    public static final int profile_iv = 2131296689;
    public static final int profile_iv_ad = 2131296690;
    public static final int profile_iv_delete = 2131296691;
    public static final int profile_iv_notification = 2131296692;
    public static final int profile_iv_right = 2131296693;
    public static final int profile_layout_clear_cache = 2131296694;
    public static final int profile_layout_item_of_ads = 2131296695;
    public static final int profile_layout_notification = 2131296696;
    public static final int profile_nsv = 2131296697;
    public static final int profile_pb = 2131296698;
    public static final int profile_rv = 2131296699;
    public static final int profile_srl = 2131296700;
    public static final int profile_tb = 2131296701;
    public static final int profile_text_cache_size = 2131296702;
    public static final int profile_text_dev = 2131296703;
    public static final int profile_text_logout = 2131296704;
    public static final int profile_text_notification = 2131296705;
    public static final int profile_text_privacy_protocol = 2131296706;
    public static final int profile_text_service_protocol = 2131296707;
    public static final int profile_text_user_name = 2131296708;
    public static final int profile_title = 2131296709;
    public static final int profile_tool_bar = 2131296710;
    public static final int profile_tv_ad = 2131296711;
    public static final int profile_tv_desc = 2131296712;
    public static final int profile_tv_time = 2131296713;
    public static final int profile_tv_title = 2131296714;
    public static final int profile_tv_version = 2131296715;
    public static final int profile_view_place_holder = 2131296716;
    public static final int progressBar = 2131296717;
    public static final int progress_circular = 2131296718;
    public static final int progress_horizontal = 2131296719;
    public static final int radio = 2131296720;
    public static final int restart = 2131296721;
    public static final int reverse = 2131296722;
    public static final int right = 2131296723;
    public static final int right_icon = 2131296724;
    public static final int right_side = 2131296725;
    public static final int row = 2131296726;
    public static final int row_reverse = 2131296727;
    public static final int rtv_msg_tip = 2131296728;
    public static final int save_image_matrix = 2131296729;
    public static final int save_non_transition_alpha = 2131296730;
    public static final int save_scale_type = 2131296731;
    public static final int screen = 2131296732;
    public static final int scroll = 2131296733;
    public static final int scrollIndicatorDown = 2131296734;
    public static final int scrollIndicatorUp = 2131296735;
    public static final int scrollView = 2131296736;
    public static final int scrollable = 2131296737;
    public static final int search_badge = 2131296738;
    public static final int search_bar = 2131296739;
    public static final int search_button = 2131296740;
    public static final int search_close_btn = 2131296741;
    public static final int search_edit_frame = 2131296742;
    public static final int search_go_btn = 2131296743;
    public static final int search_mag_icon = 2131296744;
    public static final int search_plate = 2131296745;
    public static final int search_src_text = 2131296746;
    public static final int search_voice_btn = 2131296747;
    public static final int select_dialog_listview = 2131296748;
    public static final int selected = 2131296749;
    public static final int shortcut = 2131296750;
    public static final int showCustom = 2131296751;
    public static final int showHome = 2131296752;
    public static final int showTitle = 2131296753;
    public static final int smallLabel = 2131296754;
    public static final int snackbar_action = 2131296755;
    public static final int snackbar_text = 2131296756;
    public static final int snap = 2131296757;
    public static final int snapMargins = 2131296758;
    public static final int space_around = 2131296759;
    public static final int space_between = 2131296760;
    public static final int space_evenly = 2131296761;
    public static final int spacer = 2131296762;
    public static final int split_action_bar = 2131296763;
    public static final int spread = 2131296764;
    public static final int spread_inside = 2131296765;
    public static final int src_atop = 2131296766;
    public static final int src_in = 2131296767;
    public static final int src_over = 2131296768;
    public static final int staggered_grid = 2131296769;
    public static final int standard = 2131296770;
    public static final int start = 2131296771;
    public static final int status_bar_latest_event_content = 2131296772;
    public static final int status_bar_place_holder = 2131296773;
    /**
     * Both statusbarutil_ fields are ordinary constants in the same sequence, 2131296774 and
     * 2131296775, like their neighbours.
     */
    public static final int statusbarutil_fake_status_bar_view = 2131296774;
    public static final int statusbarutil_translucent_view = 2131296775;
    public static final int sticky = 2131296776;
    public static final int stretch = 2131296777;
    public static final int submenuarrow = 2131296778;
    public static final int submit_area = 2131296779;
    public static final int swipe = 2131296780;
    public static final int tabMode = 2131296781;
    public static final int tag_transition_group = 2131296782;
    public static final int tag_unhandled_key_event_manager = 2131296783;
    public static final int tag_unhandled_key_listeners = 2131296784;
    public static final int text = 2131296785;
    public static final int text2 = 2131296786;
    public static final int textSpacerNoButtons = 2131296787;
    public static final int textSpacerNoTitle = 2131296788;
    public static final int textStart = 2131296789;
    public static final int text_input_password_toggle = 2131296790;
    public static final int textinput_counter = 2131296791;
    public static final int textinput_error = 2131296792;
    public static final int textinput_helper_text = 2131296793;
    public static final int theEndView = 2131296794;
    public static final int time = 2131296795;
    public static final int title = 2131296796;
    public static final int titleDividerNoCustom = 2131296797;
    public static final int title_template = 2131296798;
    public static final int tool_bar = 2131296799;
    public static final int tool_bar_layout = 2131296800;
    public static final int tool_bar_title = 2131296801;
    public static final int top = 2131296802;
    public static final int topPanel = 2131296803;
    public static final int touch_outside = 2131296804;
    public static final int transition_current_scene = 2131296805;
    public static final int transition_layout_save = 2131296806;
    public static final int transition_position = 2131296807;
    public static final int transition_scene_layoutid_cache = 2131296808;
    public static final int transition_transform = 2131296809;
    public static final int tvError = 2131296810;
    public static final int tvTheEnd = 2131296811;
    public static final int tv_tab_title = 2131296812;
    public static final int uniform = 2131296813;
    public static final int unlabeled = 2131296814;
    public static final int up = 2131296815;
    public static final int useLogo = 2131296816;
    public static final int v_fake_status_bar = 2131296817;
    public static final int vertical = 2131296818;
    public static final int view_offset_helper = 2131296819;
    public static final int visible = 2131296820;
    public static final int wechat = 2131296821;
    public static final int withText = 2131296822;
    public static final int words = 2131296823;
    public static final int wrap = 2131296824;
    public static final int wrap_content = 2131296825;
    /**
     * Last line of the first run. At 2131296826 it holds the highest value in the class; every
     * value in the second run is lower.
     */
    public static final int wrap_reverse = 2131296826;

    /**
     * Start of the second run, which is not sorted by name or by value. Declaration order does not
     * matter here, because every field except two carries its own literal. This run holds the
     * values the first run skips, including the twenty lowest, 2131296256 (ALT) through 2131296275
     * (action0).
     */
    public static final int BLOCK = 2131296257;
    /**
     * TOP (2131296272) and top (2131296802) are separate fields with different values, because
     * Java names are case-sensitive. Picking the wrong case compiles but yields the other number.
     */
    public static final int TOP = 2131296272;
    /**
     * BOTTOM is 2131296259, while bottom in the first run is 2131296317, so the two spellings are
     * not interchangeable.
     */
    public static final int BOTTOM = 2131296259;
    public static final int auto = 2131296311;
    public static final int all = 2131296299;
    public static final int app_iv_badge = 2131296302;
    public static final int app_menu_explore = 2131296305;
    public static final int app_menu_car = 2131296304;
    public static final int Scale = 2131296271;
    public static final int always = 2131296300;
    /**
     * A blank final with no initializer here. It must be assigned exactly once in the static block
     * below, or the class fails to compile. Because it is not a compile-time constant, readers
     * load it at run time instead of copying it, and it cannot be used as a switch case label or
     * an annotation value.
     */
    public static final int app_bottom_nav_view;
    /**
     * Like app_bottom_nav_view, this is a blank final assigned in the static block. Its value is
     * read from ViewIds at run time, which first triggers initialization of ViewIds if it has not
     * happened yet.
     */
    public static final int app_tv_build_version;
    public static final int app_menu_index = 2131296306;
    /**
     * NONE is 2131296266 while none is 2131296657. Likewise NORMAL and normal hold different
     * values, so the case of the name decides which number a caller gets.
     */
    public static final int NONE = 2131296266;
    public static final int CTRL = 2131296260;
    public static final int NORMAL = 2131296267;
    public static final int META = 2131296264;
    /**
     * action0 is 2131296275, exactly one below action_bar (2131296276), the first line of the
     * first run. Together the two runs cover 2131296256 upward with no gap between them.
     */
    public static final int action0 = 2131296275;
    public static final int app_menu_profile = 2131296307;
    public static final int ALT = 2131296256;
    public static final int FUNCTION = 2131296261;
    public static final int FixedBehind = 2131296262;
    public static final int FixedFront = 2131296263;
    public static final int MatchLayout = 2131296265;
    public static final int Translate = 2131296274;
    public static final int SYM = 2131296270;
    public static final int action_container = 2131296283;
    /**
     * collapsed is 2131296401 and fills the gap between collapseActionView (2131296400) and column
     * (2131296402).
     */
    public static final int collapsed = 2131296401;
    public static final int SELECT = 2131296268;
    public static final int alignMargins = 2131296298;
    public static final int action_text = 2131296292;
    public static final int beginning = 2131296315;
    public static final int action_divider = 2131296285;
    /**
     * end holds 2131296483, the value missing between edit_query and end_padder in the first run.
     */
    public static final int end = 2131296483;
    public static final int enterAlways = 2131296485;
    public static final int TRIANGLE = 2131296273;
    public static final int SHIFT = 2131296269;
    public static final int BOTH = 2131296258;
    public static final int actions = 2131296293;
    public static final int action_image = 2131296286;
    /**
     * expanded is 2131296490 and fills the gap just before expanded_menu (2131296491).
     */
    public static final int expanded = 2131296490;

    static {
      // Runs once, when ViewIds is initialized. Every literal-initialized field is already a
      // constant by then, so this block only has to set the two blank finals. 2131296301 lies
      // between always (2131296300) and app_iv_badge (2131296302).
      app_bottom_nav_view = 2131296301;
      // 2131296308 lies between app_menu_profile (2131296307) and app_viewer (2131296309),
      // completing the app_ numbers 2131296301 through 2131296309.
      app_tv_build_version = 2131296308;
    }
  }
}
