/*
 * Checks that an icon source scans a folder into logical icons, one per file name with one variant
 * per drawable folder, and that a source can also be filled from bare relative names. Each test
 * writes its files under a fresh temporary folder. variantCounts turns a source's icons into a map
 * from name to variant count, so a whole scan result compares in one assertion.
 */
package mirilix.core;

import static mirilix.TestFiles.png;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IconSourceTest
{
    @TempDir
    Path dir;

    private static Map<String, Integer> variantCounts(final IconSource source) throws Exception
    {
        // A TreeMap keeps names in order, and Map.equals ignores the kind of map, so the result
        // still equals a Map.of.
        final Map<String, Integer> counts = new TreeMap<>();
        for (final LogicalIcon icon : source.getIcons()) {
            counts.put(icon.getIconName(), icon.getLength());
        }
        return counts;
    }

    @Test
    void scanGroupsVariantsByFileName() throws Exception
    {
        png(dir, "drawable-hdpi/ic_alpha.png", 72, 72);
        png(dir, "drawable-mdpi/ic_alpha.png", 48, 48);
        png(dir, "drawable-land-xhdpi/ic_alpha.png", 96, 96);
        png(dir, "drawable-mdpi/ic_beta.png", 48, 48);
        // The text file sits beside real icons and must not become an icon or a variant, so
        // ic_alpha gets 3 variants (hdpi, mdpi, land-xhdpi) and ic_beta gets 1.
        Files.writeString(dir.resolve("drawable-mdpi/notes.txt"), "not an icon");

        final IconSource source = new IconSource("sdk", dir.toString());
        assertEquals(Map.of("ic_alpha", 3, "ic_beta", 1), variantCounts(source));
        assertEquals(2, source.getLength());
        for (final LogicalIcon icon : source.getIcons()) {
            if (icon.getIconName().equals("ic_alpha")) {
                assertTrue(icon.supportsQualifier("land"));
                assertFalse(icon.supportsQualifier("ldpi"));
            }
        }
    }

    @Test
    void scanWorksFromARelativeSourceFolder() throws Exception
    {
        png(dir, "drawable-hdpi/ic_alpha.png", 72, 72);
        // The source path is made relative to the working directory, and the scanned file must
        // still point at the same place once normalized.
        final Path relative = Paths.get("").toAbsolutePath().relativize(dir);

        final IconSource source = new IconSource("local", relative.toString());
        assertEquals(Map.of("ic_alpha", 1), variantCounts(source));
        final File file = source.getIcons().get(0).getIcons().get(0).getFile();
        assertEquals(dir.resolve("drawable-hdpi/ic_alpha.png"), file.toPath().normalize());
    }

    @Test
    void missingSourceFolderIsReported()
    {
        final IconSource source = new IconSource("gone", dir.resolve("missing").toString());
        // Building a source for a missing folder does not fail; the error comes only when its
        // icons are asked for.
        assertThrows(FileNotFoundException.class, source::getIcons);
    }

    @Test
    void setIconsBuildsASourceFromNames() throws Exception
    {
        final IconSource source = new IconSource("names", dir.toString());
        // No files exist for these names, so the source is built from the text of the names alone.
        source.setIcons("drawable-hdpi/ic_a.png", "drawable-mdpi/ic_a.png", "drawable-mdpi/ic_b.png");
        assertEquals(Map.of("ic_a", 2, "ic_b", 1), variantCounts(source));

        source.setLocation(dir.resolve("elsewhere"));
        // Once the location changes, the names no longer answer getIcons; it reads the new,
        // missing folder and fails.
        assertThrows(FileNotFoundException.class, source::getIcons);
    }

    @Test
    void logicalIconRefusesAnotherName() throws Exception
    {
        final String root = dir.toString();
        // button.9.png and button.png share the icon name "button", so both join one logical icon.
        final LogicalIcon icon = new LogicalIcon(PhysicalIcon.parse(root, "drawable-hdpi/button.9.png"));
        icon.add(PhysicalIcon.parse(root, "drawable-mdpi/button.png"));
        assertEquals("button", icon.getIconName());
        assertEquals(2, icon.getLength());
        // Adding a variant with another name throws and leaves the two variants in place, and the
        // variant list refuses changes from outside.
        assertThrows(MiriLixException.class, () -> icon.add(PhysicalIcon.parse(root, "drawable-mdpi/other.png")));
        assertEquals(2, icon.getIcons().size());
        assertThrows(UnsupportedOperationException.class, () -> icon.getIcons().add(null));
        assertEquals(new File(root, "drawable-hdpi/button.9.png"), icon.getIcons().get(0).getFile());
    }
}
