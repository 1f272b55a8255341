// Stand-in for the animation library's GeckoLibUtil class: only what the mod calls, with plain real state.
package software.bernie.geckolib.util;

public class GeckoLibUtil {
}
