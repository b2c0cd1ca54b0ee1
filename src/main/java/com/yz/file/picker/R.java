package com.yz.file.picker;

/**
 * Compactly organizes the resources of the host library.
 */
public final class R {

  private R() {
    // No-op
  }

  public static final class drawable {

    private drawable() {
      // No-op
    }

    public static final int ic_camera = 2131231033;

    public static final int ic_file = 2131231039;

    public static final int ic_video = 2131231089;

    public static final int transparent = 2131231235;
  }

  public static final class id {

    private id() {
      // No-op
    }

    public static final int mtvText = 2131362458;

    public static final int rvItems = 2131362597;

    public static final int sivLogo = 2131362645;

    public static final int tbToolbar = 2131362725;
  }

  public static final class layout {

    private layout() {
      // No-op
    }

    public static final int activity_pop_up = 2131558484;

    public static final int item_pop_up = 2131558597;
  }

  public static final class string {

    private string() {
      // No-op
    }

    public static final int err_capture_error = 2131820686;

    public static final int err_config_null = 2131820687;

    public static final int err_document_pick_error = 2131820688;

    public static final int err_media_pick_error = 2131820689;

    public static final int err_permission_denied = 2131820690;

    public static final int err_permission_result = 2131820691;

    public static final int err_write_storage_permission = 2131820692;

    public static final int err_write_storage_setting = 2131820693;

    public static final int file_permission = 2131820760;

    public static final int str_cancel = 2131821095;

    public static final int str_choose_option = 2131821096;

    public static final int str_go_to_setting = 2131821097;

    public static final int str_ok = 2131821098;
  }

  public static final class style {

    private style() {
      // No-op
    }

    public static final int Theme_FilePicker_BottomSheet = 2131886682;

    public static final int Theme_FilePicker_BottomSheetDialog = 2131886683;

    public static final int Theme_FilePicker_Dialog = 2131886684;

    public static final int Theme_FilePicker_Dialog_NoActionBar = 2131886685;

    public static final int Theme_FilePicker_MediumComponent = 2131886686;
  }

  public static final class xml {

    private xml() {
      // No-op
    }

    public static final int file_picker_library_provider = 2132017153;
  }
}
