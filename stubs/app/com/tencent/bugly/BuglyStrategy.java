// Stand-in for Tencent Bugly's BuglyStrategy (the served jar fails Java 17's verifier).
package com.tencent.bugly;

public class BuglyStrategy {

    public BuglyStrategy setAppChannel(String channel) {
        return this;
    }
}
