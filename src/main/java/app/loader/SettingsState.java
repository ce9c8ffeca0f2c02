package app.loader;

/**
 * Flash mode of the camera.
 */
public enum SettingsState {
	off,
	auto,
	on,
	torch
}
