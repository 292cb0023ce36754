// Stand-in for the game's SimpleSoundInstance: one sound to play, with its volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance {
    private final Identifier location;
    private final float volume;
    private final float pitch;

    public SimpleSoundInstance(Identifier location, float volume, float pitch) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
    }

    // UI sounds play at a quarter volume
    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return new SimpleSoundInstance(sound.value().location(), 0.25F, pitch);
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s volume=%.2f pitch=%.2f", location, volume, pitch);
    }
}
