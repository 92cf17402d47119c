/*
 * Empty subclass of androidx FileProvider; it inherits all of its behavior unchanged.
 */
package com.dordavio.camera.utils;

import androidx.core.content.FileProvider;

public class SycameraProvider extends FileProvider {
}
