// Stand-in for the game's DamageTypeTags class: damage type tags with their vanilla members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    /**
     * Each tag's members are fixed here in code through add, while in the game a tag's members
     * come from the tag files loaded with data packs at runtime, so data packs can change them.
     */
    public static final TagKey<DamageType> f_268738_ = create("bypasses_armor").add("minecraft:on_fire", "minecraft:in_wall",     // BYPASSES_ARMOR
            "minecraft:cramming", "minecraft:drown", "minecraft:fly_into_wall", "minecraft:generic", "minecraft:wither",
            "minecraft:dragon_breath", "minecraft:starve", "minecraft:fall", "minecraft:freeze", "minecraft:stalagmite",
            "minecraft:magic", "minecraft:indirect_magic", "minecraft:out_of_world", "minecraft:generic_kill",
            "minecraft:sonic_boom", "minecraft:outside_border");
    public static final TagKey<DamageType> f_268745_ = create("is_fire").add("minecraft:in_fire", "minecraft:on_fire",            // IS_FIRE
            "minecraft:lava", "minecraft:hot_floor", "minecraft:unattributed_fireball", "minecraft:fireball");
    public static final TagKey<DamageType> f_268740_ = create("bypasses_invulnerability").add("minecraft:out_of_world",            // BYPASSES_INVULNERABILITY
            "minecraft:generic_kill");
    public static final TagKey<DamageType> f_268748_ = create("is_explosion").add("minecraft:fireworks", "minecraft:explosion",   // IS_EXPLOSION
            "minecraft:player_explosion", "minecraft:bad_respawn_point");
    public static final TagKey<DamageType> f_268746_ = create("is_projectile").add("minecraft:arrow", "minecraft:trident",        // IS_PROJECTILE
            "minecraft:mob_projectile", "minecraft:unattributed_fireball", "minecraft:fireball", "minecraft:wither_skull",
            "minecraft:thrown");
    public static final TagKey<DamageType> f_268749_ = create("is_fall").add("minecraft:fall", "minecraft:stalagmite");           // IS_FALL
    public static final TagKey<DamageType> f_268750_ = create("is_drowning").add("minecraft:drown");                              // IS_DROWNING
    public static final TagKey<DamageType> f_268751_ = create("is_freezing").add("minecraft:freeze");                             // IS_FREEZING
    public static final TagKey<DamageType> f_268742_ = create("bypasses_effects").add("minecraft:starve");                        // BYPASSES_EFFECTS
    public static final TagKey<DamageType> f_268747_ = create("witch_resistant_to").add("minecraft:magic",                        // WITCH_RESISTANT_TO
            "minecraft:indirect_magic", "minecraft:sonic_boom", "minecraft:thorns");

    private static TagKey<DamageType> create(String name) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", name));
    }
}
