/*
 * Banner item model holding an image address, a jump type and its target, each with a getter and
 * setter. It extends SuperModel and meets AutoRollLayout.IShowItem by returning banner_image from
 * getImageUrl.
 */
package com.selrotra.tenement.bin;

import com.selrotra.tenement.Tool.AutoRollLayout;
import com.selrotra.tenement.Tool.SuperModel;

public class My_annerHomeXXData extends SuperModel implements AutoRollLayout.IShowItem {

  private String banner_image; // 图片网址
    private String jump_type; // 跳转类型
    private String jump_content; // 跳转详细内容，id或者Url网址

        public String getBanner_image() {
            return banner_image;
        }

        public void setBanner_image(String banner_image) {
            this.banner_image = banner_image;
        }

        public String getJump_type() {
            return jump_type;
        }

        public void setJump_type(String jump_type) {
            this.jump_type = jump_type;
        }

        public String getJump_content() {
            return jump_content;
        }

        public void setJump_content(String jump_content) {
            this.jump_content = jump_content;
        }

    @Override
    public Object changeType(String field, String field_type) {


        return null;
    }

    /**
     * Returns the raw banner_image field, which is null until set, so an unset item yields no
     * image URL.
     */
    @Override
    public String getImageUrl() {
      return banner_image;
    }
}
