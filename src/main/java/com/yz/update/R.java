package com.yz.update;

public final class R {

  private R() {
    // No-op
  }

  public static final class id {

    private id() {
      // No-op
    }

    public static final int pb = 2131362524;

    public static final int tv_progress = 2131362920;
  }

  public static final class layout {

    private layout() {
      // No-op
    }

    public static final int downloading_layout = 2131558524;
  }

  public static final class string {

    private string() {
      // No-op
    }

    public static final int _0_100 = 2131820547;

    public static final int lib_update_cancel = 2131820822;

    public static final int lib_update_confirm = 2131820823;

    public static final int lib_update_download_apkname = 2131820824;

    public static final int lib_update_download_fail_retry = 2131820825;

    public static final int lib_update_downloading = 2131820826;

    public static final int lib_update_progress = 2131820827;

    public static final int lib_update_write_permission_deny = 2131820828;
  }

  public static final class style {

    private style() {
      // No-op
    }

    public static final int LibUpdateParentTheme = 2131886407;
  }

  public static final class xml {

    private xml() {
      // No-op
    }

    public static final int lib_update_file_paths = 2132017155;
  }
}
