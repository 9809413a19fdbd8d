package com.bririrex;

public final class R {
	private R() {
	}

	public static final class xml {
		public static final int ly_file_paths = 0x7f080001;

		private xml() {
		}
	}

	public static final class style {
		public static final int Theme_Transparent = 0x7f070000;
		public static final int ly_dialog_tran = 0x7f070001;
		public static final int ly_dialog_untran = 0x7f070002;

		private style() {
		}
	}

	public static final class string {
		public static final int app_name = 0x7f060000;

		private string() {
		}
	}

	public static final class layout {
		public static final int ly_dialog_account_layout = 0x7f040000;
		public static final int ly_dialog_base_layout = 0x7f040001;
		public static final int ly_dialog_loading = 0x7f040002;
		public static final int ly_dialog_recommend_layout = 0x7f040003;
		public static final int ly_dialog_tip = 0x7f040004;
		public static final int ly_dialog_user_auth_layout = 0x7f040005;
		public static final int ly_list_item = 0x7f040006;

		private layout() {
		}
	}

	public static final class id {
		public static final int et_code = 0x7f030000;
		public static final int et_id = 0x7f030001;
		public static final int et_phone = 0x7f030002;
		public static final int et_user = 0x7f030003;
		public static final int gv_list = 0x7f030004;
		public static final int iv_account = 0x7f030005;
		public static final int ll_group_1 = 0x7f030006;
		public static final int ll_group_2 = 0x7f030007;
		public static final int ly_btn = 0x7f030008;
		public static final int ly_btn_cancel = 0x7f030009;
		public static final int ly_btn_sure = 0x7f03000a;
		public static final int ly_ll_content = 0x7f03000b;
		public static final int ly_tv_message = 0x7f03000c;
		public static final int ly_tv_title = 0x7f03000d;
		public static final int ly_user_center_colse = 0x7f03000e;
		public static final int ly_user_center_extension = 0x7f03000f;
		public static final int ly_view_bar = 0x7f030010;
		public static final int progressBar = 0x7f030011;
		public static final int progressBar1 = 0x7f030012;
		public static final int rl = 0x7f030014;
		public static final int tv_account = 0x7f030015;
		public static final int tv_bottom = 0x7f030016;
		public static final int tv_code = 0x7f030017;
		public static final int tv_content = 0x7f030018;
		public static final int tv_msg = 0x7f030019;
		public static final int tv_send = 0x7f03001a;
		public static final int tv_tip = 0x7f03001b;
		public static final int tv_title = 0x7f03001c;

		private id() {
		}
	}

	public static final class drawable {
		public static final int ly_button_opt_cancel_selector = 0x7f020000;
		public static final int ly_button_opt_update_selector = 0x7f020001;
		public static final int ly_close_nomal = 0x7f020002;
		public static final int ly_close_pressed = 0x7f020003;
		public static final int ly_close_selector = 0x7f020004;
		public static final int ly_content_bg = 0x7f020005;
		public static final int ly_dialog_bg_2dp = 0x7f020006;
		public static final int ly_dialog_loading_bg = 0x7f020007;
		public static final int ly_dialog_white_bg = 0x7f020008;
		public static final int ly_home_tip_icon = 0x7f020009;
		public static final int ly_ic_account = 0x7f02000a;
		public static final int ly_item_bg_selector = 0x7f02000b;
		public static final int ly_title_bg = 0x7f02000c;
		public static final int ly_view_reminder_bg = 0x7f02000d;

		private drawable() {
		}
	}

}
