// Stand-in for Simple Voice Chat's API: where a plugin registers its event listeners.
package de.maxhenkel.voicechat.api.events;

import java.util.function.Consumer;

public interface EventRegistration {
    <T> void registerEvent(Class<T> eventClass, Consumer<T> listener);
}
