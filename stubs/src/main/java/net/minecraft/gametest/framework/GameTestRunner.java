// Stand-in for the game's game-test runner: runs @GameTest methods each in its own area of a level, ticking the server until success or timeout.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class GameTestRunner {
    /** Spacing between test areas along x. */
    public static final int AREA_SPACING = 128;

    /** One test's outcome. */
    public record Result(String name, boolean passed, String message, long ticks) {
    }

    private GameTestRunner() {
    }

    /** The static @GameTest methods of a class, by name. */
    public static List<Method> testMethods(Class<?> holder) {
        List<Method> out = new ArrayList<>();
        for (Method m : holder.getDeclaredMethods()) {
            if (m.isAnnotationPresent(GameTest.class) && Modifier.isStatic(m.getModifiers())) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing(Method::getName));
        return out;
    }

    /** Runs every test of the holder classes in the level, one after another, each in a fresh area. */
    public static List<Result> runAll(MinecraftServer server, ServerLevel level, BlockPos firstOrigin, Class<?>... holders) {
        List<Result> results = new ArrayList<>();
        int index = 0;
        for (Class<?> holder : holders) {
            for (Method m : testMethods(holder)) {
                BlockPos origin = firstOrigin.m_7918_(index * AREA_SPACING, 0, 0);
                results.add(run(server, level, m, origin));
                index++;
            }
        }
        return results;
    }

    /** Runs one test: calls the method, then ticks the server until the helper succeeds, fails or the timeout passes. */
    public static Result run(MinecraftServer server, ServerLevel level, Method method, BlockPos origin) {
        GameTest annotation = method.getAnnotation(GameTest.class);
        int timeout = annotation == null ? 100 : annotation.timeoutTicks();
        String name = method.getDeclaringClass().getSimpleName().toLowerCase() + "." + method.getName().toLowerCase();
        GameTestHelper helper = new GameTestHelper(level, origin);
        try {
            method.setAccessible(true);
            method.invoke(null, helper);
        } catch (InvocationTargetException e) {
            helper.fail(e.getCause() == null ? e : e.getCause());
        } catch (ReflectiveOperationException | RuntimeException e) {
            helper.fail(e);
        }
        long ticks = 0;
        while (!helper.isDone() && ticks < timeout) {
            try {
                server.tickServer();
            } catch (RuntimeException e) {
                helper.fail(e);
                break;
            }
            helper.tickTest();
            ticks++;
        }
        if (helper.hasSucceeded()) {
            return new Result(name, true, "passed", ticks);
        }
        Throwable failure = helper.failure();
        String message = failure == null ? "timed out after " + timeout + " ticks" : describe(failure);
        return new Result(name, false, message, ticks);
    }

    private static String describe(Throwable failure) {
        StringBuilder sb = new StringBuilder(failure.getClass().getSimpleName() + ": " + failure.getMessage());
        Throwable cause = failure.getCause();
        while (cause != null && cause != failure) {
            sb.append(" <- ").append(cause.getClass().getSimpleName()).append(": ").append(cause.getMessage());
            StackTraceElement[] trace = cause.getStackTrace();
            if (trace.length > 0) {
                sb.append(" at ").append(trace[0]);
            }
            failure = cause;
            cause = cause.getCause();
        }
        return sb.toString();
    }
}
