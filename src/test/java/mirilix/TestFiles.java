package mirilix;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;

/** Test helpers: writes icon files and finds Swing components. */
public final class TestFiles
{
    /** Writes a PNG of the given size at root/relativePath and returns its path. */
    public static Path png(final Path root, final String relativePath, final int width, final int height)
            throws IOException
    {
        final Path file = root.resolve(relativePath);
        Files.createDirectories(file.getParent());
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
        return file;
    }

    /** Every component of the given type below root, depth first. */
    public static <T> List<T> find(final Container root, final Class<T> type)
    {
        final List<T> found = new ArrayList<>();
        for (final Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** The first button below root with the given text. */
    public static JButton button(final Container root, final String text)
    {
        return find(root, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }
}
