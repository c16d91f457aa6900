/*
 * Shows a row of news channel tabs over a ViewPager2 whose pages are ChannelWebFragment instances,
 * one per channel. onCreateView finds the views and wires adapter, page callback and
 * TabLayoutMediator; the channel list itself is loaded in onResume. initData parses the channel
 * JSON from SPStaticUtils (falling back to ALL_CHANNEL) into the parallel lists tabs and
 * mFragments, which the adapter and the mediator read by position. Later resumes rebuild only when
 * the stored JSON text has changed. Key events are passed on to the page currently shown.
 */
package com.basic.bdlibrary.cpu;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.basic.adlibrary.R;
import com.basic.bdlibrary.bean.ChannelBean;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment {
    /**
     * Default channel list as a JSON array of objects with channelName and channelID, read by Gson
     * into ChannelBean; it holds 33 entries, so with nothing saved the pager gets 33 tabs and
     * pages.
     */
    private static final String ALL_CHANNEL = "[{'channelName':'推荐','channelID':1022},{'channelName':'娱乐','channelID':1001},{'channelName':'视频','channelID':1057},{'channelName':'热讯','channelID':1081},{'channelName':'健康','channelID':1043},{'channelName':'军事','channelID':1012},{'channelName':'母婴','channelID':1042},{'channelName':'生活','channelID':1035},{'channelName':'游戏','channelID':1040},{'channelName':'汽车','channelID':1007},{'channelName':'财经','channelID':1006},{'channelName':'科技','channelID':1013},{'channelName':'热点','channelID':1021},{'channelName':'图集','channelID':1068},{'channelName':'搞笑','channelID':1025},{'channelName':'体育','channelID':1002},{'channelName':'时尚','channelID':1009},{'channelName':'女人','channelID':1034},{'channelName':'本地','channelID':1080},{'channelName':'看点','channelID':1047},{'channelName':'动漫','channelID':1055},{'channelName':'小品-视频','channelID':1062},{'channelName':'文化','channelID':1036},{'channelName':'手机','channelID':1005},{'channelName':'房产','channelID':1008},{'channelName':'音乐-视频','channelID':1058},{'channelName':'搞笑-视频','channelID':1059},{'channelName':'影视-视频','channelID':1060},{'channelName':'游戏-视频','channelID':1067},{'channelName':'生活-视频','channelID':1066},{'channelName':'观天下-视频','channelID':1064},{'channelName':'娱乐-视频','channelID':1061},{'channelName':'社会-视频','channelID':1063}]";
    /**
     * Tab titles and pages are parallel lists: entry i of tabs labels page i of mFragments, and
     * initData always fills both together so their sizes match.
     */
    private List<String> tabs = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();

    private TabLayout mTabLayout;
    private TabLayoutMediator mTabLayoutMediator;
    private ViewPager2 mViewPager ;

    private FragmentStateAdapter mFragmentStateAdapter;

    private ViewPager2.OnPageChangeCallback mChangeCallback;

    /**
     * The JSON text last loaded by initData, kept so updateData can tell whether the saved
     * channels changed.
     */
    private String channelsJson;
    /**
     * Separates the first onResume, which must build the list, from later ones, which only reload
     * on change.
     */
    private boolean isFirstLoad = true;


    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before initViewPager, because the latter uses mViewPager and
        // mTabLayout found there.
        View root = inflater.inflate(R.layout.fragment_news, container, false);
        initView(root);
        initViewPager();
        return root;
    }


    private void initView(View root) {
        root.findViewById(R.id.add_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mTabLayout = root.findViewById(R.id.tab_layout);
        mViewPager = root.findViewById(R.id.view_pager);
    }


    private void initViewPager() {
        // ViewPager2 keeps this many pages alive on each side of the current one.
        mViewPager.setOffscreenPageLimit(5); //预加载5个界面
        // Swiping is turned off, so the page changes only through tab selection via the mediator
        // or setCurrentItem.
        mViewPager.setUserInputEnabled(false);
        mViewPager.setAdapter(initFragmentStateAdapter());
        mViewPager.registerOnPageChangeCallback(initCallBack());

        // The mediator creates one tab per adapter item and labels it from tabs at the same
        // position, which relies on tabs being at least as long as mFragments.
        mTabLayoutMediator = new TabLayoutMediator(mTabLayout, mViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(tabs.get(position));
                if (getContext() != null) {
                    tv.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_channel_name));
                }
                // 45pt is the unselected size; onPageSelected raises the selected tab to 50pt and
                // sets the others back to 45pt.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdaptScreenUtils.pt2Px(45));
                tab.setCustomView(tv);
            }
        });
        // Attaching needs the pager to have its adapter already, which is why setAdapter comes
        // first above.
        mTabLayoutMediator.attach();
    }


    private FragmentStateAdapter initFragmentStateAdapter() {
        // Pages are the prebuilt instances in mFragments rather than new ones per call, and the
        // child fragment manager with this fragment's lifecycle owns them.
        mFragmentStateAdapter = new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getItemCount() {
                return mFragments.size();
            }

            // Each page is known by its own instance, so a reloaded channel list replaces the
            // pages instead of keeping the old ones at the same positions.
            @Override
            public long getItemId(int position) {
                return System.identityHashCode(mFragments.get(position));
            }

            @Override
            public boolean containsItem(long itemId) {
                for (Fragment fragment : mFragments) {
                    if (System.identityHashCode(fragment) == itemId) {
                        return true;
                    }
                }
                return false;
            }
        };
        return mFragmentStateAdapter;
    }


    private ViewPager2.OnPageChangeCallback initCallBack() {
        mChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Every tab is visited each time; for example selecting position 2 gives tab 2
                // 50pt text and all others 45pt, skipping tabs without a TextView custom view.
                int tabCount = mTabLayout.getTabCount();
                for (int i = 0; i < tabCount; i++) {
                    TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
                    if (tabAt == null) continue;
                    TextView customView = (TextView) tabAt.getCustomView();
                    if (customView == null) continue;
                    if (tabAt.getPosition() == position) {
                        customView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdaptScreenUtils.pt2Px(50));
                    } else {
                        customView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdaptScreenUtils.pt2Px(45));
                    }
                }
            }
        };
        return mChangeCallback;
    }


    @Override
    public void onResume() {
        // Runs on every resume, so a channel list saved elsewhere takes effect when this fragment
        // is shown again.
        super.onResume();
        if (isFirstLoad) {
            isFirstLoad = false;
            initData();
        } else {
            updateData();
        }
    }


    private void initData() {
        // With no saved "channels" value, the built-in list ALL_CHANNEL is used.
        channelsJson = SPStaticUtils.getString("channels", ALL_CHANNEL);
        // Each reload creates new ChannelWebFragment instances, whose new identity ids make the
        // adapter replace all pages.
        List<ChannelBean> channels = GsonUtils.fromJson(channelsJson, GsonUtils.getListType(ChannelBean.class));
        tabs.clear();
        mFragments.clear();
        for (ChannelBean channel : channels) {
            tabs.add(channel.getChannelName());
            mFragments.add(ChannelWebFragment.newInstance(channel.getChannelID()));
        }
        // Makes the adapter rebind and the mediator rebuild its tabs from the refilled lists.
        mFragmentStateAdapter.notifyDataSetChanged();
    }


    private void updateData() {
        String newChannelsJson = SPStaticUtils.getString("channels", ALL_CHANNEL);
        // Plain text comparison: identical JSON keeps the current pages and their state untouched.
        if (!channelsJson.equals(newChannelsJson)) {
            initData();
        }
    }

    /**
     * 将按键事件交给当前频道页处理
     */
    public boolean onKeyDown(int keyCode) {
        // With no pager the first page is used; the size check returns false when no channels are
        // loaded, and the cast holds because initData adds only ChannelWebFragment pages.
        int pos = mViewPager != null ? mViewPager.getCurrentItem() : 0;
        if (pos < mFragments.size()) {
            ChannelWebFragment channelWebFragment = (ChannelWebFragment) mFragments.get(pos);
            return channelWebFragment.onKeyDown(keyCode);
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Unlinks the tabs from the pager and removes the page callback before the view goes away,
        // so neither is left holding the destroyed views.
        mTabLayoutMediator.detach();
        mViewPager.unregisterOnPageChangeCallback(mChangeCallback);
        super.onDestroyView();
    }
}
