/* Replacement for the windowing toolkit's image list stream: the size and images of an image list, serializable. */
package com.ms.wfc.ui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageListStreamer implements Serializable {
    private static final long serialVersionUID = 1L;

    final int width;
    final int height;
    transient List<BufferedImage> images;

    ImageListStreamer(int width, int height, List<BufferedImage> images) {
        this.width = width;
        this.height = height;
        this.images = images;
    }

    /**
     * The type's name, which the resource editor lists.
     */
    public String toString() {
        return getClass().getName();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(images.size());
        for (BufferedImage image : images) Bitmap.writeImage(out, image);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int count = in.readInt();
        images = new ArrayList<>();
        for (int i = 0; i < count; i++) images.add(Bitmap.readImage(in));
    }
}
