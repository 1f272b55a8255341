// Stand-in for the animation library's AnimatableManager class: the controllers an animatable registered, by name.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnimatableManager<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
    private final Map<String, AnimationController<T>> animationControllers;

    @SuppressWarnings("unchecked")
    public AnimatableManager(software.bernie.geckolib.core.animatable.GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        Map<String, AnimationController<T>> map = new LinkedHashMap<>();
        for (AnimationController<?> controller : registrar.controllers()) {
            map.put(controller.getName(), (AnimationController<T>) controller);
        }
        this.animationControllers = map;
    }

    /**
     * This stub returns a read-only view, so put or remove on the returned map throws
     * UnsupportedOperationException, unlike GeckoLib, which hands back the manager's own map and
     * lets callers add or remove controllers through it.
     */
    public Map<String, AnimationController<T>> getAnimationControllers() {
        return Collections.unmodifiableMap(animationControllers);
    }

    public void tryTriggerAnimation(String controllerName, String animName) {
        AnimationController<T> controller = animationControllers.get(controllerName);
        if (controller != null) controller.tryTriggerAnimation(animName);
    }

    public void tryTriggerAnimation(String animName) {
        for (AnimationController<T> controller : animationControllers.values()) {
            if (controller.tryTriggerAnimation(animName)) return;
        }
    }

    public static class ControllerRegistrar {
        private final List<AnimationController<?>> controllers;

        public ControllerRegistrar(List<AnimationController<?>> controllers) {
            this.controllers = controllers;
        }

        public List<AnimationController<?>> controllers() {
            return controllers;
        }

        public ControllerRegistrar add(AnimationController<?> controller) {
            controllers.add(controller);
            return this;
        }

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            this.controllers.addAll(List.of(controllers));
            return this;
        }

        public ControllerRegistrar remove(String name) {
            controllers.removeIf(controller -> controller.getName().equals(name));
            return this;
        }
    }
}
