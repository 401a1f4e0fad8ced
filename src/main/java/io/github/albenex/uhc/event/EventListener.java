/*
 * Swaps ghast tear drops for the same number of gold ingots whenever the plugin's allowRegen flag
 * is off, handling entity death events at the highest priority.
 */
package io.github.albenex.uhc.event;

import io.github.albenex.uhc.common.UHCPlugin;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class EventListener implements Listener {
	UHCPlugin master;
	
	public EventListener(UHCPlugin plugin) {
		master = plugin;
	}

	@EventHandler(priority=EventPriority.HIGHEST)
	public void onMobDeath(EntityDeathEvent event) {
		if (!master.allowRegen && event.getEntityType() == EntityType.GHAST) {
			ItemStack ghastTears = null;
			// If several tear stacks drop, only the last one found is swapped; any earlier stacks
			// stay in the drops.
			for (ItemStack drop : event.getDrops())
				if (drop.getType() == Material.GHAST_TEAR) ghastTears = drop;
			if (ghastTears == null) return;
			event.getDrops().remove(ghastTears);
			// The amount carries over, so a stack of 2 tears becomes 2 gold ingots.
			event.getDrops().add(new ItemStack(Material.GOLD_INGOT, ghastTears.getAmount()));
		}
	}
}
