// Stand-in for the animation library's AnimationController class: a named controller whose state handler picks the animation each frame; keeps the current animation, speed, triggers and play state.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    protected int transitionLength;
    protected RawAnimation currentRawAnimation;
    protected RawAnimation triggeredAnimation;
    protected boolean needsAnimationReload;
    protected double animationSpeed = 1.0D;
    protected double animationStartTick;
    protected double lastTick;
    protected State animationState = State.STOPPED;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public AnimationController(T animatable, AnimationStateHandler<T> animationHandler) {
        this(animatable, "base_controller", 0, animationHandler);
    }

    public String getName() {
        return name;
    }

    public T getAnimatable() {
        return animatable;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public AnimationController<T> transitionLength(int ticks) {
        this.transitionLength = ticks;
        return this;
    }

    public int getTransitionLength() {
        return transitionLength;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) return false;
        this.triggeredAnimation = anim;
        this.needsAnimationReload = true;
        if (animationState == State.STOPPED) {
            this.animationState = State.TRANSITIONING;
        }
        return true;
    }

    public boolean isPlayingTriggeredAnimation() {
        return triggeredAnimation != null && triggeredAnimation.equals(currentRawAnimation);
    }

    public RawAnimation getTriggeredAnimation() {
        return triggeredAnimation;
    }

    public void stopTriggeredAnimation() {
        this.triggeredAnimation = null;
        this.needsAnimationReload = true;
    }

    /**
     * This stub always accepts a new animation, but the library's controller first builds an
     * animation queue from the model and stops if it cannot.
     */
    public void setAnimation(RawAnimation rawAnimation) {
        if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (needsAnimationReload || !rawAnimation.equals(currentRawAnimation)) {
            this.currentRawAnimation = rawAnimation;
            this.animationStartTick = lastTick;
            this.animationState = State.TRANSITIONING;
            this.needsAnimationReload = false;
        }
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    public void forceAnimationReset() {
        this.needsAnimationReload = true;
    }

    public void stop() {
        this.animationState = State.STOPPED;
    }

    public State getAnimationState() {
        return animationState;
    }

    public void setAnimationSpeed(double speed) {
        this.animationSpeed = speed;
    }

    public double getAnimationSpeed() {
        return animationSpeed;
    }

    /** Ticks the current animation has been playing (scaled by the speed). */
    public double getAnimationTicks() {
        return (lastTick - animationStartTick) * animationSpeed;
    }

    /**
     * One frame: a triggered animation plays if set, otherwise the state handler chooses (STOP stops the
     * controller); a transition turns into running after the transition length.
     */
    public void process(AnimationState<T> state, double tick) {
        // The library's process also takes the model and bones and applies keyframes to them, but
        // this stub only records the tick, chooses the animation and moves a transition to
        // running.
        this.lastTick = tick;
        state.withController(this);
        if (triggeredAnimation != null) {
            setAnimation(triggeredAnimation);
        } else if (stateHandler.handle(state) == PlayState.STOP) {
            stop();
            return;
        }
        if (animationState == State.TRANSITIONING && tick - animationStartTick >= transitionLength) {
            this.animationState = State.RUNNING;
        }
        state.animationTick = getAnimationTicks();
    }

    public enum State {
        RUNNING,
        TRANSITIONING,
        PAUSED,
        STOPPED
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
