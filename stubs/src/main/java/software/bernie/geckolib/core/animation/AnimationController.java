// Stand-in for the animation library's AnimationController class: only what the mod calls, with plain real state.
package software.bernie.geckolib.core.animation;

public class AnimationController<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
