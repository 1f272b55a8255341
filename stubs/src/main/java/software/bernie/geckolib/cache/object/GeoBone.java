// Stand-in for the animation library's GeoBone class: only what the mod calls, with plain real state.
package software.bernie.geckolib.cache.object;

public class GeoBone {
}
