/*
 * Dialog that either explains the decibel meter or places one reading in a noise band.
 * onAboutClick and onResultClick build the title and text, and show opens the dialog before
 * filling its two text views. BANDS has one more entry than BAND_LIMITS; the last entry covers
 * readings of 100 dB and up.
 */
package com.vellalor.app.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.vellalor.app.R;
import com.vellalor.app.base.BaseDialog;

/**
 * @Description: 分贝仪说明，以及测量结果所在的噪音等级
 */
public class DecibelInfoDialog extends BaseDialog {

    /**
     * 各等级的上限（dB）和说明
     */
    private static final int[] BAND_LIMITS = {20, 40, 60, 70, 90, 100};
    private static final String[] BANDS = {
            "0~20dB：很静，几乎感觉不到",
            "20~40dB：安静，犹如轻声絮语",
            "40~60dB：一般，普通室内谈话",
            "60~70dB：吵闹，有损神经",
            "70~90dB：很吵，神经细胞受到破坏",
            "90~100dB：吵闹加剧，听力受损",
            "100~120dB：难以忍受，待一分钟即暂时致聋"};

    private TextView mTvTitle;
    private TextView mTvContent;

    public DecibelInfoDialog(Context context) {
        super(context, R.style.BasicAlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_decibel_info);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
    }

    /**
     * 分贝仪说明和常见噪音等级
     */
    public void onAboutClick() {
        show("关于分贝仪", "分贝仪通过麦克风检测环境声音的大小，以分贝（dB）表示，"
                + "测量结果仅供参考。\n\n常见噪音等级：\n" + String.join("\n", BANDS));
    }

    /**
     * @param db 测得的分贝值
     */
    public void onResultClick(int db) {
        int band = 0;
        // Counts the limits that the reading reaches. For example, 55 passes 20 and 40 and stops
        // at 60, giving band 2 (40~60dB); 60 gives band 3. Any reading of 100 or more ends at 6,
        // the last band, and negative readings stay at 0.
        while (band < BAND_LIMITS.length && db >= BAND_LIMITS[band]) {
            band++;
        }
        show("测量结果", "当前分贝值：" + db + "dB\n" + BANDS[band]);
    }

    private void show(String title, String content) {
        // 视图在第一次 show 时的 onCreate 中才创建
        show();
        mTvTitle.setText(title);
        mTvContent.setText(content);
    }
}
