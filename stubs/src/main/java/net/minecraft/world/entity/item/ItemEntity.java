// Stand-in for the game's ItemEntity class: a dropped stack that falls, ages out after 6000 ticks (unless unlimited) and is picked up by touching players after its pickup delay.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends net.minecraft.world.entity.Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int INFINITE_LIFETIME = -32768;
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private int health = 5;
    private UUID thrower;
    private UUID target;
    public int lifespan = LIFETIME;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2D - 0.1D, 0.2D, level.f_46441_.m_188500_() * 0.2D - 0.1D);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        m_32045_(stack);
        m_146922_(this.f_19796_.m_188501_() * 360.0F);
    }

    @Override
    protected void m_8097_() {
    }

    public ItemStack m_32055_() { // getItem
        return item;
    }

    public void m_32045_(ItemStack stack) { // setItem
        this.item = stack;
    }

    public int getAge() {
        return age;
    }

    public void m_32010_(int delay) { // setPickUpDelay
        this.pickupDelay = delay;
    }

    public void m_32060_() { // setDefaultPickUpDelay
        this.pickupDelay = 10;
    }

    public void m_32061_() { // setNoPickUpDelay
        this.pickupDelay = 0;
    }

    public void m_32062_() { // setNeverPickUp
        this.pickupDelay = INFINITE_PICKUP_DELAY;
    }

    public boolean m_32063_() { // hasPickUpDelay
        return pickupDelay > 0;
    }

    public void m_149678_() { // setUnlimitedLifetime
        this.age = INFINITE_LIFETIME;
    }

    public void m_32064_() { // makeFakeItem
        m_32062_();
        this.age = lifespan - 1;
    }

    public void m_32052_(UUID thrower) { // setThrower
        this.thrower = thrower;
    }

    public UUID getThrower() {
        return thrower;
    }

    public void m_266426_(UUID target) { // setTarget (owner allowed to pick up)
        this.target = target;
    }

    /**
     * Unlike Minecraft, nearby matching item entities are never merged into one stack here.
     */
    @Override
    public void m_8119_() {
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            --pickupDelay;
        }
        // Gravity applies even in water or lava here, where Minecraft makes the item float up
        // instead.
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        m_6478_(MoverType.SELF, m_20184_());
        // Ground friction is fixed at ordinary-block slipperiness here, while Minecraft reads the
        // block below, so items slide further on ice.
        float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
        m_20256_(m_20184_().m_82542_(friction, 0.98D, friction));
        if (m_20096_() && m_20184_().f_82480_ < 0.0D) {
            m_20256_(m_20184_().m_82542_(1.0D, -0.5D, 1.0D));
        }
        if (age != INFINITE_LIFETIME) {
            ++age;
        }
        if (!m_9236_().f_46443_ && age >= lifespan) {
            m_146870_();
        }
    }

    /** A touching player takes the stack into its inventory once the pickup delay is over. */
    public void m_6123_(Player player) { // playerTouch
        if (m_9236_().f_46443_ || pickupDelay != 0 || (target != null && !target.equals(player.m_20148_()))) {
            return;
        }
        ItemStack stack = item;
        int before = stack.m_41613_();
        if (player.m_150109_().m_36054_(stack)) {
            // No pickup statistic is awarded here, unlike Minecraft.
            player.m_7938_(this, before);
            if (stack.m_41619_()) {
                m_146870_();
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Every stack can be damaged here, and the client gets false. Minecraft spares nether
        // stars from explosions and fire-resistant items from fire, and returns true on the
        // client.
        if (m_6673_(source) || m_9236_().f_46443_) {
            return false;
        }
        m_5834_();
        this.health = (int) (health - amount);
        if (health <= 0) {
            m_146870_();
        }
        return true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("Health", (short) health);
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        tag.m_128405_("Lifespan", lifespan);
        if (thrower != null) {
            tag.m_128362_("Thrower", thrower);
        }
        if (target != null) {
            tag.m_128362_("Owner", target);
        }
        if (!item.m_41619_()) {
            tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.health = tag.m_128448_("Health");
        this.age = tag.m_128448_("Age");
        if (tag.m_128441_("PickupDelay")) {
            this.pickupDelay = tag.m_128448_("PickupDelay");
        }
        if (tag.m_128441_("Lifespan")) {
            this.lifespan = tag.m_128451_("Lifespan");
        }
        if (tag.m_128403_("Thrower")) {
            this.thrower = tag.m_128342_("Thrower");
        }
        if (tag.m_128403_("Owner")) {
            this.target = tag.m_128342_("Owner");
        }
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (item.m_41619_()) {
            m_146870_();
        }
    }
}
