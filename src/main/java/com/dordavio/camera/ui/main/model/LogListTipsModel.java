package com.dordavio.camera.ui.main.model;

import java.io.Serializable;

/**
 * The tips row shown at the top of the diary list.
 */
public class LogListTipsModel implements Serializable {
}
