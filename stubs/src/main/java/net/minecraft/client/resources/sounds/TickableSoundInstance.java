// Stand-in for the game's TickableSoundInstance interface: a sound updated every tick until it stops.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    // isStopped
    boolean m_7801_();

    // tick
    void m_7788_();
}
