/*
 * Sends account and location queries to a SOAP web service without any caching. Public methods
 * build a SQL-in-JSON string from the phone number and other values, and select or update pass it
 * as arg0 of the remote method with the same name. callWebService runs the call on an IO thread
 * and hands the raw response string to the callback on the main thread. Passwords are hashed with
 * MD5 before they are placed in a query.
 */
package com.basic.library.http;

import android.app.Activity;

import com.basic.library.basic.BasicActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;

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
public class LocationServiceUtils {

    // WebService服务器地址
    private static final String WEB_SERVER_URL = System.getProperty("web.server.url", "http://203.0.113.10:8080/aServer/TestPort");
    // 命名空间
    private static final String NAMESPACE = "http://server.com/";

    private LocationServiceUtils() {
    }

    /**
     * 调用WebService服务（不缓存响应数据）
     */
    private static void callWebService(final String methodName, HashMap<String, String> parameters,
                                       final WebServiceCallBack callBack) {
        final Activity activity = ActivityUtils.getTopActivity();
        // The loading dialog appears only when there is a callback and the top activity is a
        // BasicActivity, and onSuccess dismisses it under the same test.
        if (activity instanceof BasicActivity && callBack != null) {
            ((BasicActivity) activity).showLoadingDialog();
        }

        // 向服务器请求的参数
        final SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
        if (parameters != null) {
            // Every entry becomes a SOAP property in map iteration order. A null map sends the
            // method with no arguments.
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                soapObject.addProperty(key, value);
            }
        }
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(soapObject);
        envelope.dotNet = false;
        final HttpTransportSE httpTransportSE = new HttpTransportSE(WEB_SERVER_URL);
        httpTransportSE.debug = false;


        // The network call is made on every request, since nothing is read from or written to
        // local storage.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                String data = "";
                try {
                    // 调用服务接口
                    httpTransportSE.call(NAMESPACE + methodName, envelope);
                    // A null response leaves data as "", and so does a thrown exception once it is
                    // swallowed below.
                    if (envelope.getResponse() != null) {
                        data = envelope.getResponse().toString();
                    }
                } catch (Exception ignore) {
                }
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
        // Yields 32 lowercase hex characters from the default-charset bytes of src. If the digest
        // is unavailable, src is returned unchanged.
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
        for (byte b : digest) {
            // Each byte is formatted as unsigned, two hex digits wide, so -16 becomes "f0".
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /**
     * 更新数据库
     */
    private static void update(String sql, WebServiceCallBack callBack) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("arg0", sql);
        // Write statements go to the remote "update" method, and queries go to "select".
        callWebService("update", parameters, callBack);
    }


    /**
     * 查询数据库
     */
    private static void select(String sql, WebServiceCallBack callBack) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("arg0", sql);
        callWebService("select", parameters, callBack);
    }


    /**
     * 检查注册状态
     *
     * @param phone 手机号
     */
    public static void checkRegisterStatus(String phone, WebServiceCallBack callBack) {
        // Any double quote in the phone number is doubled before it is quoted in SQL, so 1"2
        // becomes 1""2.
        String sql = "{'sql':'select * from location where phone = \"" + phone.replace("\"", "\"\"") + "\"'}";
        select(sql, callBack);
    }


    /**
     * 注册、将注册的账号信息（手机号、密码）保存到数据库
     */
    public static void register(String phone, String password, WebServiceCallBack callBack) {
        // Only the MD5 hex of the password is stored, which is why login must hash the same way
        // for the values to match.
        String sql = "{'sql':'insert into location (phone, password) values (\"" + phone.replace("\"", "\"\"") + "\", \"" +
                computeMD5(password) + "\")'}";
        update(sql, callBack);
    }


    /**
     * 注销注册的账号
     *
     * @param phone 手机号
     */
    public static void unregister(String phone, WebServiceCallBack callBack) {
        // The row is kept and its phone is set to "10000", so later lookups by the old number no
        // longer find it.
        String sql = "{'sql':'update location set phone = \"10000\"" +
                " where phone = \"" + phone.replace("\"", "\"\"") + "\"'}";
        update(sql, callBack);
    }


    /**
     * 登录
     *
     * @param phone    手机号
     * @param password 密码
     */
    public static void login(String phone, String password, WebServiceCallBack callBack) {
        // Matches on both the phone and the hashed password. An empty result means no matching
        // account, or a failed call.
        String sql = "{'sql':'select * from location where phone = \"" + phone.replace("\"", "\"\"") +
                "\" and password = \"" + computeMD5(password) + "\"'}";
        select(sql, callBack);
    }


    /**
     * 获取上次保存的位置数据
     *
     * @param phone 手机号
     */
    public static void getLocation(String phone, WebServiceCallBack callBack) {
        // Sends the same query as checkRegisterStatus, and the whole row comes back as the
        // response.
        String sql = "{'sql':'select * from location where phone = \"" + phone.replace("\"", "\"\"") + "\"'}";
        select(sql, callBack);
    }


    /**
     * 更新位置信息
     *
     * @param phone    手机号
     * @param location 更新后的位置信息
     */
    public static void updateLocation(String phone, String location, WebServiceCallBack callBack) {
        // Both the location and the phone have their double quotes doubled before they go into the
        // SQL literals.
        String sql = "{'sql':'update location set location = \"" + location.replace("\"", "\"\"") +
                "\" where phone = \"" + phone.replace("\"", "\"\"") + "\"'}";
        update(sql, callBack);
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
}
