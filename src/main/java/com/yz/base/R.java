package com.yz.base;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int dialog_bottom_in = 2130771996;

        public static final int dialog_bottom_out = 2130771997;

        public static final int dialog_scale_in = 2130771998;

        public static final int dialog_scale_out = 2130771999;
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131099697;

        public static final int colorAccent = 2131099714;

        public static final int colorPrimary = 2131099715;

        public static final int colorPrimaryDark = 2131099716;

        public static final int color_ccc = 2131099719;

        public static final int color_eee = 2131099720;

        public static final int ff128af4 = 2131099776;

        public static final int ff2868d8 = 2131099779;

        public static final int ff333333 = 2131099783;

        public static final int ff666666 = 2131099801;

        public static final int ff999999 = 2131099819;

        public static final int fff0f0f0 = 2131099846;

        public static final int fff2f4f9 = 2131099849;

        public static final int fff8880a = 2131099858;

        public static final int red = 2131100559;

        public static final int white = 2131100574;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_loading_bg = 2131231043;

        public static final int ic_loading_white_01 = 2131231044;

        public static final int ic_loading_white_02 = 2131231045;

        public static final int ic_loading_white_03 = 2131231046;

        public static final int ic_loading_white_04 = 2131231047;

        public static final int ic_loading_white_05 = 2131231048;

        public static final int ic_loading_white_06 = 2131231049;

        public static final int ic_loading_white_07 = 2131231050;

        public static final int ic_loading_white_08 = 2131231051;

        public static final int ic_loading_white_09 = 2131231052;

        public static final int ic_loading_white_10 = 2131231053;

        public static final int ic_loading_white_11 = 2131231054;

        public static final int ic_loading_white_12 = 2131231055;

        public static final int logo = 2131231130;

        public static final int progress_loading_white_animation_list = 2131231210;

        public static final int shape_dialog_warning = 2131231223;

        public static final int shape_white_radius_5 = 2131231229;
    }

    public static final class id {
        private id() {
        }

        public static final int id_tv_loading_msg = 2131362237;

        public static final int iv_top_bar_left = 2131362326;

        public static final int iv_top_bar_right = 2131362327;

        public static final int recycler_view = 2131362570;

        public static final int top_bar = 2131362758;

        public static final int tv_cancel = 2131362803;

        public static final int tv_content = 2131362815;

        public static final int tv_sure = 2131362950;

        public static final int tv_top_bar_right = 2131362963;

        public static final int tv_top_bar_title = 2131362964;

        public static final int view = 2131363003;

        public static final int view1 = 2131363004;

        public static final int view_status_bar = 2131363027;

        public static final int view_top = 2131363028;
    }

    public static final class layout {
        private layout() {
        }

        public static final int dialog_bottom = 2131558520;

        public static final int dialog_progress_loading = 2131558521;

        public static final int dialog_warn = 2131558523;

        public static final int item_dialog_bottom = 2131558571;

        public static final int layout_top_bar = 2131558617;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_back_black = 2131689492;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820602;

        public static final int cancel = 2131820632;

        public static final int confirm = 2131820652;

        public static final int loading_default_message = 2131820834;

        public static final int network_error = 2131820960;

        public static final int save = 2131821048;

        public static final int system_error = 2131821108;
    }

    public static final class style {
        private style() {
        }

        public static final int BaseAppTheme = 2131886368;

        public static final int BaseDialogStyle = 2131886369;

        public static final int BottomAnimStyle = 2131886370;

        public static final int HorizontalLineStyle = 2131886406;

        public static final int VerticalLineStyle = 2131886878;
    }
}
