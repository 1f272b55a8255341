// Stand-in for the mod loader's AutomaticEventSubscriber: finds @Mod.EventBusSubscriber classes and registers them on their bus.
package net.minecraftforge.fml.javafmlmod;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge finds subscribers in the mod file's annotation scan data, without loading classes first.
 * This stub walks one package on the class path and loads every class it finds there.
 */
public class AutomaticEventSubscriber {
    private AutomaticEventSubscriber() {
    }

    /** Names of all classes under a package on the class path (directories and jars), sorted. */
    public static List<Class<?>> scanClasses(String packageName, ClassLoader loader) {
        String path = packageName.replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources(path);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path dir = Paths.get(url.toURI());
                    try (Stream<Path> walk = Files.walk(dir)) {
                        walk.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                            String rel = dir.relativize(p).toString().replace(File.separatorChar, '/');
                            names.add(path + "/" + rel);
                        });
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    try (JarFile jar = conn.getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String n = entries.nextElement().getName();
                            if (n.startsWith(path + "/") && n.endsWith(".class")) {
                                names.add(n);
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not scan " + packageName, e);
        }
        List<Class<?>> out = new ArrayList<>();
        for (String n : names) {
            String cn = n.substring(0, n.length() - ".class".length()).replace('/', '.');
            try {
                out.add(Class.forName(cn, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that cannot be loaded cannot be a subscriber either
            }
        }
        return out;
    }

    /**
     * Registers each class carrying @Mod.EventBusSubscriber for this mod id and physical side on the bus
     * it names (its static @SubscribeEvent methods). Returns the registered classes.
     */
    public static List<Class<?>> inject(List<Class<?>> classes, String modId, Dist dist) {
        List<Class<?>> done = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) {
                continue;
            }
            String owner = sub.modid().isEmpty() ? modId : sub.modid();
            if (!owner.equals(modId) || !Arrays.asList(sub.value()).contains(dist)) {
                continue;
            }
            sub.bus().bus().get().register(c);
            done.add(c);
        }
        return done;
    }
}
