package app.ip;

import android.os.Bundle;
import android.util.Log;

import com.torsanex.appblackoutv.OpenVPNActivity;
import com.torsanex.appblackoutv.util.AppSettings;

// One class backing several unrelated callback interfaces.
public final class PublicIpLogger implements player.PlayerEvent, bundle.BundleFactory, tasks.SuccessListener, consumers.ValueConsumer, actions.ActionCallback, functions.Function, network.PublicIpListener, events.EventHandler, results.ResultCallback {
    /**
     * The int argument is ignored, and no fields exist, so every instance behaves identically
     * whichever constructor is used.
     */
    public PublicIpLogger(int i) {
    }

    @Override
    public void logPublicIp(network.PublicIpResult result) {
        // Reading the field makes sure OpenVPNActivity is initialised.
        int i = OpenVPNActivity.connectionState;
        // String concatenation uses the result's toString, and a null result is logged as "null".
        Log.d("XCIPTV_TAG", "Public IP " + result);
    }

    @Override
    public bundle.BundleValue fromBundle(Bundle bundle) {
        // Absent keys fall back to defaults, so a bundle holding only width 1920 yields 1920 by 0,
        // rotation 0, pixel ratio 1.0.
        int width = bundle.getInt(video.VideoDimensions.FIELD_WIDTH, 0);
        int height = bundle.getInt(video.VideoDimensions.FIELD_HEIGHT, 0);
        int rotation = bundle.getInt(video.VideoDimensions.FIELD_ROTATION, 0);
        float pixelRatio = bundle.getFloat(video.VideoDimensions.FIELD_PIXEL_RATIO, 1.0F);
        // The pixel ratio goes first in this constructor's arguments, before width, height and
        // rotation.
        return new video.VideoDimensions(pixelRatio, width, height, rotation);
    }

    @Override
    public void invoke(Object obj) {
        ((EventTarget) obj).getClass();
    }

    @Override
    public void onSuccess(Object obj) {
        // A non-String argument throws ClassCastException here, while null is appended as "null".
        AppSettings.log("Starting InAppMessaging runtime with Installation ID " + ((String) obj));
    }

    public PublicIpLogger() {
    }
}
