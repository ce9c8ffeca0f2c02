/*
 * Streams a PDF to the given OutputStream and counts the bytes in position, so that each object's
 * starting offset can be recorded for the cross-reference table. The constructor writes the header
 * and reserves object numbers 1 and 2. Each addJpegPage appends a page, its content stream and its
 * image as three objects. close writes the page tree, the catalog, the xref and the trailer. Calls
 * must come in that order, with close once at the end.
 */
package app.loader;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Writes a PDF file in plain Java: one page per JPEG image, the JPEG bytes embedded as they are
 * (/DCTDecode), each page fitted to A4 with the image's proportions.
 */
public final class PdfWriter {

	/**
	 * The long side of A4 in points; the short side follows the image's proportions.
	 */
	private static final float PAGE_LONG_SIDE = 842f;

	private final OutputStream out;
	/**
	 * Every byte written must be added here, or the recorded offsets drift.
	 */
	private long position = 0;
	// Byte offset of each object, by object number - 1: 1 catalog, 2 page tree, then three per page.
	private final ArrayList<Long> offsets = new ArrayList<Long>();
	private int pageCount = 0;

	public PdfWriter(OutputStream out) throws IOException {
		this.out = out;
		// These reserve slots for objects 1 and 2, which close writes last and whose offsets are
		// filled in there.
		offsets.add(0L);
		offsets.add(0L);
		// Four characters above 127 are written as single bytes through ISO-8859-1, which marks
		// the file as binary.
		write("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
	}

	/** Adds a page showing the JPEG image over the whole page. */
	public void addJpegPage(byte[] jpeg) throws IOException {
		int[] info = jpegInfo(jpeg);
		int width = info[0];
		int height = info[1];
		// Fits the longer side to 842. A 3000x4000 image gives a scale of 0.2105 and a page of
		// 631.50 x 842.00.
		float scale = PAGE_LONG_SIDE / Math.max(width, height);
		String pageWidth = format(width * scale);
		String pageHeight = format(height * scale);
		// offsets has one entry per object so far. The first page is therefore object 3, with
		// content 4 and image 5, and the next page starts at 6.
		int page = offsets.size() + 1;
		String content = "q " + pageWidth + " 0 0 " + pageHeight + " 0 0 cm /Im0 Do Q\n";

		// Records position before each object's text, so the xref points at its "N 0 obj" line.
		beginObject();
		write(page + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + pageWidth + " " + pageHeight
				+ "] /Resources << /XObject << /Im0 " + (page + 2) + " 0 R >> >> /Contents " + (page + 1)
				+ " 0 R >>\nendobj\n");
		beginObject();
		// content.length() counts chars, which equals bytes here because the content is ASCII.
		write((page + 1) + " 0 obj\n<< /Length " + content.length() + " >>\nstream\n" + content + "endstream\nendobj\n");
		beginObject();
		write((page + 2) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + width + " /Height " + height
				+ " /ColorSpace " + (info[2] == 1 ? "/DeviceGray" : info[2] == 4 ? "/DeviceCMYK" : "/DeviceRGB")
				+ " /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.length + " >>\nstream\n");
		// The JPEG bytes bypass write, so position is advanced by hand on the next line.
		out.write(jpeg);
		position += jpeg.length;
		write("\nendstream\nendobj\n");
		pageCount++;
	}

	/** Writes the page tree, the catalog and the cross-reference table, and closes the stream. */
	public void close() throws IOException {
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pageCount; i++) {
			// The page objects are 3, 6, 9 and so on. For two pages, kids reads "3 0 R 6 0 R ".
			kids.append(3 + i * 3).append(" 0 R ");
		}
		offsets.set(1, position);
		write("2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pageCount + " >>\nendobj\n");
		offsets.set(0, position);
		write("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
		long xref = position;
		StringBuilder table = new StringBuilder();
		// The count is offsets.size() + 1 because object 0, the free head, takes the fixed first
		// entry.
		table.append("xref\n0 ").append(offsets.size() + 1).append("\n0000000000 65535 f \n");
		for (long offset : offsets) {
			// Each entry is exactly 20 bytes long: a 10-digit offset, a 5-digit generation, a
			// type, then a space and a newline.
			table.append(String.format("%010d 00000 n \n", offset));
		}
		table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		write(table.toString());
		// Closes the caller's stream as well, so nothing can be added afterwards.
		out.close();
	}

	/** Width, height and number of colour components from the JPEG's start-of-frame segment. */
	static int[] jpegInfo(byte[] jpeg) throws IOException {
		// Starts just past the two-byte start-of-image marker.
		int i = 2;
		// Keeps i + 9, the farthest byte the frame branch reads, inside the array.
		while (i + 9 < jpeg.length) {
			if ((jpeg[i] & 0xff) != 0xff) {
				break;
			}
			int marker = jpeg[i + 1] & 0xff;
			// The segment length is big-endian and counts its own two bytes but not the marker.
			int length = ((jpeg[i + 2] & 0xff) << 8) | (jpeg[i + 3] & 0xff);
			// These are start-of-frame markers C0 to CF, excluding C4, C8 and CC, which are not
			// frame headers.
			if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
				int height = ((jpeg[i + 5] & 0xff) << 8) | (jpeg[i + 6] & 0xff);
				int width = ((jpeg[i + 7] & 0xff) << 8) | (jpeg[i + 8] & 0xff);
				return new int[] {width, height, jpeg[i + 9] & 0xff};
			}
			// Skips the marker and the segment. At i = 2, an APP0 segment of length 16 moves i to
			// 20.
			i += 2 + length;
		}
		throw new IOException("not a JPEG image");
	}

	private void beginObject() {
		offsets.add(position);
	}

	private void write(String text) throws IOException {
		// ISO-8859-1 writes each char as one byte, so position matches the real file offset.
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		out.write(bytes);
		position += bytes.length;
	}

	private static String format(float value) {
		// Locale.US forces a dot as the decimal separator. A comma would break PDF number syntax.
		return String.format(java.util.Locale.US, "%.2f", value);
	}
}
