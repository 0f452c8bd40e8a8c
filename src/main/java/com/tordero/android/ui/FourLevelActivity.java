/*
 * Lists the child categories under one parent level, whose id arrives in the intent's "data"
 * bundle, and lets the user open one in AnswerActivity or swipe-delete one. Each list tab calls
 * getData with its own view id. getData builds a request URL from that id in a background task and
 * parses the JSON "data" array into levEntities. Its onPostExecute then calls initListview, which
 * binds the list to the matching ListView and sets `from`. removeItem and onItemClick both work on
 * the shared levEntities, adapter and from fields.
 */
package com.tordero.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.tordero.android.R;
import com.tordero.android.adapter.FangZhenListAdapter;
import com.tordero.android.adapter.FourLevelListAdapter;
import com.tordero.android.answer.AnswerActivity;
import com.tordero.android.base.ui.BaseActivity;
import com.tordero.android.bean.LevEntity;
import com.tordero.android.login.LoginActivity;
import com.tordero.android.utils.BaseApp;
import com.tordero.android.utils.HttpClientUtil;
import com.tordero.android.utils.HttpConectionUtil;
import com.android.util.DensityUtil;
import com.tordero.android.utils.StreamTool;
import com.tordero.android.utils.UIUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * setOnClickListener(this) only compiles if BaseActivity is a View.OnClickListener, so onClick
 * below overrides that. Row taps come through the AdapterView listener declared here.
 */
public class FourLevelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Rows of the list on screen, replaced on every load. The tab handlers set it to null before
     * loading, and once a load finishes it is never null, because the empty and failed cases swap
     * in an empty list.
     */
    private ArrayList<LevEntity> levEntities;
    private ListView listView1;
    /**
     * Swipe-to-delete list used by top tabs 02 and 03. listView3 serves bottom tab 02 and top tab
     * 01, and listView1 serves bottom tab 01 only.
     */
    private SwipeMenuListView listView2;
    private ListView listView3;
    private ProgressDialog dialog;
    private TextView textView;
    private TextView bom_01;
    private TextView bom_02;
    private ImageView btn_left;
    private String levelid;
    private SharedPreferences preferences;
    /**
     * Phone number from preferences, sent as the mobile query parameter; it is "" when nothing is
     * stored.
     */
    private String Mobile;
    private RelativeLayout layout01;
    private RelativeLayout layout02;
    /**
     * Adapter created by the most recent FangZhenListAdapter load; bottom tab 01 never assigns it.
     */
    private FangZhenListAdapter adapter;
    private LinearLayout toptab01;
    private LinearLayout toptab02;
    private LinearLayout toptab03;
    private ImageView img01;
    private ImageView img02;
    private ImageView img03;
    private String name;
    /**
     * Set to -2, -3 or -4 by initListview according to the tab, and 0 before any such load. It is
     * forwarded unchanged as the "from" extra to AnswerActivity.
     */
    private int from;
    private LinearLayout top_right;
    private ImageView img_title_right;
    private TextView txtpaihang;
    private TextView txtlianxi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_list);
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        Mobile = preferences.getString("Mobile", "");
        // Requires the starting intent to carry a "data" bundle; without it this line throws
        // NullPointerException.
        levelid = getIntent().getBundleExtra("data").getString("levelid");
        listView1 = (ListView) findViewById(R.id.four_lev_list01);
        listView2 = (SwipeMenuListView) findViewById(R.id.four_lev_list02);
        listView3 = (ListView) findViewById(R.id.four_lev_list03);
        layout01 = (RelativeLayout) findViewById(R.id.tab_01);
        layout02 = (RelativeLayout) findViewById(R.id.tab_02);
        // 顶部TAB
        toptab01 = (LinearLayout) findViewById(R.id.top_tab_01);
        toptab02 = (LinearLayout) findViewById(R.id.top_tab_02);
        toptab03 = (LinearLayout) findViewById(R.id.top_tab_03);
        toptab01.setOnClickListener(this);
        toptab02.setOnClickListener(this);
        toptab03.setOnClickListener(this);
        img01 = (ImageView) findViewById(R.id.img_top_tab_01);
        img02 = (ImageView) findViewById(R.id.img_top_tab_02);
        img03 = (ImageView) findViewById(R.id.img_top_tab_03);
        // 底部TAB
        bom_01 = (TextView) findViewById(R.id.bom_tab_01);
        bom_02 = (TextView) findViewById(R.id.bom_tab_02);
        bom_01.setOnClickListener(this);
        bom_02.setOnClickListener(this);
        btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        // --------------------右上角标题------------------------
        top_right = (LinearLayout) findViewById(R.id.top_right);
        img_title_right = (ImageView) findViewById(R.id.img_title_right);
        img_title_right.setImageResource(R.drawable.right_top_16);
        img_title_right.setTag(false);
        img_title_right.setOnClickListener(this);
        txtpaihang = (TextView) findViewById(R.id.paihang);
        txtlianxi = (TextView) findViewById(R.id.lianxi);
        txtpaihang.setOnClickListener(this);
        txtlianxi.setOnClickListener(this);
        // Only these two lists open AnswerActivity on tap; listView1 has no item listener here.
        listView2.setOnItemClickListener(this);
        listView3.setOnItemClickListener(this);
        initSwipeListView();
        // The first load takes the bottom tab 01 path, so listView1 is filled before any tab is
        // touched.
        getData(R.id.bom_tab_01);
    }

    // 删除Item
    private void initSwipeListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item01 = new SwipeMenuItem(getApplicationContext());
                item01.setBackground(new ColorDrawable(Color.rgb(0xFC,
                        0x3C, 0x2D)));
                item01.setWidth(DensityUtil.dip2px(FourLevelActivity.this, 90));
                item01.setTitle("删除");
                item01.setTitleSize(16);
                item01.setTitleColor(Color.WHITE);
                menu.addMenuItem(item01);
            }
        };
        // 设置创建器
        listView2.setMenuCreator(creator);
        // 监听item的点击事件
        listView2.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                removeItem(position);
            }
        });
    }

    /**
     * Routes clicks by view id. Each list tab clears levEntities and calls getData, which returns
     * at once; the visibility and colour changes run before the data arrives, and the list is
     * filled later in onPostExecute.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bom_tab_01:// 底部练习颗粒按钮
                if (levEntities != null) {
                    levEntities = null;
                }
                getData(R.id.bom_tab_01);
                layout01.setVisibility(View.VISIBLE);
                layout02.setVisibility(View.INVISIBLE);
                bom_01.setBackgroundResource(R.drawable.button);
                bom_01.setTextColor(Color.WHITE);
                bom_02.setBackgroundColor(Color.parseColor("#dedede"));
                bom_02.setTextColor(Color.parseColor("#5a5252"));
                break;
            case R.id.bom_tab_02:// 底部真题颗粒按钮
                if (levEntities != null) {
                    levEntities = null;
                }
                getData(R.id.bom_tab_02);
                layout01.setVisibility(View.INVISIBLE);
                layout02.setVisibility(View.VISIBLE);
                // Shows listView3 because initListview binds the bottom tab 02 adapter to
                // listView3.
                listView2.setVisibility(View.GONE);
                listView3.setVisibility(View.VISIBLE);
                bom_01.setBackgroundColor(Color.parseColor("#dedede"));
                bom_01.setTextColor(Color.parseColor("#5a5252"));
                bom_02.setBackgroundResource(R.drawable.button);
                bom_02.setTextColor(Color.WHITE);
                break;
            case R.id.paihang:
                Intent intent = new Intent();
                intent.setClass(this, PaihangActivity.class);
                this.startActivity(intent);
                top_right.setVisibility(View.GONE);
                break;
            case R.id.lianxi:
                // Re-reads the login state on each click through locals that shadow the fields, so
                // a login made after onCreate is seen here.
                SharedPreferences preferences = getSharedPreferences(
                        "config", MODE_PRIVATE);
                String Mobile = preferences.getString("Mobile", "");
                Boolean isLogin = preferences.getBoolean("isLogin", false);
                // Both the isLogin flag and a non-empty phone number are needed. Otherwise a
                // dialog offers LoginActivity, and its null negative listener just closes the
                // dialog.
                if (isLogin && !Mobile.isEmpty()) {
                    Intent intent1 = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("levelid", levelid);
                    intent1.putExtra("data", bundle);
                    intent1.setClass(this, MyPracticeActivity.class);
                    this.startActivity(intent1);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    Intent intent = new Intent();
                                    intent.setClass(
                                            FourLevelActivity.this,
                                            LoginActivity.class);
                                    FourLevelActivity.this
                                            .startActivity(intent);
                                }
                            }).setNegativeButton("取消", null);
                    builder.setMessage("请先登录");
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                // Hides the pop-up menu on both branches.
                top_right.setVisibility(View.GONE);
                break;
            case R.id.top_tab_01:// 顶部全部颗粒按钮
                if (levEntities != null) {
                    levEntities = null;
                }
                img01.setBackgroundResource(R.drawable.top_tab);
                img02.setBackgroundResource(android.R.color.transparent);
                img03.setBackgroundResource(android.R.color.transparent);
                listView2.setVisibility(View.GONE);
                listView3.setVisibility(View.VISIBLE);
                getData(R.id.top_tab_01);
                break;
            case R.id.top_tab_02:// 顶部未完成颗粒按钮
                if (levEntities != null) {
                    levEntities = null;
                }
                img02.setBackgroundResource(R.drawable.top_tab);
                img01.setBackgroundResource(android.R.color.transparent);
                img03.setBackgroundResource(android.R.color.transparent);
                listView2.setVisibility(View.VISIBLE);
                listView3.setVisibility(View.GONE);
                getData(R.id.top_tab_02);
                break;
            case R.id.top_tab_03:// 顶部已完成颗粒按钮
                if (levEntities != null) {
                    levEntities = null;
                }
                img03.setBackgroundResource(R.drawable.top_tab);
                img02.setBackgroundResource(android.R.color.transparent);
                img01.setBackgroundResource(android.R.color.transparent);
                listView2.setVisibility(View.VISIBLE);
                listView3.setVisibility(View.GONE);
                getData(R.id.top_tab_03);
                break;
            case R.id.btn_left:
                super.onBackPressed();
                break;
            // Toggles the pop-up menu; bringToFront raises it above its siblings so the lists do
            // not cover it.
            case R.id.img_title_right:
                if (top_right.getVisibility() == View.GONE) {
                    top_right.setVisibility(View.VISIBLE);
                } else {
                    top_right.setVisibility(View.GONE);
                }
                top_right.bringToFront();
                break;
            default:
                break;
        }
    }

    /**
     * Casts the adapter item to LevEntity, so every adapter bound to listView2 or listView3 must
     * hold LevEntity items. "levelid" gets the row's ID (category_id on the finished tab), and
     * "thirdCategoryId" gets the parent level id stored in lastId.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        LevEntity levEntity = (LevEntity) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("levelid", levEntity.ID);
        bundle.putString("name", levEntity.category_name);
        bundle.putString("thirdCategoryId", levEntity.lastId);
        bundle.putInt("time_limit", levEntity.time_limit);
        intent.putExtra("from", from);
        intent.putExtra("data", bundle);
        intent.setClass(this, AnswerActivity.class);
        startActivity(intent);
    }

    /**
     * Binds levEntities to the ListView for the given tab id and records `from`. For example,
     * top_tab_02 builds a FangZhenListAdapter into listView2 with from = -3. Bottom tab 01 uses
     * FourLevelListAdapter and leaves adapter and from untouched.
     */
    private void initListview(int id) {
        switch (id) {
            case R.id.bom_tab_01:
                listView1.setAdapter(new FourLevelListAdapter(this, levEntities));
                break;
            case R.id.bom_tab_02:
                adapter = new FangZhenListAdapter(this, levEntities, R.id.bom_tab_02);
                from = -2;
                listView3.setAdapter(adapter);
                break;
            case R.id.top_tab_01:
                adapter = new FangZhenListAdapter(this, levEntities, R.id.top_tab_01);
                from = -2;
                listView3.setAdapter(adapter);
                break;
            case R.id.top_tab_02:
                adapter = new FangZhenListAdapter(this, levEntities, R.id.top_tab_02);
                from = -3;
                listView2.setAdapter(adapter);
                break;
            case R.id.top_tab_03:
                adapter = new FangZhenListAdapter(this, levEntities, R.id.top_tab_03);
                from = -4;
                listView2.setAdapter(adapter);
                break;
            default:
                break;
        }
    }

    /**
     * Re-reads the intent bundle and the stored phone number on every call, so the title and
     * request parameters reflect the latest login. A new progress dialog is shown for each load.
     */
    private void getData(final int id) {
        final Bundle bundle = getIntent().getBundleExtra("data");
        Mobile = preferences.getString("Mobile", "");
        levelid = bundle.getString("levelid");
        name = bundle.getString("name");
        textView = (TextView) findViewById(R.id.txt_title_mid);
        textView.setText(name);
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载请稍后........");
        dialog.show();
        new AsyncTask<Void, Void, ArrayList<LevEntity>>() {
            // Becomes true only after an HTTP 200 response has been read and parsed. onPostExecute
            // uses it to pick between the "no data" and "network error" messages.
            private boolean loaded;

            @Override
            protected ArrayList<LevEntity> doInBackground(Void... params) {

                try {
                    // The request is BaseUrl1 followed by a query string chosen by tab. Bottom tab
                    // 02 and top tab 01 share the same action, and only bottom tab 01 omits the
                    // mobile parameter.
                    StringBuilder buffer = new StringBuilder(BaseApp.BaseUrl1);
                    switch (id) {
                        case R.id.bom_tab_01:
                            buffer.append("a=index&m=ItfcFourthCategory&thirdCategoryId="
                                    + levelid);
                            break;
                        case R.id.bom_tab_02:
                        case R.id.top_tab_01:
                            buffer.append("a=notDone&m=ItfcFourthCategory&thirdCategoryId="
                                    + levelid + "&mobile=" + Mobile);
                            break;
                        case R.id.top_tab_02:
                            buffer.append("a=notFinish&m=ItfcFourthCategory&thirdCategoryId="
                                    + levelid + "&mobile=" + Mobile);
                            break;
                        case R.id.top_tab_03:
                            buffer.append("a=finish&m=ItfcFourthCategory&thirdCategoryId="
                                    + levelid + "&mobile=" + Mobile);
                            break;
                        default:
                            break;
                    }
                    HttpURLConnection conn = HttpConectionUtil
                            .httpConnect(buffer.toString());
                    conn.connect();
                    // Any other status leaves loaded false, so the network error toast appears.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        byte[] data = StreamTool.readInputStream(conn
                                .getInputStream());
                        String json = new String(data);
                        JSONArray array = new JSONObject(json)
                                .getJSONArray("data");
                        // An empty array gives a null list while loaded is still set, which ends
                        // in the "暂无数据！" toast.
                        if (array.length() > 0) {
                            levEntities = new ArrayList<LevEntity>();
                            for (int i = 0; i < array.length(); i++) {
                                LevEntity levEntity = new LevEntity();
                                JSONObject item = array.getJSONObject(i);
                                // On the finished tab the row's own ID becomes userCategoryId,
                                // which is what a delete sends, while category_id becomes the ID
                                // passed to AnswerActivity. Other tabs use ID for both.
                                if (id == R.id.top_tab_03) {
                                    levEntity.ID = item.getString("category_id");
                                    levEntity.userCategoryId = item.getString("ID");
                                } else {
                                    levEntity.ID = item.getString("ID");
                                    levEntity.userCategoryId = item.getString("ID");
                                }
                                levEntity.category_name = item
                                        .getString("category_name");
                                // Each row keeps the parent level id; onItemClick sends it as
                                // thirdCategoryId.
                                levEntity.lastId = levelid;
                                // Bottom tab 01 records are read without time_limit, so that field
                                // keeps LevEntity's own value for those rows.
                                if (id != R.id.bom_tab_01) {
                                    levEntity.time_limit = item.getInt("time_limit");
                                }
                                levEntities.add(levEntity);
                            }
                        } else {
                            levEntities = null;
                        }
                        loaded = true;
                    }
                } catch (Exception e) {
                } finally {
                    // Runs on every path, so the progress dialog closes whether the load succeeds
                    // or fails.
                    dialog.dismiss();
                }
                return levEntities;
            }

            @Override
            protected void onPostExecute(ArrayList<LevEntity> result) {
                // Binds the list only when there are rows; every listed tab id takes the same
                // call, and an unknown id does nothing.
                if (loaded && levEntities != null && levEntities.size() > 0) {
                    switch (id) {
                        case R.id.bom_tab_01:
                            initListview(id);
                            break;
                        case R.id.bom_tab_02:
                            initListview(id);
                            break;
                        case R.id.top_tab_01:
                            initListview(id);
                            break;
                        case R.id.top_tab_02:
                            initListview(id);
                            break;
                        case R.id.top_tab_03:
                            initListview(id);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Binds an empty list so the tab's earlier rows disappear and adapter and from
                    // still follow the current tab. With loaded true and no rows the toast is
                    // "暂无数据！"; with loaded false it is the network error message.
                    levEntities = new ArrayList<LevEntity>();
                    initListview(id);
                    UIUtil.showToast(getApplicationContext(), loaded ? "暂无数据！" : "网络连接错误，请检查网络！");
                }
            }

        }.execute(null, null);
    }

    /**
     * 删除Item
     */
    public void removeItem(int position) {
        String userCategoryId = levEntities.get(position).userCategoryId;
        levEntities.remove(position);
        adapter.notifyDataSetChanged();
        //执行删除
        new DelItemHandler(userCategoryId).execute(null, null);
    }

    /**
     * Sends a GET with m=ItfcUserCategory, a=delete and the row's userCategoryId. The response is
     * not read, and the toast shows once the call returns.
     */
    private class DelItemHandler extends AsyncTask<Void, Void, Void> {
        private String id;

        public DelItemHandler(String id) {
            this.id = id;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("m", "ItfcUserCategory");
            reqParams.put("a", "delete");
            reqParams.put("userCategoryId", id);
            HttpClientUtil.httpClientGet("http://quizapp.example/index.php", reqParams);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Toast.makeText(FourLevelActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
        }
    }
}
