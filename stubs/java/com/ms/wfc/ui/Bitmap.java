/* Replacement for the windowing toolkit's bitmap: a picture held as a BufferedImage, serialized as PNG. */
package com.ms.wfc.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import javax.imageio.ImageIO;

public class Bitmap implements Serializable {
    private static final long serialVersionUID = 1L;

    transient BufferedImage image;

    /**
     * A blank (fully transparent) bitmap of that size.
     */
    public Bitmap(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public Point getSize() {
        return new Point(image.getWidth(), image.getHeight());
    }

    /**
     * The type's name, which the resource editor lists.
     */
    public String toString() {
        return getClass().getName();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        writeImage(out, image);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        image = readImage(in);
    }

    static void writeImage(ObjectOutputStream out, BufferedImage image) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        out.writeInt(png.size());
        png.writeTo(out);
    }

    static BufferedImage readImage(ObjectInputStream in) throws IOException {
        byte[] png = new byte[in.readInt()];
        in.readFully(png);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        if (image == null) throw new InvalidObjectException("Not a PNG picture");
        return image;
    }
}
