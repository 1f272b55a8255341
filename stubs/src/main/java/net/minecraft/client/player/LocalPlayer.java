// Stand-in for the game's LocalPlayer class: the client's own player, reading its movement input each tick.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends net.minecraft.client.player.AbstractClientPlayer {
    protected final Minecraft f_108619_; // minecraft
    public Input f_108618_;              // input

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.f_108619_ = minecraft;
        this.f_108618_ = new KeyboardInput(minecraft.f_91066_);
    }

    /**
     * The input part of aiStep: the keys are read into {@link #f_108618_}, MovementInputUpdateEvent lets
     * handlers change them, then shift and jump are applied to the player.
     */
    public void updateInput() {
        boolean sneaking = m_6144_();
        f_108618_.m_214106_(sneaking, 0.3F);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
        m_20260_(f_108618_.f_108573_);
        this.f_20900_ = f_108618_.f_108566_;
        this.f_20902_ = f_108618_.f_108567_;
        m_6862_(f_108618_.f_108572_);
    }
}
