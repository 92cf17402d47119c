/*
 * Callback that delivers a list of strings on success, or a failure carrying no details.
 */
package com.dordavio.camera.ui.user;

import java.util.ArrayList;

public interface IShowHiddenAlbumCallback {
    void onSuccess(ArrayList<String> arrayList);
    void onFail();
}
