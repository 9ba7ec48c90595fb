package net.minecraft;

import dev.tr7zw.entityculling.versionless.access.Cullable;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Minecraft's Entity, with LivingEntity's status effects. It implements Cullable as
 * EntityCulling's own mixin makes entities do.
 */
public class class_1297 implements Cullable {
    private final UUID uuid = UUID.randomUUID();
    private final String name;
    private final Set<class_6880<?>> effects = new HashSet<>();
    private boolean invisible;
    private boolean culled;
    private boolean outOfCamera;

    public class_1297(String name) {
        this.name = name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public boolean method_5767() {
        return invisible;
    }

    public void method_5648(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean method_6059(class_6880<?> effect) {
        return effects.contains(effect);
    }

    public void addEffect(class_6880<?> effect) {
        effects.add(effect);
    }

    @Override
    public void setCulled(boolean culled) {
        this.culled = culled;
    }

    @Override
    public void setOutOfCamera(boolean outOfCamera) {
        this.outOfCamera = outOfCamera;
    }

    /**
     * Shows invisibility, effects and cull flags, unlike Minecraft's Entity, which prints class,
     * name, id, world and position.
     */
    @Override
    public String toString() {
        return (this instanceof class_742 ? "player " : "entity ") + name + " invisible=" + invisible
                + " effects=" + effects + " culled=" + culled + " outOfCamera=" + outOfCamera;
    }
}
