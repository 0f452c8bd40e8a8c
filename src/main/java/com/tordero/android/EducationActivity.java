/*
 * Main menu screen: six LinearLayout tiles share this activity as their click listener, and
 * onClick routes by view id, opening TestSubjectActivity or MoreActivity and showing a "not yet
 * available" toast for the other four. The login flag is read from the "login" preferences into
 * isLoad at creation. Pressing Back twice within two seconds leaves the app; a single press only
 * shows a hint toast.
 */
package com.tordero.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordero.android.ui.MoreActivity;
import com.tordero.ui.TestSubjectActivity;

public class EducationActivity extends Activity implements OnClickListener {
    LinearLayout testSubject;//科目测试
    LinearLayout askqustion_btn;//论坛
    LinearLayout admin_center_btn;
    LinearLayout diagnosis_btn;
    LinearLayout ruiba_btn;
    LinearLayout more_btn;

    String result = "";
    SQLiteDatabase educationDb;
    String DB_NAME = "education.db";
    boolean isLoad;

    /* 退出时间 */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features are fixed once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edcation_main);
        SharedPreferences sPreferences = getSharedPreferences("login",
                MODE_PRIVATE);
        // Defaults to false when the preference has never been written.
        isLoad = sPreferences.getBoolean("isLoad", false);
        initUi();
    }

    /**
     * 初始化按钮
     */
    private void initUi() {
        testSubject = (LinearLayout) findViewById(R.id.test_subject);
        diagnosis_btn = (LinearLayout) findViewById(R.id.diagnosis_btn);
        askqustion_btn = (LinearLayout) findViewById(R.id.askqustion_btn);
        ruiba_btn = (LinearLayout) findViewById(R.id.ruiba_btn);
        admin_center_btn = (LinearLayout) findViewById(R.id.admin_center_btn);
        more_btn = (LinearLayout) findViewById(R.id.more_btn);
        testSubject.setOnClickListener(this);
        diagnosis_btn.setOnClickListener(this);
        askqustion_btn.setOnClickListener(this);
        ruiba_btn.setOnClickListener(this);
        admin_center_btn.setOnClickListener(this);
        more_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Works because each registered tile has a distinct id; an id not listed falls to default
        // and does nothing.
        switch (v.getId()) {
            case R.id.test_subject:
                Intent intent = new Intent(this, TestSubjectActivity.class);
                this.startActivity(intent);
                break;
            case R.id.admin_center_btn:
                Toast.makeText(getApplicationContext(), "此功能暫未開放....",
                        Toast.LENGTH_LONG).show();
                break;
            case R.id.askqustion_btn:// 论坛
                Toast.makeText(getApplicationContext(), "此功能暫未開放....",
                        Toast.LENGTH_LONG).show();

                break;
            case R.id.diagnosis_btn:// 遠程诊断
                Toast.makeText(getApplicationContext(), "此功能暫未開放....",
                        Toast.LENGTH_LONG).show();
                break;
            case R.id.ruiba_btn:// 睿吧
                Toast.makeText(getApplicationContext(), "此功能暫未開放....",
                        Toast.LENGTH_LONG).show();
                break;

            case R.id.more_btn:// 更多
                Intent moreIntent = new Intent();
                moreIntent.setClass(this, MoreActivity.class);
                this.startActivity(moreIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10,000 ms stores 10,000; a second at 11,500 ms gives 1,500, not
            // over 2000, so the app exits; one at 12,500 ms gives 2,500 and shows the hint again,
            // restarting the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // Launches the home screen in a new task before the process ends, so the user
                // lands on the launcher.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
            // Consuming Back here keeps the default handling, which would finish the activity,
            // from running on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
