// Stand-in for the game's SoundManager class: keeps the sounds playing (no audio); play/stop/isActive and a tick that drops stopped ones.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<SoundInstance> played = new ArrayList<>();

    // play
    public void m_120367_(SoundInstance sound) {
        // Always accepted and only recorded, with no audio; the game's manager hands the sound to
        // its sound engine.
        playing.add(sound);
        played.add(sound);
    }

    // stop(sound)
    public void m_120399_(SoundInstance sound) {
        playing.remove(sound);
    }

    // stop()
    public void m_120407_() {
        playing.clear();
    }

    // isActive
    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound);
    }

    // tick: tickable sounds update; stopped ones end
    public void m_120389_() {
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.m_7788_();
                if (tickable.m_7801_()) playing.remove(sound);
            }
        }
    }

    /** Sounds currently playing. */
    public List<SoundInstance> playing() {
        return List.copyOf(playing);
    }

    /** Every sound started, in order. */
    public List<SoundInstance> history() {
        return List.copyOf(played);
    }
}
