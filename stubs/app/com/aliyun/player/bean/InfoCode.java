// Stand-in for the Aliyun player's InfoCode (not served).
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition, BufferedPosition, LoopingStart
}
