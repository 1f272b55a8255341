// Stand-in for the animation library's AnimatableManager class: only what the mod calls, with plain real state.
package software.bernie.geckolib.core.animation;

public class AnimatableManager<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
    public static class ControllerRegistrar {
    }
}
