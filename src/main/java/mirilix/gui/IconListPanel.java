/*
 * Lays out a scrollable, single-selection JList backed by the shared FilterSortableIconListModel,
 * with a match-count label above it, right-aligned. The label is updated from the contentsChanged
 * events the model fires, so it stays empty until the first such event. Selection listeners are
 * passed straight to the JList. getSelectedIcon returns the selected value, or null when nothing
 * is selected. iconImages is a map handed to the cell renderer by reference.
 */
package mirilix.gui;

import mirilix.core.LogicalIcon;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.AbstractMap;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionListener;

/**
 * <p>
 *     Panel containing the list of icons, which can be sorted by various conditions.
 * </p>
 * <p>
 *     The user can select one icon in this list and further operate on it.
 * </p>
 */
public final class IconListPanel extends JPanel {
    final JList<LogicalIcon> iconList = new JList<LogicalIcon>();
    /**
     * This panel only passes the map to the renderer; it never reads or fills it itself.
     */
    final AbstractMap<String, ImageIcon> iconImages = new HashMap<String, ImageIcon>();

    public IconListPanel(final FilterSortableIconListModel listModel) {
        setBorder(BorderFactory.createTitledBorder("Icons"));
        setLayout(new GridBagLayout());

        // Now add a list of the resulting filtered icons

        iconList.setModel(listModel);
        // A fixed height stops JList from asking the renderer to measure each cell.
        iconList.setFixedCellHeight(40);
        iconList.setCellRenderer(new LogicalIconCellRenderer(iconImages));
        iconList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        iconList.setToolTipText("List of icons matching filter.");

        final JScrollPane listScroller = new JScrollPane(iconList);

        // The list sits in row 1, spans two columns and takes all spare space, since its weights
        // are the only non-zero ones here.
        final GridBagConstraints iconListConstraints = new GridBagConstraints();
        iconListConstraints.fill = GridBagConstraints.BOTH;
        iconListConstraints.gridy = 1;
        iconListConstraints.gridx = 0;

        iconListConstraints.weighty = 1.0;
        iconListConstraints.weightx = 3.0;
        iconListConstraints.gridwidth = 2;

        add(listScroller, iconListConstraints);

        // Add label saying "# icons match filter"
        final JLabel listCount = new JLabel();

        listModel.addListDataListener(new ListDataListener() {
            @Override
            public void contentsChanged(ListDataEvent e) {
                // Produces text such as "12 icons matching filter", using the model's size after
                // filtering.
                listCount.setText(Integer.toString(listModel.getSize()) + " icons matching filter");
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                // The model only fires CONTENTS_CHANGED, so with assertions enabled any other kind
                // of event fails here.
                assert false;
            }

            @Override
            public void intervalAdded(ListDataEvent e) {
                assert false;
            }
        });

        final GridBagConstraints countConstraints = new GridBagConstraints();
        // Row 0, column 1, anchored to the line end, which puts the count above the right side of
        // the list.
        countConstraints.anchor = GridBagConstraints.LINE_END;
        countConstraints.gridy = 0;
        countConstraints.gridx = 1;

        add(listCount, countConstraints);
    }

    public void addIconSelectionListener(ListSelectionListener listener) {
        iconList.addListSelectionListener(listener);
    }

    public void removeIconSelectionListener(ListSelectionListener listener) {
        iconList.removeListSelectionListener(listener);
    }

    public LogicalIcon getSelectedIcon() {
        return iconList.getSelectedValue();
    }

    public void setIconBackgroundColor(Color color) {
        iconList.setBackground(color);
    }


}
