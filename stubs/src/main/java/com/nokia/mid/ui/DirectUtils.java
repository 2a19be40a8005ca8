/*
 * Stand-in for the Nokia UI API of the phone (com.nokia.mid.ui), which no registry serves. Only the
 * member the game calls is here.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    // Wraps a MIDP Graphics for the translucent fills of DirectGraphics
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
