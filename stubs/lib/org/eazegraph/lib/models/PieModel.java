/*
 * Stand-in for EazeGraph's org.eazegraph.lib.models.PieModel (not served by any registry): only
 * the members the app and the stand-in PieChart use, written for this project.
 */
package org.eazegraph.lib.models;

/**
 * One slice of a PieChart: its value and colour (the stand-in chart draws no legend).
 */
public class PieModel {
    private final float value;
    private final int color;

    /**
     * legendLabel is dropped here. EazeGraph's PieModel keeps it and returns it from
     * getLegendLabel.
     */
    public PieModel(String legendLabel, float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
