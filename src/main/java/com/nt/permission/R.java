package com.nt.permission;

public final class R {

  /** 字符串 */
  public static final class string {
    public static final int txt_close = 0x7f120174;
    /** 确定*/
    public static final int txt_confirm = 0x7f120175;
    /** 设置*/
    public static final int txt_setting = 0x7f120241;
    /** 应用名称*/
    public static final int app_name = 0x7f12001f;

    private string() {}
  }

  /** 样式 */
  public static final class style {
    /** 透明主题*/
    public static final int Theme_Transparent_Permission = 0x7f1302ab;

    private style() {}
  }

  private R() {}
}
