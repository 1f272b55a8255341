/*
 * Lets a player park a worn suit on a spawned armor stand on the server, and take it back later.
 * toggleDeploy picks the direction from whether the player's persistent data holds the stand-UUID
 * tag. deploy writes that tag, plus a dimension id, after spawning; recall and its missing-stand
 * path remove both. recall searches every level by UUID, moves the stand to the player and
 * transfers the four armor slots back before discarding it.
 */
package com.soldemex.scpoutline.util;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class Scp5000SuitActions {
    private Scp5000SuitActions() {
    }

    /**
     * The UUID tag alone decides the direction, so stale data left by a vanished stand is handled
     * inside recall.
     */
    public static void toggleDeploy(ServerPlayer player) {
        if (player.getPersistentData().m_128403_(Scp5000SuitUtil.DEPLOYED_STAND_UUID_TAG)) {
            recall(player);
            return;
        }
        deploy(player);
    }

    /**
     * The full four-piece suit is required, so goggles on the head, or any missing piece, stop the
     * deploy with a message.
     */
    private static void deploy(ServerPlayer player) {
        if (!Scp5000SuitUtil.isWearingFullSuit(player)) {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp5000_deploy_need_full"), true);
            return;
        }

        ServerLevel level = player.m_284548_();
        ArmorStand stand = new ArmorStand(level, player.m_20185_(), player.m_20186_(), player.m_20189_());
        stand.m_20242_(true);
        stand.m_6842_(false);
        stand.m_20331_(true);
        stand.m_31678_(true);
        stand.m_20225_(true);
        stand.m_31675_(true);
        stand.m_146922_(player.m_146908_());
        stand.m_5616_(player.m_6080_());
        stand.m_146926_(0.0f);
        stand.m_6593_(Component.m_237113_("SCP-5000"));
        stand.m_20340_(false);

        // The armor moves before the stand is added to the level, so the stand is spawned already
        // wearing it.
        moveArmorToStand(player, stand, EquipmentSlot.HEAD);
        moveArmorToStand(player, stand, EquipmentSlot.CHEST);
        moveArmorToStand(player, stand, EquipmentSlot.LEGS);
        moveArmorToStand(player, stand, EquipmentSlot.FEET);

        level.m_7967_(stand);
        // The UUID is stored only after a successful spawn; its presence turns the next toggle
        // into a recall.
        player.getPersistentData().m_128362_(Scp5000SuitUtil.DEPLOYED_STAND_UUID_TAG, stand.m_20148_());
        // The dimension id is stored next to the UUID, but recall here does not read it and
        // searches every level instead.
        player.getPersistentData().m_128359_(Scp5000SuitUtil.DEPLOYED_STAND_DIM_TAG,
            level.m_46472_().m_135782_().toString());
        player.m_5661_(Component.m_237115_("message.scpoutline.scp5000_deploy_done"), true);
    }

    private static void recall(ServerPlayer player) {
        UUID uuid = player.getPersistentData().m_128342_(Scp5000SuitUtil.DEPLOYED_STAND_UUID_TAG);
        ArmorStand stand = findStand(player.m_20194_(), uuid);
        // If the stand can't be found or is no longer alive, the tags are still cleared so the
        // next toggle deploys again. Nothing is returned to the player in that case.
        if (stand == null || !stand.m_6084_()) {
            clearDeployedData(player);
            player.m_5661_(Component.m_237115_("message.scpoutline.scp5000_recall_missing"), true);
            return;
        }

        // The stand is moved to the player before the items are transferred.
        Vec3 pos = player.m_20182_();
        stand.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);

        equipFromStand(player, stand, EquipmentSlot.HEAD);
        equipFromStand(player, stand, EquipmentSlot.CHEST);
        equipFromStand(player, stand, EquipmentSlot.LEGS);
        equipFromStand(player, stand, EquipmentSlot.FEET);

        // The stand is discarded only after its four slots have been emptied.
        stand.m_146870_();
        clearDeployedData(player);
        player.m_5661_(Component.m_237115_("message.scpoutline.scp5000_recall_done"), true);
    }

    /**
     * Returns the first ArmorStand found with this UUID across all levels. An entity with the same
     * UUID that is not an armor stand is skipped, and a null server gives null.
     */
    private static ArmorStand findStand(MinecraftServer server, UUID uuid) {
        if (server == null) {
            return null;
        }
        for (ServerLevel level : server.m_129785_()) {
            Entity entity = level.m_8791_(uuid);
            if (entity instanceof ArmorStand stand) {
                return stand;
            }
        }
        return null;
    }

    /**
     * Empty slots are skipped. The stand receives a copy of the stack, and the player's slot is
     * then set to the empty stack, so the item exists in only one place.
     */
    private static void moveArmorToStand(ServerPlayer player, ArmorStand stand, EquipmentSlot slot) {
        ItemStack source = player.m_6844_(slot);
        if (source.m_41619_()) {
            return;
        }
        stand.m_8061_(slot, source.m_41777_());
        player.m_8061_(slot, ItemStack.f_41583_);
    }

    /**
     * Only non-empty stand slots are transferred. A stand slot left empty leaves the player's
     * current item untouched.
     */
    private static void equipFromStand(ServerPlayer player, ArmorStand stand, EquipmentSlot slot) {
        ItemStack fromStand = stand.m_6844_(slot);
        if (!fromStand.m_41619_()) {
            ItemStack current = player.m_6844_(slot);
            if (!current.m_41619_()) {
                // Whatever the player already wears here is handed to m_36176_ before the slot is
                // overwritten.
                player.m_36176_(current, true);
            }
            player.m_8061_(slot, fromStand.m_41777_());
            stand.m_8061_(slot, ItemStack.f_41583_);
        }
    }

    private static void clearDeployedData(ServerPlayer player) {
        player.getPersistentData().m_128473_(Scp5000SuitUtil.DEPLOYED_STAND_UUID_TAG);
        player.getPersistentData().m_128473_(Scp5000SuitUtil.DEPLOYED_STAND_DIM_TAG);
    }
}
