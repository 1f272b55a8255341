// Stand-in for the game's GoalSelector class: prioritised goals; each tick stops goals that can't continue, starts usable ones whose flags are free (taking flags from lower-priority interruptable goals) and ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override
        public boolean m_8036_() {
            return false;
        }
    }) {
        @Override
        public boolean m_7620_() {
            return false;
        }
    };

    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() {
    }

    public void m_25352_(int priority, Goal goal) { // addGoal
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_262460_(Predicate<Goal> filter) { // removeAllGoals
        availableGoals.removeIf(wrapped -> {
            if (filter.test(wrapped.m_26015_())) {
                if (wrapped.m_7620_()) {
                    wrapped.m_8041_();
                }
                return true;
            }
            return false;
        });
        lockedFlags.values().removeIf(wrapped -> !availableGoals.contains(wrapped));
    }

    public void m_25363_(Goal goal) { // removeGoal
        m_262460_(g -> g == goal);
    }

    private static boolean goalContainsAnyFlags(WrappedGoal goal, EnumSet<Goal.Flag> flags) {
        for (Goal.Flag flag : goal.m_7684_()) {
            if (flags.contains(flag)) {
                return true;
            }
        }
        return false;
    }

    private boolean goalCanBeReplacedForAllFlags(WrappedGoal goal) {
        for (Goal.Flag flag : goal.m_7684_()) {
            if (!lockedFlags.getOrDefault(flag, NO_GOAL).m_26002_(goal)) {
                return false;
            }
        }
        return true;
    }

    public void m_25373_() { // tick
        for (WrappedGoal goal : new ArrayList<>(availableGoals)) {
            if (goal.m_7620_() && (goalContainsAnyFlags(goal, disabledFlags) || !goal.m_8045_())) {
                goal.m_8041_();
            }
        }
        lockedFlags.entrySet().removeIf(entry -> !entry.getValue().m_7620_());
        List<WrappedGoal> sorted = new ArrayList<>(availableGoals);
        // The game does not sort here; it walks the goals in the order they were added. There, a
        // lower-priority goal added earlier may start and be displaced in the same tick, whereas
        // here higher priorities claim flags first.
        sorted.sort((a, b) -> Integer.compare(a.m_26012_(), b.m_26012_()));
        for (WrappedGoal goal : sorted) {
            if (!goal.m_7620_() && !goalContainsAnyFlags(goal, disabledFlags) && goalCanBeReplacedForAllFlags(goal) && goal.m_8036_()) {
                for (Goal.Flag flag : goal.m_7684_()) {
                    WrappedGoal previous = lockedFlags.getOrDefault(flag, NO_GOAL);
                    previous.m_8041_();
                    lockedFlags.put(flag, goal);
                }
                goal.m_8056_();
            }
        }
        m_186081_(true);
    }

    public void m_186081_(boolean tickAll) { // tickRunningGoals
        for (WrappedGoal goal : new ArrayList<>(availableGoals)) {
            if (goal.m_7620_() && (tickAll || goal.m_183429_())) {
                goal.m_8037_();
            }
        }
    }

    public Set<WrappedGoal> m_148105_() { // getAvailableGoals
        return availableGoals;
    }

    public Stream<WrappedGoal> m_25386_() { // getRunningGoals
        return new ArrayList<>(availableGoals).stream().filter(WrappedGoal::m_7620_);
    }

    public void m_25355_(Goal.Flag flag) { // disableControlFlag
        disabledFlags.add(flag);
    }

    public void m_25357_(Goal.Flag flag) { // enableControlFlag
        disabledFlags.remove(flag);
    }

    public void m_25360_(Goal.Flag flag, boolean enabled) { // setControlFlag
        if (enabled) {
            disabledFlags.remove(flag);
        } else {
            disabledFlags.add(flag);
        }
    }
}
