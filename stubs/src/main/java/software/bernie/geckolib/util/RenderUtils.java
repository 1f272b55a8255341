// Stand-in for the animation library's RenderUtils class: only what the mod calls, with plain real state.
package software.bernie.geckolib.util;

public class RenderUtils {
}
