// Stand-in for the mod loader's GameData: fires RegisterEvent for every registry on a bus, in the loader's order.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.IEventBus;

public class GameData {
    private GameData() {
    }

    /** Posts one RegisterEvent per registry (in the game's registry order: sounds, effects, blocks, entity types, items, block entity types, menus, creative tabs); returns the events in order. */
    public static List<RegisterEvent> postRegisterEvents(IEventBus modBus) {
        // Posts to the one bus passed in, while the real loader posts each event to every mod's
        // bus.
        List<RegisterEvent> fired = new ArrayList<>();
        for (ForgeRegistry<?> r : ForgeRegistries.registrationOrder()) {
            RegisterEvent event = new RegisterEvent(r.getRegistryKey(), r);
            modBus.post(event);
            fired.add(event);
        }
        return fired;
    }
}
