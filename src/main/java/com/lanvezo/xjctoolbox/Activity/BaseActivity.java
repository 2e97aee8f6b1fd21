/*
 * Registers every screen that extends it in MyApp's activity list, right after the framework's own
 * onCreate runs.
 */
package com.lanvezo.xjctoolbox.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanvezo.xjctoolbox.AD.MyApp;

//所有界面的父类：登记到MyApp，退出时统一关闭
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
    }
}
