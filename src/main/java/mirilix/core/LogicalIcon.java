/*
 * Collects the PhysicalIcon variants that share one base name across screen configurations. The
 * first icon added fixes that name, and adding an icon with any other base name throws
 * MiriLixException.
 */
package mirilix.core;

import java.util.ArrayList;

/**
 * Represents an icon over multiple screen configurations
 */
public final class LogicalIcon
{
    private String iconName;
    private final ArrayList<PhysicalIcon> icons =
            new ArrayList<>();

    /**
     * With no arguments the icon starts empty, and getIconName returns null until the first add.
     */
    public LogicalIcon(final PhysicalIcon... icons) throws MiriLixException
    {
        for (final PhysicalIcon icon : icons) {
            add(icon);
        }
    }

    public String getIconName()
    {
        return iconName;
    }

    /**
     * Each call wraps the internal list in a new ReadOnlyList.
     */
    public ReadOnlyList<PhysicalIcon> getIcons()
    {
        return new ReadOnlyList<>(icons);
    }

    public int getLength()
    {
        return icons.size();
    }

    /**
     * Returns true when at least one variant lists the qualifier, for example "hdpi" for an icon
     * under drawable-hdpi.
     */
    public boolean supportsQualifier(final String qualifier)
    {
        for (final PhysicalIcon icon : icons) {
            if (icon.getQualifiers().contains(qualifier)) {
                return true;
            }
        }
        return false;
    }

    public final void add(final PhysicalIcon icon) throws MiriLixException
    {
        // Because the name comes from the first icon, the first add always passes the check below.
        if (iconName == null) {
            iconName = icon.getNameWithoutExt();
        }
        if (!containsIconOfName(icon)) {
            throw new MiriLixException("Cannot add icon of name \'"
                    + icon.getFile().toString() + " to \'" + iconName
                    + "\': Not the same icon.");
        }
        icons.add(icon);
    }

    public boolean containsIconOfName(final PhysicalIcon icon)
    {
        return icon.getNameWithoutExt().equals(iconName);
    }
}
