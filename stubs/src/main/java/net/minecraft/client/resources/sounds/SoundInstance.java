// Stand-in for the game's SoundInstance interface: a sound to play with its event, source, volume, pitch and position.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/**
 * Lacks the game's resolve, attenuation, delay and relative members.
 */
public interface SoundInstance {
    // getLocation
    ResourceLocation m_7904_();

    // getSource
    SoundSource m_8070_();

    // getVolume
    float m_7769_();

    // getPitch
    float m_7783_();

    // getX / getY / getZ
    double m_7772_();

    double m_7780_();

    double m_7778_();

    // isLooping
    boolean m_7775_();
}
