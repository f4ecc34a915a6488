// Stand-in for Minecraft's PlayerEntity (class_1657): the host game is not available here.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    private final String name;
    private final class_1661 inventory = new class_1661(this);
    public final class_1723 field_7498 = new class_1723(inventory);
    public class_1703 field_7512 = field_7498; // currentScreenHandler
    /** What method_7261 reports: 1 is fully charged; an attack sets it to 0, each tick adds 0.08. */
    public float attackCooldown = 1.0F;
    public boolean spectator;
    /** What method_68878 reports; false unless the host sets it. */
    public boolean creative;

    protected class_1657(class_1937 world, String name) {
        super(class_1299.field_6097, world, 1.62F);
        this.name = name;
    }


    @Override
    public class_2561 method_5477() { return class_2561.method_43470(name); }

    public class_1661 method_31548() { return inventory; }

    @Override
    public class_1799 method_6047() { return inventory.method_5438(inventory.method_67532()); }
    @Override
    public class_1799 method_6079() { return inventory.method_5438(class_1661.OFF_HAND_SLOT); }

    public float method_7261(float baseTime) { return attackCooldown; }
    public void resetAttackCooldown() { attackCooldown = 0.0F; }

    @Override
    public void method_5773() {
        super.method_5773();
        attackCooldown = Math.min(1.0F, attackCooldown + 0.08F);
    }

    public double method_55754() { return 4.5; }
    public double method_55755() { return 3.0; }
    public boolean method_68878() { return creative; }

    @Override
    public boolean method_7325() { return spectator; }
}
