// Stand-in for the animation library's GeoRenderer interface: only what the mod calls, with plain real state.
package software.bernie.geckolib.renderer;

public interface GeoRenderer<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
