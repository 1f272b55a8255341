/*
 * Draws a handheld camera-display panel: a square panel beside the screen centre, with a 16:9
 * screen area that shows either a live view rendered from a tracked living entity or a scrolling
 * static pattern, plus a caption line above the panel. The live view is drawn into an offscreen
 * TextureTarget by temporarily making the target entity the camera, then copied into the screen
 * rectangle as a textured quad. Static fields hold that target and a small cache (last frame tick,
 * entity id and failure counters), so frames are re-rendered only every few ticks and a recent
 * frame can stand in after a render error. renderingFeedPass marks a feed pass in progress so that
 * a nested call cannot start another one.
 */
package com.soldemex.scpoutline.client;

import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.MobCameraItemUtil;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class MobCameraClientOverlay {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Master switch: while true, the camera display system does nothing. */
    private static final boolean CAMERA_SYSTEM_WIP = true;

    /**
     * Offscreen feed resolution; 320x180 is 16:9, matching the 9/16 height ratio used for the
     * on-screen feed area.
     */
    private static final int FEED_WIDTH = 320;
    private static final int FEED_HEIGHT = 180;
    /**
     * For the same entity, a new frame is rendered only once this many player ticks have passed;
     * in between, the existing texture is reused.
     */
    private static final int FEED_UPDATE_INTERVAL = 2;
    /**
     * Failure thresholds: a stale frame of the same entity may still be shown up to this many
     * ticks after the last success (or FEED_FAILURE_CLEAR_TICKS), or for up to 6 consecutive
     * failures.
     */
    private static final int FEED_FAILURE_GRACE_TICKS = 16;
    private static final int FEED_FAILURE_CLEAR_TICKS = 80;
    /**
     * Full texture sizes passed to the blit calls so UV pixel offsets are scaled against the whole
     * image.
     */
    private static final int DARK_SCREEN_TEX_W = 400;
    private static final int DARK_SCREEN_TEX_H = 235;
    private static final int STATIC_TEX_W = 800;
    private static final int STATIC_TEX_H = 235;
    private static final ResourceLocation DARK_SCREEN_TEXTURE =
            new ResourceLocation("scpoutline", "textures/gui/camera_dark_screen.png");
    private static final ResourceLocation STATIC_TEXTURE =
            new ResourceLocation("scpoutline", "textures/gui/camera_static.png");
    /**
     * Created lazily by ensureFeedTarget and replaced whenever its size differs from FEED_WIDTH x
     * FEED_HEIGHT.
     */
    private static TextureTarget feedTarget;
    private static boolean renderingFeedPass;
    private static boolean hasLastFeed;
    /**
     * Integer.MIN_VALUE marks "never"; the error-log check tests for it explicitly.
     */
    private static int lastFeedTick = Integer.MIN_VALUE;
    private static int lastFeedEntityId = -1;
    private static int lastFeedErrorTick = Integer.MIN_VALUE;
    private static int consecutiveFeedFailures;

    private MobCameraClientOverlay() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (CAMERA_SYSTEM_WIP) {
            return;
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (CAMERA_SYSTEM_WIP) {
            return;
        }
    }

    /**
     * Layout example: screenWidth 800 gives 800*0.22=176, within 132..228, so the panel is
     * 176x176; in the right hand panelX=400+18=418, and with screenHeight 480
     * panelY=480-176-26=278. Padding is 22/22/35, so the screen area is x 440..572 (132 wide) and
     * the feed height is round(132*9/16)=74, centred at (300+419)/2=359, giving y 322..396.
     */
    private static void renderDisplayInHandSurface(
        GuiGraphics gui,
        Minecraft minecraft,
        LocalPlayer player,
        ItemStack display,
        float partialTick,
        int screenWidth,
        int screenHeight
    ) {
        int panelW = Mth.m_14045_((int) Math.round(screenWidth * 0.22), 132, 228);
        int panelH = panelW;

        // Only the main hand counts as "right"; in any other case the panel goes to the left of
        // centre.
        boolean rightHand = player.m_21205_().m_150930_(ModItems.MOB_CAMERA_DISPLAY.get());
        int panelX = rightHand
            ? (screenWidth / 2 + 18)
            : (screenWidth / 2 - panelW - 18);
        int panelY = screenHeight - panelH - 26;
        // Clamping keeps a 6px margin; Math.max stops the upper bound falling below 6 when the
        // screen is smaller than the panel.
        panelX = Mth.m_14045_(panelX, 6, Math.max(6, screenWidth - panelW - 6));
        panelY = Mth.m_14045_(panelY, 6, Math.max(6, screenHeight - panelH - 6));

        int x0 = panelX;
        int y0 = panelY;
        int x1 = panelX + panelW;
        int y1 = panelY + panelH;

        int padX = Math.max(10, panelW / 8);
        int padTop = Math.max(9, panelH / 8);
        int padBottom = Math.max(15, panelH / 5);

        int sx0 = x0 + padX;
        int sy0 = y0 + padTop;
        int sx1 = x1 - padX;
        int sy1 = y1 - padBottom;

        int feedW = Math.max(16, sx1 - sx0);
        int desiredH = Math.max(9, (int) Math.round(feedW * 9.0 / 16.0));
        int maxH = Math.max(9, sy1 - sy0);
        // The 16:9 height is capped so the feed never overflows the padded area; the width is not
        // reduced to keep the ratio.
        if (desiredH > maxH) {
            desiredH = maxH;
        }
        int centerY = (sy0 + sy1) / 2;
        sy0 = centerY - desiredH / 2;
        sy1 = sy0 + desiredH;

        // Dark panel background with a black screen area
        gui.m_280509_(x0, y0, x1, y1, 0xC0080C11);
        gui.m_280509_(sx0, sy0, sx1, sy1, 0xFF000000);

        // Negative channel counts are treated as zero, which selects the "NO CAMERAS" text.
        int channelCount = Math.max(0, MobCameraItemUtil.getChannelCount(display));
        boolean hasChannels = channelCount > 0;
        boolean signal = MobCameraItemUtil.hasSignal(display);
        Entity target = resolveTargetEntity(minecraft, player, display);

        boolean rendered = false;
        // A live frame is attempted only with a signal and a living target whose m_6084_() is
        // true; any other entity falls through to the static pattern.
        if (signal && target instanceof LivingEntity living && living.m_6084_()) {
            rendered = renderRemoteFeedFrame(minecraft, living, partialTick);
        }

        if (rendered && feedTarget != null) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            drawTextureToRect(feedTarget.m_83975_(), sx0, sy0, sx1, sy1);
            RenderSystem.disableBlend();

            // Subtle stripe overlay.
            for (int y = sy0 + 1; y < sy1 - 1; y += 3) {
                gui.m_280509_(sx0 + 1, y, sx1 - 1, y + 1, 0x22000000);
            }
        } else {
            renderNoSignalPattern(gui, sx0, sy0, sx1, sy1, player.f_19797_);
            String message = hasChannels ? "NO SIGNAL" : "NO CAMERAS";
            gui.m_280137_(Minecraft.m_91087_().f_91062_, message, (sx0 + sx1) / 2, (sy0 + sy1) / 2 - 4, 0xFF6A6A);
        }

        renderSignalInfo(gui, display, x0, y0, x1, rendered, hasChannels);
    }

    private static void renderSignalInfo(
        GuiGraphics gui,
        ItemStack display,
        int panelX,
        int panelY,
        int panelX1,
        boolean rendered,
        boolean hasChannels
    ) {
        int rawCount = Math.max(0, MobCameraItemUtil.getChannelCount(display));
        // The count is floored at 1 so the index clamp range 0..count-1 is never inverted; e.g.
        // rawCount 3 with stored index 5 shows "Cam 3/3".
        int channelCount = Math.max(1, rawCount);
        int channelIndex = Math.min(channelCount - 1, Math.max(0, MobCameraItemUtil.getChannelIndex(display)));
        String name = MobCameraItemUtil.getTargetName(display);
        int quality = MobCameraItemUtil.getSignalQuality(display);
        int distance = MobCameraItemUtil.getTargetDistanceMeters(display);

        // The caption sits 10px above the panel but never closer than 2px to the top of the
        // screen.
        int textY = Math.max(2, panelY - 10);
        if (!hasChannels) {
            gui.m_280056_(Minecraft.m_91087_().f_91062_, "Cam 0/0: no cameras", panelX + 4, textY, 0xFFB0D4FF, false);
            gui.m_280056_(Minecraft.m_91087_().f_91062_, "SIG --", panelX1 - 42, textY, 0xFF6A6A, false);
            return;
        }

        // Null, blank or "unknown" names are all shown as "no signal".
        if (name == null || name.isBlank() || "unknown".equalsIgnoreCase(name)) {
            name = "no signal";
        }
        // Green when a frame (fresh or reused) was shown, red otherwise.
        int sigColor = rendered ? 0xFF8CFF8F : 0xFFFF7A7A;
        gui.m_280056_(Minecraft.m_91087_().f_91062_, "Cam " + (channelIndex + 1) + "/" + rawCount + ": " + name, panelX + 4, textY, 0xFFB0D4FF, false);
        gui.m_280056_(Minecraft.m_91087_().f_91062_, "SIG " + quality + "%  " + distance + "m", panelX1 - 90, textY, sigColor, false);
    }

    private static boolean renderRemoteFeedFrame(Minecraft minecraft, LivingEntity target, float partialTick) {
        // Returns false without a level or player, or when called while a feed pass is already
        // running.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || renderingFeedPass) {
            return false;
        }
        ensureFeedTarget();
        if (feedTarget == null) {
            return false;
        }

        int tick = minecraft.f_91074_.f_19797_;
        // Throttle: with lastFeedTick 100 for the same entity, tick 101 reuses the old frame (1 <
        // 2) and tick 102 renders again.
        if (hasLastFeed
            && lastFeedEntityId == target.m_19879_()
            && tick - lastFeedTick < FEED_UPDATE_INTERVAL) {
            return true;
        }

        RenderTarget mainTarget = minecraft.m_91385_();
        // Remembered so the finally block can put the view back on the entity that was active
        // before.
        Entity oldCamera = minecraft.m_91288_() != null ? minecraft.m_91288_() : minecraft.f_91074_;

        try {
            renderingFeedPass = true;
            // Redirects drawing into feedTarget and clears it to opaque black before the world is
            // rendered from the target's point of view.
            minecraft.f_91063_.m_172736_(false);
            feedTarget.m_83947_(true);
            feedTarget.m_83931_(0.0F, 0.0F, 0.0F, 1.0F);
            feedTarget.m_83954_(Minecraft.f_91002_);

            RenderSystem.viewport(0, 0, FEED_WIDTH, FEED_HEIGHT);
            // The camera entity is switched to the target and the camera is set up with the
            // current view option's detached and mirrored flags before the level is rendered.
            minecraft.m_91118_(target);
            boolean detached = !minecraft.f_91066_.m_92176_().m_90612_();
            boolean mirrored = minecraft.f_91066_.m_92176_().m_90613_();
            minecraft.f_91063_.m_109153_().m_90575_(minecraft.f_91073_, target, detached, mirrored, partialTick);
            minecraft.f_91063_.m_109089_(partialTick, System.nanoTime(), new PoseStack());

            // A success resets the failure streak and records which entity and tick the cached
            // frame belongs to.
            consecutiveFeedFailures = 0;
            hasLastFeed = true;
            lastFeedTick = tick;
            lastFeedEntityId = target.m_19879_();
            return true;
        } catch (Throwable throwable) {
            // Example: last success at tick 100, failure at tick 190 on the 7th straight failure
            // gives 90 > 80 and 7 > 6, so the frame is not reused and the cache is cleared.
            consecutiveFeedFailures++;
            boolean sameTarget = hasLastFeed && lastFeedEntityId == target.m_19879_();
            boolean canReuse = sameTarget && (
                tick - lastFeedTick <= FEED_FAILURE_GRACE_TICKS
                    || consecutiveFeedFailures <= 6
                    || tick - lastFeedTick <= FEED_FAILURE_CLEAR_TICKS
            );

            // Log at most once every 60 ticks; the first failure is always logged.
            if (lastFeedErrorTick == Integer.MIN_VALUE || tick - lastFeedErrorTick >= 60) {
                LOGGER.warn("Mob camera feed render failed", throwable);
                lastFeedErrorTick = tick;
            }

            if (canReuse) {
                return true;
            }

            // Clearing the cache makes the next call render again instead of taking the throttle
            // shortcut.
            hasLastFeed = false;
            lastFeedEntityId = -1;
            return false;
        } finally {
            // Runs whenever the pass was attempted, success or failure, restoring the camera
            // entity, camera setup, main render target, viewport and re-entry flag.
            minecraft.m_91118_(oldCamera);
            boolean detached = !minecraft.f_91066_.m_92176_().m_90612_();
            boolean mirrored = minecraft.f_91066_.m_92176_().m_90613_();
            minecraft.f_91063_.m_109153_().m_90575_(minecraft.f_91073_, oldCamera, detached, mirrored, partialTick);
            minecraft.f_91063_.m_172736_(true);
            mainTarget.m_83947_(true);
            RenderSystem.viewport(0, 0, mainTarget.f_83917_, mainTarget.f_83918_);
            renderingFeedPass = false;
        }
    }

    /**
     * Keeps the existing target when its size matches; otherwise the old one is released with
     * m_83930_ before a new one is made.
     */
    private static void ensureFeedTarget() {
        if (feedTarget != null
            && feedTarget.f_83915_ == FEED_WIDTH
            && feedTarget.f_83916_ == FEED_HEIGHT) {
            return;
        }
        if (feedTarget != null) {
            feedTarget.m_83930_();
        }
        feedTarget = new TextureTarget(FEED_WIDTH, FEED_HEIGHT, true, Minecraft.f_91002_);
        // GL_LINEAR
        feedTarget.m_83936_(9729);
    }

    /**
     * Width and height are floored at 1 so the blits and modulo ranges stay positive.
     */
    private static void renderNoSignalPattern(GuiGraphics gui, int x0, int y0, int x1, int y1, int tick) {
        int width = Math.max(1, x1 - x0);
        int height = Math.max(1, y1 - y0);

        gui.m_280163_(
            DARK_SCREEN_TEXTURE,
            x0,
            y0,
            0.0F,
            0.0F,
            width,
            height,
            DARK_SCREEN_TEX_W,
            DARK_SCREEN_TEX_H
        );

        // The static window scrolls by 17 and 11 pixels per tick, wrapped so it stays inside the
        // texture; e.g. width 132 at tick 50 gives 850 mod 668 = 182.
        int staticU = Math.floorMod(tick * 17, Math.max(1, STATIC_TEX_W - width));
        int staticV = Math.floorMod(tick * 11, Math.max(1, STATIC_TEX_H - height));
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Static is drawn at 28% alpha over the dark screen; the colour is reset afterwards so
        // later draws are not tinted.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 0.28F);
        gui.m_280163_(
            STATIC_TEXTURE,
            x0,
            y0,
            staticU,
            staticV,
            width,
            height,
            STATIC_TEX_W,
            STATIC_TEX_H
        );
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();

        for (int y = y0 + 1; y < y1 - 1; y += 3) {
            gui.m_280509_(x0 + 1, y, x1 - 1, y + 1, 0x33000000);
        }
    }

    /**
     * Draws the whole texture (UV 0..1) as one quad in GUI coordinates, with v=1 at the bottom
     * edge y1, and submits it at once; the shader and texture must be set before the buffer is
     * uploaded.
     */
    private static void drawTextureToRect(int textureId, int x0, int y0, int x1, int y1) {
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, textureId);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);

        builder.m_5483_(x0, y1, 0.0D).m_7421_(0.0F, 1.0F).m_5752_();
        builder.m_5483_(x1, y1, 0.0D).m_7421_(1.0F, 1.0F).m_5752_();
        builder.m_5483_(x1, y0, 0.0D).m_7421_(1.0F, 0.0F).m_5752_();
        builder.m_5483_(x0, y0, 0.0D).m_7421_(0.0F, 0.0F).m_5752_();

        BufferUploader.m_231202_(builder.m_231175_());
    }

    /**
     * Looks up by numeric id first, which may return a non-living entity; otherwise it returns the
     * first living entity with a matching UUID within 128 blocks of the player's bounding box, or
     * null.
     */
    private static Entity resolveTargetEntity(Minecraft minecraft, LocalPlayer player, ItemStack display) {
        int entityId = MobCameraItemUtil.getTargetEntityId(display);
        if (entityId >= 0 && minecraft.f_91073_ != null) {
            Entity byId = minecraft.f_91073_.m_6815_(entityId);
            if (byId != null) {
                return byId;
            }
        }

        UUID targetUuid = MobCameraItemUtil.getTargetUuid(display);
        if (targetUuid == null || minecraft.f_91073_ == null) {
            return null;
        }

        for (LivingEntity living : minecraft.f_91073_.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(128.0), e -> e.m_6084_() && targetUuid.equals(e.m_20148_()))) {
            return living;
        }
        return null;
    }

    /**
     * The main hand wins when both hands hold a display; ItemStack.f_41583_ is returned when
     * neither does.
     */
    private static ItemStack getHeldDisplay(LocalPlayer player) {
        ItemStack main = player.m_21205_();
        if (main.m_150930_(ModItems.MOB_CAMERA_DISPLAY.get())) {
            return main;
        }
        ItemStack off = player.m_21206_();
        if (off.m_150930_(ModItems.MOB_CAMERA_DISPLAY.get())) {
            return off;
        }
        return ItemStack.f_41583_;
    }

    /**
     * Same lookup as getHeldDisplay, but for the MOB_ATTACH_CAMERA item.
     */
    private static ItemStack getHeldCamera(LocalPlayer player) {
        ItemStack main = player.m_21205_();
        if (main.m_150930_(ModItems.MOB_ATTACH_CAMERA.get())) {
            return main;
        }
        ItemStack off = player.m_21206_();
        if (off.m_150930_(ModItems.MOB_ATTACH_CAMERA.get())) {
            return off;
        }
        return ItemStack.f_41583_;
    }
}
