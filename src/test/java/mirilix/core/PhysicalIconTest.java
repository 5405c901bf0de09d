/*
 * Checks how a physical icon reads Android-style qualifiers from the drawable folder in its
 * relative path, which defaults a plain folder gets, which names and paths parse refuses, and
 * which file extensions count as images. Every parse here takes an absolute source folder and a
 * path relative to it.
 */
package mirilix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class PhysicalIconTest
{
    /**
     * Going through File makes the folder absolute on whatever platform runs the test.
     */
    private static final String SOURCE = new File("/icons").getAbsolutePath();

    @Test
    void parseReadsEachKindOfQualifierFromTheRelativePath() throws Exception
    {
        final PhysicalIcon icon = PhysicalIcon.parse(SOURCE, "drawable-en-fr-large-land-xhdpi/ic_x.png");
        // Qualifiers keep their folder order, the two language parts join with a hyphen into
        // "en-fr", and xhdpi maps to extraHigh.
        assertEquals(List.of("en", "fr", "large", "land", "xhdpi"), icon.getQualifiers());
        assertEquals("en-fr", icon.getLanguage());
        assertEquals(ScreenSize.large, icon.getScreenSize());
        assertEquals(Orientation.landscape, icon.getOrientation());
        assertEquals(Density.extraHigh, icon.getDensity());
        assertEquals("drawable-en-fr-large-land-xhdpi", icon.drawableFolderName());
        assertEquals(new File(SOURCE, "drawable-en-fr-large-land-xhdpi/ic_x.png"), icon.getFile());

        final PhysicalIcon plain = PhysicalIcon.parse(SOURCE, "drawable/ic_x.png");
        // With no qualifiers the icon falls back to medium density, portrait orientation and
        // normal screen size.
        assertEquals(Density.medium, plain.getDensity());
        assertEquals(Orientation.portrait, plain.getOrientation());
        assertEquals(ScreenSize.normal, plain.getScreenSize());
        assertEquals("drawable", plain.drawableFolderName());

        assertEquals(Density.nodpi, PhysicalIcon.parse(SOURCE, "drawable-small-nodpi/a.png").getDensity());
        assertEquals(ScreenSize.small, PhysicalIcon.parse(SOURCE, "drawable-small/a.png").getScreenSize());
        assertEquals(ScreenSize.extraLarge, PhysicalIcon.parse(SOURCE, "drawable-xlarge/a.png").getScreenSize());
        assertEquals(Density.extraExtraHigh, PhysicalIcon.parse(SOURCE, "drawable-xxhdpi/a.png").getDensity());
        assertEquals(Density.low, PhysicalIcon.parse(SOURCE, "drawable-ldpi/a.png").getDensity());
    }

    @Test
    void parseReadsDpValues() throws Exception
    {
        final PhysicalIcon icon = PhysicalIcon.parse(SOURCE, "drawable-sw600dp-w720dp-h400dp/a.png");
        // Each dp qualifier yields its number: sw600dp gives the smallest width, w720dp and h400dp
        // the available width and height, and the absent smallest height reads 0.
        assertEquals(600, icon.getSmallestWidth());
        assertEquals(720, icon.getAvailableWidth());
        assertEquals(400, icon.getAvailableHeight());
        assertEquals(0, icon.getSmallestHeight());
    }

    @Test
    void parseRefusesUnknownDensitiesBadDpValuesAndWrongPaths()
    {
        // An unknown density such as tvdpi and a dp qualifier without a number fail as
        // MiriLixException; a relative source folder, or an absolute path where a relative one
        // belongs, fail as IllegalArgumentException.
        assertThrows(MiriLixException.class, () -> PhysicalIcon.parse(SOURCE, "drawable-tvdpi/a.png"));
        assertThrows(MiriLixException.class, () -> PhysicalIcon.parse(SOURCE, "drawable-swxdp/a.png"));
        assertThrows(IllegalArgumentException.class, () -> PhysicalIcon.parse("icons", "drawable/a.png"));
        assertThrows(IllegalArgumentException.class, () -> PhysicalIcon.parse(SOURCE, SOURCE + "/a.png"));
    }

    @Test
    void onlyImageExtensionsCount()
    {
        // Extensions are checked without regard to case and only the last one counts, so the
        // nine-patch name button.9.png passes; a name with no dot fails.
        assertTrue(PhysicalIcon.hasValidExtension(new File("ICON.PNG")));
        assertTrue(PhysicalIcon.hasValidExtension(new File("button.9.png")));
        assertTrue(PhysicalIcon.hasValidExtension(new File("a.jpeg")));
        assertFalse(PhysicalIcon.hasValidExtension(new File("notes.txt")));
        assertFalse(PhysicalIcon.hasValidExtension(new File("README")));
    }
}
