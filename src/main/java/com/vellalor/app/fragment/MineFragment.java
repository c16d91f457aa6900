/*
 * Builds the "mine" page: it inflates the layout and wires links to the agreement and policy
 * screens, a feedback dialog, a record-query dialog that opens a browser chooser, and a hidden tap
 * counter on the version label that toasts the ad SDK version. A banner ad is requested on each
 * onResume until one loads. The loaded flag, container and holder are shared between loadBannerAD,
 * its listener and onDestroyView, which resets them so a recreated view gets a fresh ad. Dialogs
 * are created once, reused, and dismissed when the view is destroyed.
 */
package com.vellalor.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.BannerADHolder;
import com.basic.adlibrary.util.BannerADListener;
import com.basic.adlibrary.util.ChannelUtils;
import com.basic.library.activity.UserStatementActivity;
import com.basic.library.view.dialog.FeedbackDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vellalor.app.R;
import com.vellalor.app.base.BaseFragment;
import com.vellalor.app.view.VipDialog;

/**
 * @Description: 我的
 */
public class MineFragment extends BaseFragment {

    /**
     * 意见反馈弹框
     */
    private FeedbackDialog mFeedbackDialog;
    /**
     * 备案查询弹框
     */
    private VipDialog mVipDialog;
    /**
     * 最后一次点击的时间
     */
    private long lastTime;
    /**
     * 点击的次数，如果在 1 秒呢多次点击，则 lastTime 不做处理，只记录点击的次数
     */
    private int clicks = 0;
    /**
     * 是否是第1次获取Banner广告失败
     */
    private boolean firstBannerADError = true;
    /**
     * Banner广告是否加载成功
     */
    private boolean bannerADLoaded = false;
    /**
     * Banner广告容器ViewGroup
     */
    private ViewGroup container;
    /**
     * banner管理类
     */
    private BannerADHolder mBannerADHolder;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view
        // itself; initView must run here since it looks up children of this root.
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(root);
        return root;
    }

    /**
     * 初始化控件
     */
    private void initView(View root) {
        // 用户协议
        root.findViewById(R.id.tv_user_agreement).setOnClickListener(v -> ActivityUtils.startActivity(UserStatementActivity.getStartActivityIntent(getContext(), UserStatementActivity.TYPE_USER_AGREEMENT)));
        // 隐私政策
        root.findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> ActivityUtils.startActivity(UserStatementActivity.getStartActivityIntent(getContext(), UserStatementActivity.TYPE_PRIVACY_POLICY)));
        // 儿童隐私政策
        root.findViewById(R.id.tv_children_privacy_policy).setOnClickListener(v -> ActivityUtils.startActivity(UserStatementActivity.getStartActivityIntent(getContext(), UserStatementActivity.TYPE_CHILDREN_PRIVACY_POLICY)));
        // 意见反馈
        root.findViewById(R.id.tv_feedback).setOnClickListener(v -> showFeedbackDialog());
        // 备案查询
        TextView tvRecord = root.findViewById(R.id.tv_record);
        tvRecord.setText("粤ICP备14015851号-5A");
        tvRecord.setOnClickListener(view -> showRecordQueryDialog());
        // 版本号
        TextView tvVersion = root.findViewById(R.id.tv_version);
        tvVersion.setText(AppUtils.getAppVersionName());
        root.findViewById(R.id.version_label).setOnClickListener(view -> calculateClick());
    }

    /**
     * 展示意见反馈弹框
     */
    private void showFeedbackDialog() {
        // Created on first tap and reused afterwards; the isShowing check stops a second show call
        // while it is already visible.
        if (mFeedbackDialog == null) {
            mFeedbackDialog = new FeedbackDialog(getContext());
        }
        if (!mFeedbackDialog.isShowing()) {
            mFeedbackDialog.show();
        }
    }

    /**
     * 展示备案查询弹框
     */
    private void showRecordQueryDialog() {
        if (mVipDialog == null) {
            // The confirm callback builds an ACTION_VIEW intent for the record-query site and
            // wraps it in a chooser, so the user picks the app that opens it.
            mVipDialog = new VipDialog(getContext(), () -> {
                Uri uri = Uri.parse("https://beian.miit.gov.cn");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(Intent.createChooser(intent, ""));
            });
        }
        // Unlike the feedback dialog, this is shown on every tap without an isShowing check, and
        // title, message and button text are passed each time.
        mVipDialog.show("备案查询", "即将跳转至备案系统，\n您可在备案系统查询备案号", "确认");
    }

    /**
     * 计算用户的多次点击，如果在限定时间内点击次数达到7次，则 toast 提示
     */
    private void calculateClick() {
        // lastTime starts at 0, so the very first tap always takes the else branch and opens a new
        // window.
        long cTime = System.currentTimeMillis();
        // The window is anchored at the first click, because lastTime is not updated while clicks
        // are counted. Example: clicks at 0, 100, 200 … 600 ms raise clicks to 7, and the toast
        // shows. Every further click within that second shows it again. The first click after it
        // starts a new count.
        if ((cTime - lastTime) < 1000) {
            clicks++;
            if (clicks >= 7) {
                ToastUtils.showLong(ADUtils.getSDKVersion());
            }
        } else {
            lastTime = cTime;
            clicks = 1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 用户返回进来时，如果 Banner广告还未加载成功，就再次请求广告
        loadBannerAD();
    }

    /**
     * 加载 Banner 广告
     */
    private void loadBannerAD() {
        // 广告容器已被清空时，重新加载广告
        if (!ChannelUtils.isHuaWeiChannel() && container != null && container.getChildCount() < 1) {
            // On non-Huawei channels an emptied container means the ad view was removed, so the
            // flag is cleared to allow a new request; on the Huawei channel the flag is left as it
            // is.
            bannerADLoaded = false;
        }
        // Nothing is requested once an ad has loaded, or when ADUtils.openAD reports ads as off.
        if (!bannerADLoaded && ADUtils.openAD()) {
            if (container == null) {
                // Looked up lazily from the fragment's view; if getView is null the container
                // stays null and is passed on as null.
                container = getView() != null ? getView().findViewById(R.id.ad_container) : null;
            }
            if (mBannerADHolder != null) {
                // The previous holder is destroyed before a new request so its banner is released
                // before a new one replaces it.
                mBannerADHolder.destroy();
                mBannerADHolder = null;
            }
            int screenWidth = ScreenUtils.getScreenWidth();
            // The full screen width is passed as the ad width, followed by 4.0f; the listener
            // below records the outcome.
            ADUtils.loadBannerAD(getActivity(), container, "YOUR_AD_APP_ID", "YOUR_AD_BANNER_ID", "YOUR_HUAWEI_AD_BANNER_ID", screenWidth, 4.0f, new BannerADListener() {
                @Override
                public void onSuccess(BannerADHolder adHolder) {
                    // Keeping the holder lets onDestroyView and the next reload destroy it; the
                    // flag stops further requests on later resumes.
                    mBannerADHolder = adHolder;
                    bannerADLoaded = true;
                }

                @Override
                public void onError() {
                    // Only the first failure in this fragment's lifetime triggers an immediate
                    // retry, because the flag is never set back; later failures wait for the next
                    // onResume.
                    if (firstBannerADError) {
                        firstBannerADError = false;
                        loadBannerAD();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the next onResume after the view is recreated requests a new ad, in the
        // new view's container.
        bannerADLoaded = false;
        container = null;
        // 销毁 Banner 广告
        if (mBannerADHolder != null) {
            // Destroyed here since the container it drew into belongs to the view being torn down.
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }
        // Open dialogs are dismissed so they do not outlive the view they were shown from.
        if (mVipDialog != null && mVipDialog.isShowing()) {
            mVipDialog.dismiss();
        }
        if (mFeedbackDialog != null && mFeedbackDialog.isShowing()) {
            mFeedbackDialog.dismiss();
        }
    }
}
