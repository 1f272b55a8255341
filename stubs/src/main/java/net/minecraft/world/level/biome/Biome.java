// Stand-in for the game's Biome class: a biome's base temperature and whether it has rain.
package net.minecraft.world.level.biome;

public class Biome {
    private final float baseTemperature;
    private final boolean precipitation;

    public Biome(float baseTemperature, boolean precipitation) {
        this.baseTemperature = baseTemperature;
        this.precipitation = precipitation;
    }

    // getBaseTemperature
    public float m_47554_() {
        return baseTemperature;
    }

    // hasPrecipitation
    public boolean m_264473_() {
        return precipitation;
    }

    // coldEnoughToSnow
    public boolean m_198906_(net.minecraft.core.BlockPos pos) {
        // Ignores pos here, whereas the game uses the temperature at that position's height.
        return baseTemperature < 0.15F;
    }
}
