/*
 * Four orientations in clockwise order, starting from up.
 */
package app.loader;

/**
 * Which side of the image is up.
 */
public enum Direction {
	up,
	right,
	down,
	left
}
