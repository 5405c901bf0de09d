/*
 * Scans a folder tree for image files and groups them into LogicalIcon objects keyed by file name
 * without extension, so button.png under drawable-hdpi and under drawable-mdpi become one logical
 * icon. The grouped list is built lazily on the first getIcons or getLength call and then cached.
 * setLocation clears that cache so the next call rescans, while the setIcons overloads replace it
 * directly. The location is kept as a Path but written to XML as the string element "location".
 */
package mirilix.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A folder of icons, grouped into logical icons by file name.
 */
@XmlRootElement(name = "source")
public final class IconSource
{
    private Path location;
    private ReadOnlyList<LogicalIcon> icons;
    private String name;

    /**
     * icons stays null here, so the first getIcons call scans this path.
     */
    public IconSource(final String name, final String path)
    {
        this.name = name;
        location = Paths.get(path);
    }

    /**
     * No-argument constructor that lets JAXB create an instance while unmarshalling.
     */
    private IconSource()
    {

    }

    @XmlTransient
    public Path getLocation()
    {
        return location;
    }

    public void setLocation(final Path location)
    {
        this.location = location;
        icons = null;
    }

    /**
     * JAXB reads and writes the location through this string form; setLocationString, unlike
     * setLocation, leaves any cached icons in place.
     */
    @XmlElement(name = "location")
    private String getLocationString()
    {
        return location.toString();
    }

    private void setLocationString(final String path)
    {
        location = Paths.get(path);
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    @XmlTransient
    public ReadOnlyList<LogicalIcon> getIcons() throws MiriLixException, FileNotFoundException
    {
        if (icons == null) {
            // lazily load icons
            if (!location.toFile().exists()) {
                throw new FileNotFoundException("Icon source " + location.toString() + " doesn't exist");
            }
            HashMap<Path, LogicalIcon> newIcons = new HashMap<>();
            addAndMergeIcons(location.toFile(), newIcons);
            // One LogicalIcon per distinct base name; the order follows the HashMap, not the file
            // system.
            icons = new ReadOnlyList<>(newIcons.values());
        }
        return icons;
    }

    public void setIcons(final Collection<LogicalIcon> icons)
    {
        // The ArrayList copy means later changes to the caller's collection do not show up in this
        // source.
        this.icons = new ReadOnlyList<>(new ArrayList<>(icons));
    }

    public void setIcons(final Iterable<LogicalIcon> icons)
    {
        final List<LogicalIcon> tmp = new ArrayList<>();
        for (final LogicalIcon icon : icons) {
            tmp.add(icon);
        }
        // tmp is a List, so this call resolves to the Collection overload.
        setIcons(tmp);
    }

    public void setIcons(final LogicalIcon... icons)
    {
        setIcons(Arrays.asList(icons));
    }

    /**
     * Names are paths relative to the location, such as drawable-hdpi/button.png. The location is
     * passed as it is, so parse throws IllegalArgumentException when it is relative.
     */
    public void setIcons(final String... iconNames) throws IllegalArgumentException,
                                                           MiriLixException
    {
        final HashMap<Path, LogicalIcon> newIcons = new HashMap<>();
        for (final String iconName : iconNames) {
            addOrMerge(PhysicalIcon.parse(location.toString(), iconName), newIcons);
        }
        setIcons(newIcons.values());
    }

    public int getLength() throws MiriLixException, FileNotFoundException
    {
        if (this.icons == null) {
            getIcons();
        }
        return icons.size();
    }

    private void addAndMergeIcons(final File file, final HashMap<Path, LogicalIcon> icons)
                                                                                          throws MiriLixException
    {
        if (file.isDirectory()) {
            for (final File subfile : file.listFiles()) {
                addAndMergeIcons(subfile, icons);
            }
        } else if (PhysicalIcon.hasValidExtension(file)) {
            // Only the part below the source folder is kept, so /res/drawable-hdpi/a.png under
            // /res becomes drawable-hdpi/a.png and only drawable-hdpi supplies qualifiers.
            final Path relPath = location.relativize(file.toPath());
            // parse requires an absolute source path, hence toAbsolutePath here.
            final PhysicalIcon icon = PhysicalIcon.parse(location.toAbsolutePath().toString(), relPath.toString());
            addOrMerge(icon, icons);
        }
    }

    private void addOrMerge(final PhysicalIcon icon, final HashMap<Path, LogicalIcon> icons) throws MiriLixException
    {
        // The key is the name without extension, e.g. "button" for button.png and button.9.png.
        final Path iconName = Paths.get(icon.getNameWithoutExt());
        LogicalIcon logicalIcon = icons.get(iconName);
        if (logicalIcon == null) {
            logicalIcon = new LogicalIcon();
            icons.put(iconName, logicalIcon);
        }
        // The map key and LogicalIcon.add both use getNameWithoutExt, so this add finds a matching
        // name and does not throw.
        logicalIcon.add(icon);
    }
}
