package com.dordavio.camera.newnet.interceptor;

import com.dordavio.camera.newnet.ReqSignGenerator;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.StringUtils;

import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PostInterceptor implements Interceptor {

    /**
     * Instance state. intercept builds its own map for each request and does not touch this one.
     */
    private SortedMap<String, String> bodyParams = new TreeMap<String, String>();
    private boolean isWithToken = true;

    public PostInterceptor(){
        this(true);
    }

    public PostInterceptor(boolean isWithToken){
        this.isWithToken = isWithToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // 非 POST 请求不处理
        if (!(StringUtils.equals(request.method(), "POST") || StringUtils.equals(request.method(), "post"))) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        // 清除原始的 body，添加新的 body、 sign、userId 等信息，后面添加

        // 每次请求使用独立的参数表
        SortedMap<String, String> bodyParams = new TreeMap<String, String>();

        // 获取 body，进行计算签名等操作
        if (request.body() != null && request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();

            // 将已有的参数加参数列表
            for (int i = 0; i < formBody.size(); i++) {
                // Names and values are trimmed. A repeated name keeps its last value. The
                // TreeMap's key order is what the sign depends on.
                bodyParams.put(formBody.name(i).trim(), formBody.value(i).trim());
            }
        }

        long timestamp = System.currentTimeMillis();
        // 添加请求参数
        if(isWithToken){
            // Added before signing so the sign covers them. They overwrite any form fields with
            // the same names.
            bodyParams.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
            bodyParams.put("token", SharedPreferenceUtil.getStringFromSp("token"));
        }
        bodyParams.put("timestamp", String.valueOf(timestamp));
        // Must come after every other put: the sign covers timestamp but not itself. Example:
        // {a=1, timestamp=123} signs "a=1&timestamp=123" (values encoded).
        bodyParams.put("sign", ReqSignGenerator.getSign(bodyParams, String.valueOf(timestamp)));

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // 拼接参数
        for (Map.Entry<String, String> entry: bodyParams.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        // 设置新的 body，改成 FormBody
        builder.method(request.method(), bodyBuilder.build());

        return chain.proceed(builder.build());
    }
}
