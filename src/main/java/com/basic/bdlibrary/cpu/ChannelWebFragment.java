/*
 * Shows one news channel's page in a WebView that the fragment creates in onCreateView and
 * destroys in onDestroyView. newInstance puts the channel id in the arguments, and onCreateView
 * formats it into the page address and loads it. The host has to forward the back key to
 * onKeyDown, which first steps back through the page history.
 */
package com.basic.bdlibrary.cpu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * The page of one news channel in a WebView.
 */
public class ChannelWebFragment extends Fragment {
    private static final String CHANNEL_ID = "channel_id";
    private static final String CHANNEL_URL = "https://cpu.baidu.com/%d/YOUR_APP_SID";

    private WebView mWebView;

    /**
     * Keeping the id in the arguments bundle lets a recreated fragment load the same channel.
     */
    public static ChannelWebFragment newInstance(int channelId) {
        ChannelWebFragment fragment = new ChannelWebFragment();
        Bundle args = new Bundle();
        args.putInt(CHANNEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        // %d takes the int id; requireArguments throws if the fragment was built without
        // newInstance.
        mWebView.loadUrl(String.format(CHANNEL_URL, requireArguments().getInt(CHANNEL_ID)));
        return mWebView;
    }

    /**
     * 返回键先在页面历史中后退
     *
     * @return 是否已处理
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
