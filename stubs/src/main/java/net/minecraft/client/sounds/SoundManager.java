// Stand-in for the game's SoundManager: records every sound played.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    private final List<SimpleSoundInstance> played = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
    }

    /** The sounds played since the last call. */
    public List<SimpleSoundInstance> takePlayed() {
        List<SimpleSoundInstance> sounds = List.copyOf(played);
        played.clear();
        return sounds;
    }
}
