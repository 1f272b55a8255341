/*
 * At the end of each client tick, keeps one Voice per live Scp096Entity id and drives that
 * entity's sounds from getVisualState. A change of entity object or state stops the current sound.
 * State 1 with windup of 499 or more plays the startle sound. In state 0, ambience starts 40 ticks
 * after the change and repeats every 569 ticks. Voices for ids not seen this tick are removed and
 * their sound is stopped.
 */
package com.soldemex.scpoutline.client;

import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.registry.ModSoundEvents;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.EntityBoundSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", value = Dist.CLIENT)
public final class Scp096SoundController {
    private static final Map<Integer, Voice> VOICES = new HashMap<>();

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so each tick is handled once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        SoundManager sounds = minecraft.m_91106_();
        HashSet<Integer> seen = new HashSet<>();
        if (minecraft.f_91073_ != null) {
            for (Entity entity : minecraft.f_91073_.m_104735_()) {
                if (!(entity instanceof Scp096Entity scp) || !scp.m_6084_()) {
                    continue;
                }
                seen.add(scp.m_19879_());
                // Voices are keyed by numeric id, and the reference check below catches a new
                // entity that reuses an id. A new Voice has a null entity, so its first tick
                // always takes the change branch.
                Voice voice = VOICES.computeIfAbsent(scp.m_19879_(), ignored -> new Voice());
                int state = scp.getVisualState();
                // Stop the current sound whenever the entity or its state changes
                if (voice.entity != scp || voice.state != state) {
                    if (voice.sound != null) {
                        sounds.m_120399_(voice.sound);
                    }
                    voice.sound = null;
                    if (state == 1 && scp.getWindupTicks() >= 499) {
                        voice.sound = new EntityBoundSoundInstance(ModSoundEvents.SCP096_STARTLE.get(), SoundSource.HOSTILE, 1.0F, 1.0F, scp, minecraft.f_91073_.f_46441_.m_188505_());
                        sounds.m_120367_(voice.sound);
                    }
                    voice.nextAmbientTick = scp.f_19797_ + 40;
                    voice.entity = scp;
                    voice.state = state;
                }
                // Timing follows the entity's f_19797_. For example, entering state 0 at 1000
                // plays ambience at 1040, then at 1609 and 2178.
                if (state == 0 && scp.f_19797_ >= voice.nextAmbientTick) {
                    voice.sound = new EntityBoundSoundInstance(ModSoundEvents.SCP096_AMBIENCE.get(), SoundSource.HOSTILE, 0.8F, 1.0F, scp, minecraft.f_91073_.f_46441_.m_188505_());
                    sounds.m_120367_(voice.sound);
                    voice.nextAmbientTick = scp.f_19797_ + 569;
                }
            }
        }
        // Removes voices for ids not seen this tick, which is every voice when f_91073_ is null
        // because seen stays empty.
        VOICES.entrySet().removeIf(entry -> {
            if (seen.contains(entry.getKey())) {
                return false;
            }
            if (entry.getValue().sound != null) {
                sounds.m_120399_(entry.getValue().sound);
            }
            return true;
        });
    }

    /**
     * Only the most recently started sound is held in sound, and that is the one that gets
     * stopped.
     */
    private static final class Voice {
        Scp096Entity entity;
        int state = -1;
        int nextAmbientTick;
        EntityBoundSoundInstance sound;
    }
}
