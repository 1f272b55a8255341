// Stand-in for the game's MenuScreens class: the screen constructor registered per menu type, used to open a menu's screen.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    // register(type, constructor)
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.put(type, constructor) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        return (ScreenConstructor<T, ?>) SCREENS.get(type);
    }

    public static boolean isRegistered(MenuType<?> type) {
        return SCREENS.containsKey(type);
    }

    public static int registeredCount() {
        return SCREENS.size();
    }

    // getScreenFactory (Forge): the registered constructor, if any
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(MenuType<T> type, Minecraft minecraft, int windowId, Component title) {
        return Optional.ofNullable(getConstructor(type));
    }

    // create(type, minecraft, windowId, title): a client menu of the type, its screen opened and set as the player's menu
    public static <T extends AbstractContainerMenu> void m_96202_(MenuType<T> type, Minecraft minecraft, int windowId, Component title) {
        ScreenConstructor<T, ?> constructor = getConstructor(type);
        // An unregistered type or a missing player returns silently here, whereas the game logs a
        // warning when no screen is registered for the type.
        if (constructor == null || minecraft.f_91074_ == null) return;
        constructor.m_96209_(title, type, minecraft, windowId);
    }

    /** Opens the registered screen for an existing menu (e.g. the menu a server just opened for this player). */
    public static <T extends AbstractContainerMenu> Screen openScreen(T menu, Minecraft minecraft, Component title) {
        @SuppressWarnings("unchecked")
        ScreenConstructor<T, ?> constructor = (ScreenConstructor<T, ?>) SCREENS.get(menu.m_6772_());
        if (constructor == null || minecraft.f_91074_ == null) return null;
        Screen screen = constructor.m_96214_(menu, minecraft.f_91074_.m_150109_(), title);
        minecraft.f_91074_.f_36096_ = menu;
        minecraft.m_91152_(screen);
        return screen;
    }

    public interface ScreenConstructor<M extends net.minecraft.world.inventory.AbstractContainerMenu, U extends net.minecraft.client.gui.screens.Screen> {
        // create
        U m_96214_(M menu, Inventory inventory, Component title);

        // fromPacket: builds the menu and its screen, and opens it
        default void m_96209_(Component title, MenuType<M> type, Minecraft minecraft, int windowId) {
            M menu = type.m_39985_(windowId, minecraft.f_91074_.m_150109_());
            U screen = m_96214_(menu, minecraft.f_91074_.m_150109_(), title);
            minecraft.f_91074_.f_36096_ = menu;
            minecraft.m_91152_(screen);
        }
    }
}
