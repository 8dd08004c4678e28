/*
 * Shows a list of orders fetched from the server for the stored lord_id, filtered by one of five
 * tabs whose key ("1" to "5") is kept in the state field. onCreateView reads preferences and shows
 * a loading dialog, onViewCreated binds the tabs and makes the first getData call, and each tab
 * click or activity result sets state, recolors the tabs, shows one indicator and calls getData
 * again. getData parses the response into Query_bin items and installs a new MyAdapter, whose rows
 * show different action buttons per state and per order flags. The row buttons open follow-up
 * screens, and three of them use request codes that onActivityResult maps back to tabs. The
 * progressDialog field is shared: callers create and show it before getData, and getData's
 * callbacks dismiss whatever dialog the field holds when the response arrives.
 */
package com.selrotra.tenement.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.android.My_About_Us;
import com.selrotra.tenement.android.My_Order_Complete;
import com.selrotra.tenement.android.My_Order_Deposit;
import com.selrotra.tenement.android.My_Order_Detailed;
import com.selrotra.tenement.android.My_Order_Refuse;
import com.selrotra.tenement.android.My_Order_See;
import com.selrotra.tenement.android.My_Order_Update_Price;
import com.selrotra.tenement.android.My_Set_Up;
import com.selrotra.tenement.android.SocketioActivity;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.selrotra.tenement.utils.XListView;
import com.selrotra.tenement.utils.XListView.IXListViewListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, XListView refresh and item-click listener, so onClick dispatches
 * on view id, onRefresh and onLoadMore reload the current tab, and onItemClick opens the detail
 * screen.
 */
public class My_Order_Fragment extends BaseFragment implements OnClickListener,IXListViewListener, OnItemClickListener {

    /**
     * Replaced by a fresh dialog before most getData calls; the async callbacks dismiss the
     * instance held at response time, so the new dialog must be assigned before getData is called.
     */
    private ProgressDialog progressDialog;
    private XListView list_order;
    //订单列表
    private ArrayList<Query_bin> jso;
    private ImageView iv_back;
    private TextView tv_title;
    private Dialog dialog;
    /**
     * Tab key sent as the third format argument of the list URL, read by MyAdapter.getView to pick
     * which action rows to show, and passed to the detail screen on item click. The tabs map as
     * "1" handle, "2" accept, "3" check, "4" ok, "5" the qx tab.
     */
    private String state = "1";

    /**
     * Each tab is a clickable LinearLayout plus a TextView label; the selected label gets rgb(255,
     * 90, 96) and the others rgb(120, 120, 120).
     */
    private LinearLayout ll_handle;
    private LinearLayout ll_accept;
    private LinearLayout ll_check;
    private LinearLayout ll_ok;
    /**
     * Empty-state placeholder: shown on a code 400 response or a parse failure, hidden on code
     * 200.
     */
    private LinearLayout wu_order;
    private LinearLayout linear_qx;
    private TextView text_qx;
    /**
     * text_t to text_t4 are tab indicators, and each tab switch leaves exactly one visible: text_t
     * for "1", text_t1 for "2", text_t2 for "3", text_t3 for "4", text_t4 for "5".
     */
    private TextView text_t1;
    private TextView text_t2;
    private TextView text_t3;
    private TextView text_t4;
    private TextView text_t;
    private TextView handle;
    private TextView accept;
    private TextView check;
    private TextView ok;
    /**
     * Popup content and window built by dialoge; both are replaced on every dialoge call and
     * window is read by the linear1 row listener right after.
     */
    private View view;
    private PopupWindow window;
    /**
     * Read from preferences in onCreateView with an empty-string default and inserted as the
     * second argument of the list URL.
     */
    private String lord_id;

    private LayoutInflater inflater;
    /**
     * Stored order_PD value; only "4" changes the starting tab, and any other value, including the
     * empty default, starts on tab "1".
     */
    private String PD;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shown before the view exists so the first getData call from onViewCreated has a dialog
        // to dismiss.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("加载中请稍等...");
        progressDialog.show();
        // Both keys are read with "" as the default, so missing entries give empty strings rather
        // than null.
        SharedPreferences Sharedpreferences = mActivity.getSharedPreferences("dddz", Context.MODE_PRIVATE);
        PD = Sharedpreferences.getString("order_PD", "");
        lord_id = Sharedpreferences.getString("lord_id", "");
        // The fullscreen flag is set on the hosting activity's window, so it affects the whole
        // activity, not only this fragment.
        mActivity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Inflated without a parent; the returned view is attached to the container by the
        // fragment machinery.
        View view = inflater.inflate(R.layout.my_order, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset on every view creation, so returning to this fragment starts on tab "1" unless the
        // PD check below moves it to "4".
        state = "1";
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back.setVisibility(View.INVISIBLE);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("订单");

        handle = (TextView) view.findViewById(R.id.handle);
        ll_handle = (LinearLayout) view.findViewById(R.id.ll_handle);
        ll_handle.setOnClickListener(this);

        accept = (TextView) view.findViewById(R.id.accept);
        ll_accept = (LinearLayout) view.findViewById(R.id.ll_accept);
        ll_accept.setOnClickListener(this);

        text_qx = (TextView) view.findViewById(R.id.text_qx);
        text_t4 = (TextView) view.findViewById(R.id.text_t4);

        linear_qx = (LinearLayout) view.findViewById(R.id.linear_qx);
        linear_qx.setOnClickListener(this);

        check = (TextView) view.findViewById(R.id.check);
        text_t2 = (TextView) view.findViewById(R.id.text_t2);
        ll_check = (LinearLayout) view.findViewById(R.id.ll_check);
        ll_check.setOnClickListener(this);

        ok = (TextView) view.findViewById(R.id.ok);
        text_t3 = (TextView) view.findViewById(R.id.text_t3);
        ll_ok = (LinearLayout) view.findViewById(R.id.ll_ok);
        ll_ok.setOnClickListener(this);

        list_order = (XListView) view.findViewById(R.id.list_order);
        list_order.setOnItemClickListener(this);
        list_order.setXListViewListener(this);
        // Only pull-down refresh is enabled, so onRefresh is the normal reload path; onLoadMore
        // runs only if pull-up loading is switched on.
        list_order.setPullLoadEnable(false);
        list_order.setPullRefreshEnable(true);
        wu_order =(LinearLayout) view.findViewById(R.id.wu_order);


        text_t = (TextView) view.findViewById(R.id.text_t);
        text_t1 = (TextView) view.findViewById(R.id.text_t1);

        // Starting on tab "4" repeats the ll_ok styling but reuses the dialog shown in
        // onCreateView instead of creating another. In the else branch no recoloring happens, so
        // tab "1" keeps whatever the layout sets initially; both branches load data.
        if("4".equals(PD)){
            state = "4";
            handle.setTextColor(Color.rgb(120, 120, 120));
            accept.setTextColor(Color.rgb(120, 120, 120));
            check.setTextColor(Color.rgb(120, 120, 120));
            text_qx.setTextColor(Color.rgb(120, 120, 120));
            ok.setTextColor(Color.rgb(255, 90, 96));
            text_t.setVisibility(View.GONE);
            text_t1.setVisibility(View.GONE);
            text_t2.setVisibility(View.GONE);
            text_t3.setVisibility(View.VISIBLE);
            text_t4.setVisibility(View.GONE);
            getData();
        }else{
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        // The five tab cases follow the same steps: create and show a new dialog, set state,
        // recolor the labels, show one indicator, then call getData. Because the request is
        // asynchronous, whether getData comes before or after the visibility changes makes no
        // difference to what the user sees.
        switch(v.getId()) {
            case R.id.iv_back:
                // Sends the user to fMainActivity with extra onekey set to "0".
                Intent intent2 = new Intent(mActivity,fMainActivity.class);
                intent2.putExtra("onekey","0");
                startActivity(intent2);
                break;
            case R.id.ll_handle:
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setMessage("加载中请稍等...");
                progressDialog.show();
                state = "1";
                handle.setTextColor(Color.rgb(255, 90, 96));
                accept.setTextColor(Color.rgb(120, 120, 120));
                text_qx.setTextColor(Color.rgb(120, 120, 120));
                check.setTextColor(Color.rgb(120, 120, 120));
                ok.setTextColor(Color.rgb(120, 120, 120));
                getData();
                text_t.setVisibility(View.VISIBLE);
                text_t1.setVisibility(View.GONE);
                text_t2.setVisibility(View.GONE);
                text_t3.setVisibility(View.GONE);
                text_t4.setVisibility(View.GONE);
                break;
            case R.id.ll_accept:
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setMessage("加载中请稍等...");
                progressDialog.show();
                state = "2";
                handle.setTextColor(Color.rgb(120, 120, 120));
                accept.setTextColor(Color.rgb(255, 90, 96));
                text_qx.setTextColor(Color.rgb(120, 120, 120));
                check.setTextColor(Color.rgb(120, 120, 120));
                ok.setTextColor(Color.rgb(120, 120, 120));
                text_t.setVisibility(View.GONE);
                text_t1.setVisibility(View.VISIBLE);
                text_t2.setVisibility(View.GONE);
                text_t3.setVisibility(View.GONE);
                text_t4.setVisibility(View.GONE);
                getData();
                break;
            case R.id.ll_check:
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setMessage("加载中请稍等...");
                progressDialog.show();
                state = "3";
                handle.setTextColor(Color.rgb(120, 120, 120));
                accept.setTextColor(Color.rgb(120, 120, 120));
                check.setTextColor(Color.rgb(255, 90, 96));
                text_qx.setTextColor(Color.rgb(120, 120, 120));
                ok.setTextColor(Color.rgb(120, 120, 120));
                text_t.setVisibility(View.GONE);
                text_t1.setVisibility(View.GONE);
                text_t2.setVisibility(View.VISIBLE);
                text_t3.setVisibility(View.GONE);
                text_t4.setVisibility(View.GONE);
                getData();
                break;
            case R.id.ll_ok:
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setMessage("加载中请稍等...");
                progressDialog.show();
                state = "4";
                handle.setTextColor(Color.rgb(120, 120, 120));
                accept.setTextColor(Color.rgb(120, 120, 120));
                check.setTextColor(Color.rgb(120, 120, 120));
                text_qx.setTextColor(Color.rgb(120, 120, 120));
                ok.setTextColor(Color.rgb(255, 90, 96));
                text_t.setVisibility(View.GONE);
                text_t1.setVisibility(View.GONE);
                text_t2.setVisibility(View.GONE);
                text_t3.setVisibility(View.VISIBLE);
                text_t4.setVisibility(View.GONE);
                getData();
                break;
            case R.id.linear_qx:
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setMessage("加载中请稍等...");
                progressDialog.show();
                state = "5";
                handle.setTextColor(Color.rgb(120, 120, 120));
                accept.setTextColor(Color.rgb(120, 120, 120));
                check.setTextColor(Color.rgb(120, 120, 120));
                text_qx.setTextColor(Color.rgb(255, 90, 96));
                ok.setTextColor(Color.rgb(120, 120, 120));
                text_t.setVisibility(View.GONE);
                text_t1.setVisibility(View.GONE);
                text_t2.setVisibility(View.GONE);
                text_t3.setVisibility(View.GONE);
                text_t4.setVisibility(View.VISIBLE);
                getData();
                break;
            // Opens the settings screen; this fragment registers no listener on this id itself, so
            // the case runs only if a listener for it is set elsewhere.
            case R.id.lianear_set_up:
                Intent intent = new Intent(mActivity,My_Set_Up.class);
                startActivity(intent);
                break;
            case R.id.adout_us:
                Intent intent1 = new Intent(mActivity,My_About_Us.class);
                startActivity(intent1);
                break;
            default:
                break;

        }
    }

    //订单列表点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // The item comes from the adapter attached to the list, so it matches the rows on screen;
        // the current state goes along so the detail screen knows which tab the order came from.
        Query_bin que = (Query_bin) parent.getAdapter().getItem(position);
        String order_id = que.getOrder_id();
        Intent intent = new Intent(mActivity, My_Order_Detailed.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("state",state);
        startActivity(intent);
    }
    /**
     * Wraps the list given at construction. getView inflates a new row on every call without
     * reusing convertView, binds the text, toggles the action rows by the fragment's state and
     * per-order flags, and wires click listeners that capture the row position.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * query is the item being bound in the current getView call; querya is set by the row
         * click handlers to the clicked item. Both are shared across rows, so each value is only
         * meaningful inside the call that set it.
         */
        private Query_bin query;
        private Query_bin querya;
        ArrayList<Query_bin> findworks;

        public MyAdapter(ArrayList<Query_bin> findworks) {
            super();
            this.findworks = findworks;
        }

        @Override
        public int getCount() {

            // An empty list yields no rows; the wu_order placeholder is handled separately by
            // getData.
            return findworks.size();
        }

        @Override
        public Object getItem(int position) {

            return findworks.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The item id is simply the position.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HolderView holder;
            holder = new HolderView();
            query = findworks.get(position);

            // A fresh row is inflated every time, so the holder stored with setTag at the end is
            // never read back here.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.order_listview, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.order_type);
            holder.tv2 = (TextView) convertView.findViewById(R.id.count_down);
            holder.tv3 = (TextView) convertView.findViewById(R.id.house_title);
            holder.tv4 = (TextView) convertView.findViewById(R.id.user_name);
            holder.tv5 = (TextView) convertView.findViewById(R.id.user_number);
            holder.tv6 = (TextView) convertView.findViewById(R.id.order_date);
            holder.tv7 = (TextView) convertView.findViewById(R.id.order_price);

            holder.order_image = (ImageView) convertView.findViewById(R.id.order_image);
            holder.house_image = (ImageView) convertView.findViewById(R.id.house_image);

            holder.linear1 =(LinearLayout) convertView.findViewById(R.id.linear1);
            holder.linear2 =(LinearLayout) convertView.findViewById(R.id.linear2);
            holder.linear3 =(LinearLayout) convertView.findViewById(R.id.linear3);
            holder.linear4 =(LinearLayout) convertView.findViewById(R.id.linear4);
            holder.linear5 =(LinearLayout) convertView.findViewById(R.id.linear5);
            holder.linear6 =(LinearLayout) convertView.findViewById(R.id.linear6);
            holder.linear7 =(LinearLayout) convertView.findViewById(R.id.linear7);
            holder.linear_handle =(LinearLayout) convertView.findViewById(R.id.linear_handle);
            holder.linear_complete =(LinearLayout) convertView.findViewById(R.id.linear_complete);

            holder.text_x =(TextView) convertView.findViewById(R.id.text_x);
            holder.text_x1=(TextView) convertView.findViewById(R.id.text_x1);

            holder.tv1.setText(query.getOrder_type());
            holder.tv2.setText(query.getCount_down());
            holder.tv3.setText(query.getHouse_title());
            holder.tv4.setText(query.getUser_name());
            holder.tv5.setText(query.getUser_number());
            // With few_nights "2" and sets_num "1" this shows the order date, two spaces, then
            // 共2晚*1套.
            holder.tv6.setText(query.getOrder_date()+"  共"+query.getFew_nights()+"晚*"+query.getSets_num()+"套");
            // With order_price "300" the label reads 订单总额：￥300元.
            holder.tv7.setText("订单总额：￥"+query.getOrder_price()+"元");

            //待处理
            if("1".equals(state)){
                // Tab "1": linear1 (accept popup) and linear2 (refuse screen) are shown with their
                // text_x separators; rows not set here keep their layout defaults.
                holder.linear1.setVisibility(View.VISIBLE);
                holder.linear2.setVisibility(View.VISIBLE);

                holder.text_x.setVisibility(View.VISIBLE);
                holder.text_x1.setVisibility(View.VISIBLE);
                //已接受
            }else if("2".equals(state)){
                // Tab "2": of the first three action rows only linear2 remains.
                holder.linear1.setVisibility(View.GONE);
                holder.linear2.setVisibility(View.VISIBLE);
                holder.linear3.setVisibility(View.GONE);

                holder.text_x.setVisibility(View.GONE);
                holder.text_x1.setVisibility(View.GONE);
                //待确认
            }else if("3".equals(state)){
                // Tab "3": the first three action rows are hidden and linear_handle is shown.
                holder.linear1.setVisibility(View.GONE);
                holder.linear2.setVisibility(View.GONE);
                holder.linear3.setVisibility(View.GONE);

                holder.text_x.setVisibility(View.GONE);
                holder.text_x1.setVisibility(View.GONE);

                holder.linear_handle.setVisibility(View.VISIBLE);
                //待完成
            }else if("4".equals(state)){
                   // Tab "4": linear_complete is shown, and is_do picks the buttons: "0" hides
                   // linear6 and linear7, "1" shows both, "2" shows only linear7, "3" shows only
                   // linear6; any other value leaves both at their layout defaults.
                   String PD_XS = query.getIs_do();
                              holder.linear1.setVisibility(View.GONE);
                              holder.linear2.setVisibility(View.GONE);
                              holder.linear3.setVisibility(View.GONE);

                             holder.text_x.setVisibility(View.GONE);
                             holder.text_x1.setVisibility(View.GONE);

                            holder.linear_handle.setVisibility(View.GONE);
                            holder.linear_complete.setVisibility(View.VISIBLE);
                if("0".equals(PD_XS)){
                        holder.linear6.setVisibility(View.GONE);
                        holder.linear7.setVisibility(View.GONE);
                }else if("1".equals(PD_XS)){
                        holder.linear6.setVisibility(View.VISIBLE);
                        holder.linear7.setVisibility(View.VISIBLE);
                }else if("2".equals(PD_XS)){
                        holder.linear6.setVisibility(View.GONE);
                        holder.linear7.setVisibility(View.VISIBLE);
                }else if("3".equals(PD_XS)){
                        holder.linear6.setVisibility(View.VISIBLE);
                        holder.linear7.setVisibility(View.GONE);
                }
            }else if("5".equals(state)){
                // Tab "5" also hides the count_down text.
                holder.linear1.setVisibility(View.GONE);
                holder.linear2.setVisibility(View.GONE);
                holder.linear3.setVisibility(View.GONE);
                holder.text_x.setVisibility(View.GONE);
                holder.text_x1.setVisibility(View.GONE);
                holder.tv2.setVisibility(View.GONE);
            }
            // Applied after the state branch, so an order with is_refuse "0" loses the accept
            // button even on tab "1"; linear2 is unaffected. Since linear1 is shown only on tab
            // "1", accepting is reachable only from that tab.
            if("0".equals(query.getIs_refuse())){
                holder.linear1.setVisibility(View.GONE);
                holder.text_x.setVisibility(View.GONE);
            }
            // Each click builds a new PopupWindow through dialoge for this order; a freshly built
            // window is not showing, so it is shown centered over this row.
            holder.linear1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position is captured as final, so the handler reads whatever item sits at
                    // that index in findworks at click time.
                    querya = findworks.get(position);
                    dialoge(querya.getOrder_id());
                    if(!window.isShowing()){
                        showe(holder.linear1);
                    }else{
                        holder.linear1.setClickable(true);
                        window.dismiss();
                    }
                }
            });

            holder.linear2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    querya=findworks.get(position);
                    Intent intent_title = new Intent(mActivity, My_Order_Refuse.class);
                    intent_title.putExtra("order_id",querya.getOrder_id());
                    // Request code 1: when the refuse screen returns an Intent, onActivityResult
                    // switches to tab "5".
                    startActivityForResult(intent_title,1);
                }
            });
            holder.linear3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    querya=findworks.get(position);
                    Intent intent_title = new Intent(mActivity, My_Order_Update_Price.class);
                    intent_title.putExtra("order_id",querya.getOrder_id());
                    // Request code 2: a returned Intent switches the list to tab "2".
                    startActivityForResult(intent_title,2);

                }
            });

            holder.linear4.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Collects the contact details for dialog(); getData filled lord_image from
                    // user_avatar and lord_member_id from user_id, and the name passed as
                    // lord_name_ is the order's user_name.
                    querya=findworks.get(position);
                    String lord_image =querya.getLord_image();
                    String lord_name =querya.getLord_name();
                    String order_id_ =querya.getOrder_id();
                    String lord_name_ =querya.getUser_name();
                    String lord_member_id =querya.getLord_member_id();
                    String user_phone=querya.getUser_phone();
                    dialog(user_phone,lord_name_,lord_member_id,lord_image,lord_name,order_id_);
                }
            });

            holder.linear5.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the viewing screen without expecting a result.
                    querya=findworks.get(position);
                    Intent intent_title = new Intent(mActivity, My_Order_See.class);
                    intent_title.putExtra("order_id",querya.getOrder_id());
                    startActivity(intent_title);
                }
            });

            holder.linear6.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    querya=findworks.get(position);
                    Intent intent_complete = new Intent(mActivity, My_Order_Complete.class);
                    intent_complete.putExtra("order_id",querya.getOrder_id());
                    // Request code 3: a returned Intent switches to tab "4".
                    startActivityForResult(intent_complete,3);
                }
            });

            holder.linear7.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    querya=findworks.get(position);
                    Intent intent_complete = new Intent(mActivity, My_Order_Deposit.class);
                    intent_complete.putExtra("order_id",querya.getOrder_id());
                   intent_complete.putExtra("deposit_money",querya.getDeposit_money());
                    // Shares request code 3 with the complete screen, so both return to tab "4";
                    // deposit_money is also passed along.
                    startActivityForResult(intent_complete,3);
                }
            });
            // Glide loads the order and house images center-cropped into this row's image views.
            Glide.with(mActivity).load(query.getOrder_image()).centerCrop().into(holder.order_image);
            Glide.with(mActivity).load(query.getHouse_image()).centerCrop().into(holder.house_image);
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Holds the views of one row; a new instance is filled on every getView call.
         */
        class HolderView {

                   TextView tv1;
                   TextView tv2;
                   TextView tv3;
                   TextView tv4;
                   TextView tv5;
                   TextView tv6;
                   TextView tv7;

                   LinearLayout linear1;
                   LinearLayout linear2;
                   LinearLayout linear3;
                   LinearLayout linear4;
                   LinearLayout linear5;
                   LinearLayout linear6;
                   LinearLayout linear7;
                   LinearLayout linear_handle;
                   LinearLayout linear_complete;

                   TextView text_x;
                   TextView text_x1;

                   ImageView order_image;
                   ImageView house_image;

        }

    }

    //接受订单
    public void accepi_order(String order_id){
        // Sends dev=android and the order id to the accept endpoint through HttpClient.getUrl with
        // request params.
        RequestParams params = new RequestParams();
        params.add("dev","android");
        params.add("order_id",order_id);
        HttpClient.getUrl(Urls.ACCEPT_ORDER_FD,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "接受订单接口= "+response);
                super.onSuccess(statusCode, headers, response);
                try {
                    // On code 200 the list switches to tab "2" and reloads. Only the handle and
                    // accept labels and the text_t and text_t1 indicators change here, which is
                    // enough because accepting is only offered from tab "1". getData runs without
                    // a new dialog, so its dismiss acts on the one already closed.
                    if(response.getInt("code") == 200){
                        state = "2";
                        text_t1.setVisibility(View.VISIBLE);
                        text_t.setVisibility(View.GONE);
                        handle.setTextColor(Color.rgb(120, 120, 120));
                        accept.setTextColor(Color.rgb(255, 90, 96));
                        getData();
                        Toast toast= Toast.makeText(mActivity, "接受成功",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0,50);
                        toast.show();
                    }else if(response.getInt("code") == 400){
                        String json_array =response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        Toast toast= Toast.makeText(mActivity, object.optString("error"),Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0,50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; no message is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // This failure variant, for non-JSON bodies, shows nothing, unlike the JSON
                // variant below.
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast toast= Toast.makeText(mActivity, "访问链接超时",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0,50);
                toast.show();
            }

        });
    }
    //呼叫 联系his
    public void dialog(final String phone,final String lord_name_,final  String lord_member_id,final String lord_image,final String lord_name,final String order_id){
        // Builds a bottom dialog with call, chat and cancel entries. The dialog field is
        // reassigned on each call, and the listeners dismiss whichever dialog the field holds when
        // they run.
        View layout = mActivity.getLayoutInflater().inflate(R.layout.photo_dialog, null);
        TextView dh =(TextView) layout.findViewById(R.id.dh);
        TextView cancel =(TextView) layout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_CALL starts the call directly instead of opening the dialer, which on
                // Android needs the CALL_PHONE permission.
                Intent intent =new Intent(Intent.ACTION_CALL);
                Uri data =Uri.parse("tel:"+phone);
                intent.setData(data);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        TextView lt =(TextView) layout.findViewById(R.id.lt);
        lt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chat entry writes the contact and order details to the dddz preferences
                // before starting SocketioActivity.
                dialog.dismiss();
                //保存用户信息
                SharedPreferences Sharedpreferencesl = mActivity.getSharedPreferences("dddz", Context.MODE_PRIVATE);
                SharedPreferences.Editor   editor = Sharedpreferencesl.edit();
                editor.putString("lord_member_id",lord_member_id);
                editor.putString("lord_name", lord_name_);
                editor.putString("iv_avatar1",lord_image);
                editor.putString("o_id", order_id);
                editor.putString("socketio_pd", "1");
                // commit() writes synchronously, so the values are saved before the next activity
                // is started.
                editor.commit();
                Intent intent = new Intent(mActivity, SocketioActivity.class);
                startActivity(intent);

            }
        });
        TextView uploadzp =(TextView) layout.findViewById(R.id.uploadzp);
        TextView text =(TextView) layout.findViewById(R.id.text);
        // The shared dialog layout also has upload and text entries, which are hidden here.
        uploadzp.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        //得到Window  
        dialog = new Dialog(mActivity, R.style.dialog);
        dialog.setContentView(layout);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // With bottom gravity, y offsets the dialog 30 pixels up from the bottom edge.
        lp.y = 30; // 新位置Y坐标  
        Display display =mActivity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高  
        // 85% of the screen width, for example 1080 px gives a 918 px wide dialog.
        lp.width = (int) (display.getWidth() * 0.85); //宽度设置为屏幕的0.85  
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(lp);

        dialog.show();

    }
    /**
     * Loads the list for the current tab: the URL template gets "android", lord_id and state, so
     * changing state before the call selects the tab. On success it dismisses the dialog, rebuilds
     * jso, installs a new adapter and stops the refresh animation.
     */
    public void getData() {
        String param = String.format(Urls.FD_ORDER_LIST, "android", lord_id,state);
        HttpClient.getUrl(param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                // Created before parsing, so a code other than 200 still installs an empty adapter
                // and clears the old rows.
                jso = new ArrayList<Query_bin>();
                jso.clear();
                try {
                    if (response.getInt("code") == 200) {
                        wu_order.setVisibility(View.GONE);
                        // datas is itself a JSON object in string form whose "list" entry holds
                        // the orders.
                        String json_array = response.getString("datas")
                                .toString();
                        // getJSONArray throws a JSONException, not null, when "list" is missing,
                        // which sends control to the catch block.
                        JSONArray array =new JSONObject(json_array).getJSONArray("list");
                        if (array != null) {
                            if (!array.equals("[]")) {
                                // Each element is mapped with optString, so a missing field
                                // becomes "" rather than an error.
                                for (int i = 0; i < array.length(); i++) {
                                    Query_bin car = new Query_bin();
                                    JSONObject object = array.getJSONObject(i);
                                    car.setFew_nights(object.optString("few_nights"));
                                    car.setUser_name(object.optString("user_name"));
                                    car.setOrder_image(object.optString("order_image"));
                                    car.setOrder_date(object.optString("order_date"));
                                    car.setCount_down(object.optString("count_down"));
                                    car.setUser_number(object.optString("user_number"));
                                    car.setFew_nights(object.optString("few_nights"));
                                    car.setSets_num(object.optString("sets_num"));
                                    car.setOrder_price(object.optString("order_price"));
                                    car.setHouse_title(object.optString("house_title"));
                                    car.setHouse_image(object.optString("house_image"));
                                    car.setIs_refuse(object.optString("is_refuse"));
                                    car.setIs_comment(object.optString("is_comment"));
                                    car.setIs_deposit(object.optString("is_deposit"));
                                    car.setOrder_type(object.optString("order_type"));
                                    car.setOrder_id(object.optString("order_id"));
                                    car.setLord_name(object.optString("lord_name"));
                                    car.setLord_image(object.optString("user_avatar"));
                                    car.setLord_member_id(object.optString("user_id"));
                                    car.setUser_phone(object.optString("user_phone"));
                                    car.setIs_do(object.optString("is_do"));
                                    car.setDeposit_money(object.optString("deposit_money"));
                                    jso.add(car);
                                }
                            }
                        }
                    }else if(response.getInt("code") == 400){
                        // Code 400 shows the placeholder; any other non-200 code leaves the
                        // placeholder as it was and shows an empty list.
                        wu_order.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    // On a parse error the partial list is discarded and the placeholder shown, so
                    // rows parsed before the bad element are dropped.
                    e.printStackTrace();
                    jso.clear();
                    wu_order.setVisibility(View.VISIBLE);
                }

                // Each load replaces the adapter rather than updating the old one.
                MyAdapter adapter = new MyAdapter(jso);
                list_order.setAdapter(adapter);
                onLoad();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                onLoad();
                Toast toast= Toast.makeText(mActivity, "访问链接超时",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0,50);
                toast.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                onLoad();
                Toast toast= Toast.makeText(mActivity, "访问链接超时",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0,50);
                toast.show();
            }
        });
    }
    //停止下拉刷新和上拉加载
    private void onLoad() {
        // Called after every load or failure so the list's header and footer stop their loading
        // state.
        list_order.stopRefresh();
        list_order.stopLoadMore();
    }
    @Override
    public void onRefresh() {
        // Pull-down reloads the current tab without creating a new progress dialog.
        getData();
    }
    //上拉加载
    @Override
    public void onLoadMore() {
        // Sends the same request as a refresh; the URL carries no page argument.
        getData();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the launched screen returned an Intent; the switch depends on requestCode
        // alone.
        if(data!=null){
            Bundle bundle = data.getExtras();
            switch(requestCode){
                // Code 1 (refuse) goes to tab "5", code 2 (update price) to tab "2", code 3
                // (complete or deposit) to tab "4", each with a new dialog and the same styling as
                // the matching tab click.
                case 1:
                    progressDialog = new ProgressDialog(mActivity);
                    progressDialog.setMessage("加载中请稍等...");
                    progressDialog.show();
                    state = "5";
                    handle.setTextColor(Color.rgb(120, 120, 120));
                    accept.setTextColor(Color.rgb(120, 120, 120));
                    check.setTextColor(Color.rgb(120, 120, 120));
                    text_qx.setTextColor(Color.rgb(255, 90, 96));
                    ok.setTextColor(Color.rgb(120, 120, 120));
                    text_t.setVisibility(View.GONE);
                    text_t1.setVisibility(View.GONE);
                    text_t2.setVisibility(View.GONE);
                    text_t3.setVisibility(View.GONE);
                    text_t4.setVisibility(View.VISIBLE);
                    getData();
                    break;
                case 2:
                    progressDialog = new ProgressDialog(mActivity);
                    progressDialog.setMessage("加载中请稍等...");
                    progressDialog.show();
                    state = "2";
                    handle.setTextColor(Color.rgb(120, 120, 120));
                    accept.setTextColor(Color.rgb(255, 90, 96));
                    text_qx.setTextColor(Color.rgb(120, 120, 120));
                    check.setTextColor(Color.rgb(120, 120, 120));
                    ok.setTextColor(Color.rgb(120, 120, 120));
                    text_t.setVisibility(View.GONE);
                    text_t1.setVisibility(View.VISIBLE);
                    text_t2.setVisibility(View.GONE);
                    text_t3.setVisibility(View.GONE);
                    text_t4.setVisibility(View.GONE);
                    getData();
                    break;
                case 3:
                    progressDialog = new ProgressDialog(mActivity);
                    progressDialog.setMessage("加载中请稍等...");
                    progressDialog.show();
                    state = "4";
                    handle.setTextColor(Color.rgb(120, 120, 120));
                    accept.setTextColor(Color.rgb(120, 120, 120));
                    check.setTextColor(Color.rgb(120, 120, 120));
                    text_qx.setTextColor(Color.rgb(120, 120, 120));
                    ok.setTextColor(Color.rgb(255, 90, 96));
                    text_t.setVisibility(View.GONE);
                    text_t1.setVisibility(View.GONE);
                    text_t2.setVisibility(View.GONE);
                    text_t3.setVisibility(View.VISIBLE);
                    text_t4.setVisibility(View.GONE);
                    getData();
                    break;
                default:
                    break;
            }
        }

    }
    private void showe(View e) {
        // Centers the popup in the window that contains the anchor view; dialoge must have run
        // first because it creates window.
        window.showAtLocation(e, Gravity.CENTER, 0, 0);
    }
    //接受订单确认弹窗
    public void dialoge(String item_id_){
        // Builds a full-screen popup (-1 is MATCH_PARENT for both sides) asking to confirm
        // acceptance of this order; it is not shown here, the caller shows it through showe.
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_deposit, null);
        window = new PopupWindow(view, -1, -1);
        // Focusable so the popup takes focus and key input while it is shown.
        window.setFocusable(true);
        TextView tv = (TextView) view.findViewById(R.id.text_bt);
        tv.setText("你确定要接受该订单？");
        LinearLayout qx = (LinearLayout)view.findViewById(R.id.qx);
        LinearLayout linear_ok = (LinearLayout)view.findViewById(R.id.linear_ok);
        qx.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                window.dismiss();
            }
        });
        linear_ok.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Sends the accept request and closes the popup at once; the server reply is
                // handled later in accepi_order's callback.
                accepi_order(item_id_);
                window.dismiss();
            }
        });

    }
    /**
     * Back-press counter: 1 means the next press shows the hint, 2 means the next press goes to
     * the home screen.
     */
    private int i=1;
    private long time=400L;
    private boolean hadIntercept;
    @Override
    public boolean onBackPressed() {
        // The first press only shows the hint. Nothing resets i between presses, so the second
        // press counts however long after the first it comes.
        if(i==1){
            Toast.makeText(mActivity, "按两次退出应用", Toast.LENGTH_SHORT).show();
            i=2;
        }else{
            if(i ==2){
                // The counter is reset before the local Intent, also named i, hides the field
                // inside this block.
                i=1;
                // ACTION_MAIN with CATEGORY_HOME brings up the home screen; it does not finish the
                // app.
                Intent i= new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
            hadIntercept = true;
        }
        // Returns true on every path, so each back press is reported as handled by this fragment.
        return true;
    }
}
