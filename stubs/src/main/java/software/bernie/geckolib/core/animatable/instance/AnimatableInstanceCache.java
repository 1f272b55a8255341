// Stand-in for the animation library's AnimatableInstanceCache class: only what the mod calls, with plain real state.
package software.bernie.geckolib.core.animatable.instance;

public abstract class AnimatableInstanceCache {
}
