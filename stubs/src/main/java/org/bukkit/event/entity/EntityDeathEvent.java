// Stand-in for the Bukkit API (no registry serves it): a mob's death, with its drops.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent {
    private final EntityType type;
    private final List<ItemStack> drops;

    public EntityDeathEvent(EntityType type, List<ItemStack> drops) {
        this.type = type;
        this.drops = drops;
    }

    public EntityType getEntityType() {
        return type;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
