// Stand-in for the mod loader's ForgeGameTestHooks: collects the @GameTest methods of @GameTestHolder classes.
package net.minecraftforge.gametest;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;

public class ForgeGameTestHooks {
    /** One test: its name (class.method, lower case), template id, the annotation and the static method to run. */
    public record TestEntry(String name, String template, GameTest settings, Method method) {
    }

    private ForgeGameTestHooks() {
    }

    /** The tests of the given classes that carry @GameTestHolder, in class then method-name order. */
    public static List<TestEntry> collectTests(List<Class<?>> classes) {
        List<TestEntry> out = new ArrayList<>();
        for (Class<?> c : classes) {
            GameTestHolder holder = c.getAnnotation(GameTestHolder.class);
            if (holder == null) {
                continue;
            }
            List<Method> methods = new ArrayList<>();
            for (Method m : c.getDeclaredMethods()) {
                // Only static methods taking one GameTestHelper are kept; a non-static @GameTest
                // method is skipped silently, where the game's own GameTestRegistry would build an
                // instance through its no-argument constructor and run it.
                if (m.isAnnotationPresent(GameTest.class) && Modifier.isStatic(m.getModifiers())
                        && m.getParameterCount() == 1 && m.getParameterTypes()[0] == GameTestHelper.class) {
                    methods.add(m);
                }
            }
            methods.sort(Comparator.comparing(Method::getName));
            String simple = c.getSimpleName().toLowerCase(Locale.ROOT);
            for (Method m : methods) {
                GameTest gt = m.getAnnotation(GameTest.class);
                PrefixGameTestTemplate prefix = m.getAnnotation(PrefixGameTestTemplate.class);
                if (prefix == null) {
                    prefix = c.getAnnotation(PrefixGameTestTemplate.class);
                }
                boolean usePrefix = prefix == null || prefix.value();
                String base = gt.template().isEmpty() ? m.getName().toLowerCase(Locale.ROOT) : gt.template();
                String template = holder.value() + ":" + (usePrefix ? simple + "." : "") + base;
                m.setAccessible(true);
                out.add(new TestEntry(simple + "." + m.getName().toLowerCase(Locale.ROOT), template, gt, m));
            }
        }
        return out;
    }
}
