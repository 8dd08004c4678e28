/*
 * Shows the details of one order, picked by the order_id extra, and lets the user act on it.
 * onCreate shows a loading dialog, binds the views and calls order_id(). The response to that
 * request fills the text fields, the images and two ListViews, and stores do_state and the values
 * later passed to other screens. onClick reads do_state to open the payment, ticket-update or
 * comment screen, or to call order_cancel(). When the ticket-update screen returns data under
 * request code 2, both row lists are cleared and the detail request runs again.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Journey_Detailed_X extends Activity implements View.OnClickListener {
    /**
     * Created and shown in onCreate and dismissed only by the handlers of order_id();
     * order_cancel() does not use it.
     */
    private CommProgressDialog progressDialog;// 加载
    // 界面
    private ImageView iv_back;
    private TextView tv_title;
    // 幕布上的
    private TextView state_type;// 状态
    private TextView state_desc;// 描述
    // 内部TextView
    private TextView house_title;// 标题
    private TextView text_date;// 时间
    private TextView few_nights;// 几晚
    private TextView sets_num;// 预订数量
    private TextView lord_phone;// 电话
    private TextView house_address;// 地址
    // 图片
    private ImageView house_image,state_image;
    /**
     * listview shows the occupants and list shows the fee items; both get a new adapter each time
     * a detail response arrives.
     */
    private ListView listview, list;
    /**
     * Labels of the action bar, restyled in the detail handler according to do_state.
     */
    private TextView text,text1,text2;
    private ImageView image,image1;
    // id
    private String order_id;
    /**
     * linear1 is the main action button and linear_cancel the cancel button; linear2 gets no
     * listener and is only hidden, for state "4".
     */
    private LinearLayout linear1,linear2,linear_cancel;
    /**
     * All stay null until a detail response with code 200 arrives. onClick compares with
     * "2".equals(do_state) and similar calls, so taps made before then do nothing.
     */
    private String do_state,order_sn,house_title_str,order_price,lord_image,
            				       house_image_,house_title_,house_name,order_date,lord_name;
    // 入住人数据
    private ArrayList<Query_bin> occupants = new ArrayList<Query_bin>();
    // 费用数据
    private ArrayList<Query_bin> orderItems = new ArrayList<Query_bin>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dismissed by all three handlers of the detail request, whether it succeeds or fails.
        super.onCreate(savedInstanceState);
        // Shown before the layout is set; the detail request's handlers dismiss it.
        progressDialog = CommProgressDialog.createDialog(this,R.drawable.frame);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // getStringExtra returns null when the extra is absent.
        order_id = getIntent().getStringExtra("order_id");
        // The window flags are set before setContentView.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.journey_detailed_x);
        // 返回
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        // Only iv_back, linear1 and linear_cancel get this activity as click listener.
        iv_back.setOnClickListener(this);
        // 标题
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("订单详情");
        // 幕布上
        state_type = (TextView) this.findViewById(R.id.state_type);// 状态
        state_desc = (TextView) this.findViewById(R.id.state_desc);// 描述
        house_title = (TextView) this.findViewById(R.id.house_title);// 标题
        text_date = (TextView) this.findViewById(R.id.text_date);// 时间
        // 内部TextView
        few_nights = (TextView) this.findViewById(R.id.few_nights);// 几晚
        sets_num = (TextView) this.findViewById(R.id.sets_num);// 间数
        lord_phone = (TextView) this.findViewById(R.id.lord_phone);// 电话
        house_address = (TextView) this.findViewById(R.id.house_address);// 地址
        // 图片
        house_image = (ImageView) this.findViewById(R.id.house_image);
        state_image = (ImageView) this.findViewById(R.id.state_image);
        // ListView
        listview = (ListView) this.findViewById(R.id.listview);// 入住人
        text=(TextView)this.findViewById(R.id.text);
        text1=(TextView)this.findViewById(R.id.text1);
        text2=(TextView)this.findViewById(R.id.text2);
        image=(ImageView)this.findViewById(R.id.image);
        image1=(ImageView)this.findViewById(R.id.image1);
        linear1=(LinearLayout)this.findViewById(R.id.linear1);
        linear1.setOnClickListener(this);
        linear2=(LinearLayout)this.findViewById(R.id.linear2);
        linear_cancel=(LinearLayout)this.findViewById(R.id.linear_cancel);
        linear_cancel.setOnClickListener(this);
        list = (ListView) this.findViewById(R.id.list);// 费用
        // The request is asynchronous and its handler writes into the views, so every findViewById
        // above must run first.
        order_id();

    }

    // 点击事件
    public void onClick(View v) {
        // The buttons do different things depending on do_state, the order state code from the
        // last detail response.
        switch (v.getId()) {
        case R.id.iv_back:
            Journey_Detailed_X.this.finish();
            break;
        case R.id.linear1:
            // "2" opens payment, "1" opens ticket update and "5" opens the comment form. For any
            // other state, or before data arrives, the tap is ignored.
            if("2".equals(do_state)){
                    // 点击进入支付页面
                        Intent intent_in = new Intent(Journey_Detailed_X.this,Pay_Way.class);
                        // 传递几个值
                        intent_in.putExtra("order_sn",order_sn);
                        intent_in.putExtra("house_title",house_title_str);
                        intent_in.putExtra("order_price",order_price);
                        startActivity(intent_in);

                }else  if("1".equals(do_state)){
                    // 点击进入更新凭证页面
                        Intent intent_in = new Intent(Journey_Detailed_X.this,Transaction_Ticket_Update.class);
                        // 传递几个值
                        intent_in.putExtra("order_id",order_id);
                        // Request code 2 is the only one onActivityResult acts on; it leads to a
                        // reload of the order.
                        startActivityForResult(intent_in, 2);  
                        
                } else  if("5".equals(do_state)){
                    // 点击进入评论页面
                        Intent intent_in = new Intent(Journey_Detailed_X.this,Journey_Comment.class);
                        // 传递几个值
                        intent_in.putExtra("order_id",order_id);
                        // house_title_ holds the same "house_title" value as house_title_str; each
                        // screen reads its own copy.
                        intent_in.putExtra("lord_image",lord_image);
                        intent_in.putExtra("house_image",house_image_);
                        intent_in.putExtra("house_title",house_title_);
                        intent_in.putExtra("house_name",house_name);
                        intent_in.putExtra("order_date",order_date);
                        intent_in.putExtra("lord_name",lord_name);
                        startActivity(intent_in);
                }               
                
                
            
            break;
        case R.id.linear_cancel:
            // Cancelling is offered only in states 2, 1 and 3; in every other state the tap does
            // nothing.
            if("2".equals(do_state)||"1".equals(do_state)||"3".equals(do_state)){
                order_cancel(order_id);
        }
            break;
            
        }
    }

    // 取消订单
    public void order_cancel(String order_id) {
        // The form sends the fixed device tag "android" along with the order id.
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("order_id", order_id);
        // The call returns at once; the handler below runs when the server answers.
        HttpClient.getUrl(Urls.ORDER_CANCEL, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        Log.v("demo", "用户取消订单接口= " + response);
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // On code 200 the result is set to RESULT_OK with an empty Intent, so
                            // the caller learns that the order was cancelled. This activity then
                            // closes and a toast confirms it.
                            if (response.getInt("code") == 200) {
                            	Intent intent = new Intent();  
                                setResult(RESULT_OK, intent);
                                finish();
                                Toast toast= Toast.makeText(Journey_Detailed_X.this, "取消成功", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 50);
                                toast.show();                                
                            } else if (response.getInt("code") == 400) {
                                String json_array = response.getString("datas").toString();
                                JSONObject object = new JSONObject(json_array);
                                Toast toast=Toast.makeText(Journey_Detailed_X.this, object.optString("error"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 50);
                                toast.show();                                
                            }
                        } catch (JSONException e) {
                            // A missing "code", or "datas" text that does not parse, lands here
                            // and is only logged.
                            e.printStackTrace();
                        }

                    }

                    // A failure whose body is not JSON only calls super, so the user sees nothing.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }

                    // A failure with a JSON body always shows the timeout toast, whatever the
                    // status code.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        Toast toast=Toast.makeText(Journey_Detailed_X.this, "访问链接超时", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();  
                    }
                });

    }
    // 访问接口 数据
    public void order_id() {
        // The URL is Urls.ORDER_ID filled by String.format with the device tag and then the order
        // id; no RequestParams are sent.
        HttpClient.getUrl(String.format(Urls.ORDER_ID, "android", order_id),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        Log.v("demo", "用户订单详情接口= " + response);
                        super.onSuccess(statusCode, headers, response);
                        // Dismissed before parsing, so the dialog closes on 200, on 400 and on a
                        // parse error alike; the failure handlers dismiss it too.
                        progressDialog.dismiss();
                        try {
                            // getInt throws when "code" is missing, which jumps to the catch. The
                            // adapters below are still set.
                            if (response.getInt("code") == 200) {
                                    
                                String json_array = response.getString("datas")
                                        .toString();
                                // Every field is read with optString, so a missing key gives an
                                // empty string rather than an exception.
                                JSONObject object = new JSONObject(json_array);
                                // 赋值幕布
                                state_type.setText(object
                                        .optString("state_type"));
                                state_desc.setText(object
                                        .optString("state_desc"));
                                house_title.setText(object
                                        .optString("house_title"));
                                text_date.setText(object
                                        .optString("date"));
                                // 赋值
                                few_nights.setText("共"
                                        + object.optString("few_nights") + "晚");
                                sets_num.setText("预订数量"
                                        + object.optString("sets_num") + "套");
                                lord_phone.setText(object
                                        .optString("lord_phone"));
                                house_address.setText(object
                                        .optString("house_address"));
                                // 是否支付判定
                                do_state = object.optString("do_state"); 
                                // 传递参数
                                
                                order_sn = object.optString("order_sn");
                                house_title_str=object.optString("house_title");
                                order_price=object.optString("price");
                                lord_image=object.optString("lord_image");
                                house_image_=object.optString("house_image");
                                house_title_=object.optString("house_title");
                                house_name=object.optString("house_name");
                                order_date=object.optString("date");
                                lord_name=object.optString("lord_name");
                                // 图片
                                Glide.with(getApplicationContext()).load(object.optString("house_image")).into(house_image);
                                Glide.with(getApplicationContext()).load(object.optString("state_image")).into(state_image);
                                // Only the action bar changes per state. State "1" and any unknown
                                // code match no branch and keep the layout's defaults.
                                if("2".equals(object.optString("do_state"))){
                                    // For state "2" the bar becomes a pink pay button with white
                                    // text, and text2 is hidden.
                                    text1.setText("去付款");
                                    Resources resources=getResources();
                                    Drawable btnDrawable=resources.getDrawable(R.drawable.payment);
                                    image1.setBackgroundDrawable(btnDrawable);
                                    text1.setTextColor(Color.rgb(255, 255, 255));
                                    linear1.setBackgroundColor(Color.rgb(255, 127, 142));
                                    text2.setVisibility(View.GONE);
                               }else if("0".equals(object.optString("do_state"))){
                                   // For state "0" the bar is cut down to the text label, which
                                   // shows state_desc.
                                   image.setVisibility(View.GONE);
                                   text2.setVisibility(View.GONE);
                                   linear1.setVisibility(View.GONE);
                                   text.setText(object.optString("state_desc"));
                               }else if("5".equals(object.optString("do_state"))){
                                   // For state "5" the two buttons become deposit and
                                   // write-comment with grey text. onClick only acts on the
                                   // comment side.
                                   text.setText("操作押金");
                                   text1.setText("去写评论");
                                   Resources resources=getResources();
                                   Drawable btnDrawable=resources.getDrawable(R.drawable.deposit);
                                   image.setBackgroundDrawable(btnDrawable);
                                   
                                   resources=getResources();
                                   btnDrawable=resources.getDrawable(R.drawable.comment);
                                   image1.setBackgroundDrawable(btnDrawable);
                                   
                                   text.setTextColor(Color.rgb(102, 102, 102));
                                   text1.setTextColor(Color.rgb(102, 102, 102));
                               }else if("3".equals(object.optString("do_state"))){
                                   // For state "3" linear1 is hidden and the label reads
                                   // cancel-order, which matches the cancel rule in onClick.
                                   text2.setVisibility(View.GONE);
                                   linear1.setVisibility(View.GONE);
                                   Resources resources=getResources();
                                   Drawable btnDrawable=resources.getDrawable(R.drawable.comment);
                                   image1.setBackgroundDrawable(btnDrawable);
                                   text.setText("取消订单");
                               }else if("4".equals(object.optString("do_state"))){
                                   // For state "4" the whole linear2 area is hidden.
                                   linear2.setVisibility(View.GONE);
                               }
                               // 入住人json数组解析
                                JSONObject object1 = new JSONObject(json_array);
                                JSONArray array = object1
                                        .getJSONArray("occupancy_list");
                                if (array != null && !array.equals("[]")) {
                                    // 循环遍历取出数据
                                    for (int i = 0; i < array.length(); i++) {
                                        Query_bin car = new Query_bin();
                                        JSONObject object2 = array
                                                .getJSONObject(i);
                                        car.setId_number(object2
                                                .optString("id_number"));
                                        car.setTrue_name(object2
                                                .optString("true_name"));
                                        occupants.add(car);
                                    }
                                }
                                // 费用items
                                JSONArray array1 = object1
                                        .getJSONArray("list");
                                if (array1 != null && !array1.equals("[]")) {
                                    // 循环遍历取出数据
                                    for (int i = 0; i < array1.length(); i++) {
                                        Query_bin car = new Query_bin();
                                        JSONObject object3 = array1
                                                .getJSONObject(i);
                                        car.setPrice(object3
                                                .optString("price"));
                                        car.setName(object3.optString("name"));
                                        orderItems.add(car);
                                    }
                                }
                            } else if (response.getInt("code") == 400) {
                                // On code 400 the views keep their earlier text, and the server's
                                // "error" message is shown.
                                String json_array = response.getString("datas")
                                        .toString();
                                JSONObject object = new JSONObject(json_array);
                                Toast toast=Toast.makeText(Journey_Detailed_X.this, object.optString("error"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 50);
                                toast.show();  
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        /*
                         * 入住人adapter赋值
                         */
                        MyAdapter information = new MyAdapter(occupants);
                        listview.setAdapter(information);
                        /*
                         * 费用adapter赋值
                         */
                        MyAdapter1 myadapter = new MyAdapter1(orderItems);
                        list.setAdapter(myadapter);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        // Only the dialog is dismissed; no message is shown, and the screen keeps
                        // the layout's placeholder content.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Same as the other failure handler: dismiss, and no message.
                        progressDialog.dismiss();
                    }
                });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
            // Reloading happens only when the returned Intent is non-null; resultCode is not
            // checked.
            super.onActivityResult(requestCode, resultCode, data);
            // 获取扩展数据  
            if(data != null) {
            data.getExtras();  
            switch (requestCode) {
            case 2:
                // 清掉数据
                occupants.clear();
                orderItems.clear();
                order_id();
                break;
            default:
                break;
            }    
            }
     }
     
    
    

    // 入住人
    private class MyAdapter extends BaseAdapter {
        /**
         * Holds the same list object as the activity's occupants field, not a copy.
         */
        ArrayList<Query_bin> findworks;
        private Query_bin query;
        public MyAdapter(ArrayList<Query_bin> findworks) {
            super();
            this.findworks = findworks;

        }

        public int getCount() {
            // The row count follows the list size at the time the ListView asks.
            return findworks.size();
        }

        public Object getItem(int position) {
            return findworks.get(position);
        }

        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @SuppressLint("NewApi")
        public View getView(int position, View convertView, ViewGroup parent) {
            // 初始化一个类
            HolderView holder = new HolderView();
            query = findworks.get(position);
            // 初始化自定义的布局
            View view = null;
            // Inflated with no parent, so the row gets its layout params from the ListView when it
            // is added.
            view = View.inflate(Journey_Detailed_X.this,
                    R.layout.occupancy_list, null);
            // 获得TextView
            // name
            holder.tv = (TextView) view.findViewById(R.id.true_name);
            // number
            holder.tv1 = (TextView) view.findViewById(R.id.id_number);
            // 赋值
            holder.tv.setText("身份证:" + query.getId_number());
            holder.tv1.setText(query.getTrue_name());
            return view;
        }

        /**
         * Used only as a local container for the two row TextViews within one getView call.
         */
        class HolderView {
            TextView tv;
            TextView tv1;
        }
    }

    //服务单
    private class MyAdapter1 extends BaseAdapter {
        /**
         * Holds the same list object as the activity's orderItems field.
         */
        ArrayList<Query_bin> findworks;
        private Query_bin query;
        public MyAdapter1(ArrayList<Query_bin> findworks) {
            super();
            this.findworks = findworks;

        }

        public int getCount() {
            // The fee row count equals the number of elements parsed from "list".
            return findworks.size();
        }

        public Object getItem(int position) {
            return findworks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        public View getView(int position, View convertView, ViewGroup parent) {
            // 初始化一个类
            HolderView holder = new HolderView();
            // Like the occupant adapter, it inflates a new row for every position.
            query = findworks.get(position);
            // 初始化自定义的布局
            View view = null;
            // The occupant row layout is reused for fees: the price goes into the true_name view
            // and the item name into the id_number view.
            view = View.inflate(Journey_Detailed_X.this,
                    R.layout.occupancy_list, null);
            // 获得TextView
            // name
            holder.tv = (TextView) view.findViewById(R.id.true_name);
            // number
            holder.tv1 = (TextView) view.findViewById(R.id.id_number);
            // 赋值
            holder.tv.setText(query.getPrice());
            holder.tv1.setText(query.getName());
            return view;
        }

        /**
         * A per-call container for the two TextViews, like the one in MyAdapter.
         */
        class HolderView {
            TextView tv;
            TextView tv1;
        }
    }
}
