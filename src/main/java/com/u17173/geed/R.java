package com.u17173.geed;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int zpb_bg_color = 2130904137;
        public static final int zpb_border_color = 2130904138;
        public static final int zpb_border_width = 2130904139;
        public static final int zpb_draw_border = 2130904140;
        public static final int zpb_gradient_from = 2130904141;
        public static final int zpb_gradient_to = 2130904142;
        public static final int zpb_max = 2130904143;
        public static final int zpb_open_gradient = 2130904144;
        public static final int zpb_open_second_gradient = 2130904145;
        public static final int zpb_padding = 2130904146;
        public static final int zpb_pb_color = 2130904147;
        public static final int zpb_progress = 2130904148;
        public static final int zpb_round_rect_radius = 2130904149;
        public static final int zpb_second_gradient_from = 2130904150;
        public static final int zpb_second_gradient_to = 2130904151;
        public static final int zpb_second_pb_color = 2130904152;
        public static final int zpb_second_progress = 2130904153;
        public static final int zpb_show_mode = 2130904154;
        public static final int zpb_show_second_point_shape = 2130904155;
        public static final int zpb_show_second_progress = 2130904156;
        public static final int zpb_show_zero_point = 2130904157;
    }

    public static final class color {
        private color() {
        }

        public static final int background = 2131034141;
        public static final int blue = 2131034146;
        public static final int g17173_color_accent = 2131034211;
        public static final int yellow = 2131034724;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bg_main_head = 2131165271;
        public static final int bg_splash_layer = 2131165272;
        public static final int btn_active = 2131165273;
        public static final int btn_download = 2131165278;
        public static final int btn_install = 2131165279;
        public static final int btn_open = 2131165280;
        public static final int btn_reseve_init = 2131165285;
        public static final int btn_reseve_success = 2131165286;
        public static final int easy_web_arrow_back_btn = 2131165295;
        public static final int g17173_captcha_login_icon = 2131165309;
        public static final int g17173_check = 2131165310;
        public static final int g17173_input_bg1 = 2131165336;
        public static final int g17173_input_captcha_icon = 2131165337;
        public static final int g17173_input_mobile_icon = 2131165343;
        public static final int g17173_loading = 2131165346;
        public static final int g17173_negative_btn_bg = 2131165352;
        public static final int g17173_page_bg = 2131165356;
        public static final int g17173_positive_btn_bg = 2131165370;
        public static final int geed_check_selector = 2131165407;
        public static final int red_hot = 2131165478;
    }

    public static final class id {
        private id() {
        }

        public static final int btnAction = 2131230824;
        public static final int btnAhead = 2131230826;
        public static final int btnAheadLand = 2131230827;
        public static final int btnAlert = 2131230828;
        public static final int btnBack = 2131230829;
        public static final int btnBackLand = 2131230830;
        public static final int btnBindMobile = 2131230832;
        public static final int btnCheckIn = 2131230835;
        public static final int btnHome = 2131230849;
        public static final int btnMain = 2131230852;
        public static final int btnRefresh = 2131230861;
        public static final int btnRefreshLand = 2131230862;
        public static final int btnReturn = 2131230869;
        public static final int btnReturnLand = 2131230870;
        public static final int btnShare = 2131230871;
        public static final int btnShareLand = 2131230872;
        public static final int btnWeb = 2131230876;
        public static final int chbCalendar = 2131230891;
        public static final int etCaptcha = 2131230977;
        public static final int etInput = 2131230978;
        public static final int flContainer = 2131230989;
        public static final int frlDialog = 2131230995;
        public static final int frlVideoContainer = 2131230997;
        public static final int grdCalendarPage = 2131231006;
        public static final int header = 2131231049;
        public static final int ivClose = 2131231077;
        public static final int ivDownloadStatus = 2131231078;
        public static final int ivMainBg = 2131231081;
        public static final int ivMusic = 2131231082;
        public static final int linBottom = 2131231094;
        public static final int linCalendar = 2131231095;
        public static final int linCheckCalendar = 2131231096;
        public static final int linDialog = 2131231097;
        public static final int linHead = 2131231099;
        public static final int linProgress = 2131231104;
        public static final int linWeeks = 2131231105;
        public static final int linWelcome = 2131231106;
        public static final int line = 2131231107;
        public static final int loading = 2131231114;
        public static final int pgbDownloadProgress = 2131231209;
        public static final int point = 2131231211;
        public static final int rect = 2131231221;
        public static final int relBottomNav = 2131231223;
        public static final int relBottomNavLand = 2131231224;
        public static final int relMain = 2131231225;
        public static final int relWebContainer = 2131231226;
        public static final int round = 2131231232;
        public static final int round_rect = 2131231233;
        public static final int tvAward = 2131231365;
        public static final int tvCalendar = 2131231368;
        public static final int tvCalendarDay = 2131231369;
        public static final int tvCalendarEventName = 2131231370;
        public static final int tvCheckInDuration = 2131231371;
        public static final int tvDeleteAccount = 2131231374;
        public static final int tvDownloadProgress = 2131231375;
        public static final int tvExplain = 2131231377;
        public static final int tvFetchCaptcha = 2131231378;
        public static final int tvMessage = 2131231384;
        public static final int tvPrivacy = 2131231389;
        public static final int tvRule = 2131231394;
        public static final int tvTitle = 2131231403;
        public static final int tvUserInfo = 2131231405;
        public static final int vCheckDot = 2131231417;
        public static final int vCheckInBg = 2131231418;
        public static final int vgCaptcha = 2131231424;
        public static final int vgInputMobile = 2131231430;
        public static final int vipMainCalendar = 2131231444;
        public static final int webview = 2131231469;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_main = 2131427357;
        public static final int activity_splash = 2131427358;
        public static final int dialog_calendar = 2131427376;
        public static final int dialog_common = 2131427377;
        public static final int dialog_rule = 2131427378;
        public static final int dialog_welcome = 2131427379;
        public static final int easy_web_activity_webview = 2131427380;
        public static final int g17173_user_input_1 = 2131427415;
        public static final int g17173_user_input_captcha = 2131427417;
        public static final int g17173_user_page_holder = 2131427430;
        public static final int g17173_user_page_mobile_captcha_login = 2131427433;
        public static final int item_calendar = 2131427453;
        public static final int item_calendar_page = 2131427454;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int bg_calendar = 2131558400;
        public static final int bg_check_in_day = 2131558401;
        public static final int bg_dialog_title = 2131558402;
        public static final int bg_download_progress = 2131558403;
        public static final int bg_geed_dialog = 2131558404;
        public static final int bg_main = 2131558405;
        public static final int bg_rule_dialog_title = 2131558406;
        public static final int bg_splash = 2131558407;
        public static final int bg_to_check_in = 2131558408;
        public static final int bg_welcome_dialog = 2131558409;
        public static final int btn_active = 2131558410;
        public static final int btn_active_press = 2131558411;
        public static final int btn_checked_in = 2131558412;
        public static final int btn_common_dialog = 2131558413;
        public static final int btn_download = 2131558414;
        public static final int btn_download_press = 2131558415;
        public static final int btn_install = 2131558416;
        public static final int btn_install_press = 2131558417;
        public static final int btn_open = 2131558418;
        public static final int btn_open_press = 2131558419;
        public static final int btn_reseve_init = 2131558420;
        public static final int btn_reseve_init_press = 2131558421;
        public static final int btn_reseve_success = 2131558422;
        public static final int btn_reseve_success_press = 2131558423;
        public static final int btn_to_check_in = 2131558424;
        public static final int geed_check = 2131558425;
        public static final int geed_uncheck = 2131558426;
        public static final int ic_award = 2131558430;
        public static final int ic_background_download = 2131558431;
        public static final int ic_calendar_event_day = 2131558432;
        public static final int ic_common_close = 2131558433;
        public static final int ic_divider = 2131558434;
        public static final int ic_download_pause = 2131558435;
        public static final int ic_download_start = 2131558436;
        public static final int ic_launcher = 2131558437;
        public static final int ic_logo = 2131558438;
        public static final int ic_play = 2131558439;
        public static final int ic_play_mute = 2131558440;
        public static final int ic_rule = 2131558441;
        public static final int ic_slogo = 2131558442;
        public static final int ic_welcome_logo = 2131558443;
    }

    public static final class raw {
        private raw() {
        }

        public static final int music = 2131689472;
    }

    public static final class string {
        private string() {
        }

        public static final int activity_rule = 2131755035;
        public static final int app_name = 2131755038;
        public static final int calendar_permission_request_tip = 2131755042;
        public static final int check_file_md5 = 2131755046;
        public static final int check_file_md5_fail = 2131755047;
        public static final int check_in = 2131755048;
        public static final int check_in_do_not_start = 2131755049;
        public static final int check_in_done = 2131755050;
        public static final int check_in_end = 2131755051;
        public static final int check_in_end_tip = 2131755052;
        public static final int continue_download = 2131755055;
        public static final int do_check = 2131755056;
        public static final int do_login_to_win_award = 2131755057;
        public static final int do_not_download = 2131755058;
        public static final int download_pause_progress = 2131755059;
        public static final int download_progress = 2131755060;
        public static final int download_url_error = 2131755061;
        public static final int downloading = 2131755062;
        public static final int draw_lottery = 2131755063;
        public static final int enter_tip = 2131755082;
        public static final int exit = 2131755084;
        public static final int g17173_user_3rd_sdk_url = 2131755118;
        public static final int g17173_user_agreement_tip_content = 2131755135;
        public static final int g17173_user_agreement_tip_update_content = 2131755136;
        public static final int g17173_user_agreement_url = 2131755138;
        public static final int g17173_user_exit = 2131755176;
        public static final int g17173_user_kid_privacy_url = 2131755219;
        public static final int g17173_user_privacy_url = 2131755268;
        public static final int g17173_user_reject_agreement_tips = 2131755282;
        public static final int get_it = 2131755321;
        public static final int init_error = 2131755382;
        public static final int insert_calendar_tip = 2131755383;
        public static final int loading = 2131755385;
        public static final int login_success = 2131755386;
        public static final int mobile_download_tip = 2131755432;
        public static final int my_award = 2131755469;
        public static final int network_not_available = 2131755470;
        public static final int network_weak = 2131755471;
        public static final int no_free_space = 2131755472;
        public static final int notification_message_download_completed = 2131755473;
        public static final int notification_message_download_pause = 2131755474;
        public static final int notification_message_download_progress = 2131755475;
        public static final int notification_permission_tip = 2131755476;
        public static final int press_one_more_to_exit = 2131755482;
        public static final int reserved_tip = 2131755485;
        public static final int retry = 2131755486;
        public static final int subscription_download_explain = 2131755489;
        public static final int subscription_explain = 2131755490;
        public static final int user_info = 2131755513;
        public static final int welcome = 2131755514;
    }

    public static final class style {
        private style() {
        }

        public static final int G17173Dialog = 2131820828;
        public static final int GeedActivityAnim = 2131820849;
        public static final int GeedDialog = 2131820850;
        public static final int GeedDialogAnim = 2131820851;
        public static final int Theme_17173geed = 2131821049;
        public static final int Theme_Base = 2131821072;
        public static final int Theme_Splash = 2131821152;
        public static final int btnText = 2131821598;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int ZzHorizontalProgressBar_zpb_bg_color = 0;
        public static final int ZzHorizontalProgressBar_zpb_border_color = 1;
        public static final int ZzHorizontalProgressBar_zpb_border_width = 2;
        public static final int ZzHorizontalProgressBar_zpb_draw_border = 3;
        public static final int ZzHorizontalProgressBar_zpb_gradient_from = 4;
        public static final int ZzHorizontalProgressBar_zpb_gradient_to = 5;
        public static final int ZzHorizontalProgressBar_zpb_max = 6;
        public static final int ZzHorizontalProgressBar_zpb_open_gradient = 7;
        public static final int ZzHorizontalProgressBar_zpb_open_second_gradient = 8;
        public static final int ZzHorizontalProgressBar_zpb_padding = 9;
        public static final int ZzHorizontalProgressBar_zpb_pb_color = 10;
        public static final int ZzHorizontalProgressBar_zpb_progress = 11;
        public static final int ZzHorizontalProgressBar_zpb_round_rect_radius = 12;
        public static final int ZzHorizontalProgressBar_zpb_second_gradient_from = 13;
        public static final int ZzHorizontalProgressBar_zpb_second_gradient_to = 14;
        public static final int ZzHorizontalProgressBar_zpb_second_pb_color = 15;
        public static final int ZzHorizontalProgressBar_zpb_second_progress = 16;
        public static final int ZzHorizontalProgressBar_zpb_show_mode = 17;
        public static final int ZzHorizontalProgressBar_zpb_show_second_point_shape = 18;
        public static final int ZzHorizontalProgressBar_zpb_show_second_progress = 19;
        public static final int ZzHorizontalProgressBar_zpb_show_zero_point = 20;
        public static final int[] ZzHorizontalProgressBar = {2130904137, 2130904138, 2130904139, 2130904140, 2130904141, 2130904142, 2130904143, 2130904144, 2130904145, 2130904146, 2130904147, 2130904148, 2130904149, 2130904150, 2130904151, 2130904152, 2130904153, 2130904154, 2130904155, 2130904156, 2130904157};
    }

    public static final class anim {
        private anim() {
        }

        public static final int activity_enter = 2130771980;
        public static final int activity_exit = 2130771981;
        public static final int dialog_enter = 2130771998;
        public static final int dialog_exit = 2130771999;
    }

    public static final class xml {
        private xml() {
        }

        public static final int file_paths = 2131951616;
        public static final int network_security_config = 2131951617;
    }
}
