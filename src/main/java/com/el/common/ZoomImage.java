/*
 * Reads an image, draws it stretched to width by height with bilinear smoothing, and encodes it in
 * the named format into memory.
 */
package com.el.common;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * 图片缩放
 */
public abstract class ZoomImage {

	/**
	 * 将图片缩放为width x height, 按formatName(如jpg、png)输出
	 */
	public static ByteArrayOutputStream zoomImage(InputStream in, String formatName, int width, int height) throws IOException {
		BufferedImage src = ImageIO.read(in);
		// ImageIO.read gives null when no installed reader knows the data, and that case is turned
		// into an IOException here.
		if (src == null) {
			throw new IOException("unsupported image");
		}
		// jpg没有透明通道
		boolean alpha = "png".equalsIgnoreCase(formatName) || "gif".equalsIgnoreCase(formatName);
		// Aspect ratio is not kept: a 400x200 source drawn at 100x100 shrinks four times across
		// but only twice down.
		BufferedImage dest = new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = dest.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ImageIO.write returns false when no writer handles formatName.
		if (!ImageIO.write(dest, formatName, out)) {
			throw new IOException("unsupported image format:" + formatName);
		}
		return out;
	}
}
