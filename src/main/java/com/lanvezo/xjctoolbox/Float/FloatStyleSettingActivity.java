/*
 * Float ball settings screen. It loads the saved values from DataUtil into two seek bars and two
 * radio groups, then writes each change straight back. Size, alpha and ball-type changes redisplay
 * the ball through MyApp when it is on, while the result type is only saved. The initial values
 * are set before any listener is attached, so loading them neither saves nor redraws.
 */
package com.lanvezo.xjctoolbox.Float;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.Activity.BaseActivity;
import com.lanvezo.xjctoolbox.R;
import com.lanvezo.xjctoolbox.Util.DataUtil;

/**
 * Float ball settings: size, alpha, ball type and what happens after a screenshot.
 */
public class FloatStyleSettingActivity extends BaseActivity {

    /**
     * Saved size = progress + MIN_SIZE. For example, the default size 150 shows as progress 90,
     * and dragging to 0 saves 60.
     */
    private static final int MIN_SIZE = 60;

    private SeekBar mSize;
    private SeekBar mAlpha;
    private RadioGroup mBallType;
    private RadioGroup mResultType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_float_setting);
        mSize = findViewById(R.id.u_size);
        mAlpha = findViewById(R.id.u_alpha);
        mBallType = findViewById(R.id.u_ball_type);
        mResultType = findViewById(R.id.u_result_type);

        ((TitleBarView) findViewById(R.id.id_title_bar)).setOnItemClickListener(new TitleBarView.onItemClickListener() {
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

        //当前设置
        mSize.setProgress(DataUtil.getSize(this) - MIN_SIZE);
        // Alpha is saved as the raw progress, with no offset.
        mAlpha.setProgress(DataUtil.getAlpha(this));
        // The array index is the saved value: 0 move, 1 stop, 2 slide. The same holds for the
        // result ids: 0 toast, 1 share, 2 preview.
        final int[] ballIds = {R.id.u_type_move, R.id.u_type_stop, R.id.u_type_slid};
        final int[] resultIds = {R.id.u_result_toast, R.id.u_result_share, R.id.u_result_preview};
        // Math.min maps any saved value above 2 to the last button.
        mBallType.check(ballIds[Math.min(DataUtil.getBallType(this), 2)]);
        mResultType.check(resultIds[Math.min(DataUtil.getResultType(this), 2)]);

        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar == mSize) {
                    // The size listener and the alpha listener share this callback, so the bar is
                    // told apart by reference.
                    DataUtil.setSize(FloatStyleSettingActivity.this, progress + MIN_SIZE);
                } else {
                    DataUtil.setAlpha(FloatStyleSettingActivity.this, progress);
                }
                // fromUser is not checked, so any change to the progress saves the value and
                // redraws the ball.
                refreshBall();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mSize.setOnSeekBarChangeListener(seekListener);
        mAlpha.setOnSeekBarChangeListener(seekListener);

        mBallType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // indexOf turns the checked view id back into its array index.
                DataUtil.setBallType(FloatStyleSettingActivity.this, indexOf(ballIds, checkedId));
                refreshBall();
            }
        });
        mResultType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                DataUtil.setResultType(FloatStyleSettingActivity.this, indexOf(resultIds, checkedId));
            }
        });
    }

    private int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        // An id that is not in the array counts as index 0, the first option.
        return 0;
    }

    //悬浮球开着时按新样式重新显示
    private void refreshBall() {
        // The ball is redrawn only when it is switched on in settings and YYPerUtils.hasOp()
        // returns true.
        if (DataUtil.getShowBall(this) && YYPerUtils.hasOp()) {
            MyApp.getInstance().showFloatView();
        }
    }
}
