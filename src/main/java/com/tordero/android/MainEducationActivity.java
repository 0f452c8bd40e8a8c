/*
 * Splash screen: a background thread clears the stored login name, password and isLoad flag, waits
 * three seconds, then opens EducationActivity and finishes this one. onDestroy interrupts that
 * thread, so leaving early makes sleep throw and skips the launch.
 */
package com.tordero.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;

public class MainEducationActivity extends Activity {
    /**
     * Kept so onDestroy can interrupt the pending wait.
     */
    private Thread welcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //这里去掉标题栏，放在setContentView前面
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_education);
        // 新建一个线程，用于专门进行欢迎界面的逻辑处理
        welcome = new Thread(new WelcomeHandle());
        welcome.start();
    }

    /**
     * 实现Runnable方法
     *
     */
    class WelcomeHandle implements Runnable {

        @Override
        public void run() {
            try {
                SharedPreferences preferences = getSharedPreferences(
                        "login", MODE_PRIVATE);
                // 实例化编辑器
                Editor editor = preferences.edit();
                // 存放数据
                editor.putString("name", null);
                editor.putString("password", null);
                editor.putBoolean("isLoad", false);
                // 完成提交
                editor.commit();

                // 暂停3000毫秒
                Thread.sleep(3000);
                Intent intent = new Intent(getApplicationContext(),
                        EducationActivity.class);
                MainEducationActivity.this.startActivity(intent);
                MainEducationActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 离开或旋转时停止等待，不再打开EducationActivity
        welcome.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_education, menu);
        return true;
    }

}
