/*
 * Shows every saved float-box action in a grid through ToolBoxAdapter, giving the float ball's
 * toolbox a full-screen form.
 */
package com.lanvezo.xjctoolbox.Activity;

import android.os.Bundle;
import android.widget.GridView;

import com.lanvezo.xjctoolbox.Base.ToolBoxAdapter;
import com.lanvezo.xjctoolbox.Bean.FloatBeanSqlUtil;
import com.lanvezo.xjctoolbox.R;

//调试用：以界面形式显示悬浮球工具箱
public class tboxMenuActivity001 extends BaseActivity {

    private GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_tbox_menu);
        mGridView = findViewById(R.id.u_gridview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter is built from the database on each resume, so actions added or removed
        // on other screens show up on return.
        mGridView.setAdapter(new ToolBoxAdapter(this, FloatBeanSqlUtil.getInstance().searchAll(), null));
    }
}
