// Stand-in for the Bukkit API (no registry serves it): the materials the plug-in uses.
package org.bukkit;

public enum Material {
    BEDROCK, GHAST_TEAR, GOLD_INGOT
}
