// Stand-in for the animation library's GeoRenderLayer class: only what the mod calls, with plain real state.
package software.bernie.geckolib.renderer.layer;

public abstract class GeoRenderLayer<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
