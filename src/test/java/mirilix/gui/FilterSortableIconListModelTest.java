/*
 * Checks the filtered, sorted icon list model and its views: the list merges icons from several
 * sources, the panel shows a match count and scaled previews, typed filters reach listeners once
 * on the Swing thread, and the name filter and qualifier sort decide which icons show and in what
 * order. names reads the visible rows in order, and namedSource builds a source from bare names so
 * that no image files are needed.
 */
package mirilix.gui;

import static mirilix.TestFiles.find;
import static mirilix.TestFiles.png;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mirilix.core.Density;
import mirilix.core.IconSource;
import mirilix.core.Orientation;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilterSortableIconListModelTest {
    @TempDir
    Path dir;

    private static List<String> names(final FilterSortableIconListModel model) {
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++) {
            // Index i is the i-th icon still visible after filtering and sorting.
            names.add(model.getElementAt(i).getIconName());
        }
        return names;
    }

    private IconSource namedSource(final String... iconNames) throws Exception {
        final IconSource source = new IconSource("names", dir.toString());
        source.setIcons(iconNames);
        return source;
    }

    @Test
    void listShowsTheIconsOfEverySourceWithPreviewAndCount() throws Exception {
        png(dir, "a/drawable-hdpi/ic_alpha.png", 72, 72);
        png(dir, "a/drawable-mdpi/ic_alpha.png", 48, 48);
        png(dir, "b/drawable-mdpi/ic_beta.png", 300, 150);
        final FilterSortableIconListModel model = new FilterSortableIconListModel();
        final IconListPanel panel = new IconListPanel(model);

        // Icons from both sources land in one list, ordered by name.
        model.setSources(new IconSource("a", dir.resolve("a").toString()),
                new IconSource("b", dir.resolve("b").toString()));
        assertEquals(List.of("ic_alpha", "ic_beta"), names(model));
        assertTrue(find(panel, JLabel.class).stream()
                .anyMatch(label -> "2 icons matching filter".equals(label.getText())));

        // Row 1 (ic_beta) goes through the list's own renderer, just as the list does when
        // painting it.
        final JLabel cell = (JLabel) panel.iconList.getCellRenderer()
                .getListCellRendererComponent(panel.iconList, model.getElementAt(1), 1, false, false);
        assertEquals("ic_beta", cell.getText());
        assertNotNull(cell.getIcon());
        // The 300-by-150 image is shown 40 pixels wide.
        assertEquals(40, cell.getIcon().getIconWidth());
    }

    @Test
    void aFileNoImageReaderTakesGetsNoPreview() throws Exception {
        Files.createDirectories(dir.resolve("drawable-mdpi"));
        // A zero-byte file still has an image extension, so it is listed, but no image reader can
        // read it.
        Files.createFile(dir.resolve("drawable-mdpi/ic_empty.png"));
        final FilterSortableIconListModel model = new FilterSortableIconListModel();
        final IconListPanel panel = new IconListPanel(model);
        model.setSources(new IconSource("a", dir.toString()));

        final JLabel cell = (JLabel) panel.iconList.getCellRenderer()
                .getListCellRendererComponent(panel.iconList, model.getElementAt(0), 0, false, false);
        assertEquals("ic_empty", cell.getText());
        // The renderer gives such an icon its name and no preview, while the details panel fails
        // with IOException.
        assertNull(cell.getIcon());
        assertThrows(IOException.class, () -> new IconDetailsCopyPanel().setIcon(model.getElementAt(0)));
    }

    @Test
    void typedFilterReachesItsListenersOnceOnTheSwingThread() throws Exception {
        final FilterPanel panel = new FilterPanel();
        final JTextField field = find(panel, JTextField.class).get(0);
        final List<Boolean> onSwingThread = new CopyOnWriteArrayList<>();
        panel.addFilterChangedListener(e -> onSwingThread.add(SwingUtilities.isEventDispatchThread()));
        // Each step sets the text and then sends the key event, as typing does, three times in
        // quick succession.
        for (char c : "alp".toCharArray()) {
            field.setText(field.getText() + c);
            for (KeyListener listener : field.getKeyListeners())
                listener.keyTyped(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        }
        // The sleep must outlast the panel's wait before it notifies, and invokeAndWait then lets
        // events already queued on the Swing thread run first.
        Thread.sleep(600);
        SwingUtilities.invokeAndWait(() -> { });
        // Three keystrokes yield a single notification, made on the event dispatch thread, and the
        // filter holds the whole typed text.
        assertEquals(List.of(true), onSwingThread);
        assertEquals("alp", panel.getFilenameFilter());
    }

    @Test
    void filterIgnoresCaseAndNarrowsAnEarlierFilter() throws Exception {
        final FilterSortableIconListModel model = new FilterSortableIconListModel();
        model.setSources(namedSource("drawable/ic_alpha.png", "drawable/ic_beta.png", "drawable/alpine.png"));

        model.setFilenameFilter("ALP");
        // "ALP" matches regardless of case, and matches stay in name order, so alpine comes before
        // ic_alpha.
        assertEquals(List.of("alpine", "ic_alpha"), names(model));
        model.setFilenameFilter("ALPH");
        assertEquals(List.of("ic_alpha"), names(model));
        // "ic_" does not extend "ALPH", yet ic_beta, dropped by the earlier filter, returns, so a
        // new filter is checked against every icon again.
        model.setFilenameFilter("ic_");
        assertEquals(List.of("ic_alpha", "ic_beta"), names(model));
        model.setFilenameFilter("");
        assertEquals(3, model.getSize());
    }

    @Test
    void sortByScoreThenName() throws Exception {
        final FilterSortableIconListModel model = new FilterSortableIconListModel();
        model.setSources(namedSource("drawable-mdpi/a.png", "drawable-hdpi/c.png",
                "drawable-land-hdpi/b.png", "drawable-mdpi/d.png", "drawable-land-mdpi/d.png"));
        // With no sort values the order is by name alone.
        assertEquals(List.of("a", "b", "c", "d"), names(model));

        model.setSortValues(List.of(Density.high), List.of(Orientation.landscape));
        // Expected order: b has variants with both values, c and d have one each with c first by
        // name, and a has neither.
        assertEquals(List.of("b", "c", "d", "a"), names(model));
        model.setSortValues(List.of(Density.high), List.of());
        // Only high density counts now: b and c match, a and d don't, giving b, c, a, d.
        assertEquals(List.of("b", "c", "a", "d"), names(model));

        model.setFilenameFilter("d");
        model.setSortValues(List.of(), List.of());
        // Sort values cleared while a filter is active still apply once the filter is lifted, so
        // all four return in name order.
        model.setFilenameFilter("");
        assertEquals(List.of("a", "b", "c", "d"), names(model));
    }
}
