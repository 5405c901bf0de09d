/*
 * A settings panel for editing icon sources, each made of a name and a directory path. The
 * constructor copies the given collection into its own list and hands that list to
 * IconSourcesTableModel, which the table displays. Adding and removing go through the model's
 * addRow and removeRow. Adding a source needs a non-blank name and a path that exists on disk.
 * Browse picks a directory; when its name starts with "android-", it appends "data/res" to the
 * path and fills in an empty name. The grid has help text in row 0, the table with a Remove button
 * in row 1, the name field with Add in row 2, and the path field with Browse in row 3.
 */
package mirilix.gui;

import mirilix.core.IconSource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Panel that allows choosing a list of IconSource instances.
 *
 * Provides a local icon source name and path (so users can make this absolute or relative)
 */
public final class IconSourcesSettingsPanel extends JPanel {
    /**
     * Backs the table; all row additions and removals in this panel go through it.
     */
    private final IconSourcesTableModel model = new IconSourcesTableModel();

    // May become modified any time.
    private final List<IconSource> sources;
    private final JTextField sourceName = new JTextField(30);
    /**
     * The 30 sets the field's preferred width in columns.
     */
    private final JTextField sourcePath = new JTextField(30);

    /**
     * Gets the list of icon sources configurable in this panel.
     *
     * This returned list can be modified any time, even after this method returns.
     * @return the list of icon sources
     */
    public List<IconSource> getSources() {
        // Returns the panel's own list, not a copy.
        return sources;
    }

    public IconSourcesSettingsPanel(Collection<IconSource> sources) {
        // Copies the argument, so the caller's collection is never changed by this panel.
        this.sources = new ArrayList<IconSource>(sources);
        model.setSources(this.sources);

        final GridBagLayout mainLayout = new GridBagLayout();
        setLayout(mainLayout);

        // Help text styled like a label
        final JTextArea helpLabel = new JTextArea("Register icon bundles here." +
                "The most standard icon bundle is the Android SDK." +
                "Set name for the SDK, and choose the '..../platforms/android-<version>'" +
                "folder using browse");
        helpLabel.setWrapStyleWord(true);
        helpLabel.setLineWrap(true);
        final JLabel defaultLabel = new JLabel();
        // Copying a fresh JLabel's font and colours makes the wrapped, word-breaking text area
        // look like a label.
        helpLabel.setFont(defaultLabel.getFont());
        helpLabel.setForeground(defaultLabel.getForeground());
        helpLabel.setBackground(defaultLabel.getBackground());
        helpLabel.setBorder(helpLabel.getBorder());

        final GridBagConstraints helpLabelConstraints = new GridBagConstraints();
        helpLabelConstraints.gridy = 0;
        helpLabelConstraints.gridx = 0;
        helpLabelConstraints.gridwidth = 2;
        helpLabelConstraints.fill = GridBagConstraints.HORIZONTAL;

        add(helpLabel, helpLabelConstraints);

        // Add a table for configuring existing sources
        final JTable table = new JTable(model);
        JScrollPane tableScroller = new JScrollPane(table);
        // The table spans columns 0 and 1 and takes all extra space in both directions.
        GridBagConstraints tableConstraints = new GridBagConstraints();
        tableConstraints.fill = GridBagConstraints.BOTH;
        tableConstraints.gridx = 0;
        tableConstraints.gridy = 1;
        tableConstraints.gridwidth = 2;
        tableConstraints.weightx = 1.0;
        tableConstraints.weighty = 1.0;
        add(tableScroller, tableConstraints);

        final JButton delBtn = new JButton("Remove selected");
        delBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // getSelectedRow gives -1 when no row is selected, and that value is passed on
                // unchanged.
                model.removeRow(table.getSelectedRow());
            }
        });

        final GridBagConstraints delBtnConstraints = new GridBagConstraints();
        // Column 2 puts the button beside the table, outside the table's two-column span.
        delBtnConstraints.gridx = 2;
        delBtnConstraints.gridy = 1;
        add(delBtn, delBtnConstraints);


        // Add textfields and buttons for adding new entries
        final JLabel nameLabel = new JLabel("Source name");
        final GridBagConstraints nameLabelConstraints = new GridBagConstraints();
        nameLabelConstraints.gridx = 0;
        nameLabelConstraints.gridy = 2;
        add(nameLabel, nameLabelConstraints);

        final GridBagConstraints sourceNameConstraints = new GridBagConstraints();
        sourceNameConstraints.gridx = 1;
        sourceNameConstraints.gridy = 2;
        sourceNameConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(sourceName, sourceNameConstraints);

        final JLabel pathLabel = new JLabel("Source path");
        final GridBagConstraints pathLabelConstraints = new GridBagConstraints();
        pathLabelConstraints.gridx = 0;
        pathLabelConstraints.gridy = 3;
        add(pathLabel, pathLabelConstraints);

        final GridBagConstraints sourcePathConstraints = new GridBagConstraints();
        sourcePathConstraints.gridx = 1;
        sourcePathConstraints.gridy = 3;
        sourcePathConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(sourcePath, sourcePathConstraints);

        final JButton sourceBrowseBtn = new JButton("Browse");
        sourceBrowseBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                onBrowseSource();
            }
        });

        final GridBagConstraints browseConstraints = new GridBagConstraints();
        browseConstraints.gridx = 2;
        browseConstraints.gridy = 3;
        browseConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(sourceBrowseBtn, browseConstraints);

        final JButton addBtn = new JButton("Add");
        addBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                onAddSource();
            }
        });

        final GridBagConstraints addBtnConstraints = new GridBagConstraints();
        addBtnConstraints.gridx = 2;
        addBtnConstraints.gridy = 2;
        addBtnConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(addBtn, addBtnConstraints);
    }

    private void onAddSource() {
        // Both values are trimmed, so a name made only of spaces counts as empty.
        String name = sourceName.getText().trim();
        String path = sourcePath.getText().trim();

        if (name.equals("")) {
            JOptionPane.showMessageDialog(this, "Cannot add a source without a name",
                    "Cannot add source", JOptionPane.ERROR_MESSAGE);
        } else if (!new File(path).exists()) {
            JOptionPane.showMessageDialog(this, "Source path doesn't exist",
                    "Cannot add source", JOptionPane.ERROR_MESSAGE);
        } else {
            // Runs only after both checks pass; clearing the fields then readies the form for the
            // next entry. Duplicate names or paths are not checked here.
            model.addRow(new IconSource(name, path));
            sourceName.setText("");
            sourcePath.setText("");
        }
    }

    private void onBrowseSource() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Modal call; it returns only after the user approves or cancels.
        int result = chooser.showOpenDialog(this);

        // On cancel both fields are left as they were.
        if (result == JFileChooser.APPROVE_OPTION) {
            // Most commonly, they go straight to the .../platforms/android-<version> dir
            Path path = chooser.getSelectedFile().toPath();
            // A filesystem root has no file name.
            final String dirName = path.getFileName() != null ? path.getFileName().toString() : "";
            // Example: choosing ".../platforms/android-19" sets the path to
            // ".../platforms/android-19/data/res" and, if the name field is blank, sets the name
            // to "android-19".
            if (dirName.startsWith("android-")) {
                // It does start with "android-". This path must therefore be the
                // root directory of an android version.
                path = path.resolve("data/res");

                // Here we set the name of the source intelligently, if the name is empty
                if (sourceName.getText().trim().isEmpty())
                    sourceName.setText(dirName);
            }

            // Other directories are taken exactly as chosen.
            sourcePath.setText(path.toString());
        }

    }

}
