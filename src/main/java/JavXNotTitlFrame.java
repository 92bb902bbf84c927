/*
 * Builds an undecorated top-level JWindow holding a JavXTextPlane canvas sized in character cells,
 * with an optional status bar below it. The canvas goes in the root layered pane's DEFAULT_LAYER.
 * A new JDesktopPane, held in a static field that each new window replaces, becomes the content
 * pane and holds the status bar. The window then places itself from cell coordinates and shows
 * itself at the end of the constructor.
 */
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDesktopPane;
import javax.swing.JLayeredPane;
import javax.swing.JWindow;

class JavXNotTitlFrame extends JWindow
    implements WindowListener{
    public JavXTextPlane canvas;
    static JDesktopPane desktop;
    public StatusBar statusBar;
    public boolean resizable;

    // --- Constructer---
    public JavXNotTitlFrame(
            int argX,
            int argY,
            int argWidth,
            int argHeight,
            int[] curAttrb,
            int winNumb,
            boolean textWin,
            boolean statBar,
            boolean resizabl,
            ConnectionControl applet){
                
        resizable=resizabl;
            
    //---Creates the desktop---
        desktop = new JDesktopPane();
        // Outline drag mode makes frames dragged on this desktop show only an outline until they
        // are dropped.
        desktop.putClientProperty("JDesktopPane.dragMode","outline");
    //---Creates the canvas---
        canvas =
        new JavXTextPlane(
                argWidth,
                argHeight,
                2,
                curAttrb,
                winNumb,
                textWin,
                applet);
        rootPane.getLayeredPane().add(canvas,JLayeredPane.DEFAULT_LAYER);
        canvas.reshape(0, 0,
            canvas.w * argWidth,
            canvas.fntHLine * argHeight);

    //---Creates the statusBar and reshapes it---
    if(statBar == true){
        statusBar= new StatusBar("ProvideX JavX (Version 1)", canvas);
        statusBar.reshape(
            0,
            canvas.fntHLine * argHeight,
            canvas.w * argWidth + getInsets().left,
            28);
        desktop.add(statusBar,JLayeredPane.MODAL_LAYER);
        setContentPane(desktop);
        // The window height adds the status bar's height, 28 after the reshape above, to the
        // canvas height.
        setSize(canvas.w * argWidth,
            canvas.fntHLine * argHeight + statusBar.getSize().height);
    }else{
        setContentPane(desktop);
        setSize(canvas.w * argWidth, canvas.fntHLine * argHeight);
    }
    addWindowListener(this);
    // Cell position becomes pixels, shifted left by the canvas border and up by the top inset;
    // w=8, argX=10 and border 2 give x=78.
    setLocation(
        canvas.w * argX - canvas.border,
        canvas.fntHLine * argY - getInsets().top);
    canvas.addNoTitlFrm();
    setVisible(true);
    }

    // --- getResizable---
    public boolean getResizable(){
        return resizable;
    }

    // --- windowClosing---
    public void windowClosing(WindowEvent wevt)
        {
            // Closing this window ends the whole application.
            wevt.getWindow().dispose();
            System.exit(0);
        }

    // --- windowIconified---
    public void windowIconified(WindowEvent we)
        {
        }

    // --- windowClosed---
    public void windowClosed(WindowEvent we)
        {
        }

    // --- windowOpened---
    public void windowOpened(WindowEvent we){
        }

    // --- windowDeiconified---
    public void windowDeiconified(WindowEvent we)
        {
        }

    // --- windowDeactivated---
    public void windowDeactivated(WindowEvent we){
        }

    // --- windowActivated---
    public void windowActivated(WindowEvent we){
        }
}
