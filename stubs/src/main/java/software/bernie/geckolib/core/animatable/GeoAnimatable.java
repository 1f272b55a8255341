// Stand-in for the animation library's GeoAnimatable interface: only what the mod calls, with plain real state.
package software.bernie.geckolib.core.animatable;

public interface GeoAnimatable {
}
