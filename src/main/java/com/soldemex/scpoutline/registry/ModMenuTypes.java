/*
 * Registers the SCP-079 terminal's menu type under the scpoutline namespace, built by
 * IForgeMenuType.create from the Scp079TerminalMenu constructor reference so the client-side menu
 * can be built with extra data sent by the server.
 */
package com.soldemex.scpoutline.registry;

import com.soldemex.scpoutline.menu.Scp079TerminalMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// Menu type registration.
public class ModMenuTypes {
    /**
     * Never instantiated; only static handles live here.
     */
    private ModMenuTypes() {
    }

    /**
     * Must precede the menu handle, since static initializers run in declaration order.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "scpoutline");

    public static final RegistryObject<MenuType<Scp079TerminalMenu>> SCP079_TERMINAL_MENU =
            MENUS.register("scp079_terminal", () -> IForgeMenuType.create(Scp079TerminalMenu::new));
}
