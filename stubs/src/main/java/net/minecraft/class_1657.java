package net.minecraft;

/** Stand-in for Minecraft's class_1657 (PlayerEntity): the attack cooldown of bare hands, 5 ticks. */
public class class_1657 extends class_1309 {
    /**
     * Fixed here; Minecraft reads the attack speed attribute.
     */
    private static final float ATTACK_COOLDOWN_TICKS = 5.0F;

    private int lastAttackedTicks = 100;

    public class_1657(class_1299<?> type, class_243 pos) {
        super(type, pos);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        lastAttackedTicks++;
    }

    public float method_7261(float baseTime) {
        return class_3532.method_15363((lastAttackedTicks + baseTime) / ATTACK_COOLDOWN_TICKS, 0.0F, 1.0F);
    }
}
