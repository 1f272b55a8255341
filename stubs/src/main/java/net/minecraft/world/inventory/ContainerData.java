// Stand-in for the game's ContainerData interface: a fixed number of int values a menu keeps in sync.
package net.minecraft.world.inventory;

public interface ContainerData {
    int m_6413_(int index); // get

    void m_8050_(int index, int value); // set

    int m_6499_(); // getCount
}
