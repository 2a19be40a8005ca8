/*
 * Stand-in for the Nokia UI API of the phone (com.nokia.mid.ui), which no registry serves. Only the
 * two fills the game calls are here, in plain MIDP 2.0: the shape is rasterised into an ARGB image,
 * and drawImage blends it over the picture under the Graphics' translation and clip.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
        fillPolygon(new int[] {x1, x2, x3}, 0, new int[] {y1, y2, y3}, 0, 3, argbColor);
    }

    // Even-odd fill of the pixels whose centres lie inside the polygon, in the ARGB colour
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
        if ((argbColor >>> 24) == 0 || nPoints < 3) {
            return;
        }
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++) {
            left = Math.min(left, xPoints[xOffset + i]);
            right = Math.max(right, xPoints[xOffset + i]);
            top = Math.min(top, yPoints[yOffset + i]);
            bottom = Math.max(bottom, yPoints[yOffset + i]);
        }
        // only the part inside the clip is rasterised
        left = Math.max(left, g.getClipX());
        top = Math.max(top, g.getClipY());
        right = Math.min(right, g.getClipX() + g.getClipWidth());
        bottom = Math.min(bottom, g.getClipY() + g.getClipHeight());
        int w = right - left, h = bottom - top;
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] rgb = new int[w * h];
        double[] crossings = new double[nPoints];
        for (int row = 0; row < h; row++) {
            double y = top + row + 0.5;
            int n = 0;
            for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
                double yi = yPoints[yOffset + i], yj = yPoints[yOffset + j];
                if ((yi <= y) != (yj <= y)) {
                    double xi = xPoints[xOffset + i], xj = xPoints[xOffset + j];
                    double x = xi + (y - yi) * (xj - xi) / (yj - yi);
                    // kept in order, so the pairs (0, 1), (2, 3)... bound the inside spans
                    int k = n++;
                    for (; k > 0 && crossings[k - 1] > x; k--) {
                        crossings[k] = crossings[k - 1];
                    }
                    crossings[k] = x;
                }
            }
            for (int k = 0; k + 1 < n; k += 2) {
                int from = Math.max(0, (int) Math.ceil(crossings[k] - 0.5) - left);
                int to = Math.min(w, (int) Math.ceil(crossings[k + 1] - 0.5) - left);
                for (int x = from; x < to; x++) {
                    rgb[row * w + x] = argbColor;
                }
            }
        }
        g.drawImage(Image.createRGBImage(rgb, w, h, true), left, top, Graphics.TOP | Graphics.LEFT);
    }
}
