// Stand-in for the animation library's Animation type: holds the loop types a stage can have.
package software.bernie.geckolib.core.animation;

public final class Animation {
    private Animation() {
    }

    /**
     * This is a plain enum in the stub, but the library's LoopType is an interface that decides
     * replays.
     */
    public enum LoopType {
        DEFAULT,
        PLAY_ONCE,
        HOLD_ON_LAST_FRAME,
        LOOP
    }
}
