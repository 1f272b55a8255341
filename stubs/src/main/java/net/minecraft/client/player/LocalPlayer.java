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
    public net.minecraft.client.multiplayer.ClientPacketListener f_108617_; // connection
    private boolean wasShiftKeyDown;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.f_108619_ = minecraft;
        this.f_108618_ = new KeyboardInput(minecraft.f_91066_);
    }

    /**
     * The input part of aiStep: the keys are read into {@link #f_108618_}, MovementInputUpdateEvent lets
     * handlers change them, then shift and jump are applied to the player; a changed shift state reaches the
     * server-side player as the game's player-command packet does.
     */
    public void updateInput() {
        boolean sneaking = m_6144_();
        // The multiplier is fixed at 0.3 here, while the game adds the Swift Sneak bonus and
        // passes crouching or crawling rather than the shift state.
        f_108618_.m_214106_(sneaking, 0.3F);
        // Unlike the game, this stub applies no 0.2 slowdown for using an item before the event.
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
        m_20260_(f_108618_.f_108573_);
        sendShiftKeyState();
        this.f_20900_ = f_108618_.f_108566_;
        this.f_20902_ = f_108618_.f_108567_;
        m_6862_(f_108618_.f_108572_);
    }

    private void sendShiftKeyState() {
        boolean down = m_6144_();
        if (down != wasShiftKeyDown) {
            net.minecraft.server.level.ServerPlayer twin = f_108619_.getServerPlayer();
            if (twin != null) twin.m_20260_(down);
            wasShiftKeyDown = down;
        }
    }

    /** closeContainer: the server side closes the same menu (the container-close packet), then the client menu and screen close. */
    @Override
    public void m_6915_() {
        net.minecraft.server.level.ServerPlayer twin = f_108619_.getServerPlayer();
        if (twin != null && twin.f_36096_ != twin.f_36095_ && twin.f_36096_.f_38840_ == f_36096_.f_38840_) {
            twin.m_9230_();
        }
        super.m_6915_();
        f_108619_.m_91152_(null);
    }
}
