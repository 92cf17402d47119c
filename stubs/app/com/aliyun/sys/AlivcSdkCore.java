// Stand-in for the Aliyun SDK's AlivcSdkCore (not served): SDK debug logging stays closed.
package com.aliyun.sys;

public class AlivcSdkCore {

    public enum AlivcDebugLoggerLevel {
        AlivcDLClose(0), AlivcDLAll(1);

        private final int value;

        AlivcDebugLoggerLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static AlivcDebugLoggerLevel getDebugLoggerLevel() {
        return AlivcDebugLoggerLevel.AlivcDLClose;
    }
}
