/*
 * Checks that Response.getNetTips maps a listed server code to its string resource, maps -1 to the
 * generic product message, and maps an unlisted code such as 10008 to an empty string.
 */
package com.dordavio.camera.net;

import static org.junit.Assert.assertEquals;

import com.dordavio.camera.R;
import com.dordavio.camera.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

    @Test
    public void serverCodesMapToTheirMessagesAndUnknownCodesToNothing() {
        assertEquals(App.getInstance().getString(R.string.error_code_10006), Response.getNetTips(10006));
        assertEquals(App.getInstance().getString(R.string.error_code_product_noerrorcode), Response.getNetTips(-1));
        assertEquals("", Response.getNetTips(10008));
    }
}
