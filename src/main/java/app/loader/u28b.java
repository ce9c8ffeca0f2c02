/*
 * Plain mutable record: u1f0.prepareState makes one per filter the first time it runs and reads
 * its fields when applying that filter's adjustments.
 */
package app.loader;

/**
 * The adjust panel's settings of one filter, one entry of u1f0.states (reached by reflection as
 * "app.loader.u28b"): the three sliders (\u02ca seekA saturation, \u02ce seekB contrast,
 * \u02cb seekC brightness; 0..1, 0.5 neutral) and the colour mode \u02cf.
 */
public class u28b {
    public float \u02ca = .5f;
    public float \u02ce = .5f;
    public float \u02cb = .5f;
    public u1f0.ColorMode \u02cf = u1f0.ColorMode.color;

    /** The start values: every slider in the middle (neutral), in colour. */
    public u28b() {
    }

    /** The colour mode as the number the image engine takes (its ordinal: color 0, gray 1, blackwhite 2). */
    public Integer \u02ca() {
        return \u02cf.ordinal();
    }
}
