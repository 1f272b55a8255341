// Stand-in for the mod loader's ForgeConfigSpec class: only what the mod calls, with plain real state.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public static class Builder {
    }
    public static class ConfigValue<T> {
    }
    public static class IntValue extends net.minecraftforge.common.ForgeConfigSpec.ConfigValue<java.lang.Integer> {
    }
    public static class DoubleValue extends net.minecraftforge.common.ForgeConfigSpec.ConfigValue<java.lang.Double> {
    }
    public static class BooleanValue extends net.minecraftforge.common.ForgeConfigSpec.ConfigValue<java.lang.Boolean> {
    }
}
