/*
 * Fetches this app's ad-control settings from a SOAP web service and stores them through
 * ADControlUtils. getADControlCode builds a query string holding the package name, and select
 * sends it as parameter arg0. callWebService then builds a SOAP 1.1 envelope and makes the call on
 * an IO thread. It parses the reply as a JSON list of ADControlBean and passes the first element
 * to ADControlUtils.initADControlData. Afterwards a sticky ADControlEvent is posted, so
 * subscribers that register later still receive it.
 */
package com.basic.adlibrary.http;

import com.basic.adlibrary.bean.ADControlBean;
import com.basic.adlibrary.event.ADControlEvent;
import com.basic.adlibrary.util.ADControlUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ADWebServiceUtils {

    private ADWebServiceUtils() {

    }

    //服务器地址
    private static final String WEB_SERVER_URL = System.getProperty("web.server.url", "http://203.0.113.10:8080/aServer/TestPort");
    //命名空间
    private static final String NAMESPACE = "http://server.com/";

    //调用Web service
    private static void callWebService(final String methodName, HashMap<String, String> parameters) {
        SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
        if (null != parameters) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                soapObject.addProperty(entry.getKey(), entry.getValue());
            }
        }
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        //服务端不是.Net开发
        soapSerializationEnvelope.dotNet = false;
        //请求地址
        final HttpTransportSE httpTransportSE = new HttpTransportSE(WEB_SERVER_URL);
        //关闭调试
        httpTransportSE.debug = false;
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {

            @Override
            public Boolean doInBackground() {
                try {
                    // The SOAP action is the namespace followed by the method name. Any network,
                    // SOAP or parsing exception is swallowed by the outer catch.
                    httpTransportSE.call(NAMESPACE + methodName, soapSerializationEnvelope);//提交数据
                    if (soapSerializationEnvelope.getResponse() != null) {
                        String result = soapSerializationEnvelope.getResponse().toString();
                        List<ADControlBean> adControlBeanList = null;
                        try {
                            // A reply that is not a JSON list of ADControlBean leaves the list
                            // null, so nothing is stored.
                            adControlBeanList = GsonUtils.fromJson(result, GsonUtils.getListType(ADControlBean.class));
                        } catch (Exception e) {

                        }
                        if (adControlBeanList != null && !adControlBeanList.isEmpty()) {
                            ADControlBean adControlBean = adControlBeanList.get(0);
                            ADControlUtils.initADControlData(adControlBean);
                        }
                    }
                } catch (Exception e) {

                }
                // Because this always returns true, onSuccess posts the event whether or not new
                // values were stored.
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                EventBus.getDefault().postSticky(new ADControlEvent());
            }

        });
    }

    //查询
    private static void select(String sql) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("arg0", sql);
        callWebService("select", parameters);
    }

    //更新广告控制
    public static void getADControlCode() {
        // The whole query sits in a single-quoted string, so the package name is wrapped in
        // escaped double quotes.
        String sql = "{'sql':'select * from ad_manager where appPackageName = \"" + AppUtils.getAppPackageName() + "\"'}";
        select(sql);
    }

}
