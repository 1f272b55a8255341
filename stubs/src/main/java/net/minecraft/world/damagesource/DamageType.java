// Stand-in for the game's DamageType class: a damage kind's message id, difficulty scaling and food exhaustion.
package net.minecraft.world.damagesource;

/**
 * Unlike the game's record, this holds no damage effects or death message type.
 */
public class DamageType {
    private final String msgId;
    private final DamageScaling scaling;
    private final float exhaustion;

    public DamageType(String msgId, DamageScaling scaling, float exhaustion) {
        this.msgId = msgId;
        this.scaling = scaling;
        this.exhaustion = exhaustion;
    }

    public DamageType(String msgId, float exhaustion) {
        this(msgId, DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, exhaustion);
    }

    public String f_268677_() { return msgId; }           // msgId
    public DamageScaling f_268472_() { return scaling; }  // scaling
    public float f_268712_() { return exhaustion; }       // exhaustion

    @Override public String toString() { return "DamageType[" + msgId + "]"; }
}
