/*
 * Checks that scaling down to bounds keeps the aspect ratio and leaves sizes and images that
 * already fit untouched.
 */
package mirilix.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageUtilsTest {
    private static final Dimension BOUNDS = new Dimension(100, 100);

    @Test
    void scaleDownKeepsTheAspectRatioWithinTheBounds() {
        // The longer side takes the bound and the other follows: 100 × 100 / 300 = 33.3 is cut to
        // 33, and 1 × 100 / 1000 = 0.1 still comes out as 1 pixel.
        assertEquals(new Dimension(100, 50), ImageUtils.scaleDownTo(new Dimension(400, 200), BOUNDS));
        assertEquals(new Dimension(50, 100), ImageUtils.scaleDownTo(new Dimension(200, 400), BOUNDS));
        assertEquals(new Dimension(33, 100), ImageUtils.scaleDownTo(new Dimension(100, 300), BOUNDS));
        assertEquals(new Dimension(100, 1), ImageUtils.scaleDownTo(new Dimension(1000, 1), BOUNDS));
        final Dimension small = new Dimension(80, 100);
        // A size or an image within bounds comes back as the very same object.
        assertSame(small, ImageUtils.scaleDownTo(small, BOUNDS));

        final BufferedImage image = new BufferedImage(100, 20, BufferedImage.TYPE_INT_ARGB);
        assertSame(image, ImageUtils.scaleDownTo(image, BOUNDS));
    }
}
