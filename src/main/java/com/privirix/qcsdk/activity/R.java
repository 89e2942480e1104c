package com.privirix.qcsdk.activity;

public final class R {
	private R() {
	}

	public static final class layout {
		private layout() {
		}

		public static final int qc_account_list_item = 0x7f090002;
		public static final int qc_bind_select = 0x7f090003;
		public static final int qc_change_password = 0x7f090004;
		public static final int qc_home = 0x7f090005;
		public static final int qc_login = 0x7f090006;
		public static final int qc_pay = 0x7f090007;
		public static final int qc_phone_bind_confirm = 0x7f090008;
		public static final int qc_real_name = 0x7f090009;
		public static final int qc_real_name_confirm = 0x7f09000a;
		public static final int qc_register = 0x7f09000b;
		public static final int qc_service = 0x7f09000c;
		public static final int qc_user_center = 0x7f09000d;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int qc_account = 0x7f06000a;
		public static final int qc_alipay = 0x7f06000b;
		public static final int qc_back = 0x7f06000c;
		public static final int qc_bg_protrait = 0x7f06000d;
		public static final int qc_bg_small = 0x7f06000e;
		public static final int qc_bind_account = 0x7f06000f;
		public static final int qc_change_password = 0x7f060010;
		public static final int qc_check_mark = 0x7f060011;
		public static final int qc_close = 0x7f060012;
		public static final int qc_common_button_disabled_shape = 0x7f060013;
		public static final int qc_common_button_normal_shape = 0x7f060014;
		public static final int qc_common_button_pressed_shape = 0x7f060015;
		public static final int qc_common_button_style = 0x7f060016;
		public static final int qc_gray_button_style = 0x7f060017;
		public static final int qc_input_bg_error = 0x7f060018;
		public static final int qc_input_bg_error2 = 0x7f060019;
		public static final int qc_input_bg_normal = 0x7f06001a;
		public static final int qc_input_bg_normal2 = 0x7f06001b;
		public static final int qc_logo = 0x7f06001c;
		public static final int qc_password = 0x7f06001d;
		public static final int qc_pay_bg = 0x7f06001e;
		public static final int qc_pay_frame = 0x7f06001f;
		public static final int qc_pop_list = 0x7f060020;
		public static final int qc_popup_bg = 0x7f060021;
		public static final int qc_protocol_checkbox = 0x7f060022;
		public static final int qc_quit = 0x7f060023;
		public static final int qc_real_name = 0x7f060024;
		public static final int qc_success = 0x7f060025;
		public static final int qc_switch_off = 0x7f060026;
		public static final int qc_switch_on = 0x7f060027;
		public static final int qc_wxpay = 0x7f060028;
	}

	public static final class string {
		private string() {
		}

		public static final int qc_accept_protocol = 0x7f0b0021;
		public static final int qc_account_login = 0x7f0b0022;
		public static final int qc_adult_already = 0x7f0b0023;
		public static final int qc_alipay = 0x7f0b0024;
		public static final int qc_app_name = 0x7f0b0025;
		public static final int qc_bind = 0x7f0b0026;
		public static final int qc_bind_account = 0x7f0b0027;
		public static final int qc_bind_already = 0x7f0b0028;
		public static final int qc_bind_error_0 = 0x7f0b0029;
		public static final int qc_bind_error_99001 = 0x7f0b002a;
		public static final int qc_bind_error_99002 = 0x7f0b002b;
		public static final int qc_bind_error_99012 = 0x7f0b002c;
		public static final int qc_bind_error_99013 = 0x7f0b002d;
		public static final int qc_bind_error_99101 = 0x7f0b002e;
		public static final int qc_bind_error_99108 = 0x7f0b002f;
		public static final int qc_bind_error_99109 = 0x7f0b0030;
		public static final int qc_bind_error_99110 = 0x7f0b0031;
		public static final int qc_bind_error_99114 = 0x7f0b0032;
		public static final int qc_bind_error_99901 = 0x7f0b0033;
		public static final int qc_bind_exist_account = 0x7f0b0034;
		public static final int qc_bind_failed = 0x7f0b0035;
		public static final int qc_bind_require_login = 0x7f0b0036;
		public static final int qc_buy = 0x7f0b0037;
		public static final int qc_change_password = 0x7f0b0038;
		public static final int qc_change_password_error_0 = 0x7f0b0039;
		public static final int qc_change_password_error_99001 = 0x7f0b003a;
		public static final int qc_change_password_error_99002 = 0x7f0b003b;
		public static final int qc_change_password_error_99005 = 0x7f0b003c;
		public static final int qc_change_password_error_99102 = 0x7f0b003d;
		public static final int qc_change_password_error_99104 = 0x7f0b003e;
		public static final int qc_change_password_error_99112 = 0x7f0b003f;
		public static final int qc_change_password_error_99901 = 0x7f0b0040;
		public static final int qc_change_password_failed = 0x7f0b0041;
		public static final int qc_check_account_error_99001 = 0x7f0b0042;
		public static final int qc_check_account_error_99901 = 0x7f0b0043;
		public static final int qc_check_account_error_99902 = 0x7f0b0044;
		public static final int qc_check_account_failed = 0x7f0b0045;
		public static final int qc_company_name = 0x7f0b0046;
		public static final int qc_create_guest_error_0 = 0x7f0b0047;
		public static final int qc_create_guest_error_99004 = 0x7f0b0048;
		public static final int qc_create_guest_error_99901 = 0x7f0b0049;
		public static final int qc_create_guest_failed = 0x7f0b004a;
		public static final int qc_current_account = 0x7f0b004b;
		public static final int qc_errcode_pay_cancel = 0x7f0b004c;
		public static final int qc_errcode_pay_confirm = 0x7f0b004d;
		public static final int qc_errcode_pay_fail = 0x7f0b004e;
		public static final int qc_errcode_pay_ok = 0x7f0b004f;
		public static final int qc_errcode_preorder_fail = 0x7f0b0050;
		public static final int qc_errcode_preorder_fail2 = 0x7f0b0051;
		public static final int qc_errcode_sys_busy = 0x7f0b0052;
		public static final int qc_exit = 0x7f0b0053;
		public static final int qc_forget_password = 0x7f0b0054;
		public static final int qc_goto_phone_binding = 0x7f0b0055;
		public static final int qc_goto_real_name = 0x7f0b0056;
		public static final int qc_guest_login = 0x7f0b0057;
		public static final int qc_guest_warning = 0x7f0b0058;
		public static final int qc_hint_input_account = 0x7f0b0059;
		public static final int qc_hint_input_account_reg = 0x7f0b005a;
		public static final int qc_hint_input_id_card = 0x7f0b005b;
		public static final int qc_hint_input_name = 0x7f0b005c;
		public static final int qc_hint_input_password = 0x7f0b005d;
		public static final int qc_hint_input_password_reg = 0x7f0b005e;
		public static final int qc_hint_input_password_verify_reg = 0x7f0b005f;
		public static final int qc_hint_input_security_code = 0x7f0b0060;
		public static final int qc_invalid_account = 0x7f0b0061;
		public static final int qc_invalid_for_guest = 0x7f0b0062;
		public static final int qc_login = 0x7f0b0063;
		public static final int qc_login_error_0 = 0x7f0b0064;
		public static final int qc_login_error_99001 = 0x7f0b0065;
		public static final int qc_login_error_99002 = 0x7f0b0066;
		public static final int qc_login_error_99004 = 0x7f0b0067;
		public static final int qc_login_error_99101 = 0x7f0b0068;
		public static final int qc_login_error_99901 = 0x7f0b0069;
		public static final int qc_login_error_99902 = 0x7f0b006a;
		public static final int qc_login_failed = 0x7f0b006b;
		public static final int qc_logout_success = 0x7f0b006c;
		public static final int qc_manual_service = 0x7f0b006d;
		public static final int qc_next_step = 0x7f0b006e;
		public static final int qc_password_not_equal = 0x7f0b006f;
		public static final int qc_pay_param_error = 0x7f0b0070;
		public static final int qc_phone_bind_warning = 0x7f0b0071;
		public static final int qc_phone_bind_warning_title = 0x7f0b0072;
		public static final int qc_protocol_1 = 0x7f0b0073;
		public static final int qc_protocol_2 = 0x7f0b0074;
		public static final int qc_real_name = 0x7f0b0075;
		public static final int qc_real_name_desc = 0x7f0b0076;
		public static final int qc_real_name_error_0 = 0x7f0b0077;
		public static final int qc_real_name_error_99010 = 0x7f0b0078;
		public static final int qc_real_name_error_99011 = 0x7f0b0079;
		public static final int qc_real_name_error_99113 = 0x7f0b007a;
		public static final int qc_real_name_error_99901 = 0x7f0b007b;
		public static final int qc_real_name_failed = 0x7f0b007c;
		public static final int qc_real_name_warning = 0x7f0b007d;
		public static final int qc_real_name_warning_title = 0x7f0b007e;
		public static final int qc_reg_error_0 = 0x7f0b007f;
		public static final int qc_reg_error_99001 = 0x7f0b0080;
		public static final int qc_reg_error_99002 = 0x7f0b0081;
		public static final int qc_reg_error_99005 = 0x7f0b0082;
		public static final int qc_reg_error_99102 = 0x7f0b0083;
		public static final int qc_reg_error_99103 = 0x7f0b0084;
		public static final int qc_reg_error_99104 = 0x7f0b0085;
		public static final int qc_reg_error_99901 = 0x7f0b0086;
		public static final int qc_reg_error_99902 = 0x7f0b0087;
		public static final int qc_reg_failed = 0x7f0b0088;
		public static final int qc_register = 0x7f0b0089;
		public static final int qc_register_account = 0x7f0b008a;
		public static final int qc_register_new_account = 0x7f0b008b;
		public static final int qc_register_submit = 0x7f0b008c;
		public static final int qc_request_security_code = 0x7f0b008d;
		public static final int qc_request_security_code_again = 0x7f0b008e;
		public static final int qc_require_login = 0x7f0b008f;
		public static final int qc_select_pay_way = 0x7f0b0090;
		public static final int qc_sms_error_0 = 0x7f0b0091;
		public static final int qc_sms_error_99006 = 0x7f0b0092;
		public static final int qc_sms_error_99007 = 0x7f0b0093;
		public static final int qc_sms_error_99103 = 0x7f0b0094;
		public static final int qc_sms_error_99104 = 0x7f0b0095;
		public static final int qc_sms_error_99105 = 0x7f0b0096;
		public static final int qc_sms_error_99106 = 0x7f0b0097;
		public static final int qc_sms_error_99107 = 0x7f0b0098;
		public static final int qc_sms_error_99902 = 0x7f0b0099;
		public static final int qc_sms_failed = 0x7f0b009a;
		public static final int qc_submit = 0x7f0b009b;
		public static final int qc_submit_change = 0x7f0b009c;
		public static final int qc_user_center_bind = 0x7f0b009d;
		public static final int qc_user_center_change_password = 0x7f0b009e;
		public static final int qc_user_center_logout = 0x7f0b009f;
		public static final int qc_user_center_real_name = 0x7f0b00a0;
		public static final int qc_user_center_title = 0x7f0b00a1;
		public static final int qc_wechat_not_install = 0x7f0b00a2;
		public static final int qc_wechat_pay = 0x7f0b00a3;
		public static final int qc_yuan = 0x7f0b00a4;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int qc_account_input_height = 0x7f050002;
		public static final int qc_account_input_width = 0x7f050003;
		public static final int qc_bg_height = 0x7f050004;
		public static final int qc_bg_width = 0x7f050005;
		public static final int qc_btn_back_left_margin = 0x7f050006;
		public static final int qc_btn_height_back = 0x7f050007;
		public static final int qc_btn_height_login = 0x7f050008;
		public static final int qc_btn_height_register = 0x7f050009;
		public static final int qc_btn_height_security_code = 0x7f05000a;
		public static final int qc_btn_width_back = 0x7f05000b;
		public static final int qc_btn_width_login = 0x7f05000c;
		public static final int qc_btn_width_register = 0x7f05000d;
		public static final int qc_btn_width_security_code = 0x7f05000e;
		public static final int qc_desc_text_size = 0x7f05000f;
		public static final int qc_label_height_user_center_account = 0x7f050010;
		public static final int qc_label_width_user_center_account = 0x7f050011;
		public static final int qc_login_input_bg_height = 0x7f050012;
		public static final int qc_login_input_bg_width = 0x7f050013;
		public static final int qc_name_input_height = 0x7f050014;
		public static final int qc_name_input_width = 0x7f050015;
		public static final int qc_pay_text_size = 0x7f050016;
		public static final int qc_register_input_bg_height = 0x7f050017;
		public static final int qc_register_input_bg_width = 0x7f050018;
		public static final int qc_register_input_height = 0x7f050019;
		public static final int qc_register_input_width = 0x7f05001a;
		public static final int qc_security_code_input_height = 0x7f05001b;
		public static final int qc_security_code_input_width = 0x7f05001c;
		public static final int qc_service_top_bar_height = 0x7f05001d;
		public static final int qc_small_bg_height = 0x7f05001e;
		public static final int qc_small_bg_width = 0x7f05001f;
		public static final int qc_small_btn_height = 0x7f050020;
		public static final int qc_small_btn_width = 0x7f050021;
		public static final int qc_text_size_company = 0x7f050022;
		public static final int qc_text_size_hyperlink = 0x7f050023;
		public static final int qc_text_size_input = 0x7f050024;
		public static final int qc_text_size_login_btn = 0x7f050025;
		public static final int qc_text_size_protocol = 0x7f050026;
		public static final int qc_text_size_real_name_desc = 0x7f050027;
		public static final int qc_text_size_security_code_btn = 0x7f050028;
		public static final int qc_text_size_user_center_account = 0x7f050029;
		public static final int qc_text_size_user_center_btn = 0x7f05002a;
		public static final int qc_text_size_user_center_guest = 0x7f05002b;
		public static final int qc_title_margin = 0x7f05002c;
		public static final int qc_title_text_size = 0x7f05002d;
		public static final int qc_user_center_grid_width = 0x7f05002e;
		public static final int qc_user_center_item_height = 0x7f05002f;
		public static final int qc_user_center_item_padding_horz = 0x7f050030;
		public static final int qc_user_center_item_padding_vert = 0x7f050031;
		public static final int qc_user_center_item_width = 0x7f050032;
	}

	public static final class id {
		private id() {
		}

		public static final int PasswordVerify = 0x7f070000;
		public static final int SecurityCode = 0x7f070001;
		public static final int account_spinner = 0x7f070002;
		public static final int alipay_desc = 0x7f070003;
		public static final int alipay_frame = 0x7f070004;
		public static final int alipay_image = 0x7f070005;
		public static final int aplipay = 0x7f070006;
		public static final int bg = 0x7f070012;
		public static final int bind = 0x7f070013;
		public static final int btnBack = 0x7f070014;
		public static final int btnBind1 = 0x7f070015;
		public static final int btnBind2 = 0x7f070016;
		public static final int btnBinding = 0x7f070017;
		public static final int btnChangePassword1 = 0x7f070018;
		public static final int btnChangePassword2 = 0x7f070019;
		public static final int btnDeleteItem = 0x7f07001a;
		public static final int btnExit = 0x7f07001b;
		public static final int btnForgetPassword = 0x7f07001c;
		public static final int btnGuestLogin = 0x7f07001d;
		public static final int btnLogout1 = 0x7f07001e;
		public static final int btnLogout2 = 0x7f07001f;
		public static final int btnNext = 0x7f070020;
		public static final int btnProtocol = 0x7f070021;
		public static final int btnRealName = 0x7f070022;
		public static final int btnRealName1 = 0x7f070023;
		public static final int btnRealName2 = 0x7f070024;
		public static final int btnRegister = 0x7f070025;
		public static final int btnService = 0x7f070026;
		public static final int btnSubmit = 0x7f070027;
		public static final int btn_request_security_code = 0x7f070028;
		public static final int change_password = 0x7f070029;
		public static final int checkbox_protocol = 0x7f07002a;
		public static final int confirmText = 0x7f07002b;
		public static final int container = 0x7f07002c;
		public static final int contentView = 0x7f07002d;
		public static final int content_view = 0x7f07002e;
		public static final int goods_name = 0x7f07002f;
		public static final int icon_account = 0x7f070030;
		public static final int icon_password = 0x7f070031;
		public static final int id_card = 0x7f070032;
		public static final int input_account = 0x7f070033;
		public static final int input_bg_account = 0x7f070034;
		public static final int input_bg_password = 0x7f070035;
		public static final int input_bg_password_verify = 0x7f070036;
		public static final int input_bg_security_code = 0x7f070037;
		public static final int input_id_card = 0x7f070038;
		public static final int input_name = 0x7f070039;
		public static final int input_password = 0x7f07003a;
		public static final int input_password_verify = 0x7f07003b;
		public static final int input_security_code = 0x7f07003c;
		public static final int itemAccount = 0x7f07003d;
		public static final int labelAccount = 0x7f07003e;
		public static final int labelCompany = 0x7f07003f;
		public static final int labelGuest = 0x7f070040;
		public static final int labelRealName = 0x7f070041;
		public static final int labelTitle = 0x7f070042;
		public static final int logo = 0x7f070043;
		public static final int logout = 0x7f070044;
		public static final int name = 0x7f070045;
		public static final int password = 0x7f070046;
		public static final int price = 0x7f070047;
		public static final int real_name = 0x7f070048;
		public static final int textView = 0x7f070052;
		public static final int tip = 0x7f070053;
		public static final int title = 0x7f070054;
		public static final int topBar = 0x7f070055;
		public static final int view = 0x7f0700ab;
		public static final int webView = 0x7f0700ac;
		public static final int wechat = 0x7f0700ad;
		public static final int wechat_desc = 0x7f0700ae;
		public static final int wechat_frame = 0x7f0700af;
		public static final int wechat_image = 0x7f0700b0;
	}

	public static final class color {
		private color() {
		}

		public static final int qc_bg_normal = 0x7f04000e;
		public static final int qc_bg_transparent = 0x7f04000f;
		public static final int qc_common_bg = 0x7f040010;
		public static final int qc_common_button = 0x7f040011;
		public static final int qc_common_button_disabled = 0x7f040012;
		public static final int qc_common_button_pressed = 0x7f040013;
		public static final int qc_company_name_text = 0x7f040014;
		public static final int qc_desc_text = 0x7f040015;
		public static final int qc_gray_button_text = 0x7f040016;
		public static final int qc_guest_desc_text = 0x7f040017;
		public static final int qc_hyperlink_button_color = 0x7f040018;
		public static final int qc_hyperlink_text = 0x7f040019;
		public static final int qc_hyperlink_text_pressed = 0x7f04001a;
		public static final int qc_poplist_bg = 0x7f04001b;
		public static final int qc_price = 0x7f04001c;
		public static final int qc_protocol_link = 0x7f04001d;
		public static final int qc_real_name_desc_text = 0x7f04001e;
		public static final int qc_service_bar_bg = 0x7f04001f;
		public static final int qc_title = 0x7f040020;
	}
}
