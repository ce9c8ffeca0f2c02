/*
 * Seven screen states; their declaration order fixes each value's ordinal.
 */
package app.loader;

/**
 * The screen the document flow is in.
 */
public enum AppMode {
	homography,
	main,
	edges,
	segmentation,
	camera,
	fileselect,
	ratio
}
