package com.selrotra.tenement.bin;

/**
 * One element of GJBannerHomeData.androdi_figure, a banner item like My_annerHomeXXData.
 */
public class GJBannerHomeXXData {

    public String banner_image; // 图片网址
    public String jump_type; // 跳转类型
    public String jump_content; // 跳转详细内容，id或者Url网址
}
