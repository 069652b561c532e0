// Stand-in for Simple Voice Chat's API: what the host hands to a plugin on initialize.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;

public class VoicechatApi {
    /** A fresh decoder with its own state (48 kHz mono). */
    public OpusDecoder createDecoder() {
        return new OpusDecoder();
    }
}
