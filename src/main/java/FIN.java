/**
 * Packs the cursor, window and attribute state of a JavXTextPlane into a fixed 41-byte header,
 * built once in the constructor and returned as is by getValue. Most bytes come from the canvas,
 * but the width and height come from the frame registered as "Window1". Every value is cast to
 * byte, so only its low 8 bits survive. The rest are constants, and the header ends with two
 * zero-terminated ASCII names.
 */
public class FIN {
  JavXTextPlane canvas;
  private byte header[];

  public FIN(JavXTextPlane cnvs) {
    canvas = cnvs;
    header = new byte[41];

    header[0] = (byte) canvas.columIx;
    header[1] = (byte) canvas.lineIx;
    header[2] =
        (byte) ((JavXInternalFrame) (canvas.applet
            .getMainWindow().ActiveWindows
            .get("Window1"))).canvas.winWidth;
    header[3] =
        (byte) ((JavXInternalFrame) (canvas.applet
            .getMainWindow().ActiveWindows
            .get("Window1"))).canvas.winHeight;
    header[4] = (byte) canvas.minColumIx;
    header[5] = (byte) canvas.minLineIx;
    // Bytes 6 and 7 hold the extent rather than the maximum, e.g. minColumIx 0 and maxColumIx 79
    // give 79.
    header[6] = (byte) (canvas.maxColumIx - canvas.minColumIx);
    header[7] = (byte) (canvas.maxLineIx - canvas.minLineIx);
    header[8] = 0;
    header[9] = (byte) (canvas.windowNumbr);
    header[10] = 0;
    header[11] = 16;
    header[12] = (byte) canvas.curAttrb.forGround;
    header[13] = (byte) canvas.curAttrb.backGround;
    header[14] = 0;
    header[15] = 0;
    header[16] = (byte) canvas.defAttrb.forGround;
    header[17] = (byte) canvas.defAttrb.backGround;
    // Byte 18 is 1 only when wrapping is off; byte 19 is 0 either way.
    if (canvas.curAttrb.wraping == false) {
      header[18] = 1;
      header[19] = 0;
    } else {
      header[18] = 0;
      header[19] = 0;
    }
    // 1|2|512|2048 = 2563, sent high byte first: 10, 3.
    int curDev = 1 | 2 | 512 | 2048;
    // 16|256|512|1024 = 1808, sent high byte first: 7, 16.
    int curDev2 = 16 | 256 | 512 | 1024;
    header[20] = (byte) (curDev >> 8);
    header[21] = (byte) (curDev);
    header[22] = (byte) (curDev2 >> 8);
    header[23] = (byte) (curDev2);
    // Example: a background of 9 gives ((9-8)*10)|9 = 10|9 = 11; backgrounds below 8 make the
    // product negative before the OR.
    header[24] = (byte) (((canvas.curAttrb.backGround - 8) * 10) |
        canvas.curAttrb.backGround);
    header[25] = 0;
    header[26] = 0;
    header[27] = 3;
    header[28] = 0;
    header[29] = 0;
    // Bytes 30 and 31 are the character cell width and line height in pixels.
    header[30] = (byte) canvas.w;
    header[31] = (byte) canvas.fntHLine;
    // zero-terminated ASCII "CON" and "JAVX"
    header[32] = 'C';
    header[33] = 'O';
    header[34] = 'N';
    header[35] = 0;
    header[36] = 'J';
    header[37] = 'A';
    header[38] = 'V';
    header[39] = 'X';
    header[40] = 0;

  }

  /**
   * Returns the internal array itself, so a caller that writes into it changes this header.
   */
  public byte[] getValue() {
    return header;
  }
}
