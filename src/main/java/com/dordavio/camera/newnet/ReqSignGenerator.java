/*
 * Signs a request from its sorted parameters and a timestamp. getSign joins the entries in key
 * order as k=encoded value pairs separated by &. SignUtils then hashes that string, keeps
 * characters 8 to 23, appends the timestamp, hashes again and keeps the same middle slice.
 */
package com.dordavio.camera.newnet;

import com.dordavio.camera.utils.EncodeUtil;
import com.dordavio.camera.utils.MD5Util;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;

public class ReqSignGenerator {

    public static String getSign(SortedMap<String, String> params, String timestamp){
        StringBuffer sb = new StringBuffer();
        Set<String> es = params.keySet();
        Iterator<String> it = es.iterator();
        while(it.hasNext()) {
            String k = it.next();
            String v = params.get(k);
            sb.append(k).append("=").append(EncodeUtil.encode(v, null));
            // The & is skipped only after the last key: keys {a, b} give "a=..&b=..". An empty map
            // never enters the loop, so lastKey is not called.
            if(!k.equals(params.lastKey())){
                sb.append("&");
            }
        }
        return SignUtils.getSign(sb, timestamp);
    }

    private static class SignUtils{

        private static String getSign(StringBuffer param, String timestamp){
            String parmMd5 = MD5Util.md5(param.toString());
            // substring(8, 24) keeps 16 characters.
            parmMd5 = parmMd5.substring(8, 24);
            parmMd5 = MD5Util.md5((new StringBuilder(parmMd5)).append(timestamp).toString());
            return  parmMd5.substring(8, 24);
        }
    }
}
