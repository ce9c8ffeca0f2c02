/*
 * Fixed set of share target constants, ending with not_specified.
 */
package app.loader;

public enum ShareTarget {
	OneDrive,
	Gmail,
	GoogleDrive,
	Bluetooth,
	Dropbox,
	Evernote,
	Box,
	Facebook,
	WebDAV,
	Email,
	toAlbum,
	savePDFadd,
	print,
	additional,
	not_specified
}
