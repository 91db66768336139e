package com.example.koudai_sdklib;

public final class R {
    private R() {}

    public static final class xml {
        public static final int config = 0x7f0b0000;

        private xml() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int customDialog = 0x7f0a0005;

        private style() {}
    }

    public static final class string {
        public static final int account_safe_tips_string = 0x7f090000;
        public static final int account_safe_tips_title = 0x7f090001;
        public static final int action_settings = 0x7f090002;
        public static final int app_name = 0x7f090003;
        public static final int bind_phone_cancle = 0x7f090004;
        public static final int bind_phone_string = 0x7f090005;
        public static final int boxapk_name = 0x7f090006;
        public static final int btn_bbs = 0x7f090007;
        public static final int btn_gift = 0x7f090008;
        public static final int btn_server = 0x7f090009;
        public static final int btn_user = 0x7f09000a;
        public static final int gift_name = 0x7f09000b;
        public static final int hello_world = 0x7f09000c;
        public static final int smc_tip_1 = 0x7f09000d;
        public static final int smc_tip_2 = 0x7f09000e;
        public static final int smc_tip_3 = 0x7f09000f;
        public static final int title_user = 0x7f090010;
        public static final int tv_gift = 0x7f090011;
        public static final int view_tag = 0x7f090012;

        private string() {}
    }

    public static final class menu {
        public static final int main = 0x7f080000;

        private menu() {}
    }

    public static final class layout {
        public static final int account_safe_tips_layout = 0x7f070000;
        public static final int float_layout = 0x7f070001;
        public static final int float_layout_right = 0x7f070002;
        public static final int hide_layout = 0x7f070003;
        public static final int sdk_charge = 0x7f070004;
        public static final int sdk_charge_forget = 0x7f070005;
        public static final int sdk_charge_forget_lan = 0x7f070006;
        public static final int sdk_charge_item = 0x7f070007;
        public static final int sdk_charge_lan = 0x7f070008;
        public static final int sdk_charge_login = 0x7f070009;
        public static final int sdk_charge_login_lan = 0x7f07000a;
        public static final int sdk_charge_register = 0x7f07000b;
        public static final int sdk_charge_register_lan = 0x7f07000c;
        public static final int sdk_charge_title = 0x7f07000d;
        public static final int sdk_charge_title_lan = 0x7f07000e;
        public static final int sdk_float_web = 0x7f07000f;
        public static final int sdk_login_landscape = 0x7f070010;
        public static final int sdk_oneregister = 0x7f070011;
        public static final int sdk_oneregister_landscape = 0x7f070012;
        public static final int sdk_tel_login = 0x7f070013;
        public static final int sdk_tel_login_landscape = 0x7f070014;
        public static final int sdk_tel_register = 0x7f070015;
        public static final int sdk_tips_dialog = 0x7f070016;
        public static final int sdk_user_register = 0x7f070017;
        public static final int sdk_user_register_landscape = 0x7f070018;
        public static final int sdk_wx_web = 0x7f070019;
        public static final int smc_loading = 0x7f07001a;
        public static final int ttw_alipay_pay = 0x7f07001b;
        public static final int ttw_login = 0x7f07001c;
        public static final int ttw_menu_list = 0x7f07001d;
        public static final int ttw_menu_list_item = 0x7f07001e;
        public static final int ttw_pd = 0x7f07001f;
        public static final int ttw_pw_list = 0x7f070020;
        public static final int ttw_pw_list_item = 0x7f070021;
        public static final int ttw_sdk = 0x7f070022;
        public static final int ttw_user_agreement = 0x7f070023;
        public static final int web_pay_layout = 0x7f070024;
        public static final int wlb_to_charge = 0x7f070025;
        public static final int wlb_to_login = 0x7f070026;
        public static final int wlb_to_pay = 0x7f070027;

        private layout() {}
    }

    public static final class id {
        public static final int action_settings = 0x7f060000;
        public static final int back_game = 0x7f060001;
        public static final int bind_cancle = 0x7f060002;
        public static final int bind_phone = 0x7f060003;
        public static final int btn_cancel = 0x7f060004;
        public static final int btn_charger = 0x7f060005;
        public static final int btn_code = 0x7f060006;
        public static final int btn_forget = 0x7f060007;
        public static final int btn_game_in = 0x7f060008;
        public static final int btn_hide = 0x7f060009;
        public static final int btn_login = 0x7f06000a;
        public static final int btn_logout = 0x7f06000b;
        public static final int btn_pay = 0x7f06000c;
        public static final int btn_send_code = 0x7f06000d;
        public static final int btn_sendcode = 0x7f06000e;
        public static final int btn_sure = 0x7f06000f;
        public static final int button_layout = 0x7f060010;
        public static final int charger_red = 0x7f060011;
        public static final int et_code = 0x7f060012;
        public static final int et_money = 0x7f060013;
        public static final int et_pwd = 0x7f060014;
        public static final int et_pwd_sure = 0x7f060015;
        public static final int et_sendcode = 0x7f060016;
        public static final int et_username = 0x7f060017;
        public static final int float_item_bbs_lay = 0x7f060018;
        public static final int float_item_gift_lay = 0x7f060019;
        public static final int float_item_id = 0x7f06001a;
        public static final int float_item_server_lay = 0x7f06001b;
        public static final int float_item_user_lay = 0x7f06001c;
        public static final int gv_pay_sort = 0x7f06001d;
        public static final int ib_delete = 0x7f06001e;
        public static final int icl_top = 0x7f06001f;
        public static final int imageView1 = 0x7f060020;
        public static final int img_alipay = 0x7f060021;
        public static final int img_code_log = 0x7f060022;
        public static final int img_forget_pwd = 0x7f060023;
        public static final int img_pwd_log = 0x7f060024;
        public static final int img_pwd_log1 = 0x7f060025;
        public static final int img_pwd_log2 = 0x7f060026;
        public static final int img_show_pwd = 0x7f060027;
        public static final int img_tel_log = 0x7f060028;
        public static final int item_lay = 0x7f060029;
        public static final int iv_back = 0x7f06002a;
        public static final int iv_cancel = 0x7f06002b;
        public static final int iv_circle = 0x7f06002c;
        public static final int iv_float = 0x7f06002d;
        public static final int iv_loadingtu = 0x7f06002e;
        public static final int iv_logo = 0x7f06002f;
        public static final int iv_more = 0x7f060030;
        public static final int iv_register = 0x7f060031;
        public static final int iv_userselect = 0x7f060032;
        public static final int ll_back_user_login = 0x7f060033;
        public static final int ll_login_frame = 0x7f060034;
        public static final int ll_logo = 0x7f060035;
        public static final int ll_pw = 0x7f060036;
        public static final int ll_quick_login = 0x7f060037;
        public static final int ll_tellogin_back = 0x7f060038;
        public static final int ll_telregister_back = 0x7f060039;
        public static final int ll_user_oneregister_goin = 0x7f06003a;
        public static final int ll_user_register_goin = 0x7f06003b;
        public static final int ll_usermsg_back = 0x7f06003c;
        public static final int lv_content = 0x7f06003d;
        public static final int lv_menu = 0x7f06003e;
        public static final int lv_pw = 0x7f06003f;
        public static final int menu_item = 0x7f060040;
        public static final int msg = 0x7f060041;
        public static final int progressBar = 0x7f060042;
        public static final int return_btn = 0x7f060043;
        public static final int rl_feeinfo_aipay_main = 0x7f060044;
        public static final int rl_feeinfo_aipay_up = 0x7f060045;
        public static final int rl_login = 0x7f060046;
        public static final int rl_login_register = 0x7f060047;
        public static final int rl_oneregister_back_login = 0x7f060048;
        public static final int rl_password = 0x7f060049;
        public static final int rl_pwd = 0x7f06004a;
        public static final int rl_top = 0x7f06004b;
        public static final int rl_username = 0x7f06004c;
        public static final int title = 0x7f06004d;
        public static final int title_hint = 0x7f06004e;
        public static final int top = 0x7f06004f;
        public static final int tv_back = 0x7f060050;
        public static final int tv_charge_title = 0x7f060051;
        public static final int tv_copy = 0x7f060052;
        public static final int tv_cut = 0x7f060053;
        public static final int tv_cut_login = 0x7f060054;
        public static final int tv_divline = 0x7f060055;
        public static final int tv_forget = 0x7f060056;
        public static final int tv_hide = 0x7f060057;
        public static final int tv_line1 = 0x7f060058;
        public static final int tv_line2 = 0x7f060059;
        public static final int tv_line3 = 0x7f06005a;
        public static final int tv_login = 0x7f06005b;
        public static final int tv_menuname = 0x7f06005c;
        public static final int tv_money = 0x7f06005d;
        public static final int tv_msg = 0x7f06005e;
        public static final int tv_oneregister = 0x7f06005f;
        public static final int tv_pay_hint = 0x7f060060;
        public static final int tv_pay_money = 0x7f060061;
        public static final int tv_pay_name = 0x7f060062;
        public static final int tv_pay_type = 0x7f060063;
        public static final int tv_quick_username = 0x7f060064;
        public static final int tv_register = 0x7f060065;
        public static final int tv_tellogin = 0x7f060066;
        public static final int tv_telregister = 0x7f060067;
        public static final int tv_text = 0x7f060068;
        public static final int tv_tip = 0x7f060069;
        public static final int tv_username = 0x7f06006a;
        public static final int tv_welcome = 0x7f06006b;
        public static final int v_divider_aipay = 0x7f06006c;
        public static final int v_title_bar_aipay = 0x7f06006d;
        public static final int wlb_cancel = 0x7f06006e;
        public static final int wlb_charge = 0x7f06006f;
        public static final int wv_content = 0x7f060070;

        private id() {}
    }

    public static final class drawable {
        public static final int a2fkx = 0x7f050000;
        public static final int a3umx = 0x7f050001;
        public static final int a7baj = 0x7f050002;
        public static final int a8efx = 0x7f050003;
        public static final int a8jnm = 0x7f050004;
        public static final int a8r5e = 0x7f050005;
        public static final int abc4v = 0x7f050006;
        public static final int account = 0x7f050007;
        public static final int account_login_button_bule = 0x7f050008;
        public static final int account_login_button_gray = 0x7f050009;
        public static final int account_safe_button_bg = 0x7f05000a;
        public static final int agvt3 = 0x7f05000b;
        public static final int ah4ez = 0x7f05000c;
        public static final int ai2nk = 0x7f05000d;
        public static final int ai6ck = 0x7f05000e;
        public static final int ai6yt = 0x7f05000f;
        public static final int aiw4t = 0x7f050010;
        public static final int ak4ec = 0x7f050011;
        public static final int arc3x = 0x7f050015;
        public static final int asc2x = 0x7f050016;
        public static final int asi7x = 0x7f050017;
        public static final int aw4ec = 0x7f050018;
        public static final int axc4r = 0x7f050019;
        public static final int fload = 0x7f05001a;
        public static final int float_bbs_bg = 0x7f05001b;
        public static final int float_body_bg = 0x7f05001c;
        public static final int float_foot_bg = 0x7f05001d;
        public static final int float_gift_bg = 0x7f05001e;
        public static final int float_ic_action_cancel = 0x7f05001f;
        public static final int float_ic_back = 0x7f050020;
        public static final int float_server_bg = 0x7f050021;
        public static final int float_user_bg = 0x7f050022;
        public static final int floating_view_back_left = 0x7f050023;
        public static final int floating_view_icon_normal = 0x7f050024;
        public static final int gamepay = 0x7f050025;
        public static final int hide_black = 0x7f050026;
        public static final int hide_origen = 0x7f050027;
        public static final int ic_launcher = 0x7f050028;
        public static final int login_btn_selector = 0x7f05002b;
        public static final int logo = 0x7f05002c;
        public static final int sdk_alipay = 0x7f05002d;
        public static final int sdk_back_conner = 0x7f05002e;
        public static final int sdk_btn_stroke = 0x7f05002f;
        public static final int sdk_charge_help = 0x7f050030;
        public static final int sdk_charge_red = 0x7f050031;
        public static final int sdk_circle_bg = 0x7f050032;
        public static final int sdk_code_log = 0x7f050033;
        public static final int sdk_edit_three_bg = 0x7f050034;
        public static final int sdk_edit_two_bg = 0x7f050035;
        public static final int sdk_login_in = 0x7f050036;
        public static final int sdk_pull_left = 0x7f050037;
        public static final int sdk_pull_right = 0x7f050038;
        public static final int sdk_pwd_log = 0x7f050039;
        public static final int sdk_pwdlock = 0x7f05003a;
        public static final int sdk_spalns_login = 0x7f05003b;
        public static final int sdk_tclpay = 0x7f05003c;
        public static final int sdk_tel = 0x7f05003d;
        public static final int sdk_tenpay = 0x7f05003e;
        public static final int sdk_user_register_demo = 0x7f05003f;
        public static final int sdk_user_touxian_two = 0x7f050040;
        public static final int sdk_wlb = 0x7f050041;
        public static final int sdk_wxpay = 0x7f050042;
        public static final int sdk_yanjing = 0x7f050043;
        public static final int smc_loading = 0x7f050044;
        public static final int smc_splash = 0x7f050045;
        public static final int ttw_charge_help = 0x7f050046;
        public static final int ttw_circle_bg = 0x7f050047;
        public static final int ttw_delete = 0x7f050048;
        public static final int ttw_edit_two_bg = 0x7f050049;
        public static final int ttw_loading = 0x7f05004a;
        public static final int ttw_mobliecard_select = 0x7f05004b;
        public static final int ttw_pw_list_selector = 0x7f05004c;
        public static final int ttw_quilogin_bg = 0x7f05004d;
        public static final int ttw_sure_bg_press = 0x7f05004e;
        public static final int wlb_tip_bg = 0x7f05004f;
        public static final int xs_loading = 0x7f050050;
        public static final int xs_login_right = 0x7f050051;
        public static final int xs_login_up = 0x7f050052;

        private drawable() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f040000;
        public static final int activity_vertical_margin = 0x7f040001;
        public static final int float_big_font = 0x7f040002;
        public static final int float_btn_height = 0x7f040003;
        public static final int float_btn_up_padding = 0x7f040004;
        public static final int float_list_line_height = 0x7f040005;
        public static final int float_marin_padding = 0x7f040006;
        public static final int float_max_font = 0x7f040007;
        public static final int float_min_font = 0x7f040008;
        public static final int float_normal_font = 0x7f040009;
        public static final int float_normal_two_font = 0x7f04000a;
        public static final int float_version_padding_top_bottom = 0x7f04000b;
        public static final int float_view_height = 0x7f04000c;
        public static final int ipay_button_heigth = 0x7f04000d;
        public static final int ipay_divid_line_h = 0x7f04000e;
        public static final int ipay_divid_line_l = 0x7f04000f;
        public static final int ipay_height_38 = 0x7f040010;
        public static final int ipay_height_48 = 0x7f040011;
        public static final int ipay_height_50 = 0x7f040012;
        public static final int ipay_margin_10 = 0x7f040013;
        public static final int ipay_margin_11 = 0x7f040014;
        public static final int ipay_margin_12 = 0x7f040015;
        public static final int ipay_margin_13 = 0x7f040016;
        public static final int ipay_margin_15 = 0x7f040017;
        public static final int ipay_margin_16 = 0x7f040018;
        public static final int ipay_margin_17 = 0x7f040019;
        public static final int ipay_margin_18 = 0x7f04001a;
        public static final int ipay_margin_19 = 0x7f04001b;
        public static final int ipay_margin_20 = 0x7f04001c;
        public static final int ipay_margin_22 = 0x7f04001d;
        public static final int ipay_margin_25 = 0x7f04001e;
        public static final int ipay_margin_26 = 0x7f04001f;
        public static final int ipay_margin_27 = 0x7f040020;
        public static final int ipay_margin_3 = 0x7f040021;
        public static final int ipay_margin_30 = 0x7f040022;
        public static final int ipay_margin_4 = 0x7f040023;
        public static final int ipay_margin_40 = 0x7f040024;
        public static final int ipay_margin_5 = 0x7f040025;
        public static final int ipay_margin_6 = 0x7f040026;
        public static final int ipay_margin_7 = 0x7f040027;
        public static final int ipay_margin_8 = 0x7f040028;
        public static final int ipay_margin_9 = 0x7f040029;
        public static final int ipay_password_edittext_h = 0x7f04002a;
        public static final int ipay_password_edittext_w = 0x7f04002b;
        public static final int ipay_text_size_12 = 0x7f04002c;
        public static final int ipay_text_size_13 = 0x7f04002d;
        public static final int ipay_text_size_14 = 0x7f04002e;
        public static final int ipay_text_size_15 = 0x7f04002f;
        public static final int ipay_text_size_16 = 0x7f040030;
        public static final int ipay_text_size_17 = 0x7f040031;
        public static final int ipay_text_size_18 = 0x7f040032;
        public static final int ipay_text_size_19 = 0x7f040033;
        public static final int ipay_text_size_20 = 0x7f040034;
        public static final int ipay_text_size_28 = 0x7f040035;
        public static final int ipay_title_bar_text_line_margin = 0x7f040036;
        public static final int ipay_title_h = 0x7f040037;
        public static final int ipay_title_line_heigth = 0x7f040038;
        public static final int ipay_title_mini_h = 0x7f040039;
        public static final int ipay_wh_13 = 0x7f04003a;
        public static final int ipay_wh_20 = 0x7f04003b;
        public static final int text_list_control_font = 0x7f04003c;
        public static final int text_list_font = 0x7f04003d;
        public static final int text_size_16sp = 0x7f04003e;
        public static final int text_size_24sp = 0x7f04003f;
        public static final int text_size_28sp = 0x7f040040;

        private dimen() {}
    }

    public static final class color {
        public static final int aqua = 0x7f030000;
        public static final int bg_style = 0x7f030001;
        public static final int bg_yellow = 0x7f030002;
        public static final int black = 0x7f030003;
        public static final int blacks = 0x7f030004;
        public static final int blue = 0x7f030005;
        public static final int blues = 0x7f030006;
        public static final int btn_charge_gray = 0x7f030007;
        public static final int btn_charge_green = 0x7f030008;
        public static final int gray = 0x7f030009;
        public static final int gray1 = 0x7f03000a;
        public static final int gray2 = 0x7f03000b;
        public static final int gray3 = 0x7f03000c;
        public static final int gray4 = 0x7f03000d;
        public static final int gray5 = 0x7f03000e;
        public static final int gray_text = 0x7f03000f;
        public static final int gray_textcolor = 0x7f030010;
        public static final int green = 0x7f030011;
        public static final int green1 = 0x7f030012;
        public static final int hide_on = 0x7f030013;
        public static final int ipay_color_value_1 = 0x7f030014;
        public static final int ipay_color_value_10 = 0x7f030015;
        public static final int ipay_color_value_11 = 0x7f030016;
        public static final int ipay_color_value_2 = 0x7f030017;
        public static final int ipay_color_value_2_0 = 0x7f030018;
        public static final int ipay_color_value_2_1 = 0x7f030019;
        public static final int ipay_color_value_2_2 = 0x7f03001a;
        public static final int ipay_color_value_2_3 = 0x7f03001b;
        public static final int ipay_color_value_2_4 = 0x7f03001c;
        public static final int ipay_color_value_2_5 = 0x7f03001d;
        public static final int ipay_color_value_3 = 0x7f03001e;
        public static final int ipay_color_value_4 = 0x7f03001f;
        public static final int ipay_color_value_5 = 0x7f030020;
        public static final int ipay_color_value_6 = 0x7f030021;
        public static final int ipay_color_value_7 = 0x7f030022;
        public static final int ipay_color_value_7_1 = 0x7f030023;
        public static final int ipay_color_value_7_2 = 0x7f030024;
        public static final int ipay_color_value_7_3 = 0x7f030025;
        public static final int ipay_color_value_7_4 = 0x7f030026;
        public static final int ipay_color_value_7_5 = 0x7f030027;
        public static final int ipay_color_value_8 = 0x7f030028;
        public static final int ipay_color_value_8_1 = 0x7f030029;
        public static final int ipay_color_value_8_2 = 0x7f03002a;
        public static final int ipay_color_value_8_3 = 0x7f03002b;
        public static final int ipay_color_value_9 = 0x7f03002c;
        public static final int ipay_color_value_9_1 = 0x7f03002d;
        public static final int ipay_transparent = 0x7f03002e;
        public static final int ipay_transparent_75 = 0x7f03002f;
        public static final int orange = 0x7f030030;
        public static final int orange_1 = 0x7f030031;
        public static final int orange_2 = 0x7f030032;
        public static final int orange_3 = 0x7f030033;
        public static final int orange_4 = 0x7f030034;
        public static final int orange_5 = 0x7f030035;
        public static final int orange_6 = 0x7f030036;
        public static final int red = 0x7f030037;
        public static final int red1 = 0x7f030038;
        public static final int tranparent = 0x7f030039;
        public static final int white = 0x7f03003a;

        private color() {}
    }

    public static final class array {
        public static final int check_imgs_arr = 0x7f020000;

        private array() {}
    }

    public static final class anim {
        public static final int smc_progress = 0x7f010000;

        private anim() {}
    }

}
