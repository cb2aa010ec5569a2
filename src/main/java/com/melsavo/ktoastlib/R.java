package com.melsavo.ktoastlib;

public final class R {

  private R() {
  }

  public static final class drawable {

    @SuppressWarnings("unused")
    public static int background_custom_toast = 2131230841;

    @SuppressWarnings("unused")
    public static int background_error_toast = 2131230842;

    @SuppressWarnings("unused")
    public static int background_info_toast = 2131230843;

    @SuppressWarnings("unused")
    public static int background_normal_toast = 2131230844;

    @SuppressWarnings("unused")
    public static int background_success_toast = 2131230845;

    @SuppressWarnings("unused")
    public static int background_warning_toast = 2131230846;

    @SuppressWarnings("unused")
    public static int ic_error = 2131230949;

    @SuppressWarnings("unused")
    public static int ic_info = 2131230953;

    @SuppressWarnings("unused")
    public static int ic_success = 2131230976;

    private drawable() {
    }

  }

  public static final class layout {

    @SuppressWarnings("unused")
    public static int layout_custom_toast = 2131558488;

    @SuppressWarnings("unused")
    public static int layout_error_toast = 2131558489;

    @SuppressWarnings("unused")
    public static int layout_info_toast = 2131558490;

    @SuppressWarnings("unused")
    public static int layout_normal_toast = 2131558491;

    @SuppressWarnings("unused")
    public static int layout_success_toast = 2131558492;

    @SuppressWarnings("unused")
    public static int layout_warning_toast = 2131558493;

    private layout() {
    }

  }

  public static final class string {

    @SuppressWarnings("unused")
    public static int app_name = 2131886108;

    private string() {
    }

  }

  public static final class color {

    @SuppressWarnings("unused")
    public static int blue = 2131099682;

    @SuppressWarnings("unused")
    public static int gray = 2131099751;

    @SuppressWarnings("unused")
    public static int green = 2131099752;

    @SuppressWarnings("unused")
    public static int orange = 2131100387;

    @SuppressWarnings("unused")
    public static int red = 2131100397;

    private color() {
    }

  }

  public static final class id {

    @SuppressWarnings("unused")
    public static int customToastImg = 2131361937;

    @SuppressWarnings("unused")
    public static int customToastLyt = 2131361938;

    @SuppressWarnings("unused")
    public static int errorToastImg = 2131361993;

    @SuppressWarnings("unused")
    public static int infoToastImg = 2131362178;

    @SuppressWarnings("unused")
    public static int normalToastImg = 2131362347;

    @SuppressWarnings("unused")
    public static int successToastImg = 2131362477;

    @SuppressWarnings("unused")
    public static int txtCustomToast = 2131362541;

    @SuppressWarnings("unused")
    public static int txtErrorToast = 2131362542;

    @SuppressWarnings("unused")
    public static int txtInfoToast = 2131362543;

    @SuppressWarnings("unused")
    public static int txtNormalToast = 2131362544;

    @SuppressWarnings("unused")
    public static int txtSuccessToast = 2131362545;

    @SuppressWarnings("unused")
    public static int txtWarningToast = 2131362546;

    @SuppressWarnings("unused")
    public static int warningToastImg = 2131362568;

    private id() {
    }

  }
}
