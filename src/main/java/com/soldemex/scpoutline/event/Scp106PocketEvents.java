/*
 * This code moves players into a pocket dimension and back. capture checks the player, builds a
 * room for that player, saves where they came from in persistent data, and teleports them into the
 * room. On each end-phase tick, for living players in the realm, tick sends them home when they
 * fall below y 40 or stand on the room's exit pad. returnHome restores the saved spot, or the
 * overworld spawn, and stores a cooldown that capture checks.
 */
package com.soldemex.scpoutline.event;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline")
public final class Scp106PocketEvents {
    public static final ResourceKey<Level> REALM = ResourceKey.m_135785_(
        Registries.f_256858_,
        new ResourceLocation("scpoutline", "scp106_pocket")
    );
    /**
     * These are the persistent-data keys for the saved return data and the cooldown game time.
     * capture and returnHome must agree on them.
     */
    private static final String RETURN = "Scp106PocketReturn";
    private static final String COOLDOWN = "Scp106PocketCooldownUntil";

    private Scp106PocketEvents() {}

    /**
     * This returns false and changes nothing when the player fails the mode or alive checks, is
     * already in the realm, the realm level is unavailable, or the cooldown has not expired.
     */
    public static boolean capture(ServerPlayer player) {
        if (player.m_7500_() || player.m_5833_() || !player.m_6084_()) return false;
        if (player.m_9236_().m_46472_().equals(REALM)) return false;
        ServerLevel pocket = player.f_8924_.m_129880_(REALM);
        if (pocket == null) return false;
        long now = player.f_8924_.m_129783_().m_46467_();
        // The cooldown is an absolute overworld game time, and a missing tag reads as 0.
        if (player.getPersistentData().m_128454_(COOLDOWN) > now) return false;

        // Each player gets a fixed room position derived from their UUID
        long seed = player.m_20148_().getLeastSignificantBits();
        // Bits 0–15 of the UUID's low half pick x, and bits 16–31 pick z; each is scaled by 32 and
        // shifted by -1048576. Value 0 gives -1048576 and value 1 gives -1048544, so rooms are 32
        // blocks apart and the 11-block rooms never overlap. Players whose 32 bits match share a
        // room.
        int x = ((int) seed & 0xffff) * 32 - 1048576, z = ((int) (seed >>> 16) & 0xffff) * 32 - 1048576;
        BlockPos target = new BlockPos(x, 64, z);
        // The room is rebuilt on every capture, which restores any blocks changed inside it.
        prepareRoom(pocket, target);
        CompoundTag back = new CompoundTag();
        back.m_128359_("dimension", player.m_9236_().m_46472_().m_135782_().toString());
        back.m_128347_("x", player.m_20185_());
        back.m_128347_("y", player.m_20186_());
        back.m_128347_("z", player.m_20189_());
        back.m_128350_("yaw", player.m_146908_());
        back.m_128350_("pitch", player.m_146909_());
        back.m_128405_("roomX", x);
        back.m_128405_("roomZ", z);
        player.getPersistentData().m_128365_(RETURN, back);
        player.m_8127_();
        // The player lands in the centre of the room with feet at y 64, right on the floor layer
        // at y 63.
        player.m_8999_(pocket, x + 0.5, 64, z + 0.5, 180.0F, 0.0F);
        player.f_19789_ = 0;
        player.m_5661_(Component.m_237115_("message.scpoutline.pocket_enter"), false);
        return true;
    }

    /**
     * This builds an 11×11 box five blocks tall around origin, with the floor at origin-1, the
     * ceiling at origin+3 and walls where |x| or |z| is 5. The inside is filled with air. A
     * three-block strip of the floor at z -4, x -1..1 uses a different block, and this is the exit
     * pad that tick looks for.
     */
    public static void prepareRoom(ServerLevel level, BlockPos origin) {
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                for (int y = -1; y <= 3; y++) {
                    boolean shell = y == -1 || y == 3 || Math.abs(x) == 5 || Math.abs(z) == 5;
                    BlockState state = shell ? Blocks.f_50752_.m_49966_() : Blocks.f_50016_.m_49966_();
                    if (y == -1 && z == -4 && Math.abs(x) <= 1) state = Blocks.f_50542_.m_49966_();
                    level.m_7731_(origin.m_7918_(x, y, z), state, 2);
                }
            }
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || !player.m_6084_() || !player.m_9236_().m_46472_().equals(REALM)) return;
        CompoundTag back = player.getPersistentData().m_128469_(RETURN);
        // With return data, the player goes home when falling below y 40 or standing on the pad.
        // For a room at x 100, a player at block x 101, block z room-4 and feet at y 64.0 passes:
        // dx is 1, dz is -4 and 64.0 is below 65.1.
        if (!back.m_128456_()) {
            int dx = player.m_20183_().m_123341_() - back.m_128451_("roomX");
            int dz = player.m_20183_().m_123343_() - back.m_128451_("roomZ");
            if (player.m_20186_() < 40 || (Math.abs(dx) <= 1 && dz == -4 && player.m_20186_() < 65.1)) returnHome(player, back);
            return;
        }
        // Without return data, only falling below y 40 sends the player home.
        if (player.m_20186_() < 40) returnHome(player, back);
    }

    private static void returnHome(ServerPlayer player, CompoundTag back) {
        ResourceLocation id = ResourceLocation.m_135820_(back.m_128461_("dimension"));
        ServerLevel target = id == null ? null : player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
        // If the saved dimension can't be resolved, or is the realm itself, the overworld shared
        // spawn is used. The saved yaw and pitch are applied in both cases.
        boolean safe = target == null || target.m_46472_().equals(REALM);
        if (safe) target = player.f_8924_.m_129783_();
        BlockPos spawn = target.m_220360_();
        double x = safe ? spawn.m_123341_() + 0.5 : back.m_128459_("x");
        double y = safe ? spawn.m_123342_() : back.m_128459_("y");
        double z = safe ? spawn.m_123343_() + 0.5 : back.m_128459_("z");
        player.m_8999_(target, x, y, z, back.m_128457_("yaw"), back.m_128457_("pitch"));
        player.f_19789_ = 0;
        player.f_19802_ = 60;
        // The return data is removed, and the cooldown is set 1200 ticks ahead on overworld time,
        // matching the clock that capture reads.
        player.getPersistentData().m_128473_(RETURN);
        player.getPersistentData().m_128356_(COOLDOWN, player.f_8924_.m_129783_().m_46467_() + 1200L);
        player.m_5661_(Component.m_237115_("message.scpoutline.pocket_leave"), false);
    }
}
