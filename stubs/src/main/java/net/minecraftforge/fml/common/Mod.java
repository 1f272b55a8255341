// Stand-in for the mod loader's Mod annotation: only what the mod calls, with plain real state.
package net.minecraftforge.fml.common;

public @interface Mod {
    public @interface EventBusSubscriber {
        public enum Bus {
            ;
        }
    }
}
