/*
 * Container screen for Scp079TerminalMenu that draws a camera panel and status lines from the
 * menu's getters, plus one button whose text and enabled state follow the menu. On each m_181908_
 * call it refreshes the button and runs updateRemoteCameraView. While the menu reports a camera
 * signal and the entity with the reported id is a living entity passing m_6084_, that entity is
 * handed to m_91118_. usingRemoteCamera records this, so restoreCameraView can hand the player
 * back on both close paths and on signal loss.
 */
package com.soldemex.scpoutline.client.screen;

import com.soldemex.scpoutline.menu.Scp079TerminalMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;

public class Scp079TerminalScreen extends AbstractContainerScreen<Scp079TerminalMenu> {
    private Button toggleButton;
    /**
     * True only while this screen has handed a remote entity to m_91118_; restoreCameraView resets
     * it.
     */
    private boolean usingRemoteCamera;

    public Scp079TerminalScreen(Scp079TerminalMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 196;
        this.f_97727_ = 140;
        this.f_97731_ = 10000;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.toggleButton = Button.m_253074_(getToggleButtonText(), button -> {
            if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                // Passes the menu's f_38840_ and button id 0 to f_91072_; label and enabled state
                // are kept current in m_181908_.
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 0);
            }
        }).m_252987_(this.f_97735_ + 20, this.f_97736_ + 108, 156, 20).m_253136_();
        this.m_142416_(this.toggleButton);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        if (this.toggleButton != null) {
            this.toggleButton.m_93666_(this.getToggleButtonText());
            // Button is inactive unless the menu reports power and no refusal.
            this.toggleButton.f_93623_ = this.f_97732_.isPowered() && !this.f_97732_.isRefusing();
        }

        updateRemoteCameraView();
    }

    private Component getToggleButtonText() {
        return this.f_97732_.isNetworkEnabled()
                ? Component.m_237115_("gui.scpoutline.scp079.network_off")
                : Component.m_237115_("gui.scpoutline.scp079.network_on");
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, 0xA0000000);

        int panelTop = this.f_97736_ + 18;
        int panelBottom = this.f_97736_ + 70;
        int panelLeft = this.f_97735_ + 4;
        int panelRight = this.f_97735_ + this.f_97726_ - 4;

        if (this.f_97732_.hasCameraSignal()) {
            guiGraphics.m_280509_(panelLeft, panelTop, panelRight, panelBottom, 0x9F032214);
            // Sweep row cycles down the panel with the player's f_19797_ counter. The panel is 52
            // pixels tall, so a counter of 130 gives 130 mod 52 = 26, placing the line at panelTop
            // + 26. Math.max keeps the modulus nonzero.
            int sweep = panelTop + Math.floorMod(this.f_96541_ != null ? this.f_96541_.f_91074_.f_19797_ : 0, Math.max(1, panelBottom - panelTop));
            // Line is 2 pixels tall but clipped to end at panelBottom - 1.
            guiGraphics.m_280509_(panelLeft + 1, sweep, panelRight - 1, Math.min(panelBottom - 1, sweep + 2), 0x6E75FF9A);
            // Horizontal scanlines every 3 pixels over the signal panel.
            for (int y = panelTop; y < panelBottom; y += 3) {
                guiGraphics.m_280509_(panelLeft, y, panelRight, y + 1, 0x18000000);
            }
        } else {
            guiGraphics.m_280509_(panelLeft, panelTop, panelRight, panelBottom, 0xB01C0000);
            guiGraphics.m_280509_(panelLeft + 1, panelTop + 1, panelRight - 1, panelBottom - 1, 0xA3000000);
            guiGraphics.m_280653_(this.f_96547_, Component.m_237115_("gui.scpoutline.mob_camera_no_signal"),
                    this.f_97735_ + this.f_97726_ / 2, panelTop + 19, 0xFF6B6B);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xA0FF66, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.scpoutline.scp079.prompt"), 10, 20, 0xFFFFFF, false);
        guiGraphics.m_280614_(this.f_96547_, this.f_97732_.hasCameraSignal()
                ? Component.m_237110_("gui.scpoutline.mob_camera_signal_linked", this.f_97732_.getCameraDistanceMeters())
                : Component.m_237115_("gui.scpoutline.mob_camera_no_signal"),
                10, 30, this.f_97732_.hasCameraSignal() ? 0x8FFFB1 : 0xFF7777, false);

        Component powerText = this.f_97732_.isPowered()
                ? Component.m_237115_("gui.scpoutline.scp079.power_on")
                : Component.m_237115_("gui.scpoutline.scp079.power_off");
        Component networkText = this.f_97732_.isNetworkEnabled()
                ? Component.m_237115_("gui.scpoutline.scp079.network_enabled")
                : Component.m_237115_("gui.scpoutline.scp079.network_disabled");
        guiGraphics.m_280614_(this.f_96547_, powerText, 10, 40, this.f_97732_.isPowered() ? 0x66FF66 : 0xFF6666, false);
        guiGraphics.m_280614_(this.f_96547_, networkText, 10, 52, this.f_97732_.isNetworkEnabled() ? 0x66FF66 : 0xFF6666, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237110_("gui.scpoutline.scp079.memory_window", this.f_97732_.getMemoryHours()), 10, 64, 0xA0E0FF, false);
        // Aggression of 70 or more turns this line red.
        guiGraphics.m_280614_(this.f_96547_, Component.m_237110_("gui.scpoutline.scp079.aggression", this.f_97732_.getAggression()), 10, 76,
                this.f_97732_.getAggression() >= 70 ? 0xFF6666 : 0xFFD37A, false);
        if (this.f_97732_.isRefusing()) {
            guiGraphics.m_280614_(this.f_96547_, Component.m_237110_("gui.scpoutline.scp079.refusing", this.f_97732_.getRefusalSecondsLeft()), 10, 88, 0xFF6666, false);
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // Called after super so hover text appears above the screen contents.
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }

    @Override
    public void m_7861_() {
        // Both close paths restore the player view before the superclass, so the camera is never
        // left on the remote entity after the screen goes away.
        restoreCameraView();
        super.m_7861_();
    }

    @Override
    public void m_7379_() {
        restoreCameraView();
        super.m_7379_();
    }

    private void updateRemoteCameraView() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;

        if (this.f_97732_.hasCameraSignal() && this.f_96541_.f_91073_ != null) {
            Entity target = this.f_96541_.f_91073_.m_6815_(this.f_97732_.getCameraEntityId());
            if (target instanceof LivingEntity living && living.m_6084_()) {
                // The first check handles the switch on. The second re-points the view when the
                // current entity is no longer the target, for example when the menu reports a new
                // entity id.
                if (!this.usingRemoteCamera) {
                    this.f_96541_.m_91118_(living);
                }
                if (this.f_96541_.m_91288_() != living) {
                    this.f_96541_.m_91118_(living);
                }
                this.usingRemoteCamera = true;
                return;
            }
        }

        // Reached on no signal, missing level, a non-living entity or one failing m_6084_; the
        // view then falls back to the player.
        restoreCameraView();
    }

    private void restoreCameraView() {
        // Does nothing unless this screen switched the view, so it never overrides a view set
        // elsewhere.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null || !this.usingRemoteCamera) return;
        this.f_96541_.m_91118_(this.f_96541_.f_91074_);
        this.usingRemoteCamera = false;
    }
}
