// Stands in for Bukkit's ChatColor: turns colour and format codes behind another char into § codes.
package org.bukkit;

public enum ChatColor {
    ;

    public static String translateAlternateColorCodes(char marker, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i + 1 < chars.length; i++) {
            if (chars[i] == marker && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = '§';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
