/*
 * Builds and signs the parameters of one HTTP request to the server at RequestUtils.HOST. A new
 * Request sets its URL to the host followed by the method path and seeds the public parameters map
 * with the stored token and user id; callers then add their own entries. getParams runs
 * createLinkMap, which adds a timestamp and a sign made from all sorted, URL-encoded parameters,
 * and copies the result into xUtils RequestParams as body fields. appendSn and parseStrToMd5L32
 * build a separate lowercase MD5 of the raw parameters into an "sn" header map.
 */
package com.dordavio.camera.net.request;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.RequestUtils;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.MD5Utils;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Request {

    public enum Type {
        POST, GET, PUT
    }

    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_USER_ID = "userid";
    public static final String VERSION = "version";
    public static final String VENDER = "vender";

    private String url;

    private Type type;

    public Map<String, String> parameters;

    private String method;

    private Map<String, String> header = null;

    private boolean isCacheData;
    private String cacheName;

    public static final String DEFAULT_TIPS_TEXT = "正在请求数据，请稍候...";

    public Request(Type type, String method) {
        this.initRequest(type, false, method, method);
    }

    public Request(Type type, boolean isCacheData, String method) {
        this.initRequest(type, isCacheData, method, method);
    }

    public Request(String method) {
        this.initRequest(Type.POST, false, method, method);
    }

    public Request(Type type, boolean isCacheData, String cacheName, String method) {
        this.initRequest(type, isCacheData, cacheName, method);
    }

    /**
     * All four constructors share this method. The shorter constructors pass method as cacheName,
     * and Request(String) also defaults to POST with no caching.
     */
    private void initRequest(Type type, boolean isCacheData, String cacheName, String method) {
        this.type = type;
        this.method = method;
        this.isCacheData = isCacheData;
        this.cacheName = cacheName;

        // Every type gets the same URL. For example, method "/user/info" gives HOST +
        // "/user/info".
        if (this.type == Type.POST) {
            url = RequestUtils.HOST + this.method;
        } else {
            url = RequestUtils.HOST + this.method;
        }

        parameters = new HashMap<>();
        parameters.put(PARAM_TOKEN, SharedPreferenceUtil.getStringFromSp(PARAM_TOKEN));
        // The map was created on the line above, so this check always finds userid empty, and
        // userid is always filled from SharedPreferenceUtil.getUserId().
        if (TextUtils.isStrEmpty(parameters.get(PARAM_USER_ID))) {
            parameters.put(PARAM_USER_ID, SharedPreferenceUtil.getUserId());
        }
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Each call runs createLinkMap again, which puts a new timestamp into parameters and computes
     * a new sign. Null values are sent as empty strings.
     */
    public RequestParams getParams() {
        Map<String, String> bodyMap = createLinkMap(parameters);
        RequestParams params = new RequestParams();
        params.addHeader("X-CSRFToken", "X-CSRFToken");
        Iterator<Map.Entry<String, String>> iterator = bodyMap.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, String> nextEntry = iterator.next();
                String key = nextEntry.getKey();
                if (nextEntry.getValue() != null) {
                    String value = nextEntry.getValue().toString();
                    params.addBodyParameter(key, value);
                } else {
                    String value = "";
                    params.addBodyParameter(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter ew = new StringWriter();
            e.printStackTrace(new PrintWriter(ew, true));
            LogUtil.i("post参数printStackTrace   " + ew.toString());
        }
        return params;
    }

    public String getRequestUrl() {
        return url;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * Replacing the map drops the token and userid seeded in initRequest unless the new map holds
     * them itself.
     */
    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public String getMethod() {
        return method;
    }

    public boolean isCacheData() {
        return isCacheData;
    }

    public void setCacheData(boolean cacheData) {
        isCacheData = cacheData;
    }

    public String getCacheName() {
        return cacheName;
    }

    /**
     * Orders keys by String.compareTo, the same order as Collections.sort without a comparator.
     */
    private static final Comparator<String> comparator = new Comparator<String>() {
        public int compare(String s1, String s2) {
            return s1.compareTo(s2);
        }
    };

    /**
     * Signs params in two MD5 rounds and returns them with "timestamp" and "sign" added. The
     * caller's map is changed too, because the timestamp is put straight into it. Keys are sorted
     * and each non-null value is URL-encoded before joining.
     */
    public static Map<String,String> createLinkMap(Map<String, String> params){
        String timestamp  = String.valueOf(System.currentTimeMillis());
        params.put("timestamp",timestamp);
        List<String> keysList = new ArrayList<>(params.keySet());
        // 对key排序
        Collections.sort(keysList);
        String str = "";
        for (int i = 0; i < keysList.size(); i++) {
            String key = keysList.get(i);
            if (key == null) {
                App.getInstance().showDebugToast("key传了Null");
                return new HashMap<>();
            }
            String value=params.get(key) == null?"" :params.get(key);
            try {
                if (params.get(key) != null) {
                    // A space, which URLEncoder writes as "+", becomes %20, and "*" becomes %2A.
                    // For example, "a b*" turns into "a%20b%2A".
                    value = URLEncoder.encode(params.get(key), "UTF-8").replace("+", "%20").replace("*", "%2A");
                    Log.i("CommonModel", "key ******************* = " + key + "，value ******************* = " + (key.equals("token") ? "***" : value));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (key.equals("token")){
                Log.i("CommonModel", "token ******************* = ***");
            }
            // For example, {userid:"7", token:"x", timestamp:"1000"} joins in sorted order as
            // "timestamp=1000&token=x&userid=7".
            if (i == (keysList.size() - 1)) {//拼接时，不包括最后一个&字符
                str = str + key + "=" + value;
            } else {
                str = str + key + "=" + value + "&";
            }
        }
        str = MD5Utils.encrypt(str);
        // The substring bounds come from the "appSfromto" preference in the form "from,to", with
        // "8,24" as the default. The default keeps characters 8 through 23 of each digest, 16
        // characters in all. The preference must hold two integers within the digest's length, or
        // parseInt or substring throws.
        String sSfromto = TextUtils.nullStrToStr(SharedPreferenceUtil.getStringFromSp("appSfromto"),"8,24");
        Log.i("CommonModel", "截取前 **** = " + str);
        String result = str.substring(Integer.parseInt(sSfromto.split(",")[0]), Integer.parseInt(sSfromto.split(",")[1]));
        // In the second round, the cut digest followed by the timestamp is digested again and cut
        // with the same bounds; the result becomes the sign.
        String cbstr = result + timestamp;
        Log.i("CommonModel", "截取后 **** = " +result);
        cbstr = MD5Utils.encrypt(cbstr);
        Log.i("CommonModel", "最终加密结果 **** = " +cbstr);
        cbstr = cbstr.substring(Integer.parseInt(sSfromto.split(",")[0]), Integer.parseInt(sSfromto.split(",")[1]));
        Log.i("CommonModel", "最终加密结果截取 **** = " +cbstr);
        // The returned map carries the raw values, not the encoded ones, plus timestamp and sign.
        // putAll adds the same timestamp a second time, since params already holds it.
        Map<String,String> map = new HashMap<>();
        map.put("timestamp",timestamp);
        map.put("sign",cbstr);
        map.putAll(params);

        ArrayList<String> keys = new ArrayList<>(map.keySet());
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key + "=" + (key.equals("token") ? "***" : map.get(key))+"&");
        }
        Log.i("CommonModel", "上传到服务器数据 **** = " + sb);
        return map;
    }


    /**
     * Joins the sorted raw parameters as key=value pairs, drops the trailing "&" and stores their
     * MD5 as the "sn" header. The size check prevents the substring from cutting a character off
     * an empty string.
     */
    private void appendSn() {
        if (parameters.size() > 0) {
            List<String> keysList = new ArrayList<>(parameters.keySet());
            // 对key排序
            Collections.sort(keysList, comparator);
            StringBuilder sb = new StringBuilder();
            for (String key : keysList) {
                sb.append(key + "=" + parameters.get(key)).append("&");
            }
            if (header == null)
                header = new HashMap<>();
            String sn;
            sn = parseStrToMd5L32(sb.toString().substring(0, sb.length() - 1));
            header.put("sn", sn);
        }
    }

    /**
     * Returns the digest as 32 lowercase hex characters. Each byte is masked to 0–255 and padded
     * to two digits, so byte 10 gives "0a" and byte -1 gives "ff". str.getBytes() uses the
     * platform's default charset. The result is null if MD5 is unavailable.
     */
    private static String parseStrToMd5L32(String str) {
        String reStr = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : bytes){
                int bt = b&0xff;
                if (bt < 16){
                    stringBuffer.append(0);
                }
                stringBuffer.append(Integer.toHexString(bt));
            }
            reStr = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return reStr;
    }
}
