/*
 * Builds button background state lists from one team color. Each getter creates new rectangle
 * GradientDrawables and a new StateListDrawable on every call, so each call returns its own
 * instances.
 */
package com.quasatec.gametimebig.util;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.quasatec.gametimelibrary.util.ColorUtilities;

public class ColoredButtonDrawables {

    private int teamColor;

    public ColoredButtonDrawables(int teamColor) {
        this.teamColor = teamColor;
    }

    /**
     * The idle fill is the color scaled by 0.8, the selected fill is the raw color, and the
     * pressed fill uses darkenColor. StateListDrawable uses the first entry that matches, so a
     * button that is both selected and pressed shows the selected fill.
     */
    public StateListDrawable getSelectedDrawable() {
        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonDrawable.setColor(ColorUtilities.multiply(teamColor, .8f));
        GradientDrawable buttonSelectedDrawable = new GradientDrawable();
        buttonSelectedDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonSelectedDrawable.setColor(teamColor);
        GradientDrawable buttonPressedDrawable = new GradientDrawable();
        buttonPressedDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonPressedDrawable.setColor(darkenColor(teamColor));

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_selected },
                        buttonDrawable);
        states.addState(new int[] { android.R.attr.state_selected }, buttonSelectedDrawable);
        states.addState(new int[] {android.R.attr.state_pressed}, buttonPressedDrawable);
        return states;
    }

    /**
     * setColor turns each fill into solid team color, so only the alpha differs: 16 of 255 when
     * idle (about 6%) and 59 when pressed (about 23%). The two state entries never overlap, so
     * their order does not matter.
     */
    public StateListDrawable getDeselectedDrawable() {
        GradientDrawable buttonDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                                                               new int[] { teamColor });
        buttonDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonDrawable.setColor(teamColor);
        buttonDrawable.setAlpha(16);
        GradientDrawable buttonSelectedDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                                                                       new int[] { teamColor });
        buttonSelectedDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonSelectedDrawable.setColor(teamColor);
        buttonSelectedDrawable.setAlpha(59);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {-android.R.attr.state_pressed}, buttonDrawable);
        states.addState(new int[] {android.R.attr.state_pressed}, buttonSelectedDrawable);
        return states;
    }

    /**
     * Uses factor 0.45, against the 0.8 used for the idle selected fill. It is static, so it needs
     * no instance.
     */
    public static int darkenColor(int color) {
        return ColorUtilities.multiply(color, .45f);
    }
}
