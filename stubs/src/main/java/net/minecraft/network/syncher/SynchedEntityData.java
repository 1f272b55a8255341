// Stand-in for the game's SynchedEntityData class: only what the mod calls, with plain real state.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class DataValue<T> {
    }
}
