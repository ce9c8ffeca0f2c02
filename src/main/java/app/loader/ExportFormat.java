/*
 * Names the four export targets: jpg, png, pdf and pdfAdd.
 */
package app.loader;

public enum ExportFormat {
	jpg,
	png,
	pdf,
	pdfAdd
}
