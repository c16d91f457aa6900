/*
 * Records ad lifecycle events to analytics through MobclickAgent. Each public method is a static
 * one-line wrapper that picks a fixed event id and passes it, with the activity and an ad id
 * string, to the private adEvent. adEvent puts that string in a one-entry map under "ad_id" and
 * sends it. Event ids follow a prefix_format_stage pattern: tt, gdt or ks, then splash,
 * interstitial, banner, reward_video, native_express or full_screen_video, then request, error,
 * return, show, click or dislike. The error and dislike variants fold their extra arguments into
 * the ad id string rather than adding map keys. No state is kept between calls, so the methods can
 * be called in any order.
 */
package com.basic.adlibrary.util;

import android.app.Activity;

import com.blankj.utilcode.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so every method depends only on its arguments, and adding a network or ad
 * format means adding wrappers that pass a new event id string.
 */
public class UMADUtils {

    /**
     * Sends one analytics event whose only attribute is "ad_id". The event id is passed to
     * MobclickAgent unchanged, so it must match an event registered on the analytics side for the
     * data to be grouped under it.
     */
    private static void adEvent(Activity activity, String adId, String eventId) {
        // StringUtils.isEmpty is true for null or zero length, so a null activity, a null adId or
        // "" drops the event without any call to the analytics library.
        if (activity != null && !StringUtils.isEmpty(adId)) {
            // Any Exception thrown while building or sending the event is caught and ignored, so a
            // logging failure never reaches the ad callback that called this wrapper.
            try {
                // A new map is built on each call, so callers share no mutable state and a later
                // event cannot change an earlier one's attributes.
                Map<String, Object> map = new HashMap<>();
                map.put("ad_id", adId);
                MobclickAgent.onEventObject(activity, eventId, map);
            } catch (Exception e) {

            }
        }
    }

    //穿山甲开屏广告
    public static void ttSplashADRequest(Activity activity, String adId) {
        // The splash "request" event receives adId as given, so an empty adId means nothing is
        // logged for this stage.
        adEvent(activity, adId, "tt_splash_ad_request");
    }

    public static void ttSplashADError(Activity activity, String adId, int errorCode, String errorMsg) {
        // Builds a single string from the id, a label, the code and the message, separated by
        // full-width commas. For example, adId "123", errorCode 40001 and errorMsg "timeout" give
        // "123，错误码 40001，timeout". That string is never empty, even when adId is null, in which
        // case Java writes "null", so the emptiness check in adEvent always passes for error
        // events.
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "tt_splash_ad_error");
    }

    public static void ttSplashADReturn(Activity activity, String adId) {
        // "return" is logged as its own stage, separate from "request" and "show", so all three
        // can be counted for the same id.
        adEvent(activity, adId, "tt_splash_ad_return");
    }

    public static void ttSplashADShow(Activity activity, String adId) {
        adEvent(activity, adId, "tt_splash_ad_show");
    }

    public static void ttSplashADClick(Activity activity, String adId) {
        adEvent(activity, adId, "tt_splash_ad_click");
    }

    //广点通开屏广告
    public static void gdtSplashADRequest(Activity activity, String adId) {
        // Uses the gdt prefix with the same splash stages as the tt group above, so both networks'
        // events can be compared stage by stage.
        adEvent(activity, adId, "gdt_splash_ad_request");
    }

    public static void gdtSplashADError(Activity activity, String adId, int errorCode, String errorMsg) {
        // A negative or zero errorCode is appended as-is, and a null errorMsg becomes the text
        // "null" through string concatenation.
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "gdt_splash_ad_error");
    }

    public static void gdtSplashADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_splash_ad_return");
    }

    public static void gdtSplashADShow(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_splash_ad_show");
    }

    public static void gdtSplashADClick(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_splash_ad_click");
    }

    //快手开屏广告
    public static void ksSplashADRequest(Activity activity, String adId) {
        // The ks splash group keeps the same five stages, and its event ids differ only by the ks
        // prefix.
        adEvent(activity, adId, "ks_splash_ad_request");
    }

    public static void ksSplashADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "ks_splash_ad_error");
    }

    public static void ksSplashADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "ks_splash_ad_return");
    }

    public static void ksSplashADShow(Activity activity, String adId) {
        adEvent(activity, adId, "ks_splash_ad_show");
    }

    public static void ksSplashADClick(Activity activity, String adId) {
        adEvent(activity, adId, "ks_splash_ad_click");
    }

    //穿山甲插屏广告
    public static void ttInterstitialADRequest(Activity activity, String adId) {
        // Interstitial events use the "interstitial" format segment, and each stage maps
        // one-to-one to an event id.
        adEvent(activity, adId, "tt_interstitial_ad_request");
    }

    public static void ttInterstitialADError(Activity activity, String adId, int errorCode, String errorMsg) {
        // The same concatenation as the splash error, so the code and message can be recovered
        // only by splitting the "ad_id" value on the full-width comma.
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "tt_interstitial_ad_error");
    }

    public static void ttInterstitialADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "tt_interstitial_ad_return");
    }

    public static void ttInterstitialADShow(Activity activity, String adId) {
        adEvent(activity, adId, "tt_interstitial_ad_show");
    }

    public static void ttInterstitialADClick(Activity activity, String adId) {
        adEvent(activity, adId, "tt_interstitial_ad_click");
    }

    //广点通插屏广告
    public static void gdtInterstitialADRequest(Activity activity, String adId) {
        // For gdt interstitial, adId should be the raw placement id; it is checked for emptiness
        // only at the request, return, show and click stages.
        adEvent(activity, adId, "gdt_interstitial_ad_request");
    }

    public static void gdtInterstitialADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "gdt_interstitial_ad_error");
    }

    public static void gdtInterstitialADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_interstitial_ad_return");
    }

    public static void gdtInterstitialADShow(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_interstitial_ad_show");
    }

    public static void gdtInterstitialADClick(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_interstitial_ad_click");
    }

    //快手插屏广告
    public static void ksInterstitialADRequest(Activity activity, String adId) {
        // The ks interstitial group mirrors the tt and gdt groups, and nothing here checks which
        // network's ad id is passed with which prefix.
        adEvent(activity, adId, "ks_interstitial_ad_request");
    }

    public static void ksInterstitialADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "ks_interstitial_ad_error");
    }

    public static void ksInterstitialADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "ks_interstitial_ad_return");
    }

    public static void ksInterstitialADShow(Activity activity, String adId) {
        adEvent(activity, adId, "ks_interstitial_ad_show");
    }

    public static void ksInterstitialADClick(Activity activity, String adId) {
        adEvent(activity, adId, "ks_interstitial_ad_click");
    }

    //穿山甲横幅广告
    public static void ttBannerADRequest(Activity activity, String adId) {
        // Banner events use the "banner" segment. This format and native express are the only ones
        // where the tt group adds a dislike stage.
        adEvent(activity, adId, "tt_banner_ad_request");
    }

    public static void ttBannerADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "tt_banner_ad_error");
    }

    public static void ttBannerADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "tt_banner_ad_return");
    }

    public static void ttBannerADShow(Activity activity, String adId) {
        adEvent(activity, adId, "tt_banner_ad_show");
    }

    public static void ttBannerADClick(Activity activity, String adId) {
        adEvent(activity, adId, "tt_banner_ad_click");
    }

    public static void ttBannerADDislike(Activity activity, String adId, int position, String value) {
        // position is appended after the label meaning position, and value after it. For example,
        // adId "9", position 2 and value "not interested" give "9，位置 2，not interested", logged as
        // tt_banner_ad_dislike.
        adEvent(activity, adId + "，位置 " + position + "，" + value, "tt_banner_ad_dislike");
    }

    //广点通横幅广告
    public static void gdtBannerADRequest(Activity activity, String adId) {
        // The gdt banner group has no dislike wrapper, so only five banner stages can be logged
        // for this prefix.
        adEvent(activity, adId, "gdt_banner_ad_request");
    }

    public static void gdtBannerADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "gdt_banner_ad_error");
    }

    public static void gdtBannerADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_banner_ad_return");
    }

    public static void gdtBannerADShow(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_banner_ad_show");
    }

    public static void gdtBannerADClick(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_banner_ad_click");
    }

    //快手横幅广告
    public static void ksBannerADRequest(Activity activity, String adId) {
        // Like the gdt banner group, ks banner logs five stages and no dislike.
        adEvent(activity, adId, "ks_banner_ad_request");
    }

    public static void ksBannerADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "ks_banner_ad_error");
    }

    public static void ksBannerADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "ks_banner_ad_return");
    }

    public static void ksBannerADShow(Activity activity, String adId) {
        adEvent(activity, adId, "ks_banner_ad_show");
    }

    public static void ksBannerADClick(Activity activity, String adId) {
        adEvent(activity, adId, "ks_banner_ad_click");
    }

    //穿山甲激励视频广告
    public static void ttRewardVideoADRequest(Activity activity, String adId) {
        // Reward video event ids use the two-word segment "reward_video", joined by an underscore
        // like the rest of the id.
        adEvent(activity, adId, "tt_reward_video_ad_request");
    }

    public static void ttRewardVideoADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "tt_reward_video_ad_error");
    }

    public static void ttRewardVideoADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "tt_reward_video_ad_return");
    }

    public static void ttRewardVideoADShow(Activity activity, String adId) {
        adEvent(activity, adId, "tt_reward_video_ad_show");
    }

    public static void ttRewardVideoADClick(Activity activity, String adId) {
        adEvent(activity, adId, "tt_reward_video_ad_click");
    }

    //广点通激励视频广告
    public static void gdtRewardVideoADRequest(Activity activity, String adId) {
        // The gdt reward video request passes adId through unchanged, and the empty-id guard in
        // adEvent applies.
        adEvent(activity, adId, "gdt_reward_video_ad_request");
    }

    public static void gdtRewardVideoADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "gdt_reward_video_ad_error");
    }

    public static void gdtRewardVideoADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_reward_video_ad_return");
    }

    public static void gdtRewardVideoADShow(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_reward_video_ad_show");
    }

    public static void gdtRewardVideoADClick(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_reward_video_ad_click");
    }

    //快手激励视频广告
    public static void ksRewardVideoADRequest(Activity activity, String adId) {
        // The ks reward video wrappers follow the same stage set, so each network's three groups
        // of ids stay aligned.
        adEvent(activity, adId, "ks_reward_video_ad_request");
    }

    public static void ksRewardVideoADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "ks_reward_video_ad_error");
    }

    public static void ksRewardVideoADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "ks_reward_video_ad_return");
    }

    public static void ksRewardVideoADShow(Activity activity, String adId) {
        adEvent(activity, adId, "ks_reward_video_ad_show");
    }

    public static void ksRewardVideoADClick(Activity activity, String adId) {
        adEvent(activity, adId, "ks_reward_video_ad_click");
    }

    //穿山甲信息流广告
    public static void ttNativeExpressADRequest(Activity activity, String adId) {
        // Native express ids use the "native_express" segment. The tt group again adds a dislike
        // stage after click.
        adEvent(activity, adId, "tt_native_express_ad_request");
    }

    public static void ttNativeExpressADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "tt_native_express_ad_error");
    }

    public static void ttNativeExpressADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "tt_native_express_ad_return");
    }

    public static void ttNativeExpressADShow(Activity activity, String adId) {
        adEvent(activity, adId, "tt_native_express_ad_show");
    }

    public static void ttNativeExpressADClick(Activity activity, String adId) {
        adEvent(activity, adId, "tt_native_express_ad_click");
    }

    public static void ttNativeExpressADDislike(Activity activity, String adId, int position, String value) {
        // Same composition as the banner dislike: the "ad_id" value carries position and value, so
        // a null value shows as "null" rather than dropping the event.
        adEvent(activity, adId + "，位置 " + position + "，" + value, "tt_native_express_ad_dislike");
    }

    //广点通信息流广告
    public static void gdtNativeExpressADRequest(Activity activity, String adId) {
        // The gdt native express group offers five stages and no dislike.
        adEvent(activity, adId, "gdt_native_express_ad_request");
    }

    public static void gdtNativeExpressADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "gdt_native_express_ad_error");
    }

    public static void gdtNativeExpressADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_native_express_ad_return");
    }

    public static void gdtNativeExpressADShow(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_native_express_ad_show");
    }

    public static void gdtNativeExpressADClick(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_native_express_ad_click");
    }

    //快手信息流广告
    public static void ksNativeExpressADRequest(Activity activity, String adId) {
        // The ks native express wrappers likewise have no dislike stage.
        adEvent(activity, adId, "ks_native_express_ad_request");
    }

    public static void ksNativeExpressADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "ks_native_express_ad_error");
    }

    public static void ksNativeExpressADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "ks_native_express_ad_return");
    }

    public static void ksNativeExpressADShow(Activity activity, String adId) {
        adEvent(activity, adId, "ks_native_express_ad_show");
    }

    public static void ksNativeExpressADClick(Activity activity, String adId) {
        adEvent(activity, adId, "ks_native_express_ad_click");
    }

    //穿山甲全屏视频广告
    public static void ttFullScreenVideoADRequest(Activity activity, String adId) {
        // Full-screen video ids use the "full_screen_video" segment, the longest format name,
        // which gives event ids such as tt_full_screen_video_ad_request.
        adEvent(activity, adId, "tt_full_screen_video_ad_request");
    }

    public static void ttFullScreenVideoADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "tt_full_screen_video_ad_error");
    }

    public static void ttFullScreenVideoADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "tt_full_screen_video_ad_return");
    }

    public static void ttFullScreenVideoADShow(Activity activity, String adId) {
        adEvent(activity, adId, "tt_full_screen_video_ad_show");
    }

    public static void ttFullScreenVideoADClick(Activity activity, String adId) {
        adEvent(activity, adId, "tt_full_screen_video_ad_click");
    }

    //广点通全屏视频广告
    public static void gdtFullScreenVideoADRequest(Activity activity, String adId) {
        // The gdt full-screen video group logs the same five stages as the other gdt groups.
        adEvent(activity, adId, "gdt_full_screen_video_ad_request");
    }

    public static void gdtFullScreenVideoADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "gdt_full_screen_video_ad_error");
    }

    public static void gdtFullScreenVideoADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_full_screen_video_ad_return");
    }

    public static void gdtFullScreenVideoADShow(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_full_screen_video_ad_show");
    }

    public static void gdtFullScreenVideoADClick(Activity activity, String adId) {
        adEvent(activity, adId, "gdt_full_screen_video_ad_click");
    }

    //快手全屏视频广告
    public static void ksFullScreenVideoADRequest(Activity activity, String adId) {
        // The ks full-screen video request sends adId unchanged, so an empty id is skipped here as
        // well.
        adEvent(activity, adId, "ks_full_screen_video_ad_request");
    }

    public static void ksFullScreenVideoADError(Activity activity, String adId, int errorCode, String errorMsg) {
        adEvent(activity, adId + "，错误码 " + errorCode + "，" + errorMsg, "ks_full_screen_video_ad_error");
    }

    public static void ksFullScreenVideoADReturn(Activity activity, String adId) {
        adEvent(activity, adId, "ks_full_screen_video_ad_return");
    }

    public static void ksFullScreenVideoADShow(Activity activity, String adId) {
        adEvent(activity, adId, "ks_full_screen_video_ad_show");
    }

    public static void ksFullScreenVideoADClick(Activity activity, String adId) {
        // The click stage is the last event of each group. There is no close or completion stage
        // for any format, so those outcomes are not recorded by this class.
        adEvent(activity, adId, "ks_full_screen_video_ad_click");
    }
}
