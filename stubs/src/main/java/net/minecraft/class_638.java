package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's ClientWorld: the players and other entities in it.
 */
public class class_638 {
    private final List<class_1297> entities = new ArrayList<>();

    public Iterable<class_1297> method_18112() {
        return entities;
    }

    public List<class_742> method_18456() {
        // Builds a fresh copy on each call; Minecraft returns its live list.
        List<class_742> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_742 player) {
                players.add(player);
            }
        }
        return players;
    }

    public void addEntity(class_1297 entity) {
        entities.add(entity);
    }
}
