package dev.tr7zw.entityculling;

/**
 * Stand-in for EntityCulling's mod instance: its config and its cull task.
 */
public class EntityCullingModBase {
    public static EntityCullingModBase instance = new EntityCullingModBase();
    public Config config = new Config();
    public CullTask cullTask = new CullTask();

    /** EntityCulling's settings, as the game prints them. */
    public static String describe() {
        return "entityculling: skipEntityCulling=" + instance.config.skipEntityCulling
                + " disableEntityCulling=" + instance.cullTask.disableEntityCulling
                + " requestCull=" + instance.cullTask.requestCull;
    }

    /** Stand-in for EntityCulling's config. */
    public static class Config {
        public boolean skipEntityCulling;
    }

    /** Stand-in for EntityCulling's culling task. */
    public static class CullTask {
        public boolean disableEntityCulling;
        public boolean requestCull = true;
    }
}
