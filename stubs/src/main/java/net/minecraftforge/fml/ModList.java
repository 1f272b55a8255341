// Stand-in for the mod loader's ModList class: the ids of the loaded mods.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    /**
     * Fixed ids here, whatever is on the class path. Forge's ModList lists the mods it actually
     * found.
     */
    private final Set<String> mods = new LinkedHashSet<>(List.of("minecraft", "forge", "geckolib"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }

    public int size() {
        return mods.size();
    }

    public List<String> getModIds() {
        return new ArrayList<>(mods);
    }

    /** The launcher declares each mod it loads. */
    public void addMod(String modId) {
        mods.add(modId);
    }
}
