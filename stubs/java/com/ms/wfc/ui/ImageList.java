/* Replacement for the windowing toolkit's image list: images of one size, held as BufferedImages. */
package com.ms.wfc.ui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class ImageList {
    private int width = 16;
    private int height = 16;
    private final List<BufferedImage> images = new ArrayList<>();

    public ImageList() {
    }

    /**
     * An empty image list for images of that size.
     */
    public ImageList(Point imageSize) {
        setImageSize(imageSize);
    }

    /**
     * Sets the size of the images; those held are scaled to it.
     */
    public void setImageSize(Point size) {
        width = size.x;
        height = size.y;
        images.replaceAll(this::fit);
    }

    public Point getImageSize() {
        return new Point(width, height);
    }

    public int getImageCount() {
        return images.size();
    }

    /**
     * Adds the bitmap, scaled to the image size.
     */
    public void addImage(Bitmap bitmap) {
        images.add(fit(bitmap.image));
    }

    /**
     * Adds the icon's picture, scaled to the image size.
     */
    public void addImage(Icon icon) {
        images.add(fit(icon.image));
    }

    public void removeImage(int index) {
        images.remove(index);
    }

    public void removeAll() {
        images.clear();
    }

    /**
     * A copy of the size and images.
     */
    public ImageListStreamer getImageStream() {
        return new ImageListStreamer(width, height, new ArrayList<>(images));
    }

    /**
     * Takes the size and images of the stream in place of those held.
     */
    public void setImageStream(ImageListStreamer stream) {
        width = stream.width;
        height = stream.height;
        images.clear();
        images.addAll(stream.images);
    }

    BufferedImage image(int index) {
        return images.get(index);
    }

    private BufferedImage fit(BufferedImage image) {
        if (image.getWidth() == width && image.getHeight() == height) return image;
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }
}
