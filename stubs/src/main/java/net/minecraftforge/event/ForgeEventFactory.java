// Stand-in for the mod loader's ForgeEventFactory class: posts loader events and turns their result into the game's answer.
package net.minecraftforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.eventbus.api.Event;

public class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    /** Whether this entity may grief: the event's ALLOW/DENY, else the level's mobGriefing rule. */
    public static boolean getMobGriefingEvent(Level level, Entity entity) {
        if (entity == null) {
            return level.m_46469_().m_46207_(GameRules.f_46132_);
        }
        EntityMobGriefingEvent event = new EntityMobGriefingEvent(entity);
        MinecraftForge.EVENT_BUS.post(event);
        Event.Result result = event.getResult();
        return result == Event.Result.DEFAULT ? level.m_46469_().m_46207_(GameRules.f_46132_) : result == Event.Result.ALLOW;
    }
}
