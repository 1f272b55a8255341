// Stand-in for the animation library's GeckoLib class: the one-time initialisation flag.
package software.bernie.geckolib;

public class GeckoLib {
    public static final String MOD_ID = "geckolib";
    private static boolean initialized;

    public static synchronized void initialize() {
        initialized = true;
    }

    public static boolean hasInitialized() {
        return initialized;
    }
}
