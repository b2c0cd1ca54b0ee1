package com.coder.vincent.smart_toast;

public final class R {
  private R() {}

  public static final class anim {
    public static final int emotion_toast_enter = 0x7f010022;

    public static final int emotion_toast_exit = 0x7f010023;

    private anim() {}
  }

  public static final class color {
    public static final int colorAccent = 0x7f060042;

    public static final int colorPrimary = 0x7f060043;

    public static final int colorPrimaryDark = 0x7f060044;

    private color() {}
  }

  public static final class drawable {
    public static final int ic_smart_toast_complete = 0x7f080167;

    public static final int ic_smart_toast_error = 0x7f080168;

    public static final int ic_smart_toast_fail = 0x7f080169;

    public static final int ic_smart_toast_forbid = 0x7f08016a;

    public static final int ic_smart_toast_info = 0x7f08016b;

    public static final int ic_smart_toast_success = 0x7f08016c;

    public static final int ic_smart_toast_wait = 0x7f08016d;

    public static final int ic_smart_toast_warning = 0x7f08016e;

    public static final int vincent_series_smart_toast_default_bg = 0x7f080204;

    private drawable() {}
  }

  public static final class id {
    public static final int emotion_icon = 0x7f0a0137;

    public static final int emotion_message = 0x7f0a0138;

    public static final int smart_toast_message = 0x7f0a035a;

    public static final int vincent_series_custom_toast_msg = 0x7f0a04db;

    private id() {}
  }

  public static final class layout {
    public static final int smart_show_classic_toast = 0x7f0d012d;

    public static final int smart_show_emotion_toast = 0x7f0d012e;

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 0x7f11003a;

    private string() {}
  }

  public static final class style {
    public static final int vincent_series_dialog_toast_style = 0x7f1204a2;

    public static final int vincent_series_emotion_toast_anim = 0x7f1204a3;

    private style() {}
  }
}
