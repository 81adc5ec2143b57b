/* Replacement for the windowing toolkit's picture box: a component that paints a bitmap. */
package com.ms.wfc.ui;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import javax.swing.JComponent;

public class PictureBox extends Control {
    public PictureBox() {
        super(new Picture());
    }

    public void setImage(Bitmap bitmap) {
        Picture picture = (Picture) getComponent();
        picture.image = bitmap == null ? null : bitmap.image;
        picture.fit();
    }

    /**
     * Sets how the picture is fitted: 0 at the top left, 1 stretched over the box, 2 the box sized to the
     * picture, 3 centred.
     */
    public void setSizeMode(int mode) {
        Picture picture = (Picture) getComponent();
        picture.mode = mode;
        picture.fit();
    }

    private static final class Picture extends JComponent {
        BufferedImage image;
        int mode;

        void fit() {
            if (mode == 2 && image != null) {
                Insets in = getInsets();
                setSize(image.getWidth() + in.left + in.right, image.getHeight() + in.top + in.bottom);
            }
            repaint();
        }

        protected void paintComponent(Graphics g) {
            if (image == null) return;
            Insets in = getInsets();
            int w = getWidth() - in.left - in.right, h = getHeight() - in.top - in.bottom;
            Graphics inside = g.create(in.left, in.top, w, h);
            if (mode == 1) inside.drawImage(image, 0, 0, w, h, null);
            else if (mode == 3) inside.drawImage(image, (w - image.getWidth()) / 2, (h - image.getHeight()) / 2, null);
            else inside.drawImage(image, 0, 0, null);
            inside.dispose();
        }
    }
}
