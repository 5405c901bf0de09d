/*
 * Renders each list entry as one reused label that shows the icon's name and a preview image no
 * larger than the list's fixed cell height. Each call resets enabled state, font, opacity, text
 * and image, because the same component paints every cell. A preview is read and scaled once per
 * icon name, then kept in the map given to the constructor, which the caller owns and may share.
 * The file for a preview is chosen by density: high first, then extraHigh, extraExtraHigh, medium,
 * and otherwise the first physical icon.
 */
package mirilix.gui;

import mirilix.core.Density;
import mirilix.core.LogicalIcon;
import mirilix.core.PhysicalIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.AbstractMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Displays the logical icon.
 *
 */
public final class LogicalIconCellRenderer extends JLabel implements ListCellRenderer<LogicalIcon> {

	/**
	 * Cache of scaled previews keyed by icon name; entries are added here and never removed.
	 */
	private final AbstractMap<String, ImageIcon> iconImages;

	public LogicalIconCellRenderer(final AbstractMap<String, ImageIcon> iconImages) {
		setBackground(Color.LIGHT_GRAY);
		this.iconImages = iconImages;
	}

	@Override
	public Component getListCellRendererComponent(final JList<? extends LogicalIcon> list,
	                                              final LogicalIcon value, final int index,
	                                              final boolean isSelected,
	                                              final boolean cellHasFocus)
	{
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		// A JLabel paints its light gray background only while opaque, so only the selected row
		// gets it.
		setOpaque(isSelected);
		setText(value.getIconName());
		final ImageIcon icon = setIcon(value, list.getFixedCellHeight());
		final int iconWidth = icon != null ? icon.getIconWidth() : 0;
		// The gap keeps the text in one column whatever the image width: with a cell height of 48,
		// a 32-wide image gets a gap of 36 and a 48-wide one a gap of 20, so text starts 68 pixels
		// in either way.
		setIconTextGap(list.getFixedCellHeight() - iconWidth + 20);

		return this;
	}

	private ImageIcon setIcon(final LogicalIcon iconInfo, final int size) {
		ImageIcon icon = iconImages.get(iconInfo.getIconName());
		// When reading fails nothing is cached, so the load is tried again on the next render and
		// the label shows no image meanwhile.
		if (icon == null) {
			try {
				final PhysicalIcon preview = getBestPreviewIcon(iconInfo);
				final BufferedImage image = ImageIO.read(preview.getFile());
				// ImageIO.read returns null when no installed reader understands the file.
				if (image == null)
					throw new IOException("No image reader for " + preview.getFile());
				icon = new ImageIcon(ImageUtils.scaleDownTo(image, new Dimension(size, size)));
				iconImages.put(iconInfo.getIconName(), icon);
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		// This calls JLabel's setIcon(Icon) overload; a null clears the image left from the
		// previously rendered cell.
		this.setIcon(icon);
		return icon;
	}

	private PhysicalIcon getBestPreviewIcon(final LogicalIcon icon) {
		for (final PhysicalIcon physicalIcon : icon.getIcons()) {
			if (physicalIcon.getDensity() == Density.high) {
				return physicalIcon;
			}
		}
		for (final PhysicalIcon physicalIcon : icon.getIcons()) {
			if (physicalIcon.getDensity() == Density.extraHigh) {
				return physicalIcon;
			}
		}
		for (final PhysicalIcon physicalIcon : icon.getIcons()) {
			if (physicalIcon.getDensity() == Density.extraExtraHigh) {
				return physicalIcon;
			}
		}
		for (final PhysicalIcon physicalIcon : icon.getIcons()) {
			if (physicalIcon.getDensity() == Density.medium) {
				return physicalIcon;
			}
		}
		return icon.getIcons().get(0);
	}

}
