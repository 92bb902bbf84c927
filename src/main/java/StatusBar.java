/*
 * A light-grey panel of bevel-bordered labels, one text line high, that registers itself with the
 * text plane when built. It starts with a single label holding the initial message. defStatus
 * replaces the labels with fields whose right edges are given as running positions, plus a filler
 * label for any width left over. setMessage writes text into a field by index, and a resize
 * listener revalidates the layout.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class StatusBar extends JPanel {

    public JLabel[] statusLbl;
    private JavXTextPlane textPlane;
    private String message;
    int lblCtr = 0;
    int messWidth;

    public StatusBar(String mess, JavXTextPlane cnvs) {

        textPlane = cnvs;
        message = mess;

        Border loweredbevel = BorderFactory.createLoweredBevelBorder();

        setSize(textPlane.winWidth, textPlane.fntHLine);
        // Labels span 40 pixels less than scrWinWidth; defStatus uses the same messWidth for
        // negative positions and the filler.
        messWidth = textPlane.scrWinWidth - 40;
        Dimension sze = new Dimension(messWidth, textPlane.fntHLine);

        // Only slot 0 is filled, so indexes 1 to 3 are not usable by setMessage until defStatus
        // runs.
        statusLbl = new JLabel[4];

        statusLbl[0] = new JLabel(message);

        statusLbl[0].setBorder(loweredbevel);

        Font font = textPlane.font;
        statusLbl[0].setFont(font);

        statusLbl[0].setPreferredSize(sze);
        add(statusLbl[0]);
        addComponentListener(new ResizeListener(this));
        setBackground(Color.lightGray);
        textPlane.addStatusBar(this);
    }

    /** Delete any existing fields for the status line, and
     *  define new ones based on the parameter.
     */
    public void defStatus(int[] statLblsSize) {

        super.removeAll();
        int totWidth = 0, pos = 0, tmpPos = 0;

        this.invalidate();

        int numCols = statLblsSize.length;
        statusLbl = new JLabel[numCols + 1]; // the fields and the remainder

        for (int i = 0; i < numCols; i++) {

            statusLbl[i] = new JLabel();
            statusLbl[i].setBorder(BorderFactory.createLoweredBevelBorder());
            statusLbl[i].setFont(textPlane.font);

            // A negative entry counts back from messWidth: -100 with messWidth 600 gives 500. The
            // caller's array is changed in place.
            if (statLblsSize[i] < 0) {
                statLblsSize[i] = messWidth + statLblsSize[i];
            }

            // Each entry is an end position, and the field width is its distance from the previous
            // one. Example: {100, 250, -100} with messWidth 600 gives widths 100, 150, 250 and a
            // 100-pixel filler.
            tmpPos = statLblsSize[i] - pos;
            pos = pos + tmpPos;
            Dimension sze = new Dimension(tmpPos, textPlane.fntHLine);
            statusLbl[i].setPreferredSize(sze);
            super.add(statusLbl[i]);
            totWidth += sze.width;
        }

        int remainder = messWidth - totWidth;
        // When the fields fill messWidth exactly, the last slot stays null.
        if (remainder > 0) {

            statusLbl[numCols] = new JLabel();

            statusLbl[numCols].setBorder(BorderFactory.createLoweredBevelBorder());
            statusLbl[numCols].setFont(textPlane.font);
            Dimension sze = new Dimension(remainder, textPlane.fntHLine);
            statusLbl[numCols].setPreferredSize(sze);
            super.add(statusLbl[numCols]);
        }
        // Revalidating after the labels are replaced makes the layout recompute their sizes.
        this.revalidate();
    }

    public String getMessage() {
        // Reads field 0, which after defStatus is the first defined field.
        return statusLbl[0].getText();
    }

    public void setMessage(String mess) {
        setMessage(mess, 0);
    }

    public void setMessage(String mess, int posNum) {
        statusLbl[posNum].setText(mess);
    }

    static class ResizeListener extends ComponentAdapter {

        final StatusBar outer;

        ResizeListener(StatusBar bar) {
            outer = bar;
        }

        public void componentResized(ComponentEvent ce) {

            // Revalidating on each resize makes the labels lay out again at the new size.
            outer.revalidate();
            super.componentResized(ce);
        }
    }
}
