package com.syririx.uzgamesdk;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int btn_cancel=0x7f040003;
        public static final int btn_confirm=0x7f040002;
        public static final int check_failed_msg=0x7f040007;
        public static final int confirm_exit_title=0x7f040001;
        public static final int login_failed_msg=0x7f04000a;
        public static final int login_failed_title=0x7f040009;
        public static final int mem_less_title=0x7f040004;
        public static final int msg_init=0x7f040010;
        public static final int network_error_msg=0x7f040006;
        public static final int network_error_title=0x7f040005;
        public static final int payment_canceled=0x7f04000c;
        public static final int payment_failed=0x7f04000b;
        public static final int payment_failed_not_login=0x7f04000f;
        public static final int payment_failed_params_error=0x7f04000e;
        public static final int payment_success=0x7f04000d;
        public static final int restart_game_tip=0x7f040008;
        public static final int showApplicationIsClosing=0x7f040012;
        public static final int ui_helper_cancel=0x7f040019;
        public static final int ui_helper_checking_login=0x7f040014;
        public static final int ui_helper_confirm=0x7f040018;
        public static final int ui_helper_error=0x7f040015;
        public static final int ui_helper_init_fail=0x7f040016;
        public static final int ui_helper_pay_url_is_null=0x7f04001a;
        public static final int ui_helper_please_wait=0x7f040013;
        public static final int ui_helper_sure_exit=0x7f040017;
        public static final int yz_bbs_not_open=0x7f040011;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
