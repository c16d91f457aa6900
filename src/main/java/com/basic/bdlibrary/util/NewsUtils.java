/*
 * Builds a signed JSON request body for a paged news-content query. getNewsData wraps one channel
 * id and passes it to getRequestParameter. That method combines app and source fields with the
 * content and device payload from getData, an RSA-encrypted block of device identifiers from
 * getSdataParameter, and an MD5 signature. The signature covers the same timestamp and package
 * written into the body plus the serialized payload, so the payload must be complete before
 * signing. A failure inside getRequestParameter yields null, while the encryption helpers fall
 * back to an empty string instead of throwing.
 */
package com.basic.bdlibrary.util;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsUtils {

    /**
     * The single channel id is wrapped in an array because the payload builder accepts several. A
     * null body from a failed build fails the emptiness check and is not logged.
     */
    public static void getNewsData(int pageIndex, int channelId) {
        int[] channelIds = new int[]{channelId};
        String param = getRequestParameter(pageIndex, channelIds);
        if (!TextUtils.isEmpty(param)) {
            LogUtils.e(param);
            Uri uri = new Uri.Builder().encodedQuery(param).build();
        }
    }

    /**
     * Any exception while building, including one thrown by getData, is caught and turned into
     * null, so callers must check the result.
     */
    private static String getRequestParameter(int pageIndex, int[] channelIds) {
        try {
            final String appSid = "YOUR_APP_SID";//应用id
            final String pack = "com.baidu.mobads.demo.main";//包名
            JSONObject root = new JSONObject();//请求头，提现sdk，签名认证
            // Captured once and used both in the body and in the signature input, so the two
            // always agree.
            long timestamp = System.currentTimeMillis();
            root.put("appsid", appSid);
            root.put("timestamp", timestamp);
            JSONObject from = new JSONObject();

            from.put("type", "sdk");//固定值
            from.put("osType", 1);//固定值
            from.put("sdkVersion", "android_8.8392");
            from.put("pack", pack);
            root.put("from", from);

            final JSONObject adv = getData(pageIndex, channelIds);
            root.put("data", adv);

            String sData = getSdataParameter();
            // Added even when encryption failed and sData kept its fallback value.
            root.put("sdata", sData);

            // The signature input is plain string concatenation: timestamp 1000, package p and
            // payload {...} give "1000p{...}". root holds the same adv object, so adv must not be
            // changed between being put into root and this call.
            String sign = getSignature(timestamp + pack + adv.toString());
            root.put("signature", sign);

            return root.toString();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Builds the payload with content paging and channel list, network type, a device description
     * with screen size, an empty GPS object and a fixed two-element iadex array. The page size is
     * always 10, and pageIndex is passed through unchanged.
     */
    private static JSONObject getData(int pageIndex, int[] channelIds) throws Exception {
        final int pageSize = 10;//默认一页10条信息
        final JSONObject adv = new JSONObject();//请求数据，提供广告的应用信息，广告位信息，流量提供方设备信息
        adv.put("accessType", 1);
        //contentParams内容参数
        final JSONObject contentParams = new JSONObject();
        {
            //分页
            contentParams.put("pageSize", pageSize);
            contentParams.put("pageIndex", pageIndex);//第几页
            //栏目
            JSONArray channels = new JSONArray();
            // Channel ids are copied in their given order, and an empty array yields an empty
            // channelIds list.
            for (int id : channelIds) {
                channels.put(id);
            }
            contentParams.put("channelIds", channels);
            //广告与列表混排请求参数
            contentParams.put("showAd", 0);
            //列表场景
            contentParams.put("listScene", 0);
            //contentType 频道页上权内容展示，请求参数
            contentParams.put("contentType", 0);
        }
        adv.put("contentParams", contentParams);

        //network网络
        final JSONObject network = new JSONObject();
        {
            network.put("connectionType", 100);//网络连接类型
            network.put("operatorType", 1);//运营商类型
        }
        adv.put("network", network);
        //device设备信息
        final JSONObject device = new JSONObject();//设备信息
        {
            device.put("deviceType", 1);//设备类型
            device.put("osType", 1);//操作系统
            device.put("osVersion", Build.VERSION.RELEASE);//设备操作系统版本号
            device.put("vendor", Build.BRAND);//厂商
            device.put("model", Build.MODEL);//设备型号
            //screenSize屏幕大小
            final JSONObject screenSize = new JSONObject();
            {
                screenSize.put("width", ScreenUtils.getScreenWidth());
                screenSize.put("height", ScreenUtils.getScreenHeight());
            }
            device.put("screenSize", screenSize);
        }
        adv.put("device", device);
        adv.put("GPS", new JSONObject());//地理位置

        //广告位id
        JSONArray iadex = new JSONArray();
        // Parsed as long because this value is beyond int range.
        iadex.put(Long.parseLong("576465296781480075"));
        iadex.put(Long.parseLong("4097"));
        adv.put("iadex", iadex);
        return adv;
    }

    /**
     * Collects the device serial, IMEI and Android id into a JSON object and encrypts its text
     * with the embedded RSA public key. Any exception is swallowed, so sData keeps its initial
     * value.
     */
    private static String getSdataParameter() {
        String sData = "";
        try {
            final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvz5XO+wDhxUaIDOtrp72fUeIfTYXUSkZXNbA0REQzFGXPFqeMvKEOacgixdfeb/1jWif6dE2pzX1kwMAaOCenIjP9MSw8ZRgR3bZmRq8IuiBPDLI68tFDE6jpA8WjTlcaSkBy06iPtPckAT3LQiPFQroz4Dsoxnrw1QFO82QyWoFfUhGZjj895BQSjfjJjZajOoEY6GBtcRmI30XlVUwMJT9JAqf8GjyvoOMDR3Tjp226UepBIF/NhJKMrW3M5a0SHWo6r+KiAuG6pSVCHPXdP6MaQ/6W2W62wxRqrf24hi407qyKOu4MiEAPbEP3UjdIV3AW1nADjUzg2nxSjRFKQIDAQAB";
            final JSONObject sdata = new JSONObject();
            sdata.put("cuid", PhoneUtils.getSerial());

            //device.udid：设备udid信息
            final JSONObject udid = new JSONObject();
            {
                udid.put("imei", PhoneUtils.getIMEI());
                udid.put("androidId", PhoneUtils.getDeviceId());
                udid.put("oaid", "");
            }
            sdata.put("device.udid", udid);
            //加密
            sData = getSdata(publicKey, sdata.toString());
        } catch (Exception ex) {

        }
        return sData;
    }

    /**
     * Encrypts the input with RSA/ECB/PKCS1Padding block by block, because one RSA operation takes
     * a bounded number of bytes, and returns the ciphertext blocks as one URL-safe Base64 string.
     * Empty input or key, or any exception from key parsing or the cipher, ends at the final
     * empty-string return.
     */
    private static String getSdata(String publicKey, String input) {
        if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(publicKey)) {
            try {
                final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
                RSAPublicKey key = (RSAPublicKey) getPublicKey(publicKey);
                cipher.init(Cipher.ENCRYPT_MODE, key);
                byte[] data = input.getBytes("UTF-8");
                int inputLen = data.length;
                // Block size is the modulus length in bytes, for example 256 for a 2048-bit
                // modulus.
                final int keySize = key.getModulus().bitLength() / 8;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int offSet = 0;
                byte[] cache;
                int i = 0;
                // offSet is always i * keySize, so it steps 0, keySize, 2 * keySize until it
                // reaches inputLen. Every pass but the last takes a full block, and the last takes
                // only the remaining bytes.
                while (inputLen - offSet > 0) {
                    if (inputLen - offSet > keySize) {
                        cache = cipher.doFinal(data, offSet, keySize);
                    } else {
                        cache = cipher.doFinal(data, offSet, inputLen - offSet);
                    }

                    // Ciphertext blocks are appended in input order.
                    out.write(cache, 0, cache.length);
                    i++;
                    offSet = i * keySize;
                }
                try {
                    byte[] encryptedData = out.toByteArray();
                    out.close();
                    return Base64.encodeToString(encryptedData, Base64.URL_SAFE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Decodes the Base64 text as an X.509 SubjectPublicKeyInfo encoding and builds an RSA key from
     * it. On any failure it logs the exception and returns null.
     */
    private static PublicKey getPublicKey(String publicKeyStr) {
        PublicKey pKey;
        try {
            byte[] publicKeyBytes = Base64.decode(publicKeyStr, Base64.NO_WRAP);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA"); //RSA
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            pKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
            pKey = null;
        }
        return pKey;
    }

    /**
     * Returns the lowercase hex MD5 digest of the string's bytes in the platform default charset.
     * Null or empty input returns null.
     */
    private static String getSignature(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

            final MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(url.getBytes());
            final byte[] bytes = md.digest();
            // MD5 produces 16 bytes, so the result is always 32 characters.
            final char[] str = new char[bytes.length * 2];
            int k = 0;
            for (byte byte0 : bytes) {
                // The byte is promoted to a sign-extended int, and the mask keeps only the high
                // nibble. For example, byte 0xA3 (-93) gives 'a' here and '3' on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
