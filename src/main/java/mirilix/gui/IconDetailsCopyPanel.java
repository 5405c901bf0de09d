package mirilix.gui;

import mirilix.core.Density;
import mirilix.core.LogicalIcon;
import mirilix.core.PhysicalIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel that has a large preview of the selected icon, and a list
 * of all the physical icons that make up the selected icon.
 * <p>
 *     Lets the user select icons and click a button which fires
 *     off a "CopyIcons" event. This event must be handled by
 *     the client, since it knows how to get to the project where
 *     these icons should be added. Copy is iterated over all
 *     selected icons from {@link #getSelectedIcons()}.
 * </p>
 */
public final class IconDetailsCopyPanel extends JPanel {
    /**
     * One fixed 196x196 size is shared by the panel, the preview area, the checkbox area and the
     * preview label, so the preview area does not resize between icons.
     */
    private static final Dimension ICON_PREVIEW_SIZE = new Dimension(196, 196);
    private final List<PhysicalIcon> selectedIcons = new ArrayList<PhysicalIcon>();
    private List<JCheckBox> iconCheckboxes = new ArrayList<JCheckBox>();
    private final List<ActionListener> copyListeners = new ArrayList<ActionListener>();
    private JLabel imageLabel;
    private final JButton copyButton;
    private final JPanel iconPanel;
    private final JPanel chkPanel;
    private final JPanel btnPanel;
    private JScrollPane scrollPanel;

    public IconDetailsCopyPanel() {
        iconPanel = new JPanel();
        chkPanel = new JPanel();
        btnPanel = new JPanel();

        setBorder(BorderFactory.createTitledBorder("Select icon from icon list"));
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        // Size of icon panel should never change
        setPreferredSize(ICON_PREVIEW_SIZE);
        iconPanel.setPreferredSize(ICON_PREVIEW_SIZE);
        chkPanel.setLayout(new BoxLayout(chkPanel, BoxLayout.PAGE_AXIS));
        chkPanel.setPreferredSize(ICON_PREVIEW_SIZE);

        // Set up copy button
        copyButton = new JButton("Copy");
        copyButton.setToolTipText("Copy selected icons to project folder");
        btnPanel.add(copyButton);

        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onCopyPressed();
            }
        });


        add(iconPanel);
        add(chkPanel);
        add(btnPanel);
    }

    public List<PhysicalIcon> getSelectedIcons() {
        // Returns the live list: checkbox clicks change it and setIcon clears it.
        return selectedIcons;
    }

    /**
     * The icon must have at least one physical icon, because the preview is taken from one. Every
     * call rebuilds this panel's children and clears the selection, so no checkbox starts checked.
     */
    public void setIcon(final LogicalIcon icon) throws IOException {
        setBorder(BorderFactory.createTitledBorder(icon.getIconName()));

        iconPanel.removeAll();
        chkPanel.removeAll();
        // This removes chkPanel itself or a previous scroll pane; chkPanel is wrapped in a new
        // scroll pane below.
        this.removeAll();

        setAndScaleIcon(icon);

        // Make checklist of qualifiers, one checkbox per physical icon,
        // in a scrolling panel.

        selectedIcons.clear();
        iconCheckboxes = new ArrayList<JCheckBox>(icon.getLength());

        for (final PhysicalIcon physicalIcon : icon.getIcons()) {
            // The label joins the icon's qualifiers with ", ", e.g. qualifiers a and b give "a,
            // b".
            StringBuilder lbl = new StringBuilder(64);
            for (String qual : physicalIcon.getQualifiers()) {
                if (lbl.length() > 0)
                    lbl.append(", ");

                lbl.append(qual);
            }

            final JCheckBox chk = new JCheckBox(lbl.toString());
            chk.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // Selected icons are appended in click order; unchecking removes that icon.
                    if (chk.isSelected())
                        selectedIcons.add(physicalIcon);
                    else
                        selectedIcons.remove(physicalIcon);
                }
            });

            iconCheckboxes.add(chk);
            chkPanel.add(chk);
        }

        chkPanel.setToolTipText("Select icons for copy");
        scrollPanel = new JScrollPane(chkPanel);

        add(iconPanel);
        add(scrollPanel);
        add(btnPanel);
        revalidate();
    }

    public void setIconBackgroundColor(Color color) {
        iconPanel.setBackground(color);
        if (imageLabel != null)
            imageLabel.setBackground(color);
    }

    /**
     * Lays out the fixed-size preview first, then the checkbox scroll pane (absent before the
     * first setIcon) and the button row, then this panel.
     */
    @Override
    public void doLayout() {
        // Size of iconPanel is constant.
        // width of checkBoxPanel and buttonPanel depend on icon selection
        iconPanel.doLayout();
        if (scrollPanel != null)
            scrollPanel.doLayout();
        btnPanel.doLayout();
        super.doLayout();
    }

    // ---- Event handling for copy operations -----
    public void addCopyPressedListener(ActionListener listener) {
        copyListeners.add(listener);
    }

    public void removeCopyPressedListener(ActionListener listener) {
        copyListeners.remove(listener);
    }

    // ---- Internal methods -----

    private void setAndScaleIcon(LogicalIcon icon) throws IOException{
        // Reads the highest-density file and passes it to ImageUtils.scaleDownTo with the preview
        // size.
        PhysicalIcon largest = getLargestPhysicalIcon(icon.getIcons());
        BufferedImage image = ImageIO.read(largest.getFile());
        if (image == null)
            throw new IOException("No image reader for " + largest.getFile());
        ImageIcon previewImage = new ImageIcon(ImageUtils.scaleDownTo(image, ICON_PREVIEW_SIZE));
        imageLabel = new JLabel(previewImage);

        imageLabel.setOpaque(true);
        // Copies the panel background, so a new preview keeps the color last set by
        // setIconBackgroundColor.
        imageLabel.setBackground(iconPanel.getBackground());
        imageLabel.setPreferredSize(ICON_PREVIEW_SIZE);
        imageLabel.setToolTipText("Preview (Large icons are scaled)");

        iconPanel.add(imageLabel);
    }

    private void onCopyPressed() {
        // Handlers read getSelectedIcons to know what to copy; the event source is this panel.
        final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "CopyIcons");
        for (ActionListener listener : copyListeners)
            listener.actionPerformed(event);
    }

    /**
     * Picks the physical icon with the highest density.
     * @param icons the physical icons to choose from
     * @return the largest icon, or the first one if no known density matches
     */
    private PhysicalIcon getLargestPhysicalIcon(Iterable<PhysicalIcon> icons) {
        // Scalable..
        for (PhysicalIcon icon : icons) {
            // Order of preference: nodpi, then extra-extra-high, extra-high, high, medium, then
            // the first icon. The iterable is walked up to six times, so it must be re-iterable.
            // An empty one reaches the assert and yields null.
            if (icon.getDensity() == Density.nodpi)
                return icon;
        }
        // ExtraExtraHigh
        for (PhysicalIcon icon : icons) {
            if (icon.getDensity() == Density.extraExtraHigh)
                return icon;
        }
        // ExtraHigh
        for (PhysicalIcon icon : icons) {
            if (icon.getDensity() == Density.extraHigh)
                return icon;
        }
        // High
        for (PhysicalIcon icon : icons) {
            if (icon.getDensity() == Density.high)
                return icon;
        }
        // Medium
        for (PhysicalIcon icon : icons) {
            if (icon.getDensity() == Density.medium)
                return icon;
        }
        // Anything else
        for (PhysicalIcon icon : icons) {
            return icon;  // only first
        }

        assert false;
        return null;
    }
}
