// Stand-in for the game's FoodData class: a player's food level, saturation and exhaustion; natural regeneration and starvation per tick.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;
    private int lastFoodLevel = 20;

    public FoodData() {
    }

    public void m_38707_(int food, float saturationModifier) { // eat
        this.foodLevel = Math.min(food + foodLevel, 20);
        this.saturationLevel = Math.min(saturationLevel + food * saturationModifier * 2.0F, foodLevel);
    }

    public void m_38710_(Player player) { // tick
        this.lastFoodLevel = foodLevel;
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) {
                saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            } else {
                // The game skips this food loss on Peaceful difficulty.
                foodLevel = Math.max(foodLevel - 1, 0);
            }
        }
        boolean hurt = player.m_21223_() > 0.0F && player.m_21223_() < player.m_21233_();
        // The game runs both healing branches only when the naturalRegeneration game rule is on;
        // this stub ignores it.
        if (saturationLevel > 0.0F && hurt && foodLevel >= 20) {
            ++tickTimer;
            if (tickTimer >= 10) {
                float amount = Math.min(saturationLevel, 6.0F);
                player.m_5634_(amount / 6.0F);
                m_38703_(amount);
                tickTimer = 0;
            }
        } else if (foodLevel >= 18 && hurt) {
            ++tickTimer;
            if (tickTimer >= 80) {
                player.m_5634_(1.0F);
                m_38703_(6.0F);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            ++tickTimer;
            if (tickTimer >= 80) {
                // The game also starves on Hard at any health and on Normal above 1; this stub
                // uses the 10 threshold alone.
                if (player.m_21223_() > 10.0F) {
                    player.m_6469_(player.m_269291_().m_269064_(), 1.0F);
                }
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    public int m_38702_() { // getFoodLevel
        return foodLevel;
    }

    public int m_150380_() { // getLastFoodLevel
        return lastFoodLevel;
    }

    public boolean m_38721_() { // needsFood
        return foodLevel < 20;
    }

    public void m_38703_(float exhaustion) { // addExhaustion
        this.exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F);
    }

    public float m_150381_() { // getExhaustionLevel
        return exhaustionLevel;
    }

    public float m_38722_() { // getSaturationLevel
        return saturationLevel;
    }

    public void m_38705_(int food) { // setFoodLevel
        this.foodLevel = food;
    }

    public void m_38717_(float saturation) { // setSaturation
        this.saturationLevel = saturation;
    }

    public void m_150378_(float exhaustion) { // setExhaustion
        this.exhaustionLevel = exhaustion;
    }

    public void m_38715_(CompoundTag tag) { // readAdditionalSaveData
        if (tag.m_128425_("foodLevel", 99)) {
            foodLevel = tag.m_128451_("foodLevel");
            tickTimer = tag.m_128451_("foodTickTimer");
            saturationLevel = tag.m_128457_("foodSaturationLevel");
            exhaustionLevel = tag.m_128457_("foodExhaustionLevel");
        }
    }

    public void m_38719_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128405_("foodLevel", foodLevel);
        tag.m_128405_("foodTickTimer", tickTimer);
        tag.m_128350_("foodSaturationLevel", saturationLevel);
        tag.m_128350_("foodExhaustionLevel", exhaustionLevel);
    }
}
