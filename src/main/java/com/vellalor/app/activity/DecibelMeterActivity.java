/*
 * Turns microphone input into a live sound-level display. Once the recording permission is
 * granted, a recorder is started and a task on the IO pool polls its maximum amplitude every 200
 * ms. Each sample is converted to decibels, smoothed, and folded into a running minimum and
 * maximum. The main thread then pushes the results to a gauge view, four digital-font readouts and
 * a scrolling line chart. The level fields are written on the background thread and read on the
 * main thread, and the chart must be initialised before samples are drawn. A banner ad is loaded
 * on each resume, with a single retry if loading fails.
 */
package com.vellalor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.basic.adlibrary.event.ADShowEvent;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.BannerADHolder;
import com.basic.adlibrary.util.BannerADListener;
import com.basic.adlibrary.util.ChannelUtils;
import com.basic.library.util.PermissionUtils;
import com.basic.library.view.dialog.RequestPermissionDialog;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NumberUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.vellalor.app.R;
import com.vellalor.app.base.BaseActivity;
import com.vellalor.app.util.MediaRecorderUtils;
import com.vellalor.app.view.DecibelInfoDialog;
import com.vellalor.app.view.DecibelMeterView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class DecibelMeterActivity extends BaseActivity {

    private DecibelMeterView mDecibelMeterView;
    private Typeface mTypeface;
    private TextView mTvCurrentValue, mTvMinValue, mTvMaxValue, mTvAverageValue;
    private Button mBtnResult;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Restarts the shake animation on the result button and reposts itself every 6.2 s. It keeps
     * running until onDestroy removes all handler callbacks.
     */
    private Runnable mShakeAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBtnResult != null) {
                mBtnResult.clearAnimation();
                Animation shakeAnim = AnimationUtils.loadAnimation(DecibelMeterActivity.this, R.anim.shake_anim);
                mBtnResult.setAnimation(shakeAnim);

                mHandler.postDelayed(this, 6200);
            }
        }
    };
    private DecibelInfoDialog mDecibelInfoDialog;

    private LineChart mLineChart;
    private ArrayList<Entry> mEntries;
    /**
     * True once the chart exists and may receive points. onStop clears it, so the next successful
     * sample goes through initChart again before anything is drawn.
     */
    private boolean isChart = false;
    /**
     * X coordinate for the next chart point. It grows by one per added point, so the x axis counts
     * samples rather than seconds.
     */
    private long savedTime = 0L;
    /**
     * While true, doInBackground skips sampling. refresh sets it for one second, which at the 200
     * ms rate skips about five ticks.
     */
    private boolean refreshing = false;

    private MediaRecorderUtils mMediaRecorderUtils;
    /**
     * minDB starts at 100 and maxDB at 0, so the first smoothed sample below 100 becomes the
     * minimum and any positive sample becomes the maximum.
     */
    private float minDB = 100, maxDB = 0, dbValue = 0, lastDBValue = 0;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DecibelMeterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.transparentStatusBar(this);
        setContentView(R.layout.activity_decibel_meter);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        findViewById(R.id.root_view).setOnClickListener(v -> {
            requestPermissionGroup();
        });
        mDecibelMeterView = findViewById(R.id.decibel_meter_view);
        BarUtils.addMarginTopEqualStatusBarHeight(mDecibelMeterView);
        findViewById(R.id.btn_refresh).setOnClickListener(v -> {
            requestPermissionGroup();
            // The request above may finish asynchronously, so the reset runs only if the
            // permission is already held at this moment.
            if (PermissionUtils.isGranted("MICROPHONE")) {
                refresh();
            }
        });
        findViewById(R.id.btn_about).setOnClickListener(v -> showDecibelInfoDialog(true));
        mBtnResult = findViewById(R.id.btn_result);
        mBtnResult.setOnClickListener(v -> {
            requestPermissionGroup();
            if (PermissionUtils.isGranted("MICROPHONE")) {
                showDecibelInfoDialog(false);
            }
        });
        mHandler.post(mShakeAnimRunnable);

        mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Digital.ttf");
        mTvMinValue = findViewById(R.id.tv_min_value);
        mTvMinValue.setTypeface(mTypeface);
        mTvAverageValue = findViewById(R.id.tv_average_value);
        mTvAverageValue.setTypeface(mTypeface);
        mTvMaxValue = findViewById(R.id.tv_max_value);
        mTvMaxValue.setTypeface(mTypeface);
        mTvCurrentValue = findViewById(R.id.tv_current_value);
        mTvCurrentValue.setTypeface(mTypeface);
    }

    /**
     * Shows the current minDB in the gauge and all four readouts, then resets the tracked values.
     * The average line is minDB averaged with itself, so every readout shows the same number: a
     * minimum of 35.2 displays 35.2 everywhere. The minimum then goes back to 100 and the maximum
     * back to 0.
     */
    private void refresh() {
        refreshing = true;
        mDecibelMeterView.refresh(minDB);
        mTvMinValue.setText(NumberUtils.format(minDB, 1));
        mTvAverageValue.setText(NumberUtils.format((minDB + minDB) / 2, 1));
        mTvMaxValue.setText(NumberUtils.format(minDB, 1));
        mTvCurrentValue.setText(NumberUtils.format(minDB, 1));

        minDB = 100;
        maxDB = 0;
        dbValue = 0;
        lastDBValue = 0;

        // The chart already exists at this point, so this only sets isChart and advances
        // savedTime; points already plotted are kept.
        initChart();

        mHandler.postDelayed(() -> refreshing = false, 1000);
    }

    private void requestPermissionGroup() {
        // When the permission is missing, the explain callback shows a dialog, and
        // chainTask.start(true) continues the request once the user confirms. The recorder starts
        // only in onGranted.
        if (PermissionUtils.isGranted("MICROPHONE")) {
            startRecorder();
        } else {
            PermissionUtils.permissionGroup("MICROPHONE")
                    .explain((activity, allNeedRequest, chainTask) -> {
                        RequestPermissionDialog dialog = new RequestPermissionDialog(activity, () -> chainTask.start(true));
                        dialog.show("分贝仪功能需要录取音频检测分贝值，需要授权录音权限才能正常运行");
                    })
                    .rationale(
                            "录音权限使用说明",
                            "分贝仪功能需要录取音频检测分贝值，需要授权录音权限才能正常运行")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            startRecorder();
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.showLong("该功能需要录音权限才能正常运行");
                        }
                    })
                    .request();
        }
    }

    /**
     * doInBackground runs on the IO pool and onSuccess on the main thread. The result is true only
     * when a new smoothed value was computed.
     */
    private ThreadUtils.SimpleTask<Boolean> mAnalysisTask = new ThreadUtils.SimpleTask<Boolean>() {
        @Override
        public Boolean doInBackground() {
            if (mMediaRecorderUtils != null && mMediaRecorderUtils.isRecording() && !refreshing) {
                float amplitude = mMediaRecorderUtils.getMaxAmplitude();
                // A zero amplitude would make log10 return negative infinity, so only amplitudes
                // strictly between 0 and 1,000,000 are used.
                if (amplitude > 0 && amplitude < 1000000) {
                    // convert amplitude to dB and move the shown value towards it in damped steps of at least 0.5
                    float db = 20 * (float) Math.log10(amplitude);
                    // Moves one fifth of the way toward the new reading, with a step of at least
                    // 0.5 in either direction. For example, last 40 and amplitude 1000 give db 60,
                    // step 20 and a new value of 44. Last 44 and db 30 give step -14 and a new
                    // value of 41.2. If db equals last, the else branch yields -0.5, so the value
                    // drifts down by 0.1.
                    float step = (db > lastDBValue) ? Math.max(db - lastDBValue, 0.5f) : Math.min(db - lastDBValue, -0.5f);
                    dbValue = lastDBValue + 0.2f * step;

                    // The minimum and maximum track the smoothed value, not the raw dB reading.
                    lastDBValue = dbValue;
                    if (dbValue < minDB) {
                        minDB = dbValue;
                    }
                    if (dbValue > maxDB) {
                        maxDB = dbValue;
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onSuccess(Boolean isSuccess) {
            if (!isSuccess) {
                return;
            }

            // The first successful sample after the recorder starts, or after onStop, only sets up
            // the chart. Readouts and the chart update from the following sample on.
            if (!isChart) {
                initChart();
            } else {
                mDecibelMeterView.refresh(dbValue);
                mTvMinValue.setText(NumberUtils.format(minDB, 1));
                // The displayed average is the midpoint of the minimum and maximum, not a mean of
                // samples: a minimum of 32 and a maximum of 68 show 50.
                mTvAverageValue.setText(NumberUtils.format((minDB + maxDB) / 2, 1));
                mTvMaxValue.setText(NumberUtils.format(maxDB, 1));
                mTvCurrentValue.setText(NumberUtils.format(dbValue, 1));

                updateData(dbValue);
            }
        }
    };

    /**
     * The dialog is created once and reused. Result mode passes the current level truncated to an
     * int, so 57.9 becomes 57.
     */
    private void showDecibelInfoDialog(boolean isAbout) {
        if (mDecibelInfoDialog == null) {
            mDecibelInfoDialog = new DecibelInfoDialog(this);
        }
        if (isAbout) {
            mDecibelInfoDialog.onAboutClick();
        } else {
            mDecibelInfoDialog.onResultClick((int) dbValue);
        }
    }

    /**
     * The first call creates the recorder and schedules the polling task, so the task is scheduled
     * only once per activity instance. Later calls restart recording only if it is not already
     * running, and a failed start shows a toast.
     */
    private void startRecorder() {
        if (mMediaRecorderUtils == null) {
            mMediaRecorderUtils = new MediaRecorderUtils();
            ThreadUtils.executeByIoAtFixRate(mAnalysisTask, 200L, TimeUnit.MILLISECONDS);
        }

        if (mMediaRecorderUtils.isRecording()) {
            return;
        }

        if (!mMediaRecorderUtils.startRecorder()) {
            ToastUtils.showLong("启动录音失败！");
            return;
        }
    }

    private void initChart() {
        // Once the chart is built, later calls skip all configuration. When a data set exists,
        // they only re-enable updates and advance savedTime, which leaves a one-step gap on the x
        // axis.
        if (mLineChart != null) {
            if (mLineChart.getData() != null && mLineChart.getData().getDataSetCount() > 0) {
                savedTime = savedTime + 1;
                isChart = true;
            }
            return;
        }

        mLineChart = findViewById(R.id.line_chart);
        mLineChart.setViewPortOffsets(50f, 20f, 5f, 60f);
        // no description text
        mLineChart.setDescription(null);

        // enable touch gestures
        mLineChart.setTouchEnabled(true);

        // enable scaling, disable dragging
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(true);
        mLineChart.setPinchZoom(false);

        mLineChart.setDrawGridBackground(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setLabelCount(8, false);
        xAxis.setEnabled(true);
        xAxis.setTypeface(mTypeface);
        xAxis.setTextColor(getResources().getColor(R.color.color_00FF00));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.color_00FF00));

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setLabelCount(6, false);
        leftAxis.setTextColor(getResources().getColor(R.color.color_00FF00));
        leftAxis.setTypeface(mTypeface);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.color_00FF00));
        // The y axis is fixed at 0 to 120 dB whatever values arrive.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(120f);

        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(true);

        mEntries = new ArrayList<>();
        // The data set starts with a single point at the origin.
        mEntries.add(new Entry(0, 0));

        // create a dataset
        LineDataSet set1 = new LineDataSet(mEntries, "DataSet 1");

        set1.setValueTypeface(mTypeface);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setCubicIntensity(0.02f);
        set1.setDrawFilled(true);
        set1.setDrawCircles(false);
        set1.setCircleColor(getResources().getColor(R.color.color_00FF00));
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setColor(getResources().getColor(R.color.color_00FF00));
        set1.setFillColor(getResources().getColor(R.color.color_00FF00));
        set1.setFillAlpha(100);
        set1.setDrawHorizontalHighlightIndicator(false);
        // The fill is drawn down to -10, below the axis minimum of 0, so the filled area reaches
        // the bottom edge of the plot.
        set1.setFillFormatter((dataSet, dataProvider) -> -10);

        // create a data object with the datasets
        LineData data;
        if (mLineChart.getData() != null && mLineChart.getData().getDataSetCount() > 0) {
            data = mLineChart.getLineData();
            data.clearValues();
            data.removeDataSet(0);
            data.addDataSet(set1);
        } else {
            data = new LineData(set1);
        }
        data.setValueTextSize(9f);
        data.setDrawValues(false);

        // set data
        mLineChart.setData(data);

        Legend l = mLineChart.getLegend();
        l.setEnabled(false);
        mLineChart.animateXY(2000, 2000);
        // don't forget to refresh the drawing
        mLineChart.invalidate();

        isChart = true;
    }

    /**
     * Appends one point at x = savedTime to the first data set and redraws. The set is capped at
     * 200 points, about 40 seconds at the 200 ms rate, by dropping the oldest point.
     */
    private void updateData(float value) {
        if (mLineChart == null) {
            return;
        }
        if (mLineChart.getData() != null && mLineChart.getData().getDataSetCount() > 0) {
            LineDataSet set = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            set.setValues(mEntries);
            set.addEntry(new Entry(savedTime, value));
            if (set.getEntryCount() > 200) {
                set.removeFirst();
                // Once the cap is reached the fill is switched off. No other method turns it back
                // on.
                set.setDrawFilled(false);
            }
            // Both the data object and the chart must be notified, so the axis ranges are
            // recomputed before invalidate redraws.
            mLineChart.getData().notifyDataChanged();
            // notify LineChart that the underlying data has changed
            mLineChart.notifyDataSetChanged();
            mLineChart.invalidate();

            savedTime = savedTime + 1;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recording is stopped here and restarts only through a permission-request path such as a
        // tap, because onStart and onResume do not call startRecorder.
        if (mMediaRecorderUtils != null) {
            mMediaRecorderUtils.stopRecording();
        }
        isChart = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAD();
    }

    private ViewGroup container;
    /**
     * Set after a successful load, so onResume does not reload a banner that is already shown.
     */
    private boolean bannerADLoaded = false;
    private BannerADHolder mBannerADHolder;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaRecorderUtils != null) {
            mMediaRecorderUtils.stopRecording();
        }
        // Cancels the polling task and removes every pending handler callback, including the shake
        // loop and the delayed reset of refreshing.
        ThreadUtils.cancel(mAnalysisTask);
        mHandler.removeCallbacksAndMessages(null);
        if (mBtnResult != null) {
            mBtnResult.clearAnimation();
        }
        bannerADLoaded = false;
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }
    }

    /**
     * Allows a single automatic retry per activity instance when the banner fails to load.
     */
    private boolean firstBannerADError = true;

    private void loadBannerAD() {
        // For channels other than the one ChannelUtils checks, an empty container counts as a lost
        // ad and forces a reload.
        if (!ChannelUtils.isHuaWeiChannel()) {
            if (container != null && container.getChildCount() < 1) {
                bannerADLoaded = false;
            }
        }

        if (!bannerADLoaded && ADUtils.openAD()) {
            if (container == null) {
                container = findViewById(R.id.ad_container);
            }
            // Any previous holder is destroyed before a new banner is requested.
            if (mBannerADHolder != null) {
                mBannerADHolder.destroy();
                mBannerADHolder = null;
            }
            int width = ScreenUtils.getScreenWidth();
            ADUtils.loadBannerAD(this, container, "YOUR_AD_APP_ID", "YOUR_BANNER_POS_ID", "YOUR_BANNER_SLOT_ID", width, 4, new BannerADListener() {

                @Override
                public void onSuccess(BannerADHolder holder) {
                    mBannerADHolder = holder;
                    bannerADLoaded = true;
                }

                @Override
                public void onError() {
                    // Only the first error triggers a reload; later errors leave the container as
                    // it is.
                    if (firstBannerADError) {
                        firstBannerADError = false;
                        loadBannerAD();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts an ADShowEvent on the default EventBus after the default back handling and before
        // finishing.
        EventBus.getDefault().post(new ADShowEvent());
        finish();
    }

}
