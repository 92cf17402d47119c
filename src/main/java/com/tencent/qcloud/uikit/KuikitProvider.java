/*
 * FileProvider subclass that adds no behavior of its own.
 */
package com.tencent.qcloud.uikit;

import androidx.core.content.FileProvider;

public class KuikitProvider extends FileProvider {
}
