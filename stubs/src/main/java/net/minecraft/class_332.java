package net.minecraft;

import java.awt.image.BufferedImage;

/** Stand-in for Minecraft's class_332 (DrawContext): fills alpha-blended into an image of the screen's size. */
public class class_332 {
    public final BufferedImage image;

    public class_332(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    public int method_51421() {
        return image.getWidth();
    }

    public int method_51443() {
        return image.getHeight();
    }

    /**
     * Ignores the matrix stack, unlike Minecraft's fill, which transforms corners by its current
     * matrix.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        float alpha = (argb >>> 24) / 255.0F;
        for (int x = Math.max(0, Math.min(x1, x2)); x < Math.min(image.getWidth(), Math.max(x1, x2)); x++) {
            for (int y = Math.max(0, Math.min(y1, y2)); y < Math.min(image.getHeight(), Math.max(y1, y2)); y++) {
                int under = image.getRGB(x, y);
                int blended = 0;
                for (int shift = 0; shift <= 16; shift += 8) {
                    float channel = ((argb >> shift) & 0xFF) * alpha + ((under >> shift) & 0xFF) * (1.0F - alpha);
                    blended |= Math.round(channel) << shift;
                }
                image.setRGB(x, y, blended);
            }
        }
    }
}
