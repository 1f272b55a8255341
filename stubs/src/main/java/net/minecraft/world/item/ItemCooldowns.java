// Stand-in for the game's ItemCooldowns class: per-item cooldowns counted against a tick counter that the player's tick advances (m_41518_).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, CooldownInstance> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) { // isOnCooldown
        return m_41521_(item, 0.0F) > 0.0F;
    }

    /** getCooldownPercent: the share of the cooldown still left, 1 just after it started, 0 when over. */
    public float m_41521_(Item item, float partialTicks) {
        CooldownInstance cooldown = this.cooldowns.get(item);
        if (cooldown == null) {
            return 0.0F;
        }
        float total = (float) (cooldown.endTime - cooldown.startTime);
        float left = (float) cooldown.endTime - ((float) this.tickCount + partialTicks);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void m_41518_() { // tick: one game tick passes; finished cooldowns are dropped
        this.tickCount++;
        Iterator<Map.Entry<Item, CooldownInstance>> it = this.cooldowns.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().endTime <= this.tickCount) {
                it.remove();
            }
        }
    }

    public void m_41524_(Item item, int ticks) { // addCooldown
        // Unlike the game, no start or end hook runs here, on removal or on expiry, so no client
        // is told.
        this.cooldowns.put(item, new CooldownInstance(this.tickCount, this.tickCount + ticks));
    }

    public void m_41527_(Item item) { // removeCooldown
        this.cooldowns.remove(item);
    }

    record CooldownInstance(int startTime, int endTime) {
    }
}
