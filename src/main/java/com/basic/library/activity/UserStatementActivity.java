/*
 * Shows one of three legal texts (user agreement, privacy policy or children's privacy policy),
 * chosen by an int extra under the key "type". Callers build the intent with
 * getStartActivityIntent. initView then reads the extra, sets the title and builds the body from
 * string resources, replacing the literal placeholders app_name, company_name and
 * company_short_name. Only the privacy policy adds coloured, tappable web links, and each one
 * opens through openBrowser's chooser. Every type ends with the company info string.
 */
package com.basic.library.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.basic.library.R;
import com.basic.library.basic.BasicActivity;
import com.blankj.utilcode.util.AppUtils;

public class UserStatementActivity extends BasicActivity {
    /**
     * These are the values of the "type" extra read in initView; any other value shows only the
     * company info text under an unchanged title.
     */
    public static final int TYPE_USER_AGREEMENT = 0;
    public static final int TYPE_PRIVACY_POLICY = 1;
    public static final int TYPE_CHILDREN_PRIVACY_POLICY = 2;

    /**
     * Builds an explicit intent that carries the type under the key "type", which initView reads
     * back with the same key and default.
     */
    public static Intent getStartActivityIntent(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, UserStatementActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    public static void startActivity(Context context, int type) {
        context.startActivity(getStartActivityIntent(context, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_statement);
        // Clears the inherited showUserStatementDialog flag for this screen after super.onCreate
        // has run and before the views are built.
        showUserStatementDialog = false;
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        TextView titleTv = findViewById(R.id.tv_title);
        TextView contentTv = findViewById(R.id.tv_content);
        String companyName = getResources().getString(R.string.company_name);
        String companyShortName = getResources().getString(R.string.company_short_name);
        // A missing intent and a missing extra both fall back to the user agreement.
        int type = TYPE_USER_AGREEMENT;
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", TYPE_USER_AGREEMENT);
        }
        // Each branch starts with setText, which replaces any earlier text, and then appends the
        // remaining pieces in order.
        if (type == TYPE_USER_AGREEMENT) {
            titleTv.setText(R.string.user_agreement_title);
            // replaceAll treats each placeholder as a regular expression, and these plain words
            // match literally. None of the three tokens contains another, so the order of the
            // replacements does not change the result.
            contentTv.setText(getResources().getString(R.string.user_agreement_1)
                    .replaceAll("app_name", AppUtils.getAppName())
                    .replaceAll("company_name", companyName)
                    .replaceAll("company_short_name", companyShortName));
            contentTv.append(getResources().getString(R.string.user_agreement_2)
                    .replaceAll("app_name", AppUtils.getAppName())
                    .replaceAll("company_name", companyName)
                    .replaceAll("company_short_name", companyShortName));
        } else if (type == TYPE_PRIVACY_POLICY) {
            titleTv.setText(R.string.privacy_policy_title);
            contentTv.setText(getResources().getString(R.string.privacy_policy_1)
                    .replaceAll("app_name", AppUtils.getAppName())
                    .replaceAll("company_name", companyName)
                    .replaceAll("company_short_name", companyShortName));
            // 广告SDK隐私政策链接
            String privacy = getResources().getString(R.string.privacy_policy_2)
                    .replaceAll("app_name", AppUtils.getAppName())
                    .replaceAll("company_name", companyName)
                    .replaceAll("company_short_name", companyShortName);
            // The builder starts empty and receives exactly the privacy string, so the indices
            // that indexOf finds in privacy are the same as the span positions in the builder.
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            spanBuilder.append(privacy);
            // This colours the whole block first; each link range found below then gets its own
            // colour span on top of this one.
            spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF0000")), 0, privacy.length()
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int endIndex;
            // 友盟
            String privacyUrl = "https://www.umeng.com/page/policy";
            // indexOf finds only the first occurrence, and a URL that is not in the resource text
            // returns -1 and stays unlinked. For example, a 33-character URL found at index 120
            // gets spans from 120 to 153, with the end exclusive.
            int startIndex = privacy.indexOf(privacyUrl);
            if (startIndex >= 0) {
                endIndex = startIndex + privacyUrl.length();
                // The anonymous span captures the effectively final local URL and passes it to
                // openBrowser when tapped.
                spanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openBrowser(privacyUrl);
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000FF")), startIndex, endIndex
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 本系列App隐私政策
            String appPrivacyUrl = "https://privacy-docs.example/privacy.html";
            // The remaining blocks repeat the same steps for other policy URLs: find the text, add
            // a click span, add a colour span. A new link needs another block of this shape, and
            // its URL must appear character for character in the privacy_policy_2 text.
            startIndex = privacy.indexOf(appPrivacyUrl);
            if (startIndex >= 0) {
                endIndex = startIndex + appPrivacyUrl.length();
                spanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openBrowser(appPrivacyUrl);
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000FF")), startIndex, endIndex
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 穿山甲
            String csjUrl = "https://www.csjplatform.com/privacy";
            startIndex = privacy.indexOf(csjUrl);
            if (startIndex >= 0) {
                endIndex = startIndex + csjUrl.length();
                spanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openBrowser(csjUrl);
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000FF")), startIndex, endIndex
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 优量汇
            String gdtUrl = "https://qzs.gdtimg.com/union/res/union_cdn/page/dev_rules/ylh_sdk_privacy_statement.html";
            startIndex = privacy.indexOf(gdtUrl);
            if (startIndex >= 0) {
                endIndex = startIndex + gdtUrl.length();
                spanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openBrowser(gdtUrl);
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000FF")), startIndex, endIndex
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 快手
            String ksUrl = "https://u.kuaishou.com/home/detail/1290";
            startIndex = privacy.indexOf(ksUrl);
            if (startIndex >= 0) {
                endIndex = startIndex + ksUrl.length();
                spanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openBrowser(ksUrl);
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000FF")), startIndex, endIndex
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 360
            String qhUrl = "https://jiagu.360.cn/#/global/help/322";
            startIndex = privacy.indexOf(qhUrl);
            if (startIndex >= 0) {
                endIndex = startIndex + qhUrl.length();
                spanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openBrowser(qhUrl);
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000FF")), startIndex, endIndex
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 百度
            String baiduUrl = "https://lbsyun.baidu.com/index.php?title=openprivacy";
            startIndex = privacy.indexOf(baiduUrl);
            if (startIndex >= 0) {
                endIndex = startIndex + baiduUrl.length();
                spanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openBrowser(baiduUrl);
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000FF")), startIndex, endIndex
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Appending the Spanned builder keeps its spans, while the plain strings appended
            // after it carry none.
            contentTv.append(spanBuilder);
            contentTv.append(getResources().getString(R.string.privacy_policy_3)
                    .replaceAll("app_name", AppUtils.getAppName())
                    .replaceAll("company_name", companyName)
                    .replaceAll("company_short_name", companyShortName));
            contentTv.append(getResources().getString(R.string.privacy_policy_4)
                    .replaceAll("app_name", AppUtils.getAppName())
                    .replaceAll("company_name", companyName)
                    .replaceAll("company_short_name", companyShortName));
            // LinkMovementMethod sends taps on the text view to the ClickableSpans; without it,
            // the links would be coloured but would do nothing. Only this branch sets it.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (type == TYPE_CHILDREN_PRIVACY_POLICY) {
            titleTv.setText(R.string.children_privacy_policy_title);
            contentTv.setText(getResources().getString(R.string.children_privacy_policy_1)
                    .replaceAll("app_name", AppUtils.getAppName())
                    .replaceAll("company_name", companyName)
                    .replaceAll("company_short_name", companyShortName));
            contentTv.append(getResources().getString(R.string.children_privacy_policy_2)
                    .replaceAll("app_name", AppUtils.getAppName())
                    .replaceAll("company_name", companyName)
                    .replaceAll("company_short_name", companyShortName));
        }
        // This is appended after whichever branch ran, including the case where no type matched,
        // and gets no placeholder replacement.
        contentTv.append(getResources().getString(R.string.company_info));

    }

    /**
     * Wraps an ACTION_VIEW intent for the URL in a chooser with an empty title, so the user picks
     * which app opens the page.
     */
    private void openBrowser(String targetUrl) {
        Uri uri = Uri.parse(targetUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(Intent.createChooser(intent, ""));
    }

}
