// Stand-in for the animation library's GeoEntity interface: an animated entity; animation time is its tick count, triggers go to its manager.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

public interface GeoEntity extends software.bernie.geckolib.core.animatable.GeoAnimatable {
    @Override
    default double getTick(Object entity) {
        return ((Entity) entity).f_19797_;
    }

    /** Starts the named triggerable animation of the named controller (the library sends this to clients). */
    default void triggerAnim(String controllerName, String animName) {
        // Triggers locally on either side. When called on the server, the real method instead
        // sends a packet to clients.
        long id = ((Entity) this).m_19879_();
        if (controllerName == null) {
            getAnimatableInstanceCache().getManagerForId(id).tryTriggerAnimation(animName);
        } else {
            getAnimatableInstanceCache().getManagerForId(id).tryTriggerAnimation(controllerName, animName);
        }
    }
}
