/*
 * Four camera flash settings, in order: off, auto, on, torch.
 */
package app.loader;

/**
 * Flash mode of the camera.
 */
public enum FlashMode {
	off,
	auto,
	on,
	torch
}
