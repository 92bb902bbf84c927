/**
 * Mouse state of one text plane, as the host reads it with the '*' query. Cells and pixels are
 * kept with the origin of the top frame they were measured from.
 */
class Mse {

    byte mseStatus;
    int column, originColumn, line, originLine;
    int currentX, originX, currentY, originY;
    int curCtrl, lstCtrlToLoseFocus;

    Mse(JavXTextPlane textPlane) {
    }

    /** 1 left, 2 right, 4 middle button. */
    public void setMseStatus(byte status) {
        mseStatus = status;
    }

    public void setColumn(int cell, int originCell) {
        column = cell;
        originColumn = originCell;
    }

    public void setLine(int cell, int originCell) {
        line = cell;
        originLine = originCell;
    }

    public void setCurrentX(int px, int originPx) {
        currentX = px;
        originX = originPx;
    }

    public void setCurrentY(int px, int originPx) {
        currentY = px;
        originY = originPx;
    }

    public void setCurCtrl(int ctl) {
        curCtrl = ctl;
    }

    public void setLstCtrlToLoseFocus(int ctl) {
        lstCtrlToLoseFocus = ctl;
    }

    /**
     * The status byte, then column, line, origin column, origin line, x, y, origin x, origin y,
     * focused control and the last control to lose focus, two bytes each, high byte first.
     */
    public byte[] getMseValue() {
        int[] values = {column, line, originColumn, originLine, currentX, currentY, originX, originY,
                        curCtrl, lstCtrlToLoseFocus};
        byte[] data = new byte[1 + values.length * 2];
        data[0] = mseStatus;
        for (int x = 0; x < values.length; x++) {
            data[1 + x * 2] = (byte) ((values[x] >> 8) & 0xff);
            data[2 + x * 2] = (byte) values[x];
        }
        return data;
    }
}
