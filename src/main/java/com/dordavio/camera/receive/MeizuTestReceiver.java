/*
 * Subclasses MeizuPushReceiver without adding or overriding any behavior.
 */
package com.dordavio.camera.receive;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {

}
