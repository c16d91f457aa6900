/*
 * Wraps a SOAP web service for database queries, ads, recommendations and voice/sticker data, and
 * caches each response locally for DATA_UPDATE_INTERVAL days. Each public method puts its request
 * string under arg0 (or sends none) and goes through callWebService. That method derives an MD5
 * cache name from the method name and values, then decides on an IO thread whether to call the
 * server. Calls to "update" always reach the server, while other methods return the cached
 * response until it expires or is empty. The callback gets the string on the main thread after the
 * loading dialog, if one was shown, is dismissed.
 */
package com.basic.library.http;

import android.app.Activity;

import com.basic.library.basic.BasicActivity;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Description: WebService工具类，提供调用WebService服务
 */
public class WebServiceUtils {

    // WebService服务器地址
    private static final String WEB_SERVER_URL = System.getProperty("web.server.url", "http://203.0.113.10:8080/aServer/TestPort");
    // 命名空间
    private static final String NAMESPACE = "http://server.com/";
    // 数据更新周期（天）
    private static final int DATA_UPDATE_INTERVAL = 7;

    private WebServiceUtils() {
    }


    /**
     * 调用WebService服务
     */
    private static void callWebService(final String methodName, HashMap<String, String> parameters,
                                       final WebServiceCallBack callBack) {
        // 显示加载对话框
        final Activity activity = ActivityUtils.getTopActivity();
        // The activity is captured now so that onSuccess dismisses the dialog on the same screen,
        // even if the top activity changes in the meantime.
        if (activity instanceof BasicActivity && callBack != null) {
            ((BasicActivity) activity).showLoadingDialog();
        }

        // 将接口方法名和参数转换为字符串，以md5加密结果为文件名缓存数据
        StringBuilder builder = new StringBuilder(methodName);

        // 向服务器请求的参数
        final SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
        // 设置请求参数
        if (parameters != null) {
            // Only values go into the cache key. For example, getVoicePackage("x") is keyed on
            // "getVoicePkg{'packageName':'x'}" and then MD5-hashed.
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                soapObject.addProperty(key, value);
                builder.append(value);
            }
        }
        // 设置SOAP请求信封
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(soapObject);
        envelope.dotNet = false;
        // 创建请求
        final HttpTransportSE httpTransportSE = new HttpTransportSE(WEB_SERVER_URL);
        httpTransportSE.debug = false;


        // 响应数据、将字符串进行md5加密
        final String fileName = computeMD5(builder.toString());
        // The blocking SOAP call stays off the main thread, and SimpleTask delivers onSuccess on
        // the main thread.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                String data = "";
                try {
                    // 读取是否需要更新和缓存的响应数据；更新数据库的调用每次都发给服务器
                    boolean updateData = "update".equals(methodName) || updateData(fileName);
                    // The cached value is loaded even for "update", so if the call throws, the
                    // callback gets the last saved response or "".
                    data = getResponseData(fileName);
                    // 需要更新数据，或读取不到数据则重新请求
                    if (updateData || (data == null || data.length() == 0 || "[]".equals(data))) {
                        // 调用服务接口
                        httpTransportSE.call(NAMESPACE + methodName, envelope);
                        // A non-null response is cached and its expiry renewed, including for
                        // "update". A null response changes nothing.
                        if (envelope.getResponse() != null) {
                            data = envelope.getResponse().toString();
                            // 保存响应的数据和时间
                            saveResponseData(fileName, data);
                            saveUpdateDataTime(fileName);
                        }
                    }
                } catch (Exception ignore) {
                }
                // Errors are swallowed, so failures show up only as stale or empty data.
                return data;
            }

            @Override
            public void onSuccess(String result) {
                // 隐藏加载对话框
                if (activity instanceof BasicActivity && callBack != null) {
                    ((BasicActivity) activity).dismissLoadingDialog();
                }
                // 回调处理数据
                if (callBack != null) {
                    callBack.callBack(result);
                }
            }
        });
    }


    /**
     * 对WebService请求参数进行md5加密
     */
    private static String computeMD5(String src) {
        // Returns 32 lowercase hex characters for a working digest, and src itself if MD5 cannot
        // be obtained.
        try {
            // 指定加密方式为MD5
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // 加密后的字符数组
            byte[] digest = instance.digest(src.getBytes());
            return bytesToHexString(digest);
        } catch (Exception ignore) {
            return src;
        }
    }


    /**
     * 将字符数组转换为字符串
     */
    private static String bytesToHexString(byte[] digest) {
        StringBuilder builder = new StringBuilder();
        // %02x on a byte prints its unsigned two-digit value, so -1 gives "ff".
        for (byte b : digest) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }


    /**
     * 获取本地缓存的数据
     */
    private static String getResponseData(String fileName) {
        // Each cache name has its own SharedPreferences file, holding the data under that name and
        // the expiry under name + "_time".
        return SPUtils.getInstance(fileName).getString(fileName);
    }


    /**
     * 保存响应数据到本地
     */
    private static void saveResponseData(String fileName, String data) {
        // The write commits synchronously on the IO thread.
        SPUtils.getInstance(fileName).put(fileName, data, true);
    }


    /**
     * 结果数据是否需要重新请求和缓存
     */
    private static boolean updateData(String fileName) {
        // Returns true once the current time reaches the stored expiry. For example, a response
        // saved on day 0 is refetched from day 7 onward.
        String time = SPUtils.getInstance(fileName).getString(fileName + "_time", "2020-06-24 19:01:01");
        return (TimeUtils.getNowMills() - TimeUtils.string2Millis(time)) >= 0;
    }


    /**
     * 保存响应数据时间
     */
    private static void saveUpdateDataTime(String fileName) {
        // The expiry is written as a date string DATA_UPDATE_INTERVAL days after now, in the
        // format that updateData parses back.
        SPUtils.getInstance(fileName)
                .put(fileName + "_time",
                        TimeUtils.getStringByNow(DATA_UPDATE_INTERVAL, TimeConstants.DAY), true);
    }


    /**
     * WebService回调处理服务器返回的数据
     */
    public interface WebServiceCallBack {

        /**
         * 回调处理服务器返回的数据
         *
         * @param response 服务器返回的数据
         */
        void callBack(String response);
    }


    /**
     * 更新数据库
     */
    public static void update(String sql, WebServiceCallBack callBack) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("arg0", sql);
        // The "update" name is what makes callWebService bypass the cache for this call.
        callWebService("update", parameters, callBack);
    }


    /**
     * 查询数据库
     */
    public static void select(String sql, WebServiceCallBack callBack) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("arg0", sql);
        callWebService("select", parameters, callBack);
    }


    /**
     * 获取数据
     */
    public static void getData(String date, WebServiceCallBack callBack) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("arg0", date);
        // The date string goes as arg0 to the remote method "getDate", so each distinct date is
        // cached separately.
        callWebService("getDate", parameters, callBack);
    }


    /**
     * 获取广告条目类型
     */
    public static void getAdType(WebServiceCallBack callBack) {
        // Without parameters, the cache key is just the MD5 of "getAdType", so one cached copy
        // serves every call.
        callWebService("getAdType", null, callBack);
    }


    /**
     * 获取推荐数据
     */
    public static void getRecommend(WebServiceCallBack callBack) {
        callWebService("getRecommend", null, callBack);
    }


    /**
     * 获取音频表情包分类
     */
    public static void getTypeName(WebServiceCallBack callBack) {
        callWebService("getTypeName", null, callBack);
    }


    /**
     * 获取所有表情包
     *
     * @param request 请求数据
     */
    private static void getAllPkg(String request, WebServiceCallBack callBack) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("arg0", request);
        callWebService("getAllPkg", parameters, callBack);
    }


    /**
     * 获取表情包分类
     *
     * @param typeName 分类名称
     */
    public static void getVoiceType(String typeName, WebServiceCallBack callBack) {
        // The type name is placed between single quotes unchanged, so "funny" becomes
        // {'typeName':'funny'}.
        getAllPkg("{'typeName':'" + typeName + "'}", callBack);
    }


    /**
     * 获取音频表情包详细数据
     *
     * @param request 请求数据
     */
    private static void getVoicePkg(String request, WebServiceCallBack callBack) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("arg0", request);
        callWebService("getVoicePkg", parameters, callBack);
    }


    /**
     * 根据表情包的名称获取表情包详情
     *
     * @param packageName 表情包名称
     */
    public static void getVoicePackage(String packageName, WebServiceCallBack callBack) {
        // The package name is embedded as-is in the request, and the result is cached per name.
        getVoicePkg("{'packageName':'" + packageName + "'}", callBack);
    }


    /**
     * 获取表情包搜索结果
     *
     * @param content 搜索关键字
     * @param number  请求中的type参数
     */
    public static void getSearchResult(String content, int number, WebServiceCallBack callBack) {
        // The number is written in decimal inside quotes, so content "hi" with number 2 gives
        // {'content':'hi','type':'2'}.
        String request = "{'content':'" + content + "'," +
                "'type':'" + number + "'}";
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("arg0", request);
        callWebService("getSearchResult", parameters, callBack);
    }


    /**
     * 获取音频信息
     */
    public static void getVoice(String file, WebServiceCallBack callBack) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("arg0", file);
        // The file value is passed unchanged as arg0, so each file has its own cache entry.
        callWebService("getVoice", parameters, callBack);
    }


    /**
     * 获取视频数据
     */
    public static void getVideo(WebServiceCallBack callBack) {
        // Like the other calls without parameters, one cached response is shared until it expires.
        callWebService("getVideo", null, callBack);
    }
}
