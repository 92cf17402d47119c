package com.dordavio.camera.ui.album.model;

import java.io.Serializable;

/**
 * Text style of a photo's description.
 */
public class PhotoContentStyle implements Serializable {
}
