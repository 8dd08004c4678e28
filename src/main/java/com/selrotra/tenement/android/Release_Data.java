/*
 * Acts as the hub for publishing one house listing, identified by the house_id extra. hous_info
 * fetches the listing's per-section status and fills the labels, along with the cover image and
 * the is_release flag. Each section row opens its own editor activity for a result, and
 * onActivityResult calls hous_info again so the labels come back updated. The ok button checks the
 * labels in a fixed order and sends the release request only when no section reads "未完成" and
 * is_release is "1". delhouse deletes the listing, and both it and a successful release move on to
 * fMainActivity.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.figure.UploadPicActivity;
import com.selrotra.tenement.figure.service.PicUploadService;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on every row view wired up in onCreate, and on the popup controls built in
 * dialogc and dialoge.
 */
public class Release_Data extends Activity implements View.OnClickListener {


    private TextView text_adderss1;
    private SystemBarTintManager tintManager;
    private LinearLayout Linear_title;
    private LinearLayout linear_describe;
    private LinearLayout linear_desc;
    private LinearLayout linear_price;
    private LinearLayout linear_address;
    private LinearLayout linear_personality;
    private LinearLayout linear_supporting;
    private LinearLayout ok, linear_other;
    private LinearLayout linear_delete;
    private ImageView iv_back;
    public TextView dialoge_address,et_title;
    private String house_desc;
    private LayoutInflater inflater;
    private View view;
    private PopupWindow window;
    private TextView text, text_house_desc, text_house_desc1, text_house_desc2;
    private TextView text_house_price, text_house_price1, text_house_price2;
    private TextView text_adderss, text_adderss2;
    private TextView text_title, text_supporting2, text_price2;
    /**
     * Comes from the launching intent's "house_id" extra. It is passed to every editor activity
     * and sent with every server request, so a null value reaches all of them.
     */
    private String house_id;
    private String house_title, house_price, place;
    /**
     * Set only by hous_info's success handler, so it stays null until the first response arrives.
     * The ok button submits only when it equals "1".
     */
    private String  is_release;
    private String city, area, street;
    private String address2, address1;
    /**
     * The values ending in 1 hold the pending coordinates received from the address picker.
     * dialoge's confirm button copies them into string_lat and string_lon.
     */
    private String string_lat1, string_lon1, string_lat, string_lon, areaid_1, areaid_2, areaid_3, province, address;
    /**
     * Reassigned each time ok is tapped, so callbacks that dismiss it act on the most recently
     * created dialog.
     */
    private CommProgressDialog progressDialog;
    private ImageView house_image;
    private TextView text_house_name;
    private TextView text_house_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown before the layout is set. hous_info's and getData1's handlers dismiss it.
        progressDialog = CommProgressDialog.createDialog(Release_Data.this, R.drawable.frame);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Read before any request is built, because hous_info below needs it in its URL.
        house_id = getIntent().getStringExtra("house_id");
        setContentView(R.layout.release_data);
        // Hides the status bar. initWindow is not called here, so its translucent tinting is not
        // applied on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        text = (TextView) findViewById(R.id.text);
        text_title = (TextView) findViewById(R.id.text_title);
        Linear_title = (LinearLayout) findViewById(R.id.linear_title);
        Linear_title.setOnClickListener(this);
        text_house_desc = (TextView) findViewById(R.id.text_house_desc);
        text_house_desc1 = (TextView) findViewById(R.id.text_house_desc1);
        text_house_desc2 = (TextView) findViewById(R.id.text_house_desc2);
        linear_describe = (LinearLayout) findViewById(R.id.linear_describe);
        linear_describe.setOnClickListener(this);
        text_house_price = (TextView) findViewById(R.id.text_house_price);
        text_house_price1 = (TextView) findViewById(R.id.text_house_price1);
        text_house_price2 = (TextView) findViewById(R.id.text_house_price2);
        linear_desc = (LinearLayout) findViewById(R.id.linear_desc);
        linear_desc.setOnClickListener(this);
        text_adderss = (TextView) findViewById(R.id.text_adderss);
        text_adderss1 = (TextView) findViewById(R.id.text_adderss1);
        linear_address = (LinearLayout) findViewById(R.id.linear_address);
        linear_address.setOnClickListener(this);
        linear_other = (LinearLayout) findViewById(R.id.linear_other);
        linear_other.setOnClickListener(this);
        house_image = (ImageView) findViewById(R.id.house_image);
        house_image.setOnClickListener(this);
        linear_supporting = (LinearLayout) findViewById(R.id.linear_supporting);
        linear_supporting.setOnClickListener(this);
        text_supporting2 = (TextView) findViewById(R.id.text_supporting2);
        text_price2 = (TextView) findViewById(R.id.text_price2);
        text_adderss2 = (TextView) findViewById(R.id.text_adderss2);
        text_house_name = (TextView) findViewById(R.id.text_house_name);
        text_house_state = (TextView) findViewById(R.id.text_house_state);
        linear_delete = (LinearLayout) findViewById(R.id.linear_delete);
        linear_delete.setOnClickListener(this);
        linear_price = (LinearLayout) findViewById(R.id.linear_price);
        linear_price.setOnClickListener(this);
        linear_personality = (LinearLayout) findViewById(R.id.linear_personality);
        linear_personality.setOnClickListener(this);
        ok = (LinearLayout) findViewById(R.id.ok);
        ok.setOnClickListener(this);
        // Runs after every view lookup, because its success handler writes straight into these
        // TextViews and the house_image view.
        hous_info();
        // Starts the picture upload service each time this activity is created. A service that is
        // already running just receives another start request.
        Intent intent = new Intent(this, PicUploadService.class);
        startService(intent);
        initImageLoader();
    }

    /**
     * Sets up the global ImageLoader singleton with memory and disk caching and exact-size scaling
     * for images shown through it.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .build();
        // Allows 3 loader threads at priority NORM_PRIORITY - 2, which is 5 - 2 = 3. LIFO order
        // means the most recently requested image loads first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)  // 缓存的文件数量
                .build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The row is wired as clickable but does nothing.
            case R.id.linear_other:
                break;
            case R.id.iv_back:
                finish();
                break;
            // Uses request code 2. On return, onActivityResult only refreshes through hous_info.
            case R.id.house_image:
                Intent intent = new Intent(this, UploadPicActivity.class);
                intent.putExtra("house_id", house_id);
                startActivityForResult(intent, 2);
                break;
            // Like the other section editors: returning from a save re-fetches the labels.
            case R.id.linear_title:
                Intent intent_title = new Intent(this, Release_House_Information.class);
                intent_title.putExtra("house_id", house_id);
                startActivityForResult(intent_title, 3);
                break;
            case R.id.linear_describe:
                Intent intent_describe = new Intent(this, Release_Bed.class);
                intent_describe.putExtra("house_id", house_id);
                startActivityForResult(intent_describe, 3);
                break;
            case R.id.linear_desc:
                Intent intent_desc = new Intent(this, Release_Describe.class);
                intent_desc.putExtra("house_id", house_id);
                startActivityForResult(intent_desc, 3);
                break;
            case R.id.linear_price:
                Intent intent_price = new Intent(this, Release_Price.class);
                intent_price.putExtra("house_id", house_id);
                startActivityForResult(intent_price, 3);
                break;
            // Uses request code 1, so onActivityResult also reads the picked address fields from
            // the returned bundle.
            case R.id.linear_address:
                Intent intent1 = new Intent(this, Release_Data_Address.class);
                intent1.putExtra("house_id", house_id);
                startActivityForResult(intent1, 1);
                break;
            // Sends the delete request as soon as the row is tapped, with no prompt in between.
            case R.id.linear_delete:
                delhouse();
                break;
            case R.id.linear_supporting:
                Intent intent3 = new Intent(this, Release_Linear_Facilitate.class);
                intent3.putExtra("house_id", house_id);
                startActivityForResult(intent3, 3);
                break;
            case R.id.linear_personality:
                Intent intent_personality = new Intent(this, Personality_Activity.class);
                intent_personality.putExtra("house_id", house_id);
                startActivityForResult(intent_personality, 3);
                break;
            case R.id.ok:
                // Shown before validation so the user gets feedback at once. Every branch below
                // either dismisses it or hands it to getData1's handlers to dismiss.
                progressDialog = CommProgressDialog.createDialog(Release_Data.this, R.drawable.frame);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                // The labels are checked in this order: room, bed, description, facilities, price,
                // place. Only the first one still reading "未完成" (incomplete) produces a toast. For
                // example, if both the bed and price labels read "未完成", the toast asks for the bed
                // details.
                if ("未完成".equals(text.getText().toString())) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(Release_Data.this, "请填写房源信息", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else if ("未完成".equals(text_house_desc1.getText().toString())) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(Release_Data.this, "填写床铺的详细信息", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else if ("未完成".equals(text_house_price1.getText().toString())) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(Release_Data.this, "请填写房源描述", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else if ("未完成".equals(text_supporting2.getText().toString())) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(Release_Data.this, "请填写配套设施", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else if ("未完成".equals(text_price2.getText().toString())) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(Release_Data.this, "请填写价格规则", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else if ("未完成".equals(text_adderss2.getText().toString())) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(Release_Data.this, "请填写详细地址", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else {
                    // Remembers the detail address label at the moment of submission. It is not
                    // sent with the release request.
                    place = text_adderss1.getText().toString();
                    // If hous_info has not returned yet, is_release is null, so "1".equals fails
                    // and the user sees "请完善信息" instead of a submit.
                    if ("1".equals(is_release)) {
                        getData1();
                    } else {
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(this, "请完善信息", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * On API 19 and above, makes the status and navigation bars translucent and tints the status
     * bar with R.color.write. On older devices it does nothing.
     */
    @TargetApi(19)
    private void initWindow() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(this.getResources().getColor(R.color.write));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Sends "dev" and house_id to the delete URL. A code 200 response opens fMainActivity with
     * onekey set to "0". A code 400 response shows the error text. Any other code is ignored.
     */
    public void delhouse() {
        String url_ = Urls.DELHOUSE_X;
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("house_id", house_id);
        HttpClient.getUrl(url_, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo","房源删除接口= "+response);
                super.onSuccess(statusCode, headers, response);
                try {
                    // This handler never touches progressDialog, because delete is started without
                    // showing one.
                    if (response.getInt("code") == 200) {
                        Intent intent_desc = new Intent(Release_Data.this, fMainActivity.class);
                        intent_desc.putExtra("onekey", "0");
                        startActivity(intent_desc);
                    } else if (response.getInt("code") == 400) {
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        Toast toast = Toast.makeText(Release_Data.this, object.optString("error"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure with a non-JSON body only goes to the superclass, so the user sees
            // nothing. The JSON-body overload below shows the timeout toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            // Shows "访问链接超时" (link timed out) for any failure with a JSON body, whatever the
            // status code.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast toast = Toast.makeText(Release_Data.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });
    }

    /**
     * Submits the release for house_id. Callers must show progressDialog first, because success
     * and both failure paths dismiss it.
     */
    public void getData1() {
        String url_ = Urls.RELEASE;
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("house_id", house_id);
        HttpClient.getUrl(url_, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo","发布房源第四步= "+response);
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                try {
                    if (response.getInt("code") == 200) {
                        Intent intent_desc = new Intent(Release_Data.this, fMainActivity.class);
                        intent_desc.putExtra("onekey", "0");
                        startActivity(intent_desc);
                    } else if (response.getInt("code") == 400) {
                        // If "datas" is missing or has the wrong type, getString throws. The
                        // exception is caught below and no toast appears.
                        Toast.makeText(Release_Data.this, response.getString("datas"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Both failure overloads dismiss the dialog and show the same timeout message, so a
            // server error and a network error look the same to the user.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast toast = Toast.makeText(Release_Data.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                Toast toast = Toast.makeText(Release_Data.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });
    }

    /**
     * Fetches the "index" summary for house_id and fills the section labels from it. Both the
     * initial load and every return from an editor call this, so it must be safe to repeat. Each
     * call just overwrites the labels.
     */
    public void hous_info() {
        // The format arguments fill the URL template in order: device type, house id, then the
        // "index" section name.
        String url_ = String.format(Urls.HOUSE_INFO, "android", house_id, "index");
        HttpClient.getUrl(url_, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo","发布详细页面信息= "+response);
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                try {
                    // The payload is nested as datas.index. On Android, getString turns a nested
                    // object into its JSON text, so re-parsing works whether the server sends an
                    // object or an encoded string.
                    String json_array = response.getString("datas").toString();
                    JSONObject object = new JSONObject(json_array);
                    String array = object.getString("index");
                    JSONObject object1 = new JSONObject(array);
                    // optString returns "" for a missing key. An empty label does not equal "未完成",
                    // so it passes the ok button's checks.
                    text.setText(object1.optString("room"));
                    text_house_desc1.setText(object1.optString("bed"));
                    text_house_price1.setText(object1.optString("desc"));
                    text_supporting2.setText(object1.optString("facilitie"));
                    text_price2.setText(object1.optString("price"));
                    text_adderss2.setText(object1.optString("place"));
                    text_house_name.setText(object1.optString("house_name"));
                    text_house_state.setText(object1.optString("house_state"));
                    text_adderss1.setText(object1.optString("house_address"));
                    // Updated on every refresh, so finishing the last section in an editor and
                    // coming back can turn it to "1".
                    is_release = object1.optString("is_release");
                    // Uses the application context so the image request is not tied to this
                    // activity. An empty URL leaves Glide with nothing to load.
                    Glide.with(getApplicationContext()).load(object1.optString("house_image")).into(house_image);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast toast = Toast.makeText(Release_Data.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                Toast toast = Toast.makeText(Release_Data.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });
    }
    /**
     * Fetches the edit info for house_id and updates only the cover image, taking it from
     * datas.house_info.house_image. Failures are not shown to the user.
     */
    public void ZhuTu() {
        String url_ = String.format(Urls.HOISE_EDIT_INFO,"android",house_id);
        HttpClient.getUrl(url_, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Uses the same two-level parse as hous_info, but under "house_info" instead
                    // of "index".
                    String json_array = response.getString("datas").toString();
                    JSONObject object = new JSONObject(json_array);
                    String array = object.getString("house_info");
                    JSONObject object1 = new JSONObject(array);
                    Glide.with(getApplicationContext()).load(object1.optString("house_image")).into(house_image);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
    /**
     * Requires dialoge to have built window first, otherwise window is null. The popup is shown
     * centered over the screen.
     */
    private void showe() {
        window.showAtLocation(linear_address, Gravity.CENTER, 0, 0);
    }

    private void showc() {
        //窗口位置
        window.showAtLocation(linear_describe, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds the title entry popup. It does not show it; showc does that afterwards.
     */
    public void dialogc() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog, null);

        //PopupWindow(popUpView,width,height)
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        LinearLayout but_next = (LinearLayout) view.findViewById(R.id.but_next);
        ImageView qq = (ImageView) view.findViewById(R.id.qiang_qq);
        but_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks this up through the field view, which holds whichever popup layout was
                // inflated last. It must still be this dialog's layout when the button is tapped.
                EditText et_title = (EditText) Release_Data.this.view.findViewById(R.id.et_title);
                // The length is measured after trimming but the untrimmed text is stored. For
                // example, "  ab  " trims to 2 characters and is rejected, while " abcd " passes
                // and is kept with its spaces.
                if (et_title.getText().toString().trim().length() < 4) {
                    Toast.makeText(Release_Data.this, "标题不能少于4个字符", Toast.LENGTH_SHORT).show();
                } else {
                    house_desc = et_title.getText().toString();
                    text_house_desc.setText(house_desc);
                    text_house_desc.setTextColor(Color.rgb(51, 51, 51));
                    // Turns the status label into an arrow at 20sp and hides the extra hint, so
                    // the row reads as filled in.
                    text_house_desc1.setText("＞");
                    text_house_desc1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    text_house_desc2.setVisibility(View.GONE);
                    Linear_title.setClickable(true);
                    window.dismiss();
                }
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Linear_title.setClickable(true);
                window.dismiss();
            }
        });
    }

    /**
     * Builds the address confirmation popup and prefills it from the current labels. Like dialogc,
     * it replaces the shared window and view fields, and showe displays it.
     */
    public void dialoge() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialoge, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        LinearLayout but_next = (LinearLayout) view.findViewById(R.id.but_next);
        ImageView qq = (ImageView) view.findViewById(R.id.qiang_qq);
        LinearLayout data_address = (LinearLayout) view.findViewById(R.id.data_address);
        dialoge_address = (TextView) view.findViewById(R.id.dialoge_address);
        dialoge_address.setText(text_adderss.getText().toString());
        et_title = (TextView) view.findViewById(R.id.et_xx);
        // "设置你的详细地址" is the placeholder prompt. Copying it in would make it look like a real
        // address, so the field is only prefilled when the label holds something else.
        if(!"设置你的详细地址".equals(text_adderss1.getText().toString())){
            et_title.setText(text_adderss1.getText().toString());
        }

        but_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_title.getText().toString().trim().length() < 2) {
                    Toast.makeText(Release_Data.this, "请输入正确的详细地址", Toast.LENGTH_SHORT).show();
                } else {
                    // Commits the coordinates last received from the address picker. If no pick
                    // has happened, both values become null.
                    string_lon = string_lon1;
                    string_lat = string_lat1;
                    address = dialoge_address.getText().toString();
                    text_adderss.setText(address);
                    text_adderss1.setText(et_title.getText().toString());
                    linear_address.setClickable(true);
                    window.dismiss();
                }
            }
        });
        // Tapping the detail field or the region row opens the address picker with request code 1.
        // The popup stays open, and onActivityResult fills the pending fields.
        et_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(Release_Data.this, Release_Data_Address.class);
                intent1.putExtra("house_id",house_id);
                startActivityForResult(intent1, 1);
            }
        });
        data_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(Release_Data.this, Release_Data_Address.class);
                intent1.putExtra("house_id",house_id);
                startActivityForResult(intent1, 1);
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linear_address.setClickable(true);
                window.dismiss();
            }
        });
    }

    /**
     * Refreshes the labels through hous_info for request codes 1, 2 and 3. For code 1 it also
     * stores the picked address fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the child sends back an Intent. A child that finishes without setting
        // result data leaves the labels as they were.
        if (data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                // getExtras can be null if the returned Intent carries no extras. In that case the
                // reads below throw.
                case 1:
                    // The request runs asynchronously. If its response comes after the next lines
                    // run, it replaces the region text set below with house_address.
                    hous_info();
                     areaid_1 = bundle.getString("areaid_1");
                     areaid_2 = bundle.getString("areaid_2");
                     areaid_3 = bundle.getString("areaid_3");
                     province = bundle.getString("province_a");
                     city = bundle.getString("city_a");
                     area = bundle.getString("area_a");
                     street = bundle.getString("street");
                     address1 = bundle.getString("address");
                     address2 = bundle.getString("address2");
                     string_lon1 = bundle.getString("string_lon");
                     string_lat1 = bundle.getString("string_lat");
                    // Joins three fields with spaces. For example, province "A", city "B" and area
                    // "C" give "A B C". Missing values appear as the word "null".
                    text_adderss1.setText(province + " " + city + " " + area);
                    break;
                // Request 2 comes from the picture upload screen. Like code 3, it only needs the
                // labels and cover image refreshed.
                case 2:
                    hous_info();
                    break;
                case 3:
                    hous_info();
                    break;
                default:
                    break;
            }
        }
    }
}
