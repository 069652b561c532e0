// Stand-in for Forge 47: input events.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /** The mouse wheel turned; canceling keeps the hotbar slot. */
    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta, mouseX, mouseY;
        public MouseScrollingEvent(double scrollDelta, double mouseX, double mouseY) { this.scrollDelta = scrollDelta; this.mouseX = mouseX; this.mouseY = mouseY; }
        public double getScrollDelta() { return scrollDelta; }
    }
}
