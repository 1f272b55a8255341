// Stand-in for the game's Minecraft class: the client singleton with its window, options, local player, level, screen and renderers; ticks post ClientTickEvent.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    /**
     * Always false here, while in the game this flag is true when the client runs on macOS.
     */
    public static final boolean f_91002_ = false; // ON_OSX
    private static Minecraft instance;

    public final Options f_91066_ = new Options();           // options
    public final Font f_91062_ = new Font();                 // font
    public final MouseHandler f_91067_ = new MouseHandler(this); // mouseHandler
    public final KeyboardHandler f_91068_ = new KeyboardHandler(this); // keyboardHandler
    public final GameRenderer f_91063_;                      // gameRenderer
    public MultiPlayerGameMode f_91072_;                     // gameMode
    public ClientLevel f_91073_;                             // level
    public LocalPlayer f_91074_;                             // player
    public HitResult f_91077_;                               // hitResult
    public Screen f_91080_;                                  // screen

    private final Window window;
    private final SoundManager soundManager = new SoundManager();
    private final SkinManager skinManager = new SkinManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ModelManager modelManager = new ModelManager();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final RenderTarget mainRenderTarget;
    private ClientPacketListener connection;
    private Entity cameraEntity;
    private float frameTime;
    private long clientTicks;
    private MinecraftServer singleplayerServer;

    public Minecraft(int width, int height) {
        this.window = new Window(width, height);
        this.mainRenderTarget = new TextureTarget(width, height, true, f_91002_);
        this.blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(f_91062_, entityModels);
        this.entityRenderDispatcher = new EntityRenderDispatcher(this, entityModels, modelManager, f_91062_);
        this.f_91063_ = new GameRenderer(this);
        instance = this;
    }

    // getInstance: the running client, made on first use (854x480 window)
    public static Minecraft m_91087_() {
        // The instance is created on first use here, while the game's getInstance only returns the
        // client that already exists.
        if (instance == null) {
            new Minecraft(854, 480);
        }
        return instance;
    }

    /** Puts the client into a level as the given local player (what joining a world does). */
    public void joinWorld(ClientLevel level, LocalPlayer player, ClientPacketListener listener) {
        this.f_91073_ = level;
        this.f_91074_ = player;
        this.cameraEntity = player;
        this.connection = listener;
        player.f_108617_ = listener;
        this.f_91072_ = new MultiPlayerGameMode(this, listener);
        listener.addPlayerInfo(new net.minecraft.client.multiplayer.PlayerInfo(player.m_36316_()));
        this.f_91067_.m_91601_();
    }

    /**
     * Joins the single-process server as the given server player: the network link is set, the client level
     * mirrors the player's server level and the local player takes the server player's profile, id and state.
     */
    public LocalPlayer joinServer(ServerPlayer serverPlayer) {
        net.minecraftforge.network.NetworkRegistry.setClientPlayer(serverPlayer);
        ClientLevel level = new ClientLevel(serverPlayer.m_9236_());
        LocalPlayer player = new LocalPlayer(this, level, serverPlayer.m_36316_());
        level.m_104630_(serverPlayer.m_19879_(), player);
        joinWorld(level, player, new ClientPacketListener(this));
        syncFromServer();
        return player;
    }

    /**
     * What the server's update packets do each tick in the game: the local player takes its server twin's
     * position, rotation, motion, age, health and inventory; a change of the twin's level moves the client to a
     * level mirroring the new one; the player list follows the server's players.
     */
    public void syncFromServer() {
        ServerPlayer twin = getServerPlayer();
        if (twin == null || f_91074_ == null) return;
        if (f_91073_ == null || f_91073_.mirror() != twin.m_9236_()) {
            ClientLevel level = new ClientLevel(twin.m_9236_());
            if (f_91073_ != null) f_91073_.m_104739_(f_91074_.m_19879_(), net.minecraft.world.entity.Entity.RemovalReason.CHANGED_DIMENSION);
            f_91074_.setLevel(level);
            level.m_104630_(twin.m_19879_(), f_91074_);
            this.f_91073_ = level;
        }
        f_91074_.m_7678_(twin.m_20185_(), twin.m_20186_(), twin.m_20189_(), twin.m_146908_(), twin.m_146909_());
        f_91074_.f_20885_ = twin.f_20885_;
        f_91074_.f_20886_ = twin.f_20886_;
        f_91074_.f_20883_ = twin.f_20883_;
        f_91074_.f_20884_ = twin.f_20884_;
        f_91074_.m_20256_(twin.m_20184_());
        f_91074_.f_19797_ = twin.f_19797_;
        f_91074_.m_21153_(twin.m_21223_());
        f_91074_.m_150109_().m_36006_(twin.m_150109_());
        if (connection != null) {
            for (ServerPlayer p : twin.m_20194_().m_6846_().m_11314_()) {
                if (connection.m_104949_(p.m_20148_()) == null) {
                    connection.addPlayerInfo(new net.minecraft.client.multiplayer.PlayerInfo(p.m_36316_()));
                }
            }
        }
    }

    /** Leaves the world: no level, player, connection or screen remain. */
    public void leaveWorld() {
        m_91152_(null);
        this.f_91073_ = null;
        this.f_91074_ = null;
        this.cameraEntity = null;
        this.connection = null;
        this.f_91072_ = null;
        this.f_91077_ = null;
    }

    // setScreen: the old screen is removed, the new one initialised at the GUI-scaled window size
    public void m_91152_(Screen screen) {
        // A null screen is set as given; the game opens the title screen in its place when no
        // level is loaded, and a death screen when the player is dead.
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        this.f_91080_ = screen;
        if (screen != null) {
            f_91067_.m_91602_();
            KeyMapping.m_90865_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        } else {
            f_91067_.m_91601_();
        }
    }

    /**
     * One client tick: ClientTickEvent START, the state from the server (see syncFromServer), the pick of what the camera looks at, the open screen's tick, the local player's movement input
     * (posting MovementInputUpdateEvent), sounds, then ClientTickEvent END.
     */
    public void m_91398_() {
        // Only the listed steps run; the game's client tick also ticks the loaded level and its
        // entities.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        syncFromServer();
        if (f_91073_ != null) {
            f_91063_.m_109087_(1.0F);
        }
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        if (f_91074_ != null && f_91073_ != null) {
            f_91074_.updateInput();
        }
        soundManager.m_120389_();
        clientTicks++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public long clientTicks() {
        return clientTicks;
    }

    /**
     * One frame: the level pass (RenderLevelStageEvent stages and entity renderers, draws nothing), then the
     * HUD overlays in order, each between RenderGuiOverlayEvent Pre and Post, then the open screen.
     */
    public GuiGraphics renderFrame(float partialTick) {
        this.frameTime = partialTick;
        GuiGraphics graphics = new GuiGraphics(this);
        if (f_91073_ != null && cameraEntity != null) {
            f_91063_.m_109089_(partialTick, System.nanoTime(), new com.mojang.blaze3d.vertex.PoseStack());
            if (!f_91066_.f_92062_) {
                for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
                    RenderGuiOverlayEvent.Pre pre = new RenderGuiOverlayEvent.Pre(window, graphics, partialTick, overlay.type());
                    if (MinecraftForge.EVENT_BUS.post(pre)) continue;
                    MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, graphics, partialTick, overlay.type()));
                }
            }
        }
        if (f_91080_ != null) {
            double sx = (double) window.m_85445_() / Math.max(1, window.m_85443_());
            double sy = (double) window.m_85446_() / Math.max(1, window.m_85444_());
            f_91080_.m_88315_(graphics, (int) (f_91067_.m_91589_() * sx), (int) (f_91067_.m_91594_() * sy), partialTick);
        }
        return graphics;
    }

    // setCameraEntity
    public void m_91118_(Entity entity) {
        this.cameraEntity = entity;
    }

    // getCameraEntity
    public Entity m_91288_() {
        return cameraEntity;
    }

    // getWindow
    public Window m_91268_() {
        return window;
    }

    // getSoundManager
    public SoundManager m_91106_() {
        return soundManager;
    }

    // getSkinManager
    public SkinManager m_91109_() {
        return skinManager;
    }

    // getMainRenderTarget
    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    // getConnection
    public ClientPacketListener m_91403_() {
        return connection;
    }

    // getBlockEntityRenderDispatcher
    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    // getEntityModels
    public EntityModelSet m_167973_() {
        return entityModels;
    }

    // getEntityRenderDispatcher
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    // getModelManager
    public ModelManager m_91304_() {
        return modelManager;
    }

    // getFrameTime: partial tick of the frame being drawn
    public float m_91296_() {
        return frameTime;
    }

    // getSingleplayerServer
    public MinecraftServer m_91092_() {
        return singleplayerServer;
    }

    // hasSingleplayerServer
    public boolean m_91091_() {
        return singleplayerServer != null;
    }

    public void setSingleplayerServer(MinecraftServer server) {
        this.singleplayerServer = server;
    }

    /** The server-side player this client plays as (the network stand-in's client link). */
    public ServerPlayer getServerPlayer() {
        return net.minecraftforge.network.NetworkRegistry.getClientPlayer();
    }

    // isSameThread: the stand-in client runs on one thread
    public boolean m_18695_() {
        // Always true, while the game checks whether the caller is on the client's main thread.
        return true;
    }

    // execute
    public void execute(Runnable task) {
        // The task always runs at once on the calling thread; the game queues it for its main
        // thread when called from another thread.
        task.run();
    }
}
