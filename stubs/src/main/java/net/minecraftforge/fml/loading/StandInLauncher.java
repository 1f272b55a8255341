// Stand-in for the mod loader's launcher (the host's part only): loads the mod, starts a server with a player and a client, runs the game tests.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.GameData;

public final class StandInLauncher {
    /** Where the game tests' areas start: far from the player at the world spawn. */
    public static final BlockPos GAME_TEST_ORIGIN = new BlockPos(4096, 64, 4096);

    /** What one launch holds: the loaded mod, the server with its logged-in player, and the client. */
    public static final class Launch {
        public String modId;
        public Object mod;
        public IEventBus modBus;
        public List<Class<?>> modClasses;
        public List<Class<?>> subscribers;
        public MinecraftServer server;
        public ServerPlayer player;
        public Minecraft minecraft;
        public LocalPlayer localPlayer;
        public int keyMappings;
        public int renderers;
        public int layerDefinitions;

        public ServerLevel overworld() {
            return server.m_129783_();
        }

        /** Ticks the server, then the client, the given number of times. */
        public void tick(int ticks) {
            for (int i = 0; i < ticks; i++) {
                server.tickServer();
                minecraft.m_91398_();
            }
        }

        /** The game-test holder classes of the mod. */
        public List<Class<?>> gameTestHolders() {
            return modClasses.stream().filter(c -> c.isAnnotationPresent(GameTestHolder.class)).toList();
        }

        /** Runs the mod's game tests the way the loader's game-test server does. */
        public List<GameTestRunner.Result> runGameTests() {
            return GameTestRunner.runAll(server, overworld(), GAME_TEST_ORIGIN, gameTestHolders().toArray(new Class<?>[0]));
        }

        /** How many entries a registry holds under the mod's namespace. */
        public long count(Registry<?> registry) {
            return registry.m_6566_().stream().filter(id -> id.m_135827_().equals(modId)).count();
        }
    }

    private StandInLauncher() {
    }

    /** Loads the mod in the loader's order, starts the server, logs a player in and joins the client. */
    public static Launch launch() {
        FMLEnvironment.dist = Dist.CLIENT;
        Bootstrap.bootStrap();
        Launch l = new Launch();
        ClassLoader loader = StandInLauncher.class.getClassLoader();
        Path root = modRoot(loader);
        l.modId = modId(root);
        net.minecraftforge.fml.ModList.get().addMod(l.modId);
        Class<?> modClass = findModClass(root, loader);
        l.modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModLoadingContext.get().setActiveNamespace(l.modId);
        try {
            Constructor<?> constructor = modClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            l.mod = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass.getName(), e);
        }
        l.modClasses = AutomaticEventSubscriber.scanClasses(modClass.getPackageName(), loader);
        l.subscribers = AutomaticEventSubscriber.inject(l.modClasses, l.modId, FMLEnvironment.dist);

        GameData.postRegisterEvents(l.modBus);
        ForgeHooks.modifyAttributes(l.modBus);
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(false);
        for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> tab : CreativeModeTabs.vanillaTabs().entrySet()) {
            buildTab(l.modBus, tab.getKey(), tab.getValue(), parameters);
        }
        for (ResourceLocation id : BuiltInRegistries.f_279662_.m_6566_()) {
            if (id.m_135827_().equals(l.modId)) {
                buildTab(l.modBus, ResourceKey.m_135785_(Registries.f_279569_, id), BuiltInRegistries.f_279662_.m_7745_(id), parameters);
            }
        }

        l.minecraft = new Minecraft(854, 480);
        // Unlike the real loader, no FMLCommonSetupEvent is posted before this client setup.
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        l.modBus.post(setup);
        setup.runEnqueuedWork();
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent(l.minecraft.f_91066_);
        l.modBus.post(keys);
        l.keyMappings = keys.registered().size();
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        l.modBus.post(renderers);
        l.renderers = renderers.registered().size();
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        l.modBus.post(layers);
        l.layerDefinitions = layers.registered().size();
        l.minecraft.m_91290_().bakeRenderers();

        l.server = new MinecraftServer(0L);
        for (ResourceLocation dimension : dimensions(root)) {
            l.server.addLevel(ResourceKey.m_135785_(Registries.f_256858_, dimension));
        }
        // Server configs get their defaults only. Forge reads them from the world's serverconfig
        // folder when the server is about to start.
        ModLoadingContext.get().loadConfigs(ModConfig.Type.SERVER);
        l.player = new ServerPlayer(l.server, l.server.m_129783_(), new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev"));
        l.player.m_6034_(0.5, 64.0, 0.5);
        // No world generation: the spawn gets the ground a real world has, else the player falls into the void.
        l.server.m_129783_().m_7731_(new BlockPos(0, 63, 0), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
        l.server.m_6846_().placeNewPlayer(l.player);
        l.localPlayer = l.minecraft.joinServer(l.player);
        return l;
    }

    private static void buildTab(IEventBus modBus, ResourceKey<CreativeModeTab> key, CreativeModeTab tab, CreativeModeTab.ItemDisplayParameters parameters) {
        tab.m_269498_(parameters);
        modBus.post(new BuildCreativeModeTabContentsEvent(tab, key, parameters));
    }

    /** The class-path folder or jar root that holds META-INF/mods.toml. */
    private static Path modRoot(ClassLoader loader) {
        URL url = loader.getResource("META-INF/mods.toml");
        if (url == null) {
            throw new IllegalStateException("No META-INF/mods.toml on the class path");
        }
        try {
            return Paths.get(url.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String modId(Path root) {
        try {
            // Only the first modId in the file is taken. The real loader parses the TOML and loads
            // every mod entry it declares.
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(root.resolve("META-INF/mods.toml")));
            if (!m.find()) {
                throw new IllegalStateException("mods.toml names no modId");
            }
            return m.group(1);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Finds the @Mod class as the loader does: by the annotation in the class files, without loading the others. */
    private static Class<?> findModClass(Path root, ClassLoader loader) {
        byte[] marker = ("L" + Mod.class.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path p : (Iterable<Path>) walk.filter(f -> f.toString().endsWith(".class"))::iterator) {
                if (indexOf(Files.readAllBytes(p), marker) >= 0) {
                    String name = root.relativize(p).toString().replace('\\', '/').replace('/', '.');
                    Class<?> c = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                    if (c.isAnnotationPresent(Mod.class)) {
                        return c;
                    }
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No @Mod class under " + root);
    }

    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The dimensions the mod ships: data/<namespace>/dimension/<path>.json. */
    private static List<ResourceLocation> dimensions(Path root) {
        List<ResourceLocation> out = new ArrayList<>();
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) {
            return out;
        }
        try (Stream<Path> walk = Files.walk(data)) {
            walk.filter(p -> p.toString().endsWith(".json") && p.getParent().getFileName().toString().equals("dimension"))
                    .sorted()
                    .forEach(p -> {
                        String namespace = data.relativize(p).getName(0).toString();
                        String file = p.getFileName().toString();
                        out.add(new ResourceLocation(namespace, file.substring(0, file.length() - ".json".length())));
                    });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** The start command: loads the mod, prints what was loaded, runs the game tests and prints their results. */
    public static void main(String[] args) {
        Launch l = launch();
        int packets = 0;
        for (SimpleChannel channel : NetworkRegistry.getChannels()) {
            packets += channel.messageCount();
        }
        System.out.println("Loaded mod " + l.modId + " (" + l.mod.getClass().getName() + ")");
        System.out.println("  blocks " + l.count(BuiltInRegistries.f_256975_) + ", items " + l.count(BuiltInRegistries.f_257033_)
                + ", entity types " + l.count(BuiltInRegistries.f_256780_) + ", effects " + l.count(BuiltInRegistries.f_256974_)
                + ", block entities " + l.count(BuiltInRegistries.f_257049_) + ", menus " + l.count(BuiltInRegistries.f_256818_)
                + ", sounds " + l.count(BuiltInRegistries.f_256894_) + ", creative tabs " + l.count(BuiltInRegistries.f_279662_));
        System.out.println("  packets " + packets + ", subscribers " + l.subscribers.size() + ", key mappings " + l.keyMappings
                + ", renderers " + l.renderers + ", layer definitions " + l.layerDefinitions);
        System.out.println("  levels " + l.server.m_129784_() + ", player " + l.player.m_36316_().getName());
        int passed = 0;
        int failed = 0;
        for (GameTestRunner.Result r : l.runGameTests()) {
            System.out.println("  game test " + r.name() + ": " + (r.passed() ? "passed" : "FAILED " + r.message()) + " (" + r.ticks() + " ticks)");
            if (r.passed()) {
                passed++;
            } else {
                failed++;
            }
        }
        System.out.println("Game tests: " + passed + " passed, " + failed + " failed");
        l.server.m_7041_();
        System.exit(failed == 0 ? 0 : 1);
    }
}
