// Stand-in for the animation library's GeoEntity interface: only what the mod calls, with plain real state.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends software.bernie.geckolib.core.animatable.GeoAnimatable {
}
