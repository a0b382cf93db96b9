/*
 * Robolectric test of PublicIpLogger in two roles. The first is rebuilding VideoDimensions from a
 * Bundle, with defaults for missing keys. The second is logging an IP result and an
 * installation-id callback. It also checks that callbacks given an argument of the wrong type
 * throw ClassCastException.
 */
package app.ip;

import static org.junit.Assert.*;
import static video.VideoDimensions.*;

import android.os.Bundle;

import network.PublicIpResult;
import video.VideoDimensions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PublicIpLoggerTest {

    @Test
    public void readsBundlesAndLogsCallbacks() {
        Bundle bundle = new Bundle();
        bundle.putInt(FIELD_WIDTH, 1920);
        bundle.putInt(FIELD_HEIGHT, 1080);
        bundle.putInt(FIELD_ROTATION, 90);
        bundle.putFloat(FIELD_PIXEL_RATIO, 1.5f);
        VideoDimensions full = (VideoDimensions) new PublicIpLogger().fromBundle(bundle);
        // An empty bundle gives pixel ratio 1.0 and zero width, height and rotation, as the second
        // half of the expected array shows.
        VideoDimensions empty = (VideoDimensions) new PublicIpLogger(0).fromBundle(new Bundle());
        // All eight values are compared as floats with zero tolerance. The int fields convert
        // exactly at these sizes.
        assertArrayEquals(new float[] {1.5f, 1920, 1080, 90, 1.0f, 0, 0, 0}, new float[] {full.pixelRatio, full.width,
                full.height, full.rotation, empty.pixelRatio, empty.width, empty.height, empty.rotation}, 0f);

        PublicIpLogger logger = new PublicIpLogger();
        logger.logPublicIp(new PublicIpResult("10.1.2.3"));
        assertTrue(logged("Public IP 10.1.2.3"));
        logger.onSuccess("id-1");
        assertTrue(logged("Starting InAppMessaging runtime with Installation ID id-1"));
        assertThrows(ClassCastException.class, () -> logger.onSuccess(5));
        // An EventTarget is accepted without throwing, while the String below is not.
        logger.invoke(new EventTarget() { });
        assertThrows(ClassCastException.class, () -> logger.invoke("x"));
    }

    private static boolean logged(String message) {
        // ShadowLog holds every log call made in the test. This matches the exact message at any
        // tag or level.
        return ShadowLog.getLogs().stream().anyMatch(l -> message.equals(l.msg));
    }
}
