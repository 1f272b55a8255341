// Stand-in for the animation library's PlayState enum: only what the mod calls, with plain real state.
package software.bernie.geckolib.core.object;

public enum PlayState {
    ;
}
