// Stand-in for the animation library's GeoModel class: only what the mod calls, with plain real state.
package software.bernie.geckolib.model;

public abstract class GeoModel<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
