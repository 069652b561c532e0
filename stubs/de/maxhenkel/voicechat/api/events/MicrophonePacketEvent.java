// Stand-in for Simple Voice Chat's API: one microphone packet arriving from a player.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

/**
 * A plain class here, without the cancel and voicechat accessors of Simple Voice Chat's event.
 */
public class MicrophonePacketEvent {
    private final MicrophonePacket packet;
    private final VoicechatConnection senderConnection;

    public MicrophonePacketEvent(MicrophonePacket packet, VoicechatConnection senderConnection) {
        this.packet = packet;
        this.senderConnection = senderConnection;
    }

    public MicrophonePacket getPacket() {
        return packet;
    }

    public VoicechatConnection getSenderConnection() {
        return senderConnection;
    }
}
