// Stand-in for the game's MobEffectCategory enum: beneficial / harmful / neutral, with the tooltip colour.
package net.minecraft.world.effect;

import net.minecraft.ChatFormatting;

public enum MobEffectCategory {
    BENEFICIAL(ChatFormatting.BLUE),
    HARMFUL(ChatFormatting.RED),
    NEUTRAL(ChatFormatting.BLUE);

    private final ChatFormatting tooltipFormatting;
    MobEffectCategory(ChatFormatting f) { this.tooltipFormatting = f; }
    public ChatFormatting m_19497_() { return tooltipFormatting; }   // getTooltipFormatting
}
