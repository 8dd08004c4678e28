/*
 * Plain data holder for a reply made of an integer code and a datas block; every value is a
 * private field with a matching getter and setter, and there is no logic. The @SerializedName
 * annotations show it is meant for Gson, which fills fields by name, so each field name must match
 * its JSON key exactly, and a renamed field is simply left at its default. DatasBean groups a
 * header image, a user name, three columns with a switch value (mansong, brand, invitation), three
 * image lists and a list of sections, each carrying its own list of house items.
 */
package com.selrotra.tenement.bin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class abbs {

    /**
     * The reply status, 0 until set; nothing in this class interprets its value.
     */
    private int code;
    /**
     * Null until set or filled, so callers must check getDatas() before use.
     */
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * Static, so it can be created without an enclosing abbs instance; each nested bean below is
     * static too.
     */
    public static class DatasBean {

        /**
         * A single header image, kept alongside the list forms below; nothing here ties them
         * together.
         */
        private String top_img;
        /**
         * user_name is stored as sent, with no trimming or formatting.
         */
        private String user_name;
        /**
         * Each of these three column beans is null when its key is missing from datas.
         */
        private MansongBean mansong;
        private BrandBean brand;
        private InvitationBean invitation;
        /**
         * top_img_ary and topimage_ary are separate keys holding plain strings, while
         * android_top_img_ary wraps each entry in an object with an imgurl field.
         */
        private List<String> top_img_ary;
        private List<String> topimage_ary;
        private List<AndroidTopImgAryBean> android_top_img_ary;
        /**
         * Each entry is one section with its own item list; see SpecialdataBean.
         */
        private List<SpecialdataBean> specialdata;

        public String getTop_img() {
            return top_img;
        }

        public void setTop_img(String top_img) {
            this.top_img = top_img;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public MansongBean getMansong() {
            return mansong;
        }

        public void setMansong(MansongBean mansong) {
            this.mansong = mansong;
        }

        public BrandBean getBrand() {
            return brand;
        }

        public void setBrand(BrandBean brand) {
            this.brand = brand;
        }

        public InvitationBean getInvitation() {
            return invitation;
        }

        public void setInvitation(InvitationBean invitation) {
            this.invitation = invitation;
        }

        public List<String> getTop_img_ary() {
            return top_img_ary;
        }

        public void setTop_img_ary(List<String> top_img_ary) {
            this.top_img_ary = top_img_ary;
        }

        public List<String> getTopimage_ary() {
            return topimage_ary;
        }

        public void setTopimage_ary(List<String> topimage_ary) {
            this.topimage_ary = topimage_ary;
        }

        public List<AndroidTopImgAryBean> getAndroid_top_img_ary() {
            return android_top_img_ary;
        }

        public void setAndroid_top_img_ary(List<AndroidTopImgAryBean> android_top_img_ary) {
            this.android_top_img_ary = android_top_img_ary;
        }

        public List<SpecialdataBean> getSpecialdata() {
            return specialdata;
        }

        public void setSpecialdata(List<SpecialdataBean> specialdata) {
            this.specialdata = specialdata;
        }

        /**
         * A column whose switch value and data list arrive together; nothing in this class
         * consults the switch.
         */
        public static class MansongBean {
            /**
             * column_name : 满赠
             * switch : 0
             * column_data : [{"mansong_id":"22","mansong_price":"","mansong_endtime":"","mansong_rule":"","mansong_image":""}]
             */

            private String column_name;
            /**
             * The JSON key "switch" is a Java keyword, so the annotation maps it onto switchX;
             * values such as "0" and "1" are kept as a String, not a boolean.
             */
            @SerializedName("switch")
            private String switchX;
            /**
             * Null when the key is absent; an empty JSON array gives an empty list.
             */
            private List<ColumnDataBean> column_data;

            public String getColumn_name() {
                return column_name;
            }

            public void setColumn_name(String column_name) {
                this.column_name = column_name;
            }

            /**
             * Returns the raw switch text, so callers compare strings such as "1" themselves.
             */
            public String getSwitchX() {
                return switchX;
            }

            public void setSwitchX(String switchX) {
                this.switchX = switchX;
            }

            public List<ColumnDataBean> getColumn_data() {
                return column_data;
            }

            public void setColumn_data(List<ColumnDataBean> column_data) {
                this.column_data = column_data;
            }

            /**
             * All five fields are strings, so an id such as "22" must be parsed before any numeric
             * use, and blank values arrive as "" rather than null.
             */
            public static class ColumnDataBean {
                /**
                 * mansong_id : 22
                 * mansong_price :
                 * mansong_endtime :
                 * mansong_rule :
                 * mansong_image :
                 */

                private String mansong_id;
                /**
                 * The price is a String here, unlike house_price in ItemDataBean, so "" is
                 * accepted and no number is checked.
                 */
                private String mansong_price;
                /**
                 * mansong_endtime and mansong_image are stored raw; no date or URL parsing happens
                 * here.
                 */
                private String mansong_endtime;
                private String mansong_rule;
                private String mansong_image;

                public String getMansong_id() {
                    return mansong_id;
                }

                public void setMansong_id(String mansong_id) {
                    this.mansong_id = mansong_id;
                }

                public String getMansong_price() {
                    return mansong_price;
                }

                public void setMansong_price(String mansong_price) {
                    this.mansong_price = mansong_price;
                }

                public String getMansong_endtime() {
                    return mansong_endtime;
                }

                public void setMansong_endtime(String mansong_endtime) {
                    this.mansong_endtime = mansong_endtime;
                }

                public String getMansong_rule() {
                    return mansong_rule;
                }

                public void setMansong_rule(String mansong_rule) {
                    this.mansong_rule = mansong_rule;
                }

                public String getMansong_image() {
                    return mansong_image;
                }

                public void setMansong_image(String mansong_image) {
                    this.mansong_image = mansong_image;
                }
            }
        }

        /**
         * Same column_name and switch pair as MansongBean, but with one image and a link instead
         * of a data list.
         */
        public static class BrandBean {
            /**
             * column_name : 品牌
             * switch : 1
             */

            private String column_name;
            @SerializedName("switch")
            private String switchX;
            /**
             * column_image holds one image reference for the whole column, unlike the per-item
             * images in ColumnDataBean.
             */
            private String column_image;
            /**
             * Stored as given; nothing here checks that it is a URL.
             */
            private String http_url;

            public String getColumn_name() {
                return column_name;
            }

            public void setColumn_name(String column_name) {
                this.column_name = column_name;
            }

            public String getSwitchX() {
                return switchX;
            }

            public void setSwitchX(String switchX) {
                this.switchX = switchX;
            }

            public String getColumn_image() {
                return column_image;
            }

            public void setColumn_image(String column_image) {
                this.column_image = column_image;
            }

            public String getHttp_url() {
                return http_url;
            }

            public void setHttp_url(String http_url) {
                this.http_url = http_url;
            }
        }

        /**
         * Like BrandBean without http_url: a name, a switch value and a single image.
         */
        public static class InvitationBean {
            /**
             * column_name : 图片
             * switch : 1
             */

            private String column_name;
            @SerializedName("switch")
            private String switchX;
            /**
             * As in BrandBean, one image reference for the column.
             */
            private String column_image;

            public String getColumn_name() {
                return column_name;
            }

            public void setColumn_name(String column_name) {
                this.column_name = column_name;
            }

            public String getSwitchX() {
                return switchX;
            }

            public void setSwitchX(String switchX) {
                this.switchX = switchX;
            }

            public String getColumn_image() {
                return column_image;
            }

            public void setColumn_image(String column_image) {
                this.column_image = column_image;
            }
        }

        /**
         * One image address per entry, read from the imgurl key of each object in
         * android_top_img_ary.
         */
        public static class AndroidTopImgAryBean {

            private String imgurl;

            public String getImgurl() {
                return imgurl;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }
        }

        /**
         * One section: a type tag, a display name, a count and a title, all held as strings, plus
         * its list of items.
         */
        public static class SpecialdataBean {
            /**
             * column_type : recommend
             * column_name : 推荐
             * column_num : 1
             * column_title : dv
             * item_data : [{"title":"","content":"","image":"访问了","house_id":"100","house_price":2002,"house_click":"100","is_panorama":"0","url_panorama":"233"}]
             */

            private String column_type;
            private String column_name;
            /**
             * column_num is a String, so "1" must be parsed before any arithmetic.
             */
            private String column_num;
            private String column_title;
            /**
             * Null when item_data is absent; an empty JSON array gives an empty list.
             */
            private List<ItemDataBean> item_data;

            public String getColumn_type() {
                return column_type;
            }

            public void setColumn_type(String column_type) {
                this.column_type = column_type;
            }

            public String getColumn_name() {
                return column_name;
            }

            public void setColumn_name(String column_name) {
                this.column_name = column_name;
            }

            public String getColumn_num() {
                return column_num;
            }

            public void setColumn_num(String column_num) {
                this.column_num = column_num;
            }

            public String getColumn_title() {
                return column_title;
            }

            public void setColumn_title(String column_title) {
                this.column_title = column_title;
            }

            public List<ItemDataBean> getItem_data() {
                return item_data;
            }

            public void setItem_data(List<ItemDataBean> item_data) {
                this.item_data = item_data;
            }

            /**
             * One house entry; every field is a String except house_price, which is an int.
             */
            public static class ItemDataBean {
                /**
                 * title :
                 * content :
                 * image : 访问了
                 * house_id : 100
                 * house_price : 2002
                 * house_click : 100
                 * is_panorama : 0
                 * url_panorama : 233
                 */

                private String title;
                /**
                 * title and content are blank in the sample and stay "" rather than null when sent
                 * that way.
                 */
                private String content;
                private String image;
                /**
                 * house_id is text, so ids such as "100" compare as strings unless parsed.
                 */
                private String house_id;
                /**
                 * The only field held as an int: 2002 maps directly, and an absent key leaves 0,
                 * so 0 cannot be told apart from a missing price.
                 */
                private int house_price;
                /**
                 * house_click is a String, so a count such as "100" needs parsing before it can be
                 * compared as a number.
                 */
                private String house_click;
                /**
                 * is_panorama is a String flag such as "0"; compare it as text, not as a boolean.
                 */
                private String is_panorama;
                /**
                 * Read together with is_panorama; nothing in this class requires a URL to be
                 * present when the flag is set.
                 */
                private String url_panorama;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getHouse_id() {
                    return house_id;
                }

                public void setHouse_id(String house_id) {
                    this.house_id = house_id;
                }

                public int getHouse_price() {
                    return house_price;
                }

                public void setHouse_price(int house_price) {
                    this.house_price = house_price;
                }

                public String getHouse_click() {
                    return house_click;
                }

                public void setHouse_click(String house_click) {
                    this.house_click = house_click;
                }

                public String getIs_panorama() {
                    return is_panorama;
                }

                public void setIs_panorama(String is_panorama) {
                    this.is_panorama = is_panorama;
                }

                public String getUrl_panorama() {
                    return url_panorama;
                }

                public void setUrl_panorama(String url_panorama) {
                    this.url_panorama = url_panorama;
                }
            }
        }
    }
}
