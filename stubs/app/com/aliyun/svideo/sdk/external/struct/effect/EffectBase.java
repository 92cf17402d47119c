// Stand-in for the Aliyun short-video SDK's EffectBase (not served): an effect applied in the editor.
package com.aliyun.svideo.sdk.external.struct.effect;

public class EffectBase {
}
