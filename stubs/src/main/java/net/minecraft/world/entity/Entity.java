// Stand-in for the game's Entity class: id, UUID, level, position/rotation/motion, box, tags, persistent data, riding, removal, NBT save/load, simple block collision.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity implements net.minecraft.world.level.entity.EntityAccess {
    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() { // shouldDestroy
            return destroy;
        }

        public boolean m_146966_() { // shouldSave
            return save;
        }
    }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource f_19796_ = RandomSource.m_216327_(); // random
    protected final SynchedEntityData f_19804_; // entityData

    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private float yRot;
    private float xRot;
    private boolean onGround;

    public double f_19854_; // xo
    public double f_19855_; // yo
    public double f_19856_; // zo
    public double f_19790_; // xOld
    public double f_19791_; // yOld
    public double f_19792_; // zOld
    public float f_19859_; // yRotO
    public float f_19860_; // xRotO
    public int f_19797_; // tickCount
    public int f_19802_; // invulnerableTime
    public boolean f_19812_; // hasImpulse
    public boolean f_19862_; // horizontalCollision
    public boolean f_19863_; // verticalCollision
    public boolean f_19864_; // hurtMarked
    public float f_19789_; // fallDistance
    public boolean f_19794_; // noPhysics
    public float maxUpStep = 0.6F;

    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private Component customName;
    private boolean customNameVisible;
    private boolean invisible;
    private boolean noGravity;
    private boolean silent;
    private boolean invulnerable;
    private boolean glowing;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private int airSupply = 300;
    private int ticksFrozen;
    private boolean wasInWater;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private RemovalReason removalReason;
    private Vec3 stuckSpeedMultiplier = Vec3.f_82478_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = Mth.m_216261_(this.f_19796_);
        this.dimensions = type.m_20680_();
        this.eyeHeight = m_6380_(Pose.STANDING, this.dimensions);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_6034_(0.0D, 0.0D, 0.0D);
        this.m_8097_();
    }

    // ---- identity -------------------------------------------------------------------------

    public EntityType<?> m_6095_() { // getType
        return type;
    }

    public int m_19879_() { // getId
        return id;
    }

    public void m_20234_(int id) { // setId
        this.id = id;
    }

    public UUID m_20148_() { // getUUID
        return uuid;
    }

    public void m_20084_(UUID uuid) { // setUUID
        this.uuid = uuid;
    }

    public String m_20149_() { // getStringUUID
        return uuid.toString();
    }

    public String m_6302_() { // getScoreboardName
        return m_20149_();
    }

    public Level m_9236_() { // level
        return level;
    }

    /** Moves this entity to another level object (dimension change); the level lists are updated by the caller. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() { // getServer
        return level == null ? null : level.m_7654_();
    }

    public SynchedEntityData m_20088_() { // getEntityData
        return f_19804_;
    }

    protected abstract void m_8097_(); // defineSynchedData

    public void m_7350_(net.minecraft.network.syncher.EntityDataAccessor<?> key) { // onSyncedDataUpdated
    }

    public void m_269505_(List<SynchedEntityData.DataValue<?>> values) { // onSyncedDataUpdated(list)
    }

    public RandomSource m_217043_() { // getRandom
        return f_19796_;
    }

    public DamageSources m_269291_() { // damageSources
        return level.m_269111_();
    }

    // ---- position -------------------------------------------------------------------------

    public double m_20185_() { // getX
        return position.f_82479_;
    }

    public double m_20186_() { // getY
        return position.f_82480_;
    }

    public double m_20189_() { // getZ
        return position.f_82481_;
    }

    public double m_20227_(double scale) { // getY(scale)
        return position.f_82480_ + dimensions.f_20378_ * scale;
    }

    public double m_20188_() { // getEyeY
        return position.f_82480_ + eyeHeight;
    }

    protected float m_6380_(Pose pose, EntityDimensions dimensions) { // getEyeHeight(pose, dimensions)
        return dimensions.f_20378_ * 0.85F;
    }

    public float m_20192_() { // getEyeHeight
        return eyeHeight;
    }

    public Vec3 m_20182_() { // position
        return position;
    }

    public BlockPos m_20183_() { // blockPosition
        return blockPosition;
    }

    public BlockPos m_20097_() { // getOnPos
        return BlockPos.m_274561_(position.f_82479_, position.f_82480_ - 0.2D, position.f_82481_);
    }

    public ChunkPos m_146902_() { // chunkPosition
        return new ChunkPos(blockPosition);
    }

    public Vec3 m_146892_() { // getEyePosition
        return new Vec3(position.f_82479_, m_20188_(), position.f_82481_);
    }

    public Vec3 m_20299_(float partialTick) { // getEyePosition(partialTick)
        double x = Mth.m_14139_(partialTick, f_19854_, position.f_82479_);
        double y = Mth.m_14139_(partialTick, f_19855_, position.f_82480_) + eyeHeight;
        double z = Mth.m_14139_(partialTick, f_19856_, position.f_82481_);
        return new Vec3(x, y, z);
    }

    public Vec3 m_20318_(float partialTick) { // getPosition(partialTick)
        return new Vec3(Mth.m_14139_(partialTick, f_19854_, position.f_82479_),
                Mth.m_14139_(partialTick, f_19855_, position.f_82480_),
                Mth.m_14139_(partialTick, f_19856_, position.f_82481_));
    }

    /** Sets the raw position and keeps the block position, chunk and box in step (setPosRaw). */
    public final void m_20343_(double x, double y, double z) { // setPosRaw
        // No level callback hears of the move, unlike the game, whose setPosRaw also updates the
        // chunk position and notifies the entity's level storage when the block or chunk changes.
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.m_274561_(x, y, z);
    }

    public void m_6034_(double x, double y, double z) { // setPos
        m_20343_(x, y, z);
        this.bb = dimensions.m_20393_(x, y, z);
    }

    public void m_146884_(Vec3 pos) { // setPos(Vec3)
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_20219_(Vec3 pos) { // setPosRaw(Vec3) + box
        m_146884_(pos);
    }

    public void m_6021_(double x, double y, double z) { // teleportTo
        this.m_7678_(x, y, z, yRot, xRot);
        for (Entity passenger : passengers) {
            passenger.m_6034_(x, y + m_6048_(), z);
        }
    }

    /** Moves this entity into another level: a copy (same UUID and data) is added there and this one is removed. */
    public Entity m_5489_(net.minecraft.server.level.ServerLevel destination) { // changeDimension
        if (!(level instanceof net.minecraft.server.level.ServerLevel) || m_213877_()) {
            return null;
        }
        Entity copy = type.m_20615_(destination);
        if (copy == null) {
            return null;
        }
        // The copy keeps the saved coordinates, while the game works out a portal or entry point
        // in the destination and returns null when it finds none.
        copy.m_20258_(m_20240_(new CompoundTag()));
        m_8127_();
        m_142687_(RemovalReason.CHANGED_DIMENSION);
        destination.m_7967_(copy);
        return copy;
    }

    public void m_20324_(double x, double y, double z) { // teleportTo used by commands
        m_6021_(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo
        m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.f_19790_ = x;
        this.f_19791_ = y;
        this.f_19792_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
    }

    public void m_20035_(BlockPos pos, float yRot, float xRot) { // moveTo(BlockPos)
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, xRot);
    }

    public void m_146867_() { // setOldPosAndRot
        this.f_19854_ = m_20185_();
        this.f_19855_ = m_20186_();
        this.f_19856_ = m_20189_();
        this.f_19790_ = f_19854_;
        this.f_19791_ = f_19855_;
        this.f_19792_ = f_19856_;
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    // ---- rotation -------------------------------------------------------------------------

    public float m_146908_() { // getYRot
        return yRot;
    }

    public void m_146922_(float yRot) { // setYRot
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float m_146909_() { // getXRot
        return xRot;
    }

    public void m_146926_(float xRot) { // setXRot
        if (Float.isFinite(xRot)) {
            // The pitch is clamped to -90..90 here, unlike the game's setXRot, which stores any
            // finite value as given; callers such as m_19915_ still apply % 360 first.
            this.xRot = Mth.m_14036_(xRot % 360.0F, -90.0F, 90.0F);
        }
    }

    public float m_6080_() { // getYHeadRot
        return 0.0F;
    }

    public void m_5616_(float yHeadRot) { // setYHeadRot
    }

    public void m_5618_(float yBodyRot) { // setYBodyRot
    }

    public float m_6079_() { // getYRot for rendering
        return yRot;
    }

    protected void m_19915_(float yRot, float xRot) { // setRot
        m_146922_(yRot % 360.0F);
        m_146926_(xRot % 360.0F);
    }

    public Vec3 m_20154_() { // getLookAngle
        return m_20252_(1.0F);
    }

    public Vec3 m_20252_(float partialTick) { // getViewVector
        return m_20171_(m_5686_(partialTick), m_5675_(partialTick));
    }

    public float m_5686_(float partialTick) { // getViewXRot
        return partialTick == 1.0F ? xRot : Mth.m_14179_(partialTick, f_19860_, xRot);
    }

    public float m_5675_(float partialTick) { // getViewYRot
        return partialTick == 1.0F ? yRot : Mth.m_14179_(partialTick, f_19859_, yRot);
    }

    protected final Vec3 m_20171_(float xRot, float yRot) { // calculateViewVector
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        // Math.cos and Math.sin are exact here, while the game uses Mth's table-based sine and
        // cosine, so the vector can differ in its last digits.
        float cosYaw = (float) Math.cos(yaw);
        float sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch);
        float sinPitch = (float) Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    // ---- motion ---------------------------------------------------------------------------

    public Vec3 m_20184_() { // getDeltaMovement
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) { // setDeltaMovement
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) { // setDeltaMovement
        this.deltaMovement = new Vec3(x, y, z);
    }

    public void m_5997_(double x, double y, double z) { // push
        this.deltaMovement = deltaMovement.m_82520_(x, y, z);
        this.f_19812_ = true;
    }

    public void m_7334_(Entity other) { // push(Entity)
        if (this.m_20365_(other) || other.f_19794_ || this.f_19794_) {
            return;
        }
        double dx = other.m_20185_() - this.m_20185_();
        double dz = other.m_20189_() - this.m_20189_();
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max >= 0.01D) {
            max = Math.sqrt(max);
            dx /= max;
            dz /= max;
            double scale = Math.min(1.0D, 1.0D / max);
            dx *= scale * 0.05D;
            dz *= scale * 0.05D;
            if (!this.m_20160_() && this.m_6094_()) {
                this.m_5997_(-dx, 0.0D, -dz);
            }
            if (!other.m_20160_() && other.m_6094_()) {
                other.m_5997_(dx, 0.0D, dz);
            }
        }
    }

    public void m_19920_(float amount, Vec3 input) { // moveRelative
        double lengthSqr = input.m_82556_();
        if (lengthSqr < 1.0E-7D) {
            return;
        }
        Vec3 in = (lengthSqr > 1.0D ? input.m_82541_() : input).m_82490_(amount);
        float sin = Mth.m_14031_(yRot * ((float) Math.PI / 180F));
        float cos = Mth.m_14089_(yRot * ((float) Math.PI / 180F));
        Vec3 world = new Vec3(in.f_82479_ * cos - in.f_82481_ * sin, in.f_82480_, in.f_82481_ * cos + in.f_82479_ * sin);
        m_20256_(deltaMovement.m_82549_(world));
    }

    /** Moves by the given amount, clipped against the collision boxes of the level's blocks (Y first, then X and Z). */
    public void m_6478_(MoverType moverType, Vec3 movement) { // move
        // moverType is ignored, unlike the game, which uses it to limit piston pushes.
        if (f_19794_) {
            m_6034_(m_20185_() + movement.f_82479_, m_20186_() + movement.f_82480_, m_20189_() + movement.f_82481_);
            this.f_19862_ = false;
            this.f_19863_ = false;
            return;
        }
        if (stuckSpeedMultiplier.m_82556_() > 1.0E-7D) {
            movement = movement.m_82559_(stuckSpeedMultiplier);
            this.stuckSpeedMultiplier = Vec3.f_82478_;
            m_20256_(Vec3.f_82478_);
        }
        // Only block shapes are collided with; the game's collision also includes entities that
        // act as solid boxes, such as boats, and the world border.
        Vec3 allowed = collide(movement);
        if (onGround && maxUpStep > 0.0F && (allowed.f_82479_ != movement.f_82479_ || allowed.f_82481_ != movement.f_82481_)) {
            AABB saved = bb;
            Vec3 up = collide(new Vec3(0.0D, maxUpStep, 0.0D));
            bb = bb.m_82383_(up);
            Vec3 side = collide(new Vec3(movement.f_82479_, 0.0D, movement.f_82481_));
            bb = bb.m_82383_(side);
            Vec3 down = collide(new Vec3(0.0D, -up.f_82480_, 0.0D));
            bb = saved;
            Vec3 stepped = up.m_82549_(side).m_82549_(down);
            if (stepped.m_165925_() > allowed.m_165925_() + 1.0E-7D) {
                allowed = stepped;
            }
        }
        AABB moved = bb.m_82383_(allowed);
        this.bb = moved;
        m_20343_((moved.f_82288_ + moved.f_82291_) / 2.0D, moved.f_82289_, (moved.f_82290_ + moved.f_82293_) / 2.0D);
        boolean xBlocked = !Mth.m_14082_(movement.f_82479_, allowed.f_82479_);
        boolean zBlocked = !Mth.m_14082_(movement.f_82481_, allowed.f_82481_);
        this.f_19862_ = xBlocked || zBlocked;
        this.f_19863_ = movement.f_82480_ != allowed.f_82480_;
        // Just below, a zero move keeps the previous on-ground state. The game sets onGround from
        // a downward vertical collision on every move, so a zero move there leaves it false.
        boolean wasOnGround = onGround;
        // A zero move (motion just stopped by a landing) leaves the entity resting where it is.
        this.onGround = movement.m_82556_() == 0.0D ? wasOnGround : f_19863_ && movement.f_82480_ < 0.0D;
        BlockPos below = m_20097_();
        m_7840_(allowed.f_82480_, onGround, level.m_8055_(below), below);
        if (xBlocked) {
            m_20334_(0.0D, deltaMovement.f_82480_, deltaMovement.f_82481_);
        }
        if (zBlocked) {
            m_20334_(deltaMovement.f_82479_, deltaMovement.f_82480_, 0.0D);
        }
        if (f_19863_) {
            m_20334_(deltaMovement.f_82479_, 0.0D, deltaMovement.f_82481_);
        }
        if (!wasOnGround && onGround) {
            this.f_19789_ = 0.0F;
        }
        checkInsideBlocks();
    }

    private Vec3 collide(Vec3 movement) {
        if (level == null || movement.m_82556_() == 0.0D) {
            return movement;
        }
        List<AABB> boxes = blockBoxes(bb.m_82369_(movement).m_82400_(1.0E-7D));
        double dx = movement.f_82479_;
        double dy = movement.f_82480_;
        double dz = movement.f_82481_;
        AABB box = bb;
        if (dy != 0.0D) {
            dy = clipAxis(1, box, boxes, dy);
            box = box.m_82386_(0.0D, dy, 0.0D);
        }
        boolean zFirst = Math.abs(dx) < Math.abs(dz);
        if (zFirst && dz != 0.0D) {
            dz = clipAxis(2, box, boxes, dz);
            box = box.m_82386_(0.0D, 0.0D, dz);
        }
        if (dx != 0.0D) {
            dx = clipAxis(0, box, boxes, dx);
            box = box.m_82386_(dx, 0.0D, 0.0D);
        }
        if (!zFirst && dz != 0.0D) {
            dz = clipAxis(2, box, boxes, dz);
        }
        return new Vec3(dx, dy, dz);
    }

    private static double clipAxis(int axis, AABB box, List<AABB> boxes, double delta) {
        for (AABB other : boxes) {
            double[] a = {box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_};
            double[] b = {other.f_82288_, other.f_82289_, other.f_82290_, other.f_82291_, other.f_82292_, other.f_82293_};
            boolean overlapOthers = true;
            for (int i = 0; i < 3; i++) {
                if (i != axis && !(a[i] < b[i + 3] - 1.0E-7D && a[i + 3] > b[i] + 1.0E-7D)) {
                    overlapOthers = false;
                }
            }
            if (!overlapOthers) {
                continue;
            }
            if (delta > 0.0D && a[axis + 3] <= b[axis] + 1.0E-7D) {
                delta = Math.min(delta, b[axis] - a[axis + 3]);
            } else if (delta < 0.0D && a[axis] >= b[axis + 3] - 1.0E-7D) {
                delta = Math.max(delta, b[axis + 3] - a[axis]);
            }
        }
        return delta;
    }

    /** Collision boxes (world coordinates) of the blocks touching the given area. */
    protected List<AABB> blockBoxes(AABB area) {
        List<AABB> result = new ArrayList<>();
        int x0 = Mth.m_14107_(area.f_82288_);
        int x1 = Mth.m_14107_(area.f_82291_);
        int y0 = Mth.m_14107_(area.f_82289_) - 1;
        int y1 = Mth.m_14107_(area.f_82292_);
        int z0 = Mth.m_14107_(area.f_82290_);
        int z1 = Mth.m_14107_(area.f_82293_);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_()) {
                        continue;
                    }
                    VoxelShape shape = state.m_60812_(level, pos);
                    if (shape.m_83281_()) {
                        continue;
                    }
                    for (AABB part : shape.m_83299_()) {
                        AABB world = part.m_82386_(x, y, z);
                        if (world.m_82381_(area)) {
                            result.add(world);
                        }
                    }
                }
            }
        }
        return result;
    }

    /** Calls the entity-inside hook of every block this entity's box overlaps. */
    protected void checkInsideBlocks() {
        if (level == null || m_213877_()) {
            return;
        }
        AABB box = bb.m_82406_(1.0E-7D);
        int x0 = Mth.m_14107_(box.f_82288_);
        int x1 = Mth.m_14107_(box.f_82291_);
        int y0 = Mth.m_14107_(box.f_82289_);
        int y1 = Mth.m_14107_(box.f_82292_);
        int z0 = Mth.m_14107_(box.f_82290_);
        int z1 = Mth.m_14107_(box.f_82293_);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60795_()) {
                        state.m_60682_(level, pos, this);
                    }
                }
            }
        }
    }

    public void m_7601_(BlockState state, Vec3 multiplier) { // makeStuckInBlock
        this.f_19789_ = 0.0F;
        this.stuckSpeedMultiplier = multiplier;
    }

    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) { // checkFallDamage
        if (onGround) {
            if (f_19789_ > 0.0F) {
                // The fall goes straight to m_142535_ with multiplier 1, while the game routes it
                // through the landed-on block, which lets beds, hay and slime reduce or cancel it.
                m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
            }
            this.f_19789_ = 0.0F;
        } else if (y < 0.0D) {
            this.f_19789_ -= (float) y;
        }
    }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { // causeFallDamage
        // Returns false without passing the fall on to passengers, unlike the game, which makes
        // each passenger take the fall too.
        return false;
    }

    public boolean m_20096_() { // onGround
        return onGround;
    }

    public void m_6853_(boolean onGround) { // setOnGround
        this.onGround = onGround;
    }

    public boolean m_20068_() { // isNoGravity
        return noGravity;
    }

    public void m_20242_(boolean noGravity) { // setNoGravity
        this.noGravity = noGravity;
    }

    // ---- box and size ---------------------------------------------------------------------

    public AABB m_20191_() { // getBoundingBox
        return bb;
    }

    public void m_20011_(AABB box) { // setBoundingBox
        this.bb = box;
    }

    public EntityDimensions m_6972_(Pose pose) { // getDimensions
        return type.m_20680_();
    }

    public void m_6210_() { // refreshDimensions
        // Always uses the standing pose, unlike the game, which uses the entity's current pose.
        this.dimensions = m_6972_(Pose.STANDING);
        this.eyeHeight = m_6380_(Pose.STANDING, dimensions);
        this.bb = dimensions.m_20393_(m_20185_(), m_20186_(), m_20189_());
    }

    public float m_20205_() { // getBbWidth
        return dimensions.f_20377_;
    }

    public float m_20206_() { // getBbHeight
        return dimensions.f_20378_;
    }

    // ---- distances ------------------------------------------------------------------------

    public float m_20270_(Entity other) { // distanceTo
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) { // distanceToSqr
        return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_());
    }

    public double m_20275_(double x, double y, double z) { // distanceToSqr
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) { // distanceToSqr(Vec3)
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public boolean m_19950_(Entity other, double distance) { // closerThan
        return m_20280_(other) < distance * distance;
    }

    // ---- flags ----------------------------------------------------------------------------

    public boolean m_20145_() { // isInvisible
        return invisible;
    }

    public void m_6842_(boolean invisible) { // setInvisible
        this.invisible = invisible;
    }

    public boolean m_20177_(Player player) { // isInvisibleTo
        // Only the invisibility flag counts here, while the game also lets spectator players and
        // teammates who can see friendly invisibles see the entity.
        return m_20145_();
    }

    public boolean m_20067_() { // isSilent
        return silent;
    }

    public void m_20225_(boolean silent) { // setSilent
        this.silent = silent;
    }

    public boolean m_20147_() { // isInvulnerable
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) { // setInvulnerable
        this.invulnerable = invulnerable;
    }

    public boolean m_6673_(DamageSource source) { // isInvulnerableTo
        if (m_213877_()) {
            return true;
        }
        if (invulnerable && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268740_) && !(source.m_7639_() instanceof Player p && p.m_150110_().f_35937_)) {
            return true;
        }
        return source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_) && type.m_20672_();
    }

    public boolean m_142038_() { // isCurrentlyGlowing
        return glowing;
    }

    public void m_146915_(boolean glowing) { // setGlowingTag
        this.glowing = glowing;
    }

    public boolean m_20142_() { // isSprinting
        return sprinting;
    }

    public void m_6858_(boolean sprinting) { // setSprinting
        this.sprinting = sprinting;
    }

    public boolean m_6144_() { // isShiftKeyDown
        return shiftKeyDown;
    }

    public void m_20260_(boolean down) { // setShiftKeyDown
        this.shiftKeyDown = down;
    }

    public boolean m_6047_() { // isCrouching
        // Follows the shift-key flag here, while the game checks whether the entity's pose is
        // crouching.
        return shiftKeyDown;
    }

    public boolean m_5833_() { // isSpectator
        return false;
    }

    public boolean m_6094_() { // isPushable
        return false;
    }

    public boolean m_6087_() { // isPickable
        return false;
    }

    public boolean m_5829_() { // canBeCollidedWith
        return false;
    }

    public boolean m_271807_() { // canBeHitByProjectile
        return m_6084_() && m_6087_();
    }

    public void m_5834_() { // markHurt
        this.f_19864_ = true;
    }

    public boolean m_6060_() { // isOnFire
        return remainingFireTicks > 0;
    }

    public void m_20254_(int seconds) { // setSecondsOnFire
        // No fire-protection reduction is applied, unlike the game, which shortens the burn ticks
        // for living entities by their fire protection.
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) {
            m_7311_(ticks);
        }
    }

    public boolean m_5825_() { // fireImmune: burning does not hurt it
        return type.m_20672_();
    }

    public void m_7311_(int ticks) { // setRemainingFireTicks
        this.remainingFireTicks = ticks;
    }

    public int m_20094_() { // getRemainingFireTicks
        return remainingFireTicks;
    }

    public void m_20095_() { // clearFire
        m_7311_(0);
    }

    public int m_20146_() { // getAirSupply
        return airSupply;
    }

    public void m_20301_(int air) { // setAirSupply
        this.airSupply = air;
    }

    public int m_6062_() { // getMaxAirSupply
        return 300;
    }

    public int m_146888_() { // getTicksFrozen
        return ticksFrozen;
    }

    public void m_146917_(int ticks) { // setTicksFrozen
        this.ticksFrozen = ticks;
    }

    public int m_146891_() { // getTicksRequiredToFreeze
        return 140;
    }

    public boolean m_146890_() { // isFullyFrozen
        return ticksFrozen >= m_146891_();
    }

    public boolean m_20069_() { // isInWater
        return wasInWater;
    }

    public boolean m_20070_() { // isInWaterOrRain
        return m_20069_() || isInRain();
    }

    public boolean m_20071_() { // isInWaterRainOrBubble
        // Bubble columns are not counted, unlike the game's isInWaterRainOrBubble.
        return m_20070_();
    }

    private boolean isInRain() {
        return level.m_46758_(blockPosition) || level.m_46758_(BlockPos.m_274561_(m_20185_(), bb.f_82292_, m_20189_()));
    }

    protected void updateInWater() {
        // Any fluid in the feet or eye block counts here, with no fluid height test or water tag,
        // and no fluid pushing is done. The game tracks water contact from fluid heights in the
        // water tag.
        this.wasInWater = !level.m_8055_(blockPosition).m_60819_().m_76178_()
                || !level.m_8055_(BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_())).m_60819_().m_76178_();
    }

    // ---- names and tags -------------------------------------------------------------------

    public Component m_7755_() { // getDisplayName
        return m_5446_();
    }

    public Component m_5446_() { // getName
        Component custom = m_7770_();
        return custom != null ? custom : m_5677_();
    }

    protected Component m_5677_() { // getTypeName
        return type.m_20676_();
    }

    public Component m_7770_() { // getCustomName
        return customName;
    }

    public boolean m_8077_() { // hasCustomName
        return customName != null;
    }

    public void m_6593_(Component name) { // setCustomName
        this.customName = name;
    }

    public boolean m_20151_() { // isCustomNameVisible
        return customNameVisible;
    }

    public void m_20340_(boolean visible) { // setCustomNameVisible
        this.customNameVisible = visible;
    }

    public void m_213846_(Component message) { // sendSystemMessage
    }

    public Set<String> m_19880_() { // getTags
        return tags;
    }

    public boolean m_20049_(String tag) { // addTag
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean m_20137_(String tag) { // removeTag
        return tags.remove(tag);
    }

    /** Forge: data kept with the entity and saved under "ForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // ---- riding ---------------------------------------------------------------------------

    public boolean m_7998_(Entity vehicle, boolean force) { // startRiding
        // force is ignored and neither side is asked whether riding is allowed. Without force, the
        // game checks canRide and canAddPassenger, and it always checks that the vehicle can
        // accept passengers.
        if (vehicle == this.vehicle || vehicle == this) {
            return false;
        }
        for (Entity v = vehicle.vehicle; v != null; v = v.vehicle) {
            if (v == this) {
                return false;
            }
        }
        if (m_20159_()) {
            m_8127_();
        }
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        m_6034_(vehicle.m_20185_(), vehicle.m_20186_() + vehicle.m_6048_() + m_6049_(), vehicle.m_20189_());
        return true;
    }

    public boolean m_20329_(Entity vehicle) { // startRiding
        return m_7998_(vehicle, false);
    }

    public void m_8127_() { // stopRiding
        if (vehicle != null) {
            Entity old = vehicle;
            this.vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void m_20153_() { // ejectPassengers
        for (Entity passenger : new ArrayList<>(passengers)) {
            passenger.m_8127_();
        }
    }

    public boolean m_20159_() { // isPassenger
        return vehicle != null;
    }

    public boolean m_20160_() { // isVehicle
        return !passengers.isEmpty();
    }

    public Entity m_20202_() { // getVehicle
        return vehicle;
    }

    public Entity m_20201_() { // getRootVehicle
        Entity root = this;
        while (root.vehicle != null) {
            root = root.vehicle;
        }
        return root;
    }

    public List<Entity> m_20197_() { // getPassengers
        return List.copyOf(passengers);
    }

    public Entity m_146895_() { // getFirstPassenger
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean m_20363_(Entity other) { // hasPassenger
        return passengers.contains(other);
    }

    public boolean m_20365_(Entity other) { // isPassengerOfSameVehicle
        return m_20201_() == other.m_20201_();
    }

    public double m_6048_() { // getPassengersRidingOffset
        return dimensions.f_20378_ * 0.75D;
    }

    public double m_6049_() { // getMyRidingOffset
        return 0.0D;
    }

    /** Tick of an entity riding another: it follows its vehicle. */
    public void m_6083_() { // rideTick
        m_20256_(Vec3.f_82478_);
        m_8119_();
        if (vehicle != null) {
            m_6034_(vehicle.m_20185_(), vehicle.m_20186_() + vehicle.m_6048_() + m_6049_(), vehicle.m_20189_());
        }
    }

    // ---- life -----------------------------------------------------------------------------

    public boolean m_6084_() { // isAlive
        return !m_213877_();
    }

    public boolean m_213877_() { // isRemoved
        return removalReason != null;
    }

    public RemovalReason m_146911_() { // getRemovalReason
        return removalReason;
    }

    public void m_146870_() { // discard
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_6074_() { // kill
        m_142687_(RemovalReason.KILLED);
    }

    public void m_142687_(RemovalReason reason) { // remove
        m_142467_(reason);
    }

    public void m_142467_(RemovalReason reason) { // setRemoved
        if (removalReason == null) {
            this.removalReason = reason;
        }
        if (removalReason.m_146965_()) {
            m_8127_();
        }
        m_20153_();
        // The level is not told through a level callback as in the game; only the m_19877_ hook
        // runs.
        m_19877_();
    }

    public void m_146912_() { // unsetRemoved
        this.removalReason = null;
    }

    protected void m_19877_() { // onRemovedFromWorld hook (Forge); the level drops removed entities
    }

    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (m_6673_(source)) {
            return false;
        }
        m_5834_();
        return false;
    }

    public boolean m_7327_(Entity target) { // doHurtTarget
        return false;
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) { // interact
        return InteractionResult.PASS;
    }

    public InteractionResult m_7111_(Player player, Vec3 vec, InteractionHand hand) { // interactAt
        return InteractionResult.PASS;
    }

    // ---- tick -----------------------------------------------------------------------------

    public void m_8119_() { // tick
        m_6075_();
    }

    /**
     * Much of the game's base tick is absent here, including portal handling, lava damage and
     * fluid pushing.
     */
    public void m_6075_() { // baseTick
        f_19797_++;
        m_146867_();
        if (f_19802_ > 0) {
            f_19802_--;
        }
        updateInWater();
        if (remainingFireTicks > 0) {
            if (wasInWater) {
                remainingFireTicks = 0;
            } else {
                // Fire-immune entities lose only one fire tick per tick here and take no damage,
                // while the game burns them down four ticks at a time.
                if (remainingFireTicks % 20 == 0 && !level.f_46443_ && !m_5825_()) {
                    m_6469_(m_269291_().m_269549_(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
        if (m_20186_() < level.m_141937_() - 64) {
            m_6088_();
        }
    }

    protected void m_6088_() { // onBelowWorld
        m_146870_();
    }

    // ---- save / load ----------------------------------------------------------------------

    protected abstract void m_7378_(CompoundTag tag); // readAdditionalSaveData

    protected abstract void m_7380_(CompoundTag tag); // addAdditionalSaveData

    public CompoundTag m_20240_(CompoundTag tag) { // saveWithoutId
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128376_("Air", (short) airSupply);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (customName != null) {
            // The custom name is saved as plain text and reloaded as a literal, so styles are
            // lost; the game stores it as JSON text and parses it back.
            tag.m_128359_("CustomName", customName.getString());
        }
        if (customNameVisible) {
            tag.m_128379_("CustomNameVisible", true);
        }
        if (silent) {
            tag.m_128379_("Silent", true);
        }
        if (noGravity) {
            tag.m_128379_("NoGravity", true);
        }
        if (glowing) {
            tag.m_128379_("Glowing", true);
        }
        if (invisible) {
            tag.m_128379_("Invisible", true);
        }
        if (ticksFrozen > 0) {
            tag.m_128405_("TicksFrozen", ticksFrozen);
        }
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        // No Passengers list is written, unlike the game's saveWithoutId, which saves each rider
        // through saveAsPassenger so riders load with their vehicle.
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) {
                list.add(StringTag.m_129297_(t));
            }
            tag.m_128365_("Tags", list);
        }
        m_7380_(tag);
        return tag;
    }

    public boolean m_20086_(CompoundTag tag) { // saveAsPassenger
        if (removalReason != null && !removalReason.m_146966_()) {
            return false;
        }
        String key = m_20078_();
        if (key == null) {
            return false;
        }
        tag.m_128359_("id", key);
        m_20240_(tag);
        return true;
    }

    public boolean m_20223_(CompoundTag tag) { // save
        return !m_20159_() && m_20086_(tag);
    }

    protected final String m_20078_() { // getEncodeId
        net.minecraft.resources.ResourceLocation key = EntityType.m_20613_(type);
        return type.m_20654_() && key != null ? key.toString() : null;
    }

    public void m_20258_(CompoundTag tag) { // load
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        if (motion.size() == 3) {
            // Motion and position are used as read. The game zeroes any motion component larger
            // than 10, clamps the position to the world's coordinate limits and rejects non-finite
            // positions.
            m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        }
        if (pos.size() == 3) {
            double x = pos.m_128772_(0);
            double y = pos.m_128772_(1);
            double z = pos.m_128772_(2);
            m_6034_(x, y, z);
            this.f_19854_ = x;
            this.f_19855_ = y;
            this.f_19856_ = z;
            this.f_19790_ = x;
            this.f_19791_ = y;
            this.f_19792_ = z;
        }
        if (rotation.size() == 2) {
            m_146922_(rotation.m_128775_(0));
            m_146926_(rotation.m_128775_(1));
            this.f_19859_ = yRot;
            this.f_19860_ = xRot;
            m_5616_(yRot);
            m_5618_(yRot);
        }
        this.f_19789_ = tag.m_128457_("FallDistance");
        this.remainingFireTicks = tag.m_128448_("Fire");
        if (tag.m_128441_("Air")) {
            this.airSupply = tag.m_128448_("Air");
        }
        this.onGround = tag.m_128471_("OnGround");
        this.invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) {
            this.uuid = tag.m_128342_("UUID");
        }
        this.customName = tag.m_128425_("CustomName", 8) ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        this.customNameVisible = tag.m_128471_("CustomNameVisible");
        this.silent = tag.m_128471_("Silent");
        this.noGravity = tag.m_128471_("NoGravity");
        this.glowing = tag.m_128471_("Glowing");
        this.invisible = tag.m_128471_("Invisible");
        this.ticksFrozen = tag.m_128451_("TicksFrozen");
        if (tag.m_128425_("ForgeData", 10)) {
            this.persistentData = tag.m_128469_("ForgeData").m_6426_();
        }
        if (tag.m_128425_("Tags", 9)) {
            tags.clear();
            ListTag list = tag.m_128437_("Tags", 8);
            for (int i = 0; i < Math.min(1024, list.size()); i++) {
                tags.add(list.m_128778_(i));
            }
        }
        m_7378_(tag);
    }

    protected static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) {
            list.add(DoubleTag.m_128500_(v));
        }
        return list;
    }

    // ---- spawning / misc ------------------------------------------------------------------

    public net.minecraft.world.entity.item.ItemEntity m_19998_(net.minecraft.world.level.ItemLike item) { // spawnAtLocation
        return m_19983_(new net.minecraft.world.item.ItemStack(item));
    }

    public net.minecraft.world.entity.item.ItemEntity m_19983_(net.minecraft.world.item.ItemStack stack) { // spawnAtLocation
        return m_5552_(stack, 0.0F);
    }

    public net.minecraft.world.entity.item.ItemEntity m_5552_(net.minecraft.world.item.ItemStack stack, float yOffset) { // spawnAtLocation
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(level, m_20185_(), m_20186_() + yOffset, m_20189_(), stack);
        item.m_32060_();
        if (captureDrops() != null) {
            captureDrops().add(item);
        } else {
            level.m_7967_(item);
        }
        return item;
    }

    /** Forge: drops collected while dying (null when not capturing). */
    public java.util.Collection<net.minecraft.world.entity.item.ItemEntity> captureDrops() {
        // Always null in this stub, so m_5552_ always adds drops to the level; in Forge an entity
        // can be set to capture its drops into a list while dying.
        return null;
    }

    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_5654_() { // getAddEntityPacket
        return new net.minecraft.network.protocol.game.ClientboundAddEntityPacket(this);
    }

    /** Client copy set up from the server's add-entity packet: id, UUID, position, rotation, motion. */
    public void m_217006_(net.minecraft.network.protocol.game.ClientboundAddEntityPacket packet) { // recreateFromPacket
        double x = packet.m_131499_();
        double y = packet.m_131500_();
        double z = packet.m_131501_();
        m_7678_(x, y, z, packet.m_131506_(), packet.m_131505_());
        m_20234_(packet.m_131496_());
        m_20084_(packet.m_131497_());
        m_20334_(packet.m_131502_(), packet.m_131503_(), packet.m_131504_());
    }

    public void m_8032_() { // playAmbientSound
    }

    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) { // playSound
        if (!silent && level != null) {
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
        }
    }

    public net.minecraft.sounds.SoundSource m_5720_() { // getSoundSource
        return net.minecraft.sounds.SoundSource.NEUTRAL;
    }

    public void m_7822_(byte event) { // handleEntityEvent
    }

    public boolean m_6097_() { // isAttackable
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_5446_().getString() + " id=" + id + " at " + m_20185_() + ", " + m_20186_() + ", " + m_20189_() + "]";
    }
}
