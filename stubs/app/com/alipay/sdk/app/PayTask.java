// Stand-in for the Alipay SDK PayTask (billing stand-in: the served SDK can't be made to pay).
// It answers unpaid (resultStatus 4000) unless a test has called setPaidForTest(true); a paid answer
// (9000) is also posted to the order's notify_url, as Alipay notifies the merchant server.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest;

    /** Tests only: makes the billing pay every later order (true) or refuse it (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public PayTask(Activity activity) {
    }

    /** Pays the signed order string the merchant server issued; blocks, so callers run it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (!paidForTest) {
            result.put("resultStatus", "4000");
            result.put("memo", "payment failed");
            result.put("result", "");
            return result;
        }
        Map<String, String> order = parse(orderInfo);
        notifyMerchant(order.get("notify_url"), order.get("out_trade_no"));
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", orderInfo);
        return result;
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> out = new HashMap<>();
        for (String pair : String.valueOf(orderInfo).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    private static void notifyMerchant(String notifyUrl, String tradeNo) {
        if (notifyUrl == null || tradeNo == null) {
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8") + "&trade_status=TRADE_SUCCESS")
                        .getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // a lost notification: the merchant server does not learn of this payment
        }
    }
}
