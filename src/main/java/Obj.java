/*
 * Packs one Swing control's type, state flags and size into a fixed 36-byte record, which getValue
 * hands back. The constructor maps the control's major code to a numeric type and ORs status bits
 * for the control's own state, focus and disabled input. It then converts the bounds into
 * character cells using the text plane's character width and line height, and also writes the raw
 * pixel bounds. Each value is stored high byte first in two bytes. Type 0 (the 'W' major or any
 * unknown major) gets a zero origin and a cell height reduced for the dialog frame's extra rows.
 */
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JFrame;

public class Obj {

    /**
     * Eighteen two-byte fields: 0-3 type and status, 4-11 cell position and size, 12-19 zero,
     * 20-27 pixel origin and size, 28-35 view area.
     */
    private byte[] data = new byte[36];

    // To access the font line height and character width
    JavXTextPlane tp;

    public Obj(pvxTextCtrl pvxObject, JavXTextPlane plane) {

        tp = plane;

        int column;
        int line;
        int width;
        int height;
        byte major;
        int objType, status;
        boolean wind = false;

        major = pvxObject.getMajor();

        objType = 0;
        status = 0;
        switch (major) {
            case 'r':
            case ConnectionControl.PVX_RADIO_BUTTON:
                objType = 9;
                break;

            case 'b':  // Button
            case ConnectionControl.PVX_BUTTON:  // Button
                objType = 1;
                // A button major must come from a JButton, or this cast throws ClassCastException;
                // a selected button sets bit 0x0800.
                if (((JButton) pvxObject).isSelected()) {
                    status |= 0x0800;
                }
                break;

            case ConnectionControl.PVX_OPT_BUTTON:
            case 'c':
                objType = 2;
                break;

            case 't':
            case ConnectionControl.PVX_TRI_BUTTON:
                objType = 3;
                break;

            case ConnectionControl.PVX_LISTBOX:
                objType = 4;
                break;

            case ConnectionControl.PVX_VARBOX:
                objType = 5;
                break;

            case ConnectionControl.PVX_DROPBOX:  // Drop box
                objType = 6;
                // Both drop box majors require the object to be a pvxDropBox; an open popup sets
                // bit 0x1.
                if (((pvxDropBox) pvxObject).isPopupVisible() == true) {
                    status |= 0x1;
                }
                break;

            case 'd':  // Drop box
                objType = 7;
                if (((pvxDropBox) pvxObject).isPopupVisible() == true) {
                    status |= 0x1;
                }
                break;

            case ConnectionControl.PVX_SLIDER:
                objType = 16;
                break;

            case ConnectionControl.PVX_HTML:
            case ConnectionControl.PVX_SINGLELINE:
            case ConnectionControl.PVX_MULTILINE:
            case ConnectionControl.PVX_TABLE:
                objType = 8;
                break;

            case ConnectionControl.PVX_SCROLLBAR:
                objType = 32;
                break;

            case 'W':
                status |= 0x00A0;
                wind = true;
                break;

            default:
                objType = 0;
                break;
        }

        // Has Focus
        Component jc = (Component) pvxObject;
        // The cast above requires every pvxTextCtrl passed in to be a Component.
        if (jc.hasFocus()) {
            status |= 0x0004;
        }
        // if input prohibited
        if (!jc.isEnabled()) {
            status |= 0x8000;
        }
        // object type and status, 2 bytes each
        data[0] = (byte) ((objType >> 8) & 0xff);
        // Example: objType 16 gives bytes 0 and 16; status 0x8004 gives 0x80 and 0x04. Only the
        // low 16 bits of each value survive.
        data[1] = (byte) (objType & 0xff);
        data[2] = (byte) ((status >> 8) & 0xff);
        data[3] = (byte) (status);

        column = 0;
        line = 0;
        width = 0;
        height = 0;
        Rectangle br = jc.getBounds();	  // bounding rectangle

        if (objType == 0) {

            // Integer division rounds down, so a 410-pixel height with a 16-pixel line gives 25
            // lines; fntHLine and w must be nonzero.
            height = br.height / tp.fntHLine;

            JFrame topFrame = plane.getTopFrame();
            // For a dialog frame, 1 line is taken off, 2 more with a status bar, 1 more when
            // isDialWMnu is true, and 1 more when a security manager rejects the window outside
            // the Mac look and feel. Example: 25 with status bar and menu gives 25 - 1 - 2 - 1 =
            // 21.
            if (topFrame != null && topFrame instanceof JavXDialogFrame) {
                height = height - 1;
                if (plane.statusBar != null) {
                    height = height - 2;
                }

                if (((JavXDialogFrame) topFrame).isDialWMnu()) {
                    height = height - 1;
                }

                SecurityManager security = System.getSecurityManager();
                if (security != null) {
                    if (!(plane.macPlaf)) {
                        if (!security.checkTopLevelWindow(topFrame)) {
                            height = height - 1;
                        }
                    }
                }

            }
        } else {
            // Controls get their cell position from their bounds, which are relative to the
            // parent; x 85 with w 8 gives column 10.
            column = br.x / tp.w;
            line = br.y / tp.fntHLine;
            height = br.height / tp.fntHLine;
        }

        // Width is converted for every type, including the window.
        width = br.width / tp.w;

        data[4] = (byte) ((column >> 8) & 0xff);
        data[5] = (byte) (column & 0xff);
        data[6] = (byte) ((line >> 8) & 0xff);
        data[7] = (byte) (line & 0xff);
        data[8] = (byte) ((width >> 8) & 0xff);
        data[9] = (byte) (width & 0xff);
        data[10] = (byte) ((height >> 8) & 0xff);
        data[11] = (byte) (height & 0xff);

        // bytes 12-19 are always zero
        data[12] = 0;
        data[13] = 0;
        data[14] = 0;
        data[15] = 0;
        data[16] = 0;
        data[17] = 0;
        data[18] = 0;
        data[19] = 0;

        int leftPixel = 0;
        int topPixel = 0;
        // The window record keeps a pixel origin of 0,0.
        if (objType != 0) {
            leftPixel = br.x;
            topPixel = br.y;
        }
        // These hold the width and height, not edge coordinates.
        int rightPixel = br.width;
        int bottomPixel = br.height;

        data[20] = (byte) ((leftPixel >> 8) & 0xff);
        data[21] = (byte) (leftPixel & 0xff);
        data[22] = (byte) ((topPixel >> 8) & 0xff);
        data[23] = (byte) (topPixel & 0xff);
        data[24] = (byte) ((rightPixel >> 8) & 0xff);
        data[25] = (byte) (rightPixel & 0xff);
        data[26] = (byte) ((bottomPixel >> 8) & 0xff);
        data[27] = (byte) (bottomPixel & 0xff);

        // view area: pixel bounds for controls, cell size for the window itself
        column = 0;
        line = 0;
        // Width and height are overwritten here, so the cell values must already be in bytes 8-11.
        if (objType != 0) {
            column = br.x;
            line = br.y;
            width = br.width;
            height = br.height;
        }

        data[28] = (byte) ((column >> 8) & 0xff);
        data[29] = (byte) (column & 0xff);
        data[30] = (byte) ((line >> 8) & 0xff);
        data[31] = (byte) (line & 0xff);
        data[32] = (byte) ((width >> 8) & 0xff);
        data[33] = (byte) (width & 0xff);
        data[34] = (byte) ((height >> 8) & 0xff);
        data[35] = (byte) (height & 0xff);

    }

    /**
     * Returns the same internal array on each call, so changes made by a caller show up in later
     * calls.
     */
    public byte[] getValue() {
        return data;
    }

}
