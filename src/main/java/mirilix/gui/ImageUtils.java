package mirilix.gui;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Create smaller images to fit the maximum width and height while keeping the aspect ratio.
 */
public final class ImageUtils {
	
	/**
	 * Scale down the image to the given maximum bounds. The image size will still largest dimension
	 * less than or equal to the specified maximum bound. The aspect ratio of the image will remain the same.
	 * @param image		The image to scale down if it is larger than the maximum bounds.
	 * @param bounds	Maximum size of the image.
	 */
	public static Image scaleDownTo(final BufferedImage image, final Dimension bounds) {
		final int imageHeight = image.getHeight();
		final int imageWidth = image.getWidth();
		assert imageWidth > 0;
		assert imageHeight > 0;
		if (imageWidth <= bounds.width && imageHeight <= bounds.height)
			return image; // No scaling needed
		final Dimension scaledSize = scaleDownTo(new Dimension(imageWidth, imageHeight), bounds);
		// getScaledInstance returns a plain Image rather than a BufferedImage; only the unscaled
		// path hands back the input object itself.
		return image.getScaledInstance(scaledSize.width, scaledSize.height, Image.SCALE_SMOOTH);
	}

	/**
	 * Scale down the specified size so that not width or height is larger than the bounds size.
	 * The aspect ratio of the desired size will be kept.
	 * @param	desiredSize	The size to scale down
	 * @param	bounds		Maximum size of the scaled down result.
	 * @return	The scaled size or the given size itself if no scaling is needed.
	 */
	public static Dimension scaleDownTo(final Dimension desiredSize, final Dimension bounds) {
		// Do nothing if desired size is already smaller than the bounds
		if (desiredSize.width <= bounds.width && desiredSize.height <= bounds.height)
			return desiredSize;
		
		// Each step starts from the original values and only replaces one of them, so both keep the same ratio.
		double width = desiredSize.width;
		double height = desiredSize.height;
		
		// For 400x200 in 100x100 bounds this gives 100x50 and the height step is skipped; for
		// 200x400 it gives 100x200, then 50x100.
		if (width > bounds.width) {
			width = bounds.width;
			height = width * desiredSize.height / desiredSize.width;
		}

		if (height > bounds.height) {
			height = bounds.height;
			width = height * desiredSize.width / desiredSize.height;
		}
		
		assert width > 0;
		assert height > 0;

		// A 1000x1 size in 100x100 bounds scales to 100x0.1; the clamp keeps each side at least
		// one pixel.
		if (width < 1) width = 1;
		if (height < 1) height = 1;
		
		assert width <= bounds.width;
		assert height <= bounds.height;
		
		// The cast truncates, so 33.3 becomes 33 and the result stays within the bounds.
		return new Dimension((int) width, (int) height);
	}

}
