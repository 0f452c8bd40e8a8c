/*
 * Lists the second-level categories under a first-level id passed in the "data" bundle, lets the
 * user tick one, and returns it to the caller. onCreate wires the back and confirm buttons. Only
 * when the network check passes does it call getData, which titles the screen, shows a progress
 * dialog and fetches the categories in an AsyncTask. The task's loaded flag and the levEntities
 * field carry the outcome to onPostExecute, which either builds the list or shows a blocking alert
 * whose buttons leave the screen. Row clicks record selectID and selectName; the confirm button
 * returns them or, with nothing chosen, asks the user to pick one.
 */
package com.tordero.android.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.R;
import com.tordero.android.base.ui.BaseActivity;
import com.tordero.android.bean.LevEntity;
import com.tordero.android.constant.ConstantValue;
import com.tordero.android.utils.BaseApp;
import com.tordero.android.utils.HttpClientUtil;
import com.tordero.android.utils.HttpConectionUtil;
import com.tordero.android.utils.StreamTool;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TwoLevelListActivity extends BaseActivity {

    private ListView listView;
    private ImageView btn_left;
    private String levelid;
    private String name;
    private TextView textView;
    private ArrayList<LevEntity> levEntities;
    private ProgressDialog dialog;
    /**
     * Empty until a row is clicked, so confirming before any choice shows the prompt instead of
     * returning.
     */
    private String selectID="";
	private String selectName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        listView = (ListView) findViewById(R.id.list_level);
        btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, bypassing any onBackPressed
                // override in this class.
                TwoLevelListActivity.super.onBackPressed();
            }
        });
        TextView mTvTitleOk = (TextView) findViewById(R.id.txt_title_ok);
        mTvTitleOk.setVisibility(View.VISIBLE);
        mTvTitleOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(selectID)) {
                    new AlertDialog.Builder(
                            TwoLevelListActivity.this).setMessage("请选择要参加的考试！")
                            .setPositiveButton("确定",null).show();
                }else {
                    Intent data = new Intent();
                    data.putExtra("result", selectID);
                    data.putExtra("name",selectName);
                    // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so a caller
                    // testing for RESULT_OK will not match it.
                    TwoLevelListActivity.this.setResult(1,data);
                    finish();
                }
            }
        });
        // Without a connection no request is made: the list stays empty, a toast explains why and
        // the screen stays open.
        int state = HttpClientUtil.getNetState(this);
        if (state == ConstantValue.NET_CNNT_OK) {
            getData();
        } else {
            Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络！",
                    Toast.LENGTH_LONG).show();
        }

    }

    private void initListview() {
        TwoLevelListAdapter levelListAdapter = new TwoLevelListAdapter(this,
                levEntities);
        listView.setAdapter(levelListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // These fields live in the listener object, so they keep the last clicked position and
            // its tick image between clicks.
            ImageView iv = null;
            int i = -1;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Example: a first click on row 2 shows its tick and sets i to 2; a later click on
                // row 4 hides row 2's tick, shows row 4's and sets i to 4.
                if (i == -1) {
                    i = position;
                    iv = (ImageView) view.findViewById(R.id.img_checked);
                    iv.setVisibility(View.VISIBLE);
                } else if (i != -1) {
                    iv.setVisibility(View.INVISIBLE);
                    iv = (ImageView) view.findViewById(R.id.img_checked);
                    iv.setVisibility(View.VISIBLE);
                    i = position;
                }
                // Each click overwrites the choice, so the confirm button returns the most recent
                // row.
                selectID = levEntities.get(position).ID;
				selectName= levEntities.get(position).category_name;
            }
        });

    }

    private void getData() {
        Bundle bundle = getIntent().getBundleExtra("data");
        // The caller must supply a "data" bundle; getBundleExtra returns null without it, and
        // reading levelid would then throw.
        levelid = bundle.getString("levelid");
        name = bundle.getString("name");
        textView = (TextView) findViewById(R.id.txt_title_mid);
        textView.setText(name);
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载请稍后........");
        dialog.show();
        // Built here on the UI thread and shared by the task's alert paths.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        new AsyncTask<Void, Void, ArrayList<LevEntity>>() {
            // Set once a 200 response is parsed, whether or not the array is empty; onPostExecute
            // uses it to choose between the no-data and network messages.
            private boolean loaded;
            @Override
            protected ArrayList<LevEntity> doInBackground(Void... params) {
                try {
                    StringBuilder buffer = new StringBuilder(BaseApp.BaseUrl1
                            + "a=index&m=ItfcSecondCategory");
                    // levelid is appended as is, so a levelid of 7 yields BaseUrl1 followed by
                    // a=index&m=ItfcSecondCategory&firstCategoryId=7.
                    buffer.append("&firstCategoryId=" + levelid);
                    HttpURLConnection conn = HttpConectionUtil
                            .httpConnect(buffer.toString());
                    conn.connect();
                    // Only HTTP 200 is parsed. Any other status leaves loaded false, which
                    // leads to the failure message after the task.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        byte[] data = StreamTool.readInputStream(conn
                                .getInputStream());
                        // new String(byte[]) decodes with the platform default charset, which is
                        // UTF-8 on Android.
                        String json = new String(data);
                        JSONObject j = new JSONObject(json);
                        // The body must be an object with a "data" array; a missing key throws
                        // JSONException, which the empty catch below swallows.
                        JSONArray array = j.getJSONArray("data");
                        if (array.length() > 0) {
                            levEntities = new ArrayList<LevEntity>();
                            for (int i = 0; i < array.length(); i++) {
                                LevEntity levEntity = new LevEntity();
                                JSONObject o = array.getJSONObject(i);
                                // Each element needs string fields ID and category_name; getString
                                // throws when one is absent, ending the loop at that row.
                                levEntity.ID = o.getString("ID");
                                levEntity.category_name = o
                                        .getString("category_name");
                                levEntity.ischecked = false;
                                levEntities.add(levEntity);
                            }
                            loaded = true;
                        } else {
                            // An empty array still counts as loaded, but levEntities stays null on
                            // this first load, so onPostExecute also takes its no-data branch.
                            loaded = true;
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            TwoLevelListActivity.super
                                                    .onBackPressed();
                                        }
                                    }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            TwoLevelListActivity.super
                                                    .onBackPressed();
                                        }
                                    });
                            builder.setMessage("该类型下暂无数据");
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                } catch (Exception e) {
                }
                dialog.dismiss();
                // An exception leaves loaded false, so the rows read so far are not shown and
                // the failure message is.
                return levEntities;
            }

            @Override
            protected void onPostExecute(ArrayList<LevEntity> result) {
                // The list is built only for a parsed, non-empty result; an empty array and a
                // failed request both fall through to the alert.
                if (loaded && levEntities != null && levEntities.size() > 0) {
                    initListview();
                } else {
                    // The alert cannot be cancelled and both buttons go back, so the user cannot
                    // dismiss it and stay on an empty screen.
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    TwoLevelListActivity.super.onBackPressed();
                                }
                            }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    TwoLevelListActivity.super.onBackPressed();
                                }
                            });
                    // Example: an empty array gives loaded true and the no-data message; a non-200
                    // status or an exception gives the network error.
                    builder.setMessage(loaded ? "该类型下暂无数据" : "网络连接错误，请检查网络！");
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }.execute(null, null);
    }
}
