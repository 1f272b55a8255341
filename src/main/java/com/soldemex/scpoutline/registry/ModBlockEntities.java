/*
 * Registers the block entity type for the SCP-079 terminal under the scpoutline namespace.
 * SCP079_TERMINAL holds no value until BLOCK_ENTITIES is registered on the mod event bus.
 */
package com.soldemex.scpoutline.registry;

import com.soldemex.scpoutline.blockentity.Scp079TerminalBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    private ModBlockEntities() {}

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES,
            "scpoutline");

    /**
     * The supplier runs only during registration, so ModBlocks.SCP079_TERMINAL.get() is resolved
     * then, after blocks are registered.
     */
    public static final RegistryObject<BlockEntityType<Scp079TerminalBlockEntity>> SCP079_TERMINAL = BLOCK_ENTITIES.register("scp079_terminal",
            () -> BlockEntityType.Builder.m_155273_(Scp079TerminalBlockEntity::new, new Block[]{ModBlocks.SCP079_TERMINAL.get()})
                    .m_58966_(null));
}
