// Stand-in for the animation library's RawAnimation class: only what the mod calls, with plain real state.
package software.bernie.geckolib.core.animation;

public class RawAnimation {
}
