// Stand-in for Forge 47: the player sends a chat message; canceling keeps it from the server.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class ClientChatEvent extends Event {
    private String message;

    public ClientChatEvent(String message) { this.message = message; }

    public String getMessage() { return message; }
}
