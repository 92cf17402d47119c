/*
 * Callback that reports success with a circle and an album guid, or failure.
 */
package com.dordavio.camera.ui.user;

import com.dordavio.camera.ui.circle.model.CircleInfo;

public interface IHiddenAlbumCallback {
    void onSuccess(CircleInfo circleInfo, String albumGuid);
    void onFail();
}
