// Stand-in for LibVLC's HWDecoderUtil: the audio output to use on this device.
package org.videolan.libvlc.util;

public class HWDecoderUtil {
    public enum AudioOutput { OPENSLES, AUDIOTRACK, ALL }

    /** No device here is known to need OpenSL ES, so AudioTrack is the output. */
    public static AudioOutput getAudioOutputFromDevice() {
        // This result is fixed whatever the device, whereas LibVLC's looks the device up.
        return AudioOutput.AUDIOTRACK;
    }
}
