// Stand-in for the maker's picker library: a transparent screen that asks the host's camera or picker for one picture.
package com.brabevel.yychosesdk.SDK;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.brabevel.yychosesdk.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ChoseActivity extends Activity {
    private File mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        mFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent;
        if (getIntent().getBooleanExtra("camera", false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            done(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean ok = resultCode == RESULT_OK;
        if (ok && !getIntent().getBooleanExtra("camera", false)) {
            // The picked picture is copied into a file of ours.
            try {
                Uri uri = data.getData();
                InputStream in = getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(mFile);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
        }
        done(ok && mFile.length() > 0);
    }

    private void done(boolean ok) {
        finish();
        YYChoseSDK.OnSelectListener listener = YYChoseSDK.sListener;
        YYChoseSDK.sListener = null;
        if (listener == null) {
            return;
        }
        if (ok) {
            ArrayList<Photo> list = new ArrayList<>();
            list.add(new Photo(mFile.getAbsolutePath()));
            listener.onResult(list, getIntent().getBooleanExtra("camera", false));
        } else {
            listener.onCancel();
        }
    }
}
