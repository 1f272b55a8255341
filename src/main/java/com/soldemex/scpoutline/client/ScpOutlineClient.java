/*
 * Registers the mod's client-only pieces as Forge mod-bus events arrive during loading. These are
 * the SCP-079 terminal screen for its menu type, the key mappings declared in HduClientOverlay and
 * DroneControlClientOverlay, a renderer factory for each listed entity type, and the model layer
 * definitions. Every handler is a static method and none keeps state.
 */
package com.soldemex.scpoutline.client;

import com.soldemex.scpoutline.client.model.MobCameraRefCameraModel;
import com.soldemex.scpoutline.client.model.ReconDroneModel;
import com.soldemex.scpoutline.client.model.Scp049Model;
import com.soldemex.scpoutline.client.model.Scp096JsonModel;
import com.soldemex.scpoutline.client.model.Scp096Model;
import com.soldemex.scpoutline.client.model.Scp173Model;
import com.soldemex.scpoutline.client.model.Scp999Model;
import com.soldemex.scpoutline.client.render.DClassRenderer;
import com.soldemex.scpoutline.client.render.ReconDroneRenderer;
import com.soldemex.scpoutline.client.render.Scp001JpARenderer;
import com.soldemex.scpoutline.client.render.Scp035PlayerHostRenderer;
import com.soldemex.scpoutline.client.render.Scp0492Renderer;
import com.soldemex.scpoutline.client.render.Scp049Renderer;
import com.soldemex.scpoutline.client.render.Scp096Renderer;
import com.soldemex.scpoutline.client.render.Scp106Renderer;
import com.soldemex.scpoutline.client.render.Scp131Renderer;
import com.soldemex.scpoutline.client.render.Scp173Renderer;
import com.soldemex.scpoutline.client.render.Scp457Renderer;
import com.soldemex.scpoutline.client.render.Scp505Renderer;
import com.soldemex.scpoutline.client.render.Scp771Renderer;
import com.soldemex.scpoutline.client.render.Scp771SwarmRenderer;
import com.soldemex.scpoutline.client.render.Scp966Renderer;
import com.soldemex.scpoutline.client.render.Scp999Renderer;
import com.soldemex.scpoutline.client.screen.Scp079TerminalScreen;
import com.soldemex.scpoutline.menu.Scp079TerminalMenu;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModMenuTypes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * bus = MOD is needed because client setup and these registration events fire on the mod bus,
 * where handlers on the default Forge bus would not receive them. value = Dist.CLIENT keeps the
 * class from loading on a dedicated server, which lacks the client classes it refers to.
 */
@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ScpOutlineClient {
    /**
     * Only the static handlers are used, so no instance is ever made.
     */
    private ScpOutlineClient() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the binding on the main thread, because client setup can run in
        // parallel with other mods' setup.
        event.enqueueWork(() -> MenuScreens.m_96206_(
            (MenuType) ModMenuTypes.SCP079_TERMINAL_MENU.get(),
            (MenuScreens.ScreenConstructor<Scp079TerminalMenu, Scp079TerminalScreen>) (menu, inventory, title) -> new Scp079TerminalScreen(menu, inventory, title)
        ));
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(HduClientOverlay.TOGGLE_RADAR_MODE_KEY);
        event.register(HduClientOverlay.TOGGLE_RADAR_EXPANDED_KEY);
        event.register(HduClientOverlay.TOGGLE_NIGHT_VISION_KEY);
        event.register(HduClientOverlay.TOGGLE_STEALTH_KEY);
        event.register(HduClientOverlay.TOGGLE_MASK_KEY);
        event.register(DroneControlClientOverlay.DRONE_TOGGLE_GPS_KEY);
        event.register(DroneControlClientOverlay.DRONE_TOGGLE_AI_KEY);
        event.register(DroneControlClientOverlay.DRONE_TOGGLE_LANDING_KEY);
        event.register(DroneControlClientOverlay.DRONE_MOTOR_SPEED_UP_KEY);
        event.register(DroneControlClientOverlay.DRONE_MOTOR_SPEED_DOWN_KEY);
        event.register(DroneControlClientOverlay.DRONE_YAW_LEFT_KEY);
        event.register(DroneControlClientOverlay.DRONE_YAW_RIGHT_KEY);
        event.register(DroneControlClientOverlay.DRONE_CHANNEL_PREV_KEY);
        event.register(DroneControlClientOverlay.DRONE_CHANNEL_NEXT_KEY);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP096.get(), Scp096Renderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP049.get(), Scp049Renderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP049_2.get(), Scp0492Renderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP035_PLAYER_HOST.get(), Scp035PlayerHostRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP106.get(), Scp106Renderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP173.get(), Scp173Renderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP999.get(), Scp999Renderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP457.get(), Scp457Renderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP966.get(), Scp966Renderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP131.get(), Scp131Renderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.D_CLASS.get(), DClassRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP001_JP_A.get(), Scp001JpARenderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP505.get(), Scp505Renderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP771.get(), Scp771Renderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP771_SWARM.get(), Scp771SwarmRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.RECON_DRONE.get(), ReconDroneRenderer::new);
        // These three projectile types use the vanilla ThrownItemRenderer, which draws the entity
        // as its item.
        event.registerEntityRenderer((EntityType) ModEntityTypes.MOB_CAMERA_PROJECTILE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP_CAPTURE_BALL_PROJECTILE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntityTypes.SCP_SEAL_BALL_PROJECTILE.get(), ThrownItemRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(Scp096Model.LAYER_LOCATION, Scp096Model::createBodyLayer);
        event.registerLayerDefinition(Scp096JsonModel.IDLE_LAYER_LOCATION, Scp096JsonModel::createIdleLayer);
        event.registerLayerDefinition(Scp096JsonModel.WAIT_LAYER_LOCATION, Scp096JsonModel::createWaitLayer);
        event.registerLayerDefinition(Scp096JsonModel.RAGE_LAYER_LOCATION, Scp096JsonModel::createRageLayer);
        event.registerLayerDefinition(Scp049Model.LAYER_LOCATION, Scp049Model::createBodyLayer);
        event.registerLayerDefinition(Scp173Model.LAYER_LOCATION, Scp173Model::createBodyLayer);
        event.registerLayerDefinition(Scp999Model.LAYER_LOCATION, Scp999Model::createBodyLayer);
        event.registerLayerDefinition(MobCameraRefCameraModel.LAYER_LOCATION, MobCameraRefCameraModel::createBodyLayer);
        event.registerLayerDefinition(ReconDroneModel.LAYER_LOCATION, ReconDroneModel::createBodyLayer);
    }
}
