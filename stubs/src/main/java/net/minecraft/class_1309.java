package net.minecraft;

/** Stand-in for Minecraft's class_1309 (LivingEntity): hurt time, attacker and hand swinging. */
public class class_1309 extends class_1297 {
    public int field_6235;
    public boolean field_6252;
    public class_1309 attacker;

    public class_1309(class_1299<?> type, class_243 pos) {
        super(type, pos);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6235 > 0) {
            field_6235--;
        }
    }

    public class_1309 method_6065() {
        return attacker;
    }
}
