// Stand-in for the game's StructurePlaceSettings class: mirror, rotation (about a pivot) and whether entities are placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public class StructurePlaceSettings {
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;
    private BlockPos rotationPivot = BlockPos.f_121853_;
    private boolean ignoreEntities;
    private boolean finalizeEntities;

    // setMirror
    public StructurePlaceSettings m_74377_(Mirror mirror) {
        this.mirror = mirror;
        return this;
    }

    // setRotation
    public StructurePlaceSettings m_74379_(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    // setRotationPivot
    public StructurePlaceSettings m_74385_(BlockPos pivot) {
        this.rotationPivot = pivot;
        return this;
    }

    // setIgnoreEntities
    public StructurePlaceSettings m_74392_(boolean ignore) {
        this.ignoreEntities = ignore;
        return this;
    }

    // setFinalizeEntities
    public StructurePlaceSettings m_74405_(boolean finalize) {
        this.finalizeEntities = finalize;
        return this;
    }

    // getMirror
    public Mirror m_74401_() {
        return mirror;
    }

    // getRotation
    public Rotation m_74404_() {
        return rotation;
    }

    // getRotationPivot
    public BlockPos m_74407_() {
        return rotationPivot;
    }

    // isIgnoreEntities
    public boolean m_74408_() {
        return ignoreEntities;
    }

    /**
     * Only stored: this stub's placement never reads it, whereas the game finalizes spawned mobs
     * when it is set.
     */
    public boolean finalizeEntities() {
        return finalizeEntities;
    }
}
