/*
 * Checks the details-and-copy panel: choosing a logical icon shows a preview of its largest
 * variant and one checkbox per variant, the preview background carries over to later icons, and
 * Copy hands the checked variants to a project wrapper that copies them into the project's output.
 * Each test gets a new panel and a freshly scanned source with ic_alpha in three variants and
 * ic_beta in one.
 */
package mirilix.gui;

import static mirilix.TestFiles.button;
import static mirilix.TestFiles.find;
import static mirilix.TestFiles.png;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mirilix.core.IconSource;
import mirilix.core.LogicalIcon;
import mirilix.core.Project;

import java.awt.Color;
import java.awt.HeadlessException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IconDetailsCopyPanelTest {
    @TempDir
    Path dir;
    /**
     * JUnit makes a new test instance for each test, so every test starts with an unused panel.
     */
    private final IconDetailsCopyPanel panel = new IconDetailsCopyPanel();
    private LogicalIcon alpha;
    private LogicalIcon beta;

    @BeforeEach
    void scanSource() throws Exception {
        png(dir, "sdk/drawable-hdpi/ic_alpha.png", 72, 72);
        png(dir, "sdk/drawable-mdpi/ic_alpha.png", 48, 48);
        png(dir, "sdk/drawable-land-xhdpi/ic_alpha.png", 300, 96);
        png(dir, "sdk/drawable-mdpi/ic_beta.png", 48, 48);
        // The scan yields exactly these two icons, so anything other than ic_alpha is ic_beta.
        for (LogicalIcon icon : new IconSource("sdk", dir.resolve("sdk").toString()).getIcons()) {
            if (icon.getIconName().equals("ic_alpha"))
                alpha = icon;
            else
                beta = icon;
        }
    }

    private List<String> checkboxLabels() {
        final List<String> labels = new ArrayList<>();
        for (JCheckBox chk : find(panel, JCheckBox.class))
            labels.add(chk.getText());
        // Sorting makes the assertion independent of component order.
        labels.sort(null);
        return labels;
    }

    @Test
    void selectingAnIconShowsItsLargestVariantAndOneCheckboxPerVariant() throws Exception {
        panel.setIcon(alpha);
        // A checkbox label lists its variant's qualifiers, joined by a comma and a space.
        assertEquals(List.of("hdpi", "land, xhdpi", "mdpi"), checkboxLabels());
        final JLabel preview = find(panel, JLabel.class).get(0);
        // The largest variant, 300 by 96, is scaled down with its ratio kept: 300 shrinks to 196
        // wide, and 96 × 196 / 300 = 62.72 is cut to 62 high.
        assertEquals(196, preview.getIcon().getIconWidth());
        assertEquals(62, preview.getIcon().getIconHeight());

        panel.setIcon(beta);
        assertEquals(List.of("mdpi"), checkboxLabels());
        // Checkboxes start unchecked, so nothing is selected after switching icons.
        assertTrue(panel.getSelectedIcons().isEmpty());
    }

    @Test
    void backgroundColourReachesTheCurrentAndTheNextPreview() throws Exception {
        panel.setIcon(alpha);
        panel.setIconBackgroundColor(Color.white);
        // The colour applies to the current preview at once and stays for the next icon shown.
        assertEquals(Color.white, find(panel, JLabel.class).get(0).getBackground());
        panel.setIcon(beta);
        assertEquals(Color.white, find(panel, JLabel.class).get(0).getBackground());
        panel.setIconBackgroundColor(Color.pink);
        assertEquals(Color.pink, find(panel, JLabel.class).get(0).getBackground());
    }

    @Test
    void copyCopiesTheCheckedVariantsIntoTheProject() throws Exception {
        final ProjectGUIWrapper project = new ProjectGUIWrapper(panel);
        project.setProject(new Project(dir.resolve("app/project.xml").toFile(), Paths.get("out")));
        // As MainFrame joins them: Copy hands the checked icons to the project wrapper.
        panel.addCopyPressedListener(e -> project.copyIcons(panel.getSelectedIcons()));
        panel.setIcon(alpha);
        for (JCheckBox chk : find(panel, JCheckBox.class)) {
            // Clicking every box except mdpi checks hdpi and land-xhdpi.
            if (!chk.getText().equals("mdpi"))
                chk.doClick();
        }

        final JButton copy = button(panel, "Copy");
        // Headless, the summary dialog shown after copying is a HeadlessException.
        assertThrows(HeadlessException.class, copy::doClick);
        // The files exist although the click threw, so copying finishes before the dialog appears,
        // and the unchecked mdpi variant leaves no folder behind.
        final Path res = dir.resolve("app/out/res");
        assertTrue(Files.exists(res.resolve("drawable-hdpi/ic_alpha.png")));
        assertTrue(Files.exists(res.resolve("drawable-land-xhdpi/ic_alpha.png")));
        assertTrue(Files.notExists(res.resolve("drawable-mdpi")));
    }

    @Test
    void closeProjectLeavesNoneOpen() {
        final ProjectGUIWrapper project = new ProjectGUIWrapper(panel);
        project.setProject(new Project(dir.resolve("p.xml").toFile(), Paths.get("out")));
        project.close();
        assertNull(project.getProject());
        // With no project open, nothing needs to be confirmed (no dialog).
        assertTrue(project.confirmCloseOpenedProject("open another project"));
    }
}
