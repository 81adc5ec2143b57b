/* Replacement for the windowing toolkit's icon: one picture of a .ico file, held as a BufferedImage. */
package com.ms.wfc.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.imageio.ImageIO;

public class Icon {
    private final int width;
    private final int height;
    BufferedImage image;

    /**
     * Reads the icon file's picture nearest to 32 by 32: its size from the icon directory, the picture where
     * it is PNG or a bitmap that ImageIO reads, else blank.
     */
    public Icon(String fileName) throws IOException {
        byte[] data = Files.readAllBytes(Paths.get(fileName));
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int count = data.length < 6 ? 0 : b.getShort(4) & 0xffff;
        if (count == 0 || b.getShort(0) != 0 || b.getShort(2) != 1 || data.length < 6 + 16 * count)
            throw new IOException(fileName + " is not an icon file");
        int entry = 6;
        for (int e = 6; e < 6 + 16 * count; e += 16) {
            if (distance(data, e) < distance(data, entry)) entry = e;
        }
        width = side(data[entry]);
        height = side(data[entry + 1]);
        int size = b.getInt(entry + 8), offset = b.getInt(entry + 12);
        if (offset >= 0 && size > 0 && offset + size <= data.length) image = picture(b, offset, size);
        if (image == null || image.getWidth() != width || image.getHeight() != height)
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    private static int side(byte value) {
        return value == 0 ? 256 : value & 0xff;
    }

    private static int distance(byte[] data, int entry) {
        return Math.abs(side(data[entry]) - 32) + Math.abs(side(data[entry + 1]) - 32);
    }

    /** The picture stored as PNG or as a bitmap without file header (its height doubled by the mask). */
    private static BufferedImage picture(ByteBuffer b, int offset, int size) {
        byte[] data = new byte[size];
        b.get(offset, data);
        try {
            if (size > 8 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G')
                return ImageIO.read(new ByteArrayInputStream(data));
            ByteBuffer dib = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            int header = dib.getInt(0), w = dib.getInt(4), h = dib.getInt(8) / 2, bits = dib.getShort(14);
            if (bits == 32 && dib.getInt(16) == 0) {
                // rows from the bottom, pixels as blue, green, red, alpha; no alpha at all means opaque
                int[] argb = new int[w * h];
                int alpha = 0;
                for (int i = 0; i < argb.length; i++) {
                    argb[(h - 1 - i / w) * w + i % w] = dib.getInt(header + 4 * i);
                    alpha |= dib.getInt(header + 4 * i) >>> 24;
                }
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                for (int i = 0; i < argb.length; i++) image.setRGB(i % w, i / w, alpha == 0 ? argb[i] | 0xff000000 : argb[i]);
                return image;
            }
            int colours = bits > 8 ? 0 : dib.getInt(32) != 0 ? dib.getInt(32) : 1 << bits;
            ByteBuffer bmp = ByteBuffer.allocate(14 + size).order(ByteOrder.LITTLE_ENDIAN);
            bmp.put((byte) 'B').put((byte) 'M').putInt(14 + size).putInt(0).putInt(14 + header + 4 * colours).put(data);
            bmp.putInt(14 + 8, h);
            return ImageIO.read(new ByteArrayInputStream(bmp.array()));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public Point getSize() {
        return new Point(width, height);
    }
}
