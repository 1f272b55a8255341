// Stand-in for the game's SoundEvents class: vanilla sound events (ids approximate where the mapped name is unknown), registered under minecraft: ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /**
     * Only a small part of the game's sound events exist here, so a vanilla sound not listed has
     * no field and no registry entry.
     */
    public static final SoundEvent f_11668_ = register("block.anvil.hit");
    public static final SoundEvent f_11669_ = register("block.anvil.land");
    public static final SoundEvent f_11692_ = register("entity.bee.sting");
    public static final SoundEvent f_11696_ = register("entity.blaze.ambient");
    public static final SoundEvent f_11705_ = register("entity.blaze.shoot");
    public static final SoundEvent f_11713_ = register("entity.arrow.hit_player");
    public static final SoundEvent f_11736_ = register("block.beacon.activate");
    public static final SoundEvent f_11737_ = register("block.beacon.ambient");
    public static final SoundEvent f_11738_ = register("block.beacon.deactivate");
    public static final SoundEvent f_11739_ = register("block.beacon.power_select");
    public static final SoundEvent f_11745_ = register("block.bell.use");
    public static final SoundEvent f_11762_ = register("item.bucket.fill");
    public static final SoundEvent f_11778_ = register("block.chain.place");
    public static final SoundEvent f_11781_ = register("block.chest.close");
    public static final SoundEvent f_11794_ = register("block.conduit.ambient");
    public static final SoundEvent f_11797_ = register("block.conduit.activate");
    public static final SoundEvent f_11847_ = register("entity.dolphin.play");
    public static final SoundEvent f_11850_ = register("entity.drowned.ambient");
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    public static final SoundEvent f_11874_ = register("entity.elder_guardian.curse");
    public static final SoundEvent f_11887_ = register("entity.ender_eye.launch");
    public static final SoundEvent f_11889_ = register("entity.ender_pearl.throw");
    public static final SoundEvent f_11911_ = register("entity.evoker.cast_spell");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11914_ = register("entity.evoker.prepare_attack");
    public static final SoundEvent f_11937_ = register("block.fire.extinguish");
    public static final SoundEvent f_11983_ = register("block.glass.break");
    public static final SoundEvent f_12011_ = register("block.iron_door.open");
    public static final SoundEvent f_12055_ = register("entity.item.break");
    public static final SoundEvent f_12056_ = register("block.iron_trapdoor.open");
    public static final SoundEvent f_12088_ = register("block.lever.click");
    public static final SoundEvent f_12089_ = register("block.note_block.harp");
    public static final SoundEvent f_12311_ = register("block.piston.contract");
    public static final SoundEvent f_12312_ = register("block.piston.extend");
    public static final SoundEvent f_12313_ = register("entity.phantom.bite");
    public static final SoundEvent f_12314_ = register("entity.phantom.swoop");
    public static final SoundEvent f_12374_ = register("block.redstone_torch.burnout");
    public static final SoundEvent f_12376_ = register("block.respawn_anchor.charge");
    public static final SoundEvent f_12404_ = register("entity.shulker.ambient");
    public static final SoundEvent f_12442_ = register("block.slime_block.break");
    public static final SoundEvent f_12443_ = register("block.stone_button.click_on");
    public static final SoundEvent f_12444_ = register("block.stone_button.click_off");
    public static final SoundEvent f_12447_ = register("block.stone.break");
    public static final SoundEvent f_12470_ = register("block.sweet_berry_bush.pick_berries");
    public static final SoundEvent f_12473_ = register("ui.button.click");
    public static final SoundEvent f_12479_ = register("block.glass.place");
    public static final SoundEvent f_12520_ = register("entity.arrow.shoot");
    public static final SoundEvent f_12563_ = register("entity.warden.heartbeat");
    public static final SoundEvent f_12600_ = register("entity.wither.spawn");
    public static final SoundEvent f_12601_ = register("entity.wither.shoot");
    public static final SoundEvent f_12609_ = register("entity.zombie.attack_iron_door");
    public static final SoundEvent f_12616_ = register("entity.zombie.infect");
    public static final SoundEvent f_12634_ = register("entity.zombie.break_wooden_door");
    public static final SoundEvent f_144243_ = register("block.amethyst_block.chime");
    public static final SoundEvent f_144245_ = register("block.amethyst_cluster.break");
    public static final SoundEvent f_215740_ = register("block.sculk.spread");
    public static final SoundEvent f_215767_ = register("entity.warden.ambient");
    public static final SoundEvent f_215769_ = register("entity.warden.listening");
    public static final SoundEvent f_215775_ = register("entity.warden.sonic_boom");
    public static final SoundEvent f_12490_ = register("entity.player.levelup");
    public static final SoundEvent f_11871_ = register("entity.experience_orb.pickup");
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    public static final SoundEvent f_12317_ = register("entity.player.hurt");
    public static final SoundEvent f_11752_ = register("item.armor.equip_generic");
    public static final Holder.Reference<SoundEvent> f_12209_ = registerForHolder("block.note_block.basedrum");
    public static final Holder.Reference<SoundEvent> f_12210_ = registerForHolder("block.note_block.bass");
    public static final Holder.Reference<SoundEvent> f_12211_ = registerForHolder("block.note_block.bell");
    public static final Holder.Reference<SoundEvent> f_12355_ = registerForHolder("ambient.cave");

    private static SoundEvent register(String id) {
        return registerForHolder(id).m_203334_();
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String id) {
        ResourceLocation location = new ResourceLocation("minecraft", id);
        return ((MappedRegistry<SoundEvent>) BuiltInRegistries.f_256894_).register(location, SoundEvent.m_262824_(location));
    }
}
