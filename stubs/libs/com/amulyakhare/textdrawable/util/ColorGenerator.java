// Stand-in for the TextDrawable library's ColorGenerator, written from the app's calls.
package com.amulyakhare.textdrawable.util;

import java.util.Random;

/** Picks colours from a fixed palette of darker tones that keep white text readable. */
public class ColorGenerator {
    public static final ColorGenerator DEFAULT = new ColorGenerator(new int[]{
            0xFFE53935, 0xFF8E24AA, 0xFF3949AB, 0xFF039BE5, 0xFF00897B,
            0xFF7CB342, 0xFFF4511E, 0xFF6D4C41, 0xFF546E7A});

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
