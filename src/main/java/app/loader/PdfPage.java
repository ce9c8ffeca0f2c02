/*
 * Binds a page object to native code. The static initializer loads a native library whose name
 * decodeName builds from encodedTable, then calls a static native method, all before any instance
 * exists. The constructor passes the owning PdfDocument's mHPDFDocPointer to a native method, and
 * the public methods are native too.
 */
package app.loader;

public final class PdfPage {

  private static int    stateA=0, stateB=1;
  private static final byte encodedTable[]={0,-128,-89,59,-6};
  private static int    baseKey=240;

  static {
    // All three decodeName keys are encodedTable[0]. The library must load before the static
    // native call, or that call fails with UnsatisfiedLinkError.
    byte first = encodedTable[0];
    System.loadLibrary(decodeName(first, first, first)); ˊ(); }

  protected       int mParentHPDFDocPointer, mHPDFPagePointer;

  protected PdfPage(PdfDocument doc) { ˋ(doc.mHPDFDocPointer); }
  private native void ˋ(int hPdfDocPtr);
  private native static void ˊ();

  public final native void ˊ(float width);
  public final native void ˋ(float height);
  public final native void ˎ(byte[] image, float w, float h, float x, float y);
  public final native void ˏ(String text, float fontsize, float x, float y, float angle);
  public final native void ᐝ(String text, float box_x,
    float box_y, float box_w, float box_h);
  ////////////////////////////////////////////
  // decodes the native library name from the encoded table
  private static String decodeName(byte lengthKey, int offsetKey, byte valueKey) {
    // Decoding starts at offsetKey * 3 + 5 with odd length lengthKey * 2 + 1 and first byte
    // valueKey * 2 + 98. Each later byte adds the next table entry to the previous one.
    int index = offsetKey * 3 + 5;
    int length = lengthKey * 2 + 1;
    int value = valueKey * 2 + 98;
    byte[] table = encodedTable;
    int pos = 0;
    byte[] out = new byte[length];
    int previous = 0;
    int delta = 0;
    boolean pending = false;
    if (table == null) {
      previous = length;
      delta = value;
      int step = stateA + 75;
      stateB = step % 128;
      if (step % 2 == 0) {
        value = previous + delta;
        index++;
      } else {
        pending = true;
      }
    }
    while (true) {
      if (!pending) {
        out[pos++] = (byte) value;
        if (pos == length) {
          return new String(out, 0);
        }
        previous = value;
        delta = table[index];
        int step = stateB + 65;
        stateA = step % 128;
      }
      value = previous + delta;
      index++;
      int step = stateA + 37;
      stateB = step % 128;
      pending = false;
    }
  }
  ////////////////////////////////////////////
}
