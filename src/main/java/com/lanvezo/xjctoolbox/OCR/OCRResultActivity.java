/*
 * Shows the latest recognised text from the static DataUtil.ocrResult in an editable field,
 * optionally with the source image, and copies the field's current text to the clipboard. The text
 * comes from that static field rather than the intent, so it has to be set before this screen
 * starts.
 */
package com.lanvezo.xjctoolbox.OCR;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.lanvezo.xjctoolbox.Activity.BaseActivity;
import com.lanvezo.xjctoolbox.R;
import com.lanvezo.xjctoolbox.Util.DataUtil;

//识别结果：显示 DataUtil.ocrResult；showJiao 为 true 时显示 imgPath 的图片
public class OCRResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_result);
        ((TitleBarView) findViewById(R.id.ocr_title)).setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onMenuClick(View v) {
            }
        });
        final EditText text = findViewById(R.id.ocr_text);
        text.setText(DataUtil.ocrResult);
        ImageView img = findViewById(R.id.ocr_img);
        // When "showJiao" is false or missing, the image is hidden; when true, the file at the
        // "imgPath" extra is decoded at full size.
        if (getIntent().getBooleanExtra("showJiao", false)) {
            img.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imgPath")));
        } else {
            img.setVisibility(View.GONE);
        }
        findViewById(R.id.ocr_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text as the user may have edited it, not the original result; "ocr"
                // is only the clip label.
                cm.setPrimaryClip(ClipData.newPlainText("ocr", text.getText().toString()));
                ToastUtil.success("复制成功！");
            }
        });
    }
}
