/*
 * Checks the icon source settings panel: sources are added from a name field and a path field,
 * listed in a table and removed by selection, all on the panel's own list, which can then load the
 * icon list. Refused input raises a message dialog, which a headless test sees as
 * HeadlessException.
 */
package mirilix.gui;

import static mirilix.TestFiles.button;
import static mirilix.TestFiles.find;
import static mirilix.TestFiles.png;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import mirilix.core.IconSource;

import java.awt.HeadlessException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IconSourcesSettingsPanelTest {
    @TempDir
    Path dir;

    private static void add(final IconSourcesSettingsPanel panel, final String name, final String path) {
        // The first text field holds the name and the second the path.
        final List<JTextField> fields = find(panel, JTextField.class);
        fields.get(0).setText(name);
        fields.get(1).setText(path);
        button(panel, "Add").doClick();
    }

    @Test
    void addRemoveAndOkReloadTheIconList() throws Exception {
        png(dir, "one/drawable-mdpi/ic_one.png", 8, 8);
        png(dir, "two/drawable-mdpi/ic_two.png", 8, 8);
        final List<IconSource> saved = new ArrayList<>();
        final IconSourcesSettingsPanel panel = new IconSourcesSettingsPanel(saved);
        final JTable table = find(panel, JTable.class).get(0);

        add(panel, "one", dir.resolve("one").toString());
        // The name is trimmed, and the path column holds a Path rather than the typed text.
        add(panel, " two ", dir.resolve("two").toString());
        assertEquals(2, table.getRowCount());
        assertEquals("two", table.getValueAt(1, 0));
        assertEquals(dir.resolve("two"), table.getValueAt(1, 1));
        // The list handed to the panel stays empty, since edits go to the panel's own list.
        assertEquals(0, saved.size());

        // With no row selected, Remove does nothing.
        button(panel, "Remove selected").doClick();
        assertEquals(2, panel.getSources().size());
        table.setRowSelectionInterval(0, 0);
        button(panel, "Remove selected").doClick();
        assertEquals(1, table.getRowCount());

        // On OK the settings take the panel's list and the icon list is loaded from it.
        final FilterSortableIconListModel model = new FilterSortableIconListModel();
        model.setSources(panel.getSources());
        assertEquals("ic_two", model.getElementAt(0).getIconName());
        assertEquals(1, model.getSize());
    }

    @Test
    void emptyNameOrMissingPathIsRefusedWithAMessage() {
        final IconSourcesSettingsPanel panel = new IconSourcesSettingsPanel(new ArrayList<>());
        // Headless, the refusal's message dialog shows as a HeadlessException.
        assertThrows(HeadlessException.class, () -> add(panel, "  ", dir.toString()));
        assertThrows(HeadlessException.class, () -> add(panel, "gone", dir.resolve("missing").toString()));
        // Neither refused entry added a source.
        assertEquals(0, panel.getSources().size());
    }
}
