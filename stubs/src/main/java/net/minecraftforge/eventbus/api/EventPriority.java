// Stand-in for the mod loader's EventPriority enum: listener order on a bus, highest first.
package net.minecraftforge.eventbus.api;

/**
 * A plain enum in this stub. Forge's EventPriority also acts as a listener that sets the posted
 * event's phase.
 */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
