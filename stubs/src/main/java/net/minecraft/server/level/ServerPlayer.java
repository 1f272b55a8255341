// Stand-in for the game's ServerPlayer class: the server's player with its connection, server, game mode (abilities follow it), menu counter, teleport between levels, death/respawn copy.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public ServerGamePacketListenerImpl f_8906_; // connection
    public final MinecraftServer f_8924_; // server
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this); // gameMode: right clicks
    private GameType gameMode = GameType.SURVIVAL;
    private GameType previousGameMode;
    private int f_8940_; // containerCounter
    private boolean changingDimension;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
        this.maxUpStep = 0.6F;
        applyGameModeAbilities();
    }

    public ServerLevel m_284548_() { // serverLevel
        return (ServerLevel) m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() { // getServer
        return f_8924_;
    }

    // ---- game mode ------------------------------------------------------------------------

    public GameType getGameMode() {
        return gameMode;
    }

    public GameType getPreviousGameMode() {
        return previousGameMode;
    }

    /** Switches the game mode (abilities follow it); false when it already was that mode. */
    public boolean m_143403_(GameType mode) { // setGameMode
        // No Forge game-mode change event is posted here, so nothing can veto or alter the switch,
        // unlike the game's Forge build, which asks its hooks first.
        if (mode == gameMode) {
            return false;
        }
        this.previousGameMode = gameMode;
        this.gameMode = mode;
        applyGameModeAbilities();
        if (mode == GameType.SPECTATOR) {
            m_8127_();
        }
        return true;
    }

    private void applyGameModeAbilities() {
        Abilities abilities = m_150110_();
        if (gameMode == GameType.CREATIVE) {
            abilities.f_35936_ = true;
            abilities.f_35937_ = true;
            abilities.f_35934_ = true;
        } else if (gameMode == GameType.SPECTATOR) {
            abilities.f_35936_ = true;
            abilities.f_35937_ = false;
            abilities.f_35934_ = true;
            abilities.f_35935_ = true;
        } else {
            abilities.f_35936_ = false;
            abilities.f_35937_ = false;
            abilities.f_35934_ = false;
            abilities.f_35935_ = false;
        }
        abilities.f_35938_ = !gameMode.m_46407_();
    }

    @Override
    public boolean m_5833_() { // isSpectator
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() { // isCreative
        return gameMode == GameType.CREATIVE;
    }

    // ---- messages -------------------------------------------------------------------------

    public void m_240418_(Component message, boolean overlay) { // sendSystemMessage(message, overlay)
        m_5661_(message, overlay);
    }

    /** A chat line typed by this player, as the connection's handleChat takes it: ServerChatEvent posted, then (unless cancelled) its message broadcast. */
    public void handleChat(String rawText) {
        net.minecraftforge.event.ServerChatEvent event = new net.minecraftforge.event.ServerChatEvent(this, rawText,
                Component.m_237110_("chat.type.text", m_5446_(), rawText));
        if (!net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) {
            f_8924_.m_6846_().m_240416_(event.getMessage(), false);
        }
    }

    // ---- menus ----------------------------------------------------------------------------

    /** Next container id for an opened menu, cycling 1..100. */
    public int m_9217_() { // nextContainerCounter
        this.f_8940_ = f_8940_ % 100 + 1;
        return f_8940_;
    }

    public void m_9230_() { // doCloseContainer
        if (f_36096_ != f_36095_) {
            f_36096_.m_6877_(this);
        }
        this.f_36096_ = f_36095_;
    }

    @Override
    public void m_6915_() { // closeContainer
        m_9230_();
    }

    // ---- movement between levels ----------------------------------------------------------

    /** Moves the player to (x, y, z) in the given level, taking it out of its current level's entities first when the level changes. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) { // teleportTo
        m_8127_();
        if (level != m_9236_()) {
            this.changingDimension = true;
            ((Level) m_9236_()).removeEntityNow(this);
            m_7678_(x, y, z, yRot, xRot);
            level.m_7967_(this);
            this.changingDimension = false;
        } else {
            m_7678_(x, y, z, yRot, xRot);
        }
        m_5616_(yRot);
    }

    /** The player itself moves to the other level, keeping its coordinates. */
    @Override
    public net.minecraft.world.entity.Entity m_5489_(ServerLevel destination) { // changeDimension
        // This stub keeps the coordinates and posts no dimension-travel or dimension-changed
        // event, unlike the game, which lets a travel event cancel the move and places the player
        // through its portal logic.
        m_8999_(destination, m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
        return this;
    }

    public boolean m_8958_() { // isChangingDimension
        return changingDimension;
    }

    // ---- tick and death -------------------------------------------------------------------

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        if (!m_213877_() && f_36096_ != null) {
            f_36096_.m_38946_();
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_5833_()) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    /** Players are not removed after dying: their entity stays until the respawn replaces it. */
    @Override
    protected void m_6153_() { // tickDeath
        ++f_20919_;
    }

    /** Copies what survives into this (new) player from the old one: everything when not a death; the Forge persisted tag always. */
    public void m_9015_(ServerPlayer old, boolean keepEverything) { // restoreFrom
        // On a death this stub copies nothing but the persisted tag and the game modes, whatever
        // the keepInventory rule says, while the game copies inventory and experience on death
        // when that rule is on or the old player was a spectator, and copies the ender chest every
        // time.
        if (keepEverything) {
            m_150109_().m_36006_(old.m_150109_());
            m_21153_(old.m_21223_());
            this.f_36097_ = old.f_36097_;
            for (net.minecraft.world.effect.MobEffectInstance effect : old.m_21220_()) {
                m_147207_(new net.minecraft.world.effect.MobEffectInstance(effect), null);
            }
            this.f_36078_ = old.f_36078_;
            this.f_36079_ = old.f_36079_;
            this.f_36080_ = old.f_36080_;
        }
        CompoundTag oldData = old.getPersistentData();
        if (keepEverything) {
            for (String key : oldData.m_128431_()) {
                getPersistentData().m_128365_(key, oldData.m_128423_(key).m_6426_());
            }
        } else if (oldData.m_128441_(PERSISTED_NBT_TAG)) {
            getPersistentData().m_128365_(PERSISTED_NBT_TAG, oldData.m_128423_(PERSISTED_NBT_TAG).m_6426_());
        }
        this.gameMode = old.gameMode;
        this.previousGameMode = old.previousGameMode;
        applyGameModeAbilities();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", gameMode.m_46392_());
        if (previousGameMode != null) {
            tag.m_128405_("previousPlayerGameType", previousGameMode.m_46392_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("playerGameType", 99)) {
            this.gameMode = GameType.m_46393_(tag.m_128451_("playerGameType"));
            applyGameModeAbilities();
        }
        if (tag.m_128425_("previousPlayerGameType", 99)) {
            this.previousGameMode = GameType.m_46393_(tag.m_128451_("previousPlayerGameType"));
        }
    }
}
