// Stand-in for the game's ContainerSynchronizer interface: where a server menu sends its changed data values (to the client's copy of the menu).
package net.minecraft.world.inventory;

@FunctionalInterface
public interface ContainerSynchronizer {
    /**
     * The game's interface also has initial-data, slot and carried-item sends.
     */
    void sendDataChange(AbstractContainerMenu menu, int id, int value);
}
