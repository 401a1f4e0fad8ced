// Stand-in for the Bukkit API (no registry serves it): the colour codes the plug-in uses.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), BLUE('9'), GREEN('a'), RED('c'), YELLOW('e'), UNDERLINE('n'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
