// Stand-in for NeoForge's ClientTickEvent: posted on NeoForge.EVENT_BUS around each client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    // Posted after each game tick.
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
