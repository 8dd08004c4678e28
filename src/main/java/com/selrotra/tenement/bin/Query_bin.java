/*
 * Mutable row bean: every property is a private field with a plain getter and setter, with no
 * validation, conversion or defaults. A caller sets only the properties its list carries and reads
 * them back later; every other field stays null. Numbers, prices, flags and dates are all held in
 * the same form, so any arithmetic, comparison or date handling happens in the caller.
 */
package com.selrotra.tenement.bin;

/**
 * Plain bean for the rows the screens build from the server's JSON lists (houses, orders,
 * comments, bank cards, messages, ...). Every property is kept as text.
 */
public class Query_bin {

    /**
     * Like every field here, it has no initializer and is null until its setter is called.
     */
    private String add_time;
    private String area;
    private String association_content;
    private String association_types;
    private String avatar;
    /**
     * Money-like values such as balance are text; arithmetic needs parsing, and
     * Double.parseDouble("12.50") gives 12.5 but throws NumberFormatException for "" or null.
     */
    private String balance;
    /**
     * The bank-related fields are independent; setting one never fills or clears another.
     */
    private String bank_card;
    private String bank_image;
    private String bank_logo;
    private String bank_name;
    private String bankcard_id;
    /**
     * Counts and sizes such as these are text, so they sort as strings: "10".compareTo("9") is
     * negative, putting 10 before 9 unless the caller parses them first.
     */
    private String bed_length;
    private String bed_number;
    private String bed_type;
    private String bed_width;
    private String bedrooms_cnt;
    private String beds_cnt;
    private String card_name;
    private String card_type;
    private String city;
    private String column_type;
    private String comment_score;
    private String content;
    /**
     * count and count_down are separate fields; nothing here derives one from the other.
     */
    private String count;
    private String count_down;
    /**
     * Dates and times such as this are kept exactly as set; no parsing or formatting happens in
     * this class.
     */
    private String date;
    private String deposit_money;
    private String describe;
    private String detail;
    private String discount;
    /**
     * Kept under this exact name; the getter and setter use the same spelling.
     */
    private String distancess;
    private String do_state;
    private String do_type;
    private String end_time;
    private String few_nights;
    private String gc_id;
    private String gc_name;
    private String house_address;
    private String house_click;
    private String house_id;
    private String house_image;
    private String house_introduce;
    private String house_name;
    private String house_price;
    private String house_score;
    private String house_state;
    private String house_title;
    private String html_url;
    /**
     * Also present in Person; the two classes are separate and share no data.
     */
    private String id_number;
    private String image;
    private String imgurl;
    private String info;
    /**
     * The is_ flags are text, so checks must compare strings; "1".equals(getIs_collection()) is
     * safely false when the field is still null, while calling equals on the null field would
     * throw.
     */
    private String is_choice;
    private String is_collection;
    private String is_comment;
    private String is_deposit;
    private String is_do;
    private String is_refuse;
    private String is_url;
    private String item_id;
    /**
     * Named key, but it is an ordinary property with no role in equality or hashing, since this
     * class overrides neither.
     */
    private String key;
    private String live_day;
    /**
     * The lord_ fields are set one by one; having lord_id does not imply that lord_name or
     * lord_image are filled.
     */
    private String lord_id;
    private String lord_image;
    private String lord_member_id;
    private String lord_name;
    private String lord_reply;
    private String lord_type;
    private String mansong_id;
    private String mansong_name;
    private String msg;
    private String name;
    private String order_date;
    private String order_id;
    private String order_image;
    private String order_price;
    private String order_sn;
    private String order_type;
    private String out_day;
    private String out_num;
    private String part_num;
    private String pd_click;
    private String phone;
    /**
     * price, house_price and order_price are three distinct fields; setting one leaves the others
     * as they were.
     */
    private String price;
    private String province;
    private String remark;
    private String sets_num;
    /**
     * state is held as text; any meaning of its values is up to the caller.
     */
    private String state;
    private String sum;
    private String tenants_most;
    private String the_address;
    private String title;
    private String true_name;
    private String type_desc;
    private String type_id;
    private String type_name;
    private String u_id;
    private String u_name;
    private String user_name;
    private String user_number;
    private String user_phone;
    private String washrooms_cnt;
    private String words;

    /**
     * Leaves every field null; objects are filled only through the setters below.
     */
    public Query_bin() {
    }

    /**
     * Each getter returns the field as stored, or null if never set; each setter stores the given
     * reference, which is harmless to share because String is immutable.
     */
    public String getAdd_time() {
        return add_time;
    }

    /**
     * A setter accepts null or "" without complaint, and a later call simply overwrites the
     * earlier value.
     */
    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAssociation_content() {
        return association_content;
    }

    public void setAssociation_content(String association_content) {
        this.association_content = association_content;
    }

    public String getAssociation_types() {
        return association_types;
    }

    public void setAssociation_types(String association_types) {
        this.association_types = association_types;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public String getBank_image() {
        return bank_image;
    }

    public void setBank_image(String bank_image) {
        this.bank_image = bank_image;
    }

    public String getBank_logo() {
        return bank_logo;
    }

    public void setBank_logo(String bank_logo) {
        this.bank_logo = bank_logo;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    /**
     * bankcard_id and bank_card are two different fields, so reading one after setting the other
     * gives null.
     */
    public String getBankcard_id() {
        return bankcard_id;
    }

    public void setBankcard_id(String bankcard_id) {
        this.bankcard_id = bankcard_id;
    }

    public String getBed_length() {
        return bed_length;
    }

    public void setBed_length(String bed_length) {
        this.bed_length = bed_length;
    }

    public String getBed_number() {
        return bed_number;
    }

    public void setBed_number(String bed_number) {
        this.bed_number = bed_number;
    }

    public String getBed_type() {
        return bed_type;
    }

    public void setBed_type(String bed_type) {
        this.bed_type = bed_type;
    }

    public String getBed_width() {
        return bed_width;
    }

    public void setBed_width(String bed_width) {
        this.bed_width = bed_width;
    }

    public String getBedrooms_cnt() {
        return bedrooms_cnt;
    }

    public void setBedrooms_cnt(String bedrooms_cnt) {
        this.bedrooms_cnt = bedrooms_cnt;
    }

    public String getBeds_cnt() {
        return beds_cnt;
    }

    public void setBeds_cnt(String beds_cnt) {
        this.beds_cnt = beds_cnt;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getColumn_type() {
        return column_type;
    }

    public void setColumn_type(String column_type) {
        this.column_type = column_type;
    }

    public String getComment_score() {
        return comment_score;
    }

    public void setComment_score(String comment_score) {
        this.comment_score = comment_score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount_down() {
        return count_down;
    }

    public void setCount_down(String count_down) {
        this.count_down = count_down;
    }

    /**
     * Returned as raw text; a caller needing a date must parse it in its own format.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDeposit_money() {
        return deposit_money;
    }

    public void setDeposit_money(String deposit_money) {
        this.deposit_money = deposit_money;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDistancess() {
        return distancess;
    }

    public void setDistancess(String distancess) {
        this.distancess = distancess;
    }

    public String getDo_state() {
        return do_state;
    }

    public void setDo_state(String do_state) {
        this.do_state = do_state;
    }

    public String getDo_type() {
        return do_type;
    }

    public void setDo_type(String do_type) {
        this.do_type = do_type;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getFew_nights() {
        return few_nights;
    }

    public void setFew_nights(String few_nights) {
        this.few_nights = few_nights;
    }

    public String getGc_id() {
        return gc_id;
    }

    public void setGc_id(String gc_id) {
        this.gc_id = gc_id;
    }

    public String getGc_name() {
        return gc_name;
    }

    public void setGc_name(String gc_name) {
        this.gc_name = gc_name;
    }

    public String getHouse_address() {
        return house_address;
    }

    public void setHouse_address(String house_address) {
        this.house_address = house_address;
    }

    public String getHouse_click() {
        return house_click;
    }

    public void setHouse_click(String house_click) {
        this.house_click = house_click;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getHouse_image() {
        return house_image;
    }

    public void setHouse_image(String house_image) {
        this.house_image = house_image;
    }

    public String getHouse_introduce() {
        return house_introduce;
    }

    public void setHouse_introduce(String house_introduce) {
        this.house_introduce = house_introduce;
    }

    public String getHouse_name() {
        return house_name;
    }

    public void setHouse_name(String house_name) {
        this.house_name = house_name;
    }

    /**
     * Returned as text; for example "199" must be parsed before adding nights or discounts.
     */
    public String getHouse_price() {
        return house_price;
    }

    public void setHouse_price(String house_price) {
        this.house_price = house_price;
    }

    public String getHouse_score() {
        return house_score;
    }

    public void setHouse_score(String house_score) {
        this.house_score = house_score;
    }

    public String getHouse_state() {
        return house_state;
    }

    public void setHouse_state(String house_state) {
        this.house_state = house_state;
    }

    public String getHouse_title() {
        return house_title;
    }

    public void setHouse_title(String house_title) {
        this.house_title = house_title;
    }

    public String getHtml_url() {
        return html_url;
    }

    public void setHtml_url(String html_url) {
        this.html_url = html_url;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Returns the raw flag text, or null if the list that filled this object had no such value.
     */
    public String getIs_choice() {
        return is_choice;
    }

    public void setIs_choice(String is_choice) {
        this.is_choice = is_choice;
    }

    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public String getIs_deposit() {
        return is_deposit;
    }

    public void setIs_deposit(String is_deposit) {
        this.is_deposit = is_deposit;
    }

    public String getIs_do() {
        return is_do;
    }

    public void setIs_do(String is_do) {
        this.is_do = is_do;
    }

    public String getIs_refuse() {
        return is_refuse;
    }

    public void setIs_refuse(String is_refuse) {
        this.is_refuse = is_refuse;
    }

    public String getIs_url() {
        return is_url;
    }

    public void setIs_url(String is_url) {
        this.is_url = is_url;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * live_day and out_day are stored independently; nothing here checks that one comes before the
     * other.
     */
    public String getLive_day() {
        return live_day;
    }

    public void setLive_day(String live_day) {
        this.live_day = live_day;
    }

    public String getLord_id() {
        return lord_id;
    }

    public void setLord_id(String lord_id) {
        this.lord_id = lord_id;
    }

    public String getLord_image() {
        return lord_image;
    }

    public void setLord_image(String lord_image) {
        this.lord_image = lord_image;
    }

    public String getLord_member_id() {
        return lord_member_id;
    }

    public void setLord_member_id(String lord_member_id) {
        this.lord_member_id = lord_member_id;
    }

    public String getLord_name() {
        return lord_name;
    }

    public void setLord_name(String lord_name) {
        this.lord_name = lord_name;
    }

    public String getLord_reply() {
        return lord_reply;
    }

    public void setLord_reply(String lord_reply) {
        this.lord_reply = lord_reply;
    }

    public String getLord_type() {
        return lord_type;
    }

    public void setLord_type(String lord_type) {
        this.lord_type = lord_type;
    }

    public String getMansong_id() {
        return mansong_id;
    }

    public void setMansong_id(String mansong_id) {
        this.mansong_id = mansong_id;
    }

    public String getMansong_name() {
        return mansong_name;
    }

    public void setMansong_name(String mansong_name) {
        this.mansong_name = mansong_name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_image() {
        return order_image;
    }

    public void setOrder_image(String order_image) {
        this.order_image = order_image;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    /**
     * Returned as set, with no derivation from live_day or date.
     */
    public String getOut_day() {
        return out_day;
    }

    public void setOut_day(String out_day) {
        this.out_day = out_day;
    }

    public String getOut_num() {
        return out_num;
    }

    public void setOut_num(String out_num) {
        this.out_num = out_num;
    }

    public String getPart_num() {
        return part_num;
    }

    public void setPart_num(String part_num) {
        this.part_num = part_num;
    }

    public String getPd_click() {
        return pd_click;
    }

    public void setPd_click(String pd_click) {
        this.pd_click = pd_click;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSets_num() {
        return sets_num;
    }

    public void setSets_num(String sets_num) {
        this.sets_num = sets_num;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * sum is plain text; it is not computed from count or price here.
     */
    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getTenants_most() {
        return tenants_most;
    }

    public void setTenants_most(String tenants_most) {
        this.tenants_most = tenants_most;
    }

    public String getThe_address() {
        return the_address;
    }

    public void setThe_address(String the_address) {
        this.the_address = the_address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    /**
     * u_id and u_name are separate fields and are not kept in step by this class.
     */
    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_number() {
        return user_number;
    }

    public void setUser_number(String user_number) {
        this.user_number = user_number;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getWashrooms_cnt() {
        return washrooms_cnt;
    }

    public void setWashrooms_cnt(String washrooms_cnt) {
        this.washrooms_cnt = washrooms_cnt;
    }

    /**
     * The last accessor pair; like the others it only reads and writes its own field.
     */
    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
