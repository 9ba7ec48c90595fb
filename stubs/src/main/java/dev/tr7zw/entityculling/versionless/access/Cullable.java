package dev.tr7zw.entityculling.versionless.access;

/**
 * Stand-in for EntityCulling's view of an entity: whether it is culled or out of the camera.
 */
public interface Cullable {
    void setCulled(boolean culled);

    void setOutOfCamera(boolean outOfCamera);
}
