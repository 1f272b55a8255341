// Stand-in for the animation library's GeckoLib class: only what the mod calls, with plain real state.
package software.bernie.geckolib;

public class GeckoLib {
}
