/*
 * Returns two times chosen on four wheels, check-in and check-out as the title text says, each as
 * an "hour:minute" string. onCreate first builds each wheel's options by parsing fixed JSON
 * through JsonTool into a Province, giving hours 0 to 23 and minutes 00 to 50 in tens. It then
 * gives the lists to the wheels with default positions. When a wheel settles, its listener looks
 * up the text's area_id and posts to a Handler that writes the id into the matching label. The
 * next button reads the wheels' selected text, not the labels, and finishes with RESULT_OK.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.JsonTool;
import com.selrotra.tenement.bin.Province;
import com.selrotra.tenement.utils.WheelView;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Release_Time extends Activity implements View.OnClickListener{
    /**
     * Parsed option tables that the listeners search by name. The listeners skip their work while
     * a table or its area_list is null.
     */
    private Province hour,minute,hour_a,minute_a;
    private WheelView wv_hour,wv_minute,wv_hour_a,wv_minute_a;
    /**
     * Texts in the same order as the matching Province's area_list; these are what the wheels
     * display.
     */
    private ArrayList<String> hour_list,minute_list,hour_list_a,minute_list_a;
    /**
     * The four id fields hold the last looked-up area_id, or null when the text matched nothing.
     * morning and night are built fresh on each tap of the next button.
     */
    private String hourId,minuteID,hourId_a,minuteID_a,morning,night;
    private TextView hour_sum,minute_sum,hour_sum_a,minute_sum_a;
    private TextView tv_title;
    private ImageView iv_back;
    private LinearLayout but_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_time);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        wv_hour=(WheelView)findViewById(R.id.hour);
        wv_minute=(WheelView)findViewById(R.id.minute);
        wv_hour_a=(WheelView)findViewById(R.id.hour_a);
        wv_minute_a=(WheelView)findViewById(R.id.minute_a);
        hour_sum=(TextView)findViewById(R.id.hour_sum);
        hour_sum_a=(TextView)findViewById(R.id.hour_sum_a);
        minute_sum=(TextView)findViewById(R.id.minute_sum);
        minute_sum_a=(TextView)findViewById(R.id.minute_sum_a);
        but_next = (LinearLayout)findViewById(R.id.but_next);
        but_next.setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("入住离店时间");
        // The four builders must run before setData, because each list field is null until its
        // builder assigns it. If a builder's parse throws, its list stays null.
        hour();
        minute();
        hour_a();
        minute_a();
        wv_hour.setData(hour_list);
        // Both hour wheels get 14, and in the list built by hour() position 14 holds "14". The
        // minute wheels get 0, where the list holds "00".
        wv_hour.setDefault(14);
        wv_hour.setOnSelectListener(new OnProvinceSelectListener());
        wv_minute.setData(minute_list);
        wv_minute.setDefault(0);
        wv_minute.setOnSelectListener(new OnMinuteSelectListener());
        wv_hour_a.setData(hour_list_a);
        wv_hour_a.setDefault(14);
        wv_hour_a.setOnSelectListener(new OnProvince_aSelectListener());
        wv_minute_a.setData(minute_list_a);
        wv_minute_a.setDefault(0);
        wv_minute_a.setOnSelectListener(new OnMinute_aSelectListener());

    }
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.but_next:
                // Example: hour "9" and minute "30" give "9:30". Hours carry no leading zero while
                // minutes do, so 14 and 00 give "14:00".
                morning= ""+wv_hour.getSelectedText()+":"+wv_minute.getSelectedText();
                night= ""+wv_hour_a.getSelectedText()+":"+wv_minute_a.getSelectedText();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller reads both times from the result extras under the keys "morning" and
                // "night".
                bundle.putString("morning", morning);
                bundle.putString("night", night);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    public void hour(){
        try {
            // 24 entries whose area_id and area_name are the same string, "0" through "23".
            String json = "{\"code\": 200,\"datas\": {\"area_list\": [{\"area_id\": \"0\",\"area_name\": \"0\"},{\"area_id\": \"1\",\"area_name\": \"1\"},{\"area_id\": \"2\",\"area_name\": \"2\"},{\"area_id\": \"3\",\"area_name\": \"3\"},{\"area_id\": \"4\",\"area_name\": \"4\"},{\"area_id\": \"5\",\"area_name\": \"5\"},{\"area_id\": \"6\",\"area_name\": \"6\"},{\"area_id\": \"7\",\"area_name\": \"7\"},{\"area_id\": \"8\",\"area_name\": \"8\"},{\"area_id\": \"9\",\"area_name\": \"9\"},{\"area_id\": \"10\",\"area_name\": \"10\"},{\"area_id\": \"11\",\"area_name\": \"11\"},{\"area_id\": \"12\",\"area_name\": \"12\"},{\"area_id\": \"13\",\"area_name\": \"13\"},{\"area_id\": \"14\",\"area_name\": \"14\"},{\"area_id\": \"15\",\"area_name\": \"15\"},{\"area_id\": \"16\",\"area_name\": \"16\"},{\"area_id\": \"17\",\"area_name\": \"17\"},{\"area_id\": \"18\",\"area_name\": \"18\"},{\"area_id\": \"19\",\"area_name\": \"19\"},{\"area_id\": \"20\",\"area_name\": \"20\"},{\"area_id\": \"21\",\"area_name\": \"21\"},{\"area_id\": \"22\",\"area_name\": \"22\"},{\"area_id\": \"23\",\"area_name\": \"23\"}]}}";
            JSONObject response = new JSONObject(json.toString());
            // JsonTool maps the parsed object onto Province. The null checks below leave hour_list
            // empty when the mapping yields no datas or no area_list.
            hour = (Province) JsonTool.getInstance().handle(response, Province.class);
            hour_list = new ArrayList<String>();
            hour_list.clear();
            if (hour != null && hour.datas != null && hour.datas.area_list != null) {
                for (int i = 0; i < hour.datas.area_list.size(); i++) {
                    hour_list.add(hour.datas.area_list.get(i).area_name);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void hour_a(){
        try {
            // Same table as hour(), parsed into its own Province and list, so the second hour
            // wheel shares no objects with the first.
            String json = "{\"code\": 200,\"datas\": {\"area_list\": [{\"area_id\": \"0\",\"area_name\": \"0\"},{\"area_id\": \"1\",\"area_name\": \"1\"},{\"area_id\": \"2\",\"area_name\": \"2\"},{\"area_id\": \"3\",\"area_name\": \"3\"},{\"area_id\": \"4\",\"area_name\": \"4\"},{\"area_id\": \"5\",\"area_name\": \"5\"},{\"area_id\": \"6\",\"area_name\": \"6\"},{\"area_id\": \"7\",\"area_name\": \"7\"},{\"area_id\": \"8\",\"area_name\": \"8\"},{\"area_id\": \"9\",\"area_name\": \"9\"},{\"area_id\": \"10\",\"area_name\": \"10\"},{\"area_id\": \"11\",\"area_name\": \"11\"},{\"area_id\": \"12\",\"area_name\": \"12\"},{\"area_id\": \"13\",\"area_name\": \"13\"},{\"area_id\": \"14\",\"area_name\": \"14\"},{\"area_id\": \"15\",\"area_name\": \"15\"},{\"area_id\": \"16\",\"area_name\": \"16\"},{\"area_id\": \"17\",\"area_name\": \"17\"},{\"area_id\": \"18\",\"area_name\": \"18\"},{\"area_id\": \"19\",\"area_name\": \"19\"},{\"area_id\": \"20\",\"area_name\": \"20\"},{\"area_id\": \"21\",\"area_name\": \"21\"},{\"area_id\": \"22\",\"area_name\": \"22\"},{\"area_id\": \"23\",\"area_name\": \"23\"}]}}";
            JSONObject response = new JSONObject(json.toString());
            hour_a = (Province) JsonTool.getInstance().handle(response, Province.class);
            hour_list_a = new ArrayList<String>();
            hour_list_a.clear();
            if (hour_a != null && hour_a.datas != null && hour_a.datas.area_list != null) {
                for (int i = 0; i < hour_a.datas.area_list.size(); i++) {
                    hour_list_a.add(hour_a.datas.area_list.get(i).area_name);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void minute(){
        try {
            // Six entries from "00" to "50" in steps of ten, so only ten-minute steps can be
            // picked; each id equals its name.
            String json = "{\"code\": 200,\"datas\": {\"area_list\": [{\"area_id\": \"00\",\"area_name\": \"00\"},{\"area_id\": \"10\",\"area_name\": \"10\"},{\"area_id\": \"20\",\"area_name\": \"20\"},{\"area_id\": \"30\",\"area_name\": \"30\"},{\"area_id\": \"40\",\"area_name\": \"40\"},{\"area_id\": \"50\",\"area_name\": \"50\"}]}}";
            JSONObject response = new JSONObject(json.toString());
            minute = (Province) JsonTool.getInstance().handle(response, Province.class);
            minute_list = new ArrayList<String>();
            minute_list.clear();
            if (minute != null && minute.datas != null && minute.datas.area_list != null) {
                for (int i = 0; i < minute.datas.area_list.size(); i++) {
                    minute_list.add(minute.datas.area_list.get(i).area_name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void minute_a(){
        try {
            // The same six minute values, parsed separately for the second minute wheel.
            String json = "{\"code\": 200,\"datas\": {\"area_list\": [{\"area_id\": \"00\",\"area_name\": \"00\"},{\"area_id\": \"10\",\"area_name\": \"10\"},{\"area_id\": \"20\",\"area_name\": \"20\"},{\"area_id\": \"30\",\"area_name\": \"30\"},{\"area_id\": \"40\",\"area_name\": \"40\"},{\"area_id\": \"50\",\"area_name\": \"50\"}]}}";
            JSONObject response = new JSONObject(json.toString());
            minute_a = (Province) JsonTool.getInstance().handle(response, Province.class);
            minute_list_a = new ArrayList<String>();
            minute_list_a.clear();
            if (minute_a != null && minute_a.datas != null && minute_a.datas.area_list != null) {
                for (int i = 0; i < minute_a.datas.area_list.size(); i++) {
                    minute_list_a.add(minute_a.datas.area_list.get(i).area_name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class OnProvince_aSelectListener implements WheelView.OnSelectListener {

        @Override
        public void endSelect(int id, String text) {
            // Empty text or a missing table skips the update entirely, so the label keeps its
            // previous value.
            if (!TextUtils.isEmpty(text) && hour_a != null && hour_a.datas != null && hour_a.datas.area_list != null) {
                // Reset first so that text with no match leaves null instead of the id from an
                // earlier selection.
                hourId_a = null;
                // The loop does not stop at a match, so if names repeated the last match would
                // win; in these tables every name is unique.
                for (int i = 0; i < hour_a.datas.area_list.size(); i++) {
                    if (hour_a.datas.area_list.get(i).area_name.equals(text)) {
                        hourId_a = hour_a.datas.area_list.get(i).area_id;
                    }
                }
                // Message code 0 is the only one hour_aHandler acts on; it makes the handler copy
                // hourId_a into hour_sum_a.
                hour_aHandler.obtainMessage(0).sendToTarget();
            }
        }
        /**
         * Positions passed while scrolling are ignored; only the settled choice from endSelect
         * updates a label.
         */
        @Override
        public void selecting(int id, String text) {

        }

    }

    private class OnProvinceSelectListener implements WheelView.OnSelectListener {
        @Override
        public void endSelect(int id, String text) {
            // Same lookup as the second hour listener, but it fills hourId for the hour_sum label.
            if (!TextUtils.isEmpty(text) && hour != null && hour.datas != null && hour.datas.area_list != null) {
                hourId = null;
                for (int i = 0; i < hour.datas.area_list.size(); i++) {
                    if (hour.datas.area_list.get(i).area_name.equals(text)) {
                        hourId = hour.datas.area_list.get(i).area_id;
                    }
                }
                hourHandler.obtainMessage(0).sendToTarget();
            }
        }
        @Override
        public void selecting(int id, String text) {
        }
    }

    private class OnMinute_aSelectListener implements WheelView.OnSelectListener {
        @Override
        public void endSelect(int id, String text) {
            // Same lookup over the second minute table, filling minuteID_a for the minute_sum_a
            // label.
            if (!TextUtils.isEmpty(text) && minute_a != null && minute_a.datas!= null && minute_a.datas.area_list != null) {
                minuteID_a = null;
                for (int i = 0; i < minute_a.datas.area_list.size(); i++) {
                    if (minute_a.datas.area_list.get(i).area_name.equals(text)) {
                        minuteID_a = minute_a.datas.area_list.get(i).area_id;
                    }
                }
                minute_aHandler.obtainMessage(0).sendToTarget();
            }
        }
        @Override
        public void selecting(int id, String text) {
        }
    }
    private class OnMinuteSelectListener implements WheelView.OnSelectListener {
        @Override
        public void endSelect(int id, String text) {
            // Same lookup over the first minute table, filling minuteID for the minute_sum label.
            if (!TextUtils.isEmpty(text) && minute != null && minute.datas != null && minute.datas.area_list != null) {
                minuteID = null;
                for (int i = 0; i < minute.datas.area_list.size(); i++) {
                    if (minute.datas.area_list.get(i).area_name.equals(text)) {
                        minuteID = minute.datas.area_list.get(i).area_id;
                    }
                }
                minuteHandler.obtainMessage(0).sendToTarget();
            }
        }
        @Override
        public void selecting(int id, String text) {
        }

    }

    /**
     * Built with the no-argument constructor while the activity is being created, so it is bound
     * to that thread's Looper and its messages run there.
     */
    private Handler minuteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Shows the looked-up id; for these tables it is the same text the wheel
                    // displays.
                    minute_sum.setText(minuteID);
                    break;
            }
        }
    };
    private Handler hourHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Shows hourId from the first hour wheel, for example "14" after that wheel
                    // settles on "14".
                    hour_sum.setText(hourId);
                    break;
            }
        }
    };
    private Handler minute_aHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Shows the id the second minute wheel last resolved.
                    minute_sum_a.setText(minuteID_a);
                    break;
            }
        }
    };
    private Handler hour_aHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Shows the id the second hour wheel last resolved; the next button ignores
                    // these labels and reads the wheels directly.
                    hour_sum_a.setText(hourId_a);
                    break;
            }
        }
    };
}
