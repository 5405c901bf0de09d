/*
 * Describes one image file and the screen configuration taken from the dash-separated qualifiers
 * in the folder names of its path relative to an icon source. parse is the only way to create an
 * instance. It sets the absolute file, extracts the qualifiers, and maps the known ones onto
 * orientation, size, density, dp and language fields. Fields with no matching qualifier keep their
 * defaults. drawableFolderName rebuilds a drawable folder name from the same qualifier list, and
 * Project.copyIcon uses it.
 */
package mirilix.core;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An icon for a specific screen configuration
 */
public final class PhysicalIcon
{
    /**
     * Absolute file built by parse from the source path and the relative path.
     */
    private File file;

    /**
     * All qualifiers found in the folders of the relative path
     */
    private ArrayList<String> qualifiers;

    /**
     * These defaults apply when the relative folders carry no matching qualifier.
     */
    private Orientation orientation = Orientation.portrait;
    private ScreenSize screenSize = ScreenSize.normal;
    private String language = "";
    private Density density = Density.medium;
    private int resolution;
    /**
     * Zero means the corresponding dp qualifier was absent.
     */
    private int smallestWidth;
    private int smallestHeight;
    private int availableWidth;
    private int availableHeight;

    /** regex used to extract qualifiers from folder names */
    private static final Pattern reQualifier =
            Pattern.compile("-(?<qual>\\w+)");

    private PhysicalIcon()
    {
    }


    /**
     * @return the set of qualifiers, like: land, large, fr, mdpi, sw720dp, etc.
     */
    public ReadOnlyList<String> getQualifiers()
    {
        return new ReadOnlyList<>(qualifiers);
    }

    public File getFile()
    {
        return file;
    }

    public Orientation getOrientation()
    {
        return orientation;
    }

    public ScreenSize getScreenSize()
    {
        return screenSize;
    }

    public String getLanguage()
    {
        return language;
    }

    public Density getDensity()
    {
        return density;
    }

    public int getResolution() {
        return resolution;
    }

    public int getSmallestWidth() {
        return smallestWidth;
    }

    public int getSmallestHeight() {
        return smallestHeight;
    }

    public int getAvailableWidth() {
        return availableWidth;
    }

    public int getAvailableHeight() {
        return availableHeight;
    }

    /**
     * Get the name of the corresponding drawable folder
     * @return string representing name of drawable folder
     *         for current icon configuration
     */
    public String drawableFolderName()
    {
        final StringBuilder sb = new StringBuilder("drawable");
        // Qualifiers are appended in the order they were found, so [fr, hdpi] gives
        // drawable-fr-hdpi. Qualifiers from nested folders are merged into this one name.
        for (final String qualifier : qualifiers) {
            sb.append("-");
            sb.append(qualifier);
        }
        return sb.toString();
    }

    /**
     * @param file a file
     * @return true if file is an image icon, false otherwise
     */
    public static boolean hasValidExtension(final File file)
    {
        // The comparison is done in lower case, so PNG matches; a name without a dot gives "" and
        // is rejected.
        final String ext = getExtension(file).toLowerCase();
        return ext.equals("png")
               || ext.equals("jpg")
               || ext.equals("jpeg")
               || ext.equals("gif");
    }

    private static ArrayList<String> extractQualifiers(final String fullPath)
    {
        final Matcher matcher = reQualifier.matcher(fullPath);
        final ArrayList<String> qualifiers = new ArrayList<>();
        // \w stops at a dash, a dot or a separator, so "a-land/drawable-fr-hdpi" yields land, fr
        // and hdpi.
        while (matcher.find()) {
            qualifiers.add(matcher.group(1));
        }
        return qualifiers;
    }


    private static String getExtension(final File file)
    {
        final String filename = file.getName();
        final int i = filename.lastIndexOf('.');
        // The text after the last dot is returned, so "a.9.png" gives "png" and a name ending in a
        // dot gives "".
        return (i != -1 ? filename.substring(i + 1) : "");
    }


    /**
     * Package-private because IconSource and LogicalIcon use it as the grouping key.
     */
    String getNameWithoutExt()
    {
        assert file != null;
        final String filename = file.getName();
        // The nine-patch suffix is checked first so that "button.9.png" gives "button" rather than
        // "button.9"; a name with no dot is returned whole.
        int extIdx = filename.lastIndexOf(".9.png");
        if (extIdx == -1) {
            extIdx = filename.lastIndexOf('.');
        }
        return extIdx == -1 ? filename : filename.substring(0, extIdx);
    }

    public static PhysicalIcon parse(final String sourcePathString,
                                     final String relativePathString)
                                                                     throws IllegalArgumentException,
                                                                            MiriLixException
    {
        final Path sourcePath = Paths.get(sourcePathString);
        // A relative source would make the resolved file relative too, which the assert below
        // rules out.
        if (!sourcePath.isAbsolute()) {
            throw new IllegalArgumentException("sourcePath should be absolute");
        }
        final Path relPath = Paths.get(relativePathString);
        if (relPath.isAbsolute()) {
            throw new IllegalArgumentException("relativePath should be relative to sourcePath");
        }
        final Path fullPath = sourcePath.resolve(relPath);
        assert fullPath.isAbsolute(): "fullPath is not absolute";

        final PhysicalIcon icon = new PhysicalIcon();
        icon.file = fullPath.toFile();
        // Only the folders of the relative path are scanned, so dashes in the source folder's own
        // path or in the file name add no qualifiers.
        icon.qualifiers = extractQualifiers(relPath.getParent() != null ? relPath.getParent().toString() : "");
        // Later qualifiers overwrite earlier ones for the same field, so "a-land/b-portrait" ends
        // up portrait. Unknown qualifiers such as "night" stay in the list but set no field.
        for (final String qualifier : icon.qualifiers) {
            if (qualifier.equals("small")) {
                icon.screenSize = ScreenSize.small;
            } else if (qualifier.equals("medium")) {
                icon.screenSize = ScreenSize.normal;

            } else if (qualifier.equals("large")) {
                icon.screenSize = ScreenSize.large;

            } else if (qualifier.equals("xlarge")) {
                icon.screenSize = ScreenSize.extraLarge;

            } else if (qualifier.endsWith("dpi")) {
                // density
                if (qualifier.equals("ldpi")) {
                    icon.density = Density.low;
                } else if (qualifier.equals("mdpi")) {
                    icon.density = Density.medium;
                } else if (qualifier.equals("hdpi")) {
                    icon.density = Density.high;
                } else if (qualifier.equals("xhdpi")) {
                    icon.density = Density.extraHigh;
                } else if (qualifier.equals("xxhdpi")) {
                    icon.density = Density.extraExtraHigh;
                } else if (qualifier.equals("nodpi")) {
                    icon.density = Density.nodpi;
                } else {
                    // Any other name ending in "dpi", such as "tvdpi", is rejected rather than
                    // ignored.
                    throw new MiriLixException("Invalid density: " + qualifier);
                }
            } else if (qualifier.endsWith("dp")) {
                // The prefix and the trailing "dp" are cut off, so "sw720dp" parses "720". An
                // empty number as in "wdp", or one too large for an int, raises
                // NumberFormatException, which is rethrown below. Other dp names such as "xdp" are
                // ignored.
                try {
                    if (qualifier.startsWith("sw")) {
                        icon.smallestWidth = Integer.parseInt(qualifier.substring(2, qualifier.length() - 2));
                    } else if (qualifier.startsWith("sh")) {
                        icon.smallestHeight = Integer.parseInt(qualifier.substring(2, qualifier.length() - 2));
                    } else if (qualifier.startsWith("w")) {
                        icon.availableWidth = Integer.parseInt(qualifier.substring(1, qualifier.length() - 2));
                    } else if (qualifier.startsWith("h")) {
                        icon.availableHeight = Integer.parseInt(qualifier.substring(1, qualifier.length() - 2));
                    }
                } catch (final NumberFormatException ex) {
                    throw new MiriLixException("Invalid dp qualifier: " + qualifier, ex);
                }

            } else if (qualifier.equals("land")) {
                icon.orientation = Orientation.landscape;

            } else if (qualifier.equals("portrait")) {
                icon.orientation = Orientation.portrait;

            } else if (qualifier.length() == 2) {
                // language
                if (!icon.language.equals("")) {
                    icon.language += "-";
                }
                icon.language += qualifier;
            }
        }

        return icon;
    }

}
