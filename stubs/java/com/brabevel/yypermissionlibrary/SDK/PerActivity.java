// Stand-in for the maker's permission library: the transparent screen that asks for runtime permissions, written from this app's callers.
package com.brabevel.yypermissionlibrary.SDK;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import com.lanvezo.xjctoolbox.R;

public class PerActivity extends Activity {
    static OnPerListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yy_permission);
        ((TextView) findViewById(R.id.yy_per_reason)).setText(getIntent().getStringExtra("reason"));
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        OnPerListener listener = mListener;
        mListener = null;
        finish();
        if (listener != null) {
            listener.result(granted, granted ? "授权成功" : "权限被拒绝");
        }
    }
}
