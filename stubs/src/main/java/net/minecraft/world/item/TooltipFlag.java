// Stand-in for the game's TooltipFlag interface: whether tooltips are advanced (F3+H) and shown in creative.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag.Default f_256752_ = new TooltipFlag.Default(false, false); // NORMAL
    TooltipFlag.Default f_256730_ = new TooltipFlag.Default(true, false); // ADVANCED

    boolean m_7050_(); // isAdvanced

    boolean m_257552_(); // isCreative

    /**
     * Lacks the game's asCreative copy.
     */
    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        @Override
        public boolean m_7050_() {
            return this.advanced;
        }

        @Override
        public boolean m_257552_() {
            return this.creative;
        }
    }
}
