import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;

/**
 * Builds a top-level window sized in character cells around a JavXTextPlane. The constructor sets
 * up the optional menu bar, then setUpFrame adds the canvas, an optional status bar and a
 * security-warning allowance. It records the resulting size as origWidth/origHeight, which
 * ResizeListener treats as a ceiling while snapping resizes to whole cells. Child internal frames
 * and controls live in layers of the root pane: canvas in DEFAULT_LAYER, children in
 * PALETTE_LAYER, controls and status bar in MODAL_LAYER. activeCtrls maps "Ctl<n>" keys to
 * controls and is shared with the applet as highActiveCtrls.
 */
class JavXDialogFrame extends JFrame implements pvxWindows,pvxTextCtrl{
  public StatusBar statusBar;
  public JavXTextPlane canvas;
  ResizeListener compListener;
  JDesktopPane desktop;
  private boolean resizable;
  private boolean scrollWidth = false;
  private boolean scrollHeight = false;
  private Hashtable activeCtrls=new Hashtable();
  /**
   * mnuBarCtl stays at the sentinel -500000 until a menu bar control number is assigned; dispose
   * tests for it.
   */
  int argWidth,argHeight,mnuBarCtl=-500000;
  boolean statBar,mnuBar,secure=true;
  ConnectionControl applet;
  JMenuBar mb;
  int origWidth,origHeight;
  public JavXDialogFrame(int argX,int argY,int argWidt,int argHeigh,String
                         title,int[] curAttrb,int winNumb,boolean resizabl,
                         boolean closable,boolean maximizable,
                         boolean iconifiable,boolean withTitle,boolean txtWin,
                         boolean statBr,ConnectionControl appl,boolean canHaveMnu) {
    super(title);
    mnuBar = canHaveMnu;
    // mnuBar must be set before setUpFrame runs, because it decides the canvas offset and extra
    // height.
    if(mnuBar){
      mb = new JMenuBar();
      mb.setBorderPainted(false);
      JMenu m = new JMenu("Help");
      mb.add(m);
      getRootPane().setMenuBar(mb);
    }
    applet=appl;
    resizable=resizabl;
    argWidth=argWidt;
    argHeight=argHeigh;
    statBar = statBr;
    if(title!=null && title.equals("Page To Print"))
      canvas=new JavXTextPlane(argWidth,argHeight,2,curAttrb,winNumb,txtWin,
                               title,applet,true);
    else
      canvas=new JavXTextPlane(argWidth,argHeight,2,curAttrb,winNumb,txtWin,
                               title,applet);
    setUpFrame();
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new pvxWindowListener(this,applet));
    compListener=new ResizeListener(this);
    addComponentListener(compListener);
    // The position is in character cells, e.g. w=8, argX=10, border=2 gives x=78; the top inset is
    // subtracted so the content, not the title bar, lands on row argY.
    setLocation(canvas.w*argX-canvas.border,canvas.fntHLine*argY-getInsets().top);
    canvas.addDialFrm();
    applet.highActiveCtrls = activeCtrls;
    // Captured after setUpFrame has sized the frame; ResizeListener never lets the frame grow past
    // these.
    origWidth = getWidth();
    origHeight = getHeight();
  }

  public void setUpFrame(){
    getRootPane().getLayeredPane().add(canvas, JLayeredPane.DEFAULT_LAYER);
    // 26 pixels of extra height always, plus 23 when a menu bar pushes the canvas down by 23.
    int extraHeight = 26;
    if(!mnuBar){
    // Canvas size is cells times cell size, e.g. 80x25 cells of 8x16 pixels gives 640 plus the
    // left inset by 400.
    canvas.reshape(0,0,canvas.w*argWidth+getInsets().left,canvas.fntHLine*
                   argHeight);
    }else{
      canvas.reshape(0,23,canvas.w*argWidth+getInsets().left,canvas.fntHLine*
                   argHeight);
      extraHeight+=23;
    }
    int warningHeight = 0;
    SecurityManager security = System.getSecurityManager();
    // When the security manager refuses an unwarned top-level window, 26 pixels are added for the
    // warning banner and secure is cleared; the check is skipped under the Mac look and feel.
    if(security!=null && !canvas.macPlaf){
      if(!security.checkTopLevelWindow(this)){
        warningHeight = 26;
        secure = false;
      }
    }
    if(statBar) {
      statusBar = new StatusBar("ProvideX JavX (Version 1)", canvas);
      // (extraHeight-26) is the menu bar offset, so the status bar sits directly below the canvas.
      statusBar.reshape(0, canvas.getSize().height + canvas.getInsets().top +(extraHeight-26),
                        canvas.getSize().width, 28);
      // Total height is text rows plus frame insets, status bar height, extraHeight and any
      // warning height.
      setSize(canvas.w * argWidth + canvas.border + getInsets().left +
              getInsets().right,
              canvas.fntHLine * argHeight + getInsets().top + getInsets().
              bottom + statusBar.getSize().height + extraHeight + warningHeight);
      getRootPane().getLayeredPane().add(statusBar, JLayeredPane.MODAL_LAYER);
      statusBar.revalidate();
    }
    else
      setSize(canvas.w * argWidth + canvas.border + getInsets().left +
              getInsets().right,
              canvas.fntHLine * argHeight + getInsets().top + getInsets().
              bottom + extraHeight + warningHeight);
  }

  public Hashtable getActiveCtrls(){
    return activeCtrls;
  }

  public JavXTextPlane getCanvas(){
    return canvas;
  }

  public boolean getResizable(){
    return resizable;
  }

  /**
   * Only the height gets insets added (canvas top, frame top and bottom); x is used as the width
   * unchanged.
   */
  public void setFrmSize(int x,int y){
    setSize(x ,y + canvas.getInsets().top + getInsets().top + getInsets().bottom);
  }

  public JRootPane getRootPane() {
    return super.getRootPane();
  }

  static class ResizeListener extends ComponentAdapter {
    final JavXDialogFrame frame;
    ResizeListener(JavXDialogFrame frame) {
      this.frame = frame;
    }

    /**
     * Rounds the new bounds down to whole cells, e.g. w=8 turns a width of 645 into 640. If both
     * sides fit within the original size, it applies the snapped size and sends control -1105. If
     * both exceed it, it restores the original size without notifying. Otherwise it caps the
     * oversized side and snaps the other. A setSize that changes the size raises another resize
     * event, so a restored original size is snapped on the next pass.
     */
    public void componentResized(ComponentEvent ce) {
      Rectangle br=ce.getComponent().getBounds();
      int height=br.height/frame.canvas.fntHLine;
      int width=br.width/frame.canvas.w;
      height*=frame.canvas.fntHLine;
      width*=frame.canvas.w;
      if(br.width<=frame.origWidth&&br.height<=frame.origHeight){
        frame.setSize(width,height);
        frame.applet.sendCtl(-1105);
      }
      else if(br.width>frame.origWidth&&br.height>frame.origHeight)
          frame.setSize(frame.origWidth,frame.origHeight);
      else{
        if(br.width>frame.origWidth)
          width=frame.origWidth;
        if(br.height>frame.origHeight)
          height=frame.origHeight;
        frame.setSize(width,height);
        frame.applet.sendCtl(-1105);
      }
      // Keeps the 28-pixel status bar pinned to the bottom after the new size is applied.
      if (frame.statusBar != null) {
        frame.statusBar.reshape(0,
                                frame.getSize().height -
                                (frame.getInsets().top + frame.getInsets().bottom +
                                 28),
                                frame.getSize().width, 28);
        frame.statusBar.revalidate();
      }
      super.componentResized(ce);
    }
  }

  public JavXInternalFrame addChildWindow(int argX,int argY,int argWidth,
                                          int argHeight,String title,int[]
                                          curAttrb, int winNumb,
                                          boolean resizable,boolean closable,
                                          boolean maximizable,
                                          boolean iconifiable,
                                          boolean withTitle,int barHeight,
                                          boolean statBar,boolean textWin,
                                          boolean border,ConnectionControl applet)
  {
    JavXInternalFrame newWin=new JavXInternalFrame(argX,argY,argWidth,
                                                   argHeight,title,curAttrb,winNumb,resizable,
                                                   closable,maximizable,iconifiable,withTitle,
                                                   statBar,textWin,border,applet);
    // barHeight > 0 moves the child up by barHeight and adds it to the height; a status bar adds
    // another 25 pixels.
    if(barHeight>0){
      if(statBar)
        newWin.reshape(newWin.canvas.w*argX,newWin.canvas.fntHLine*argY-
                       barHeight,newWin.canvas.w*argWidth+newWin.
                       getInsets().left+newWin.getInsets().right,newWin.canvas
                       .fntHLine*argHeight+barHeight+newWin.getInsets().
                       top+newWin.getInsets().bottom+25);
      else
        newWin.reshape(newWin.canvas.w*argX,newWin.canvas.fntHLine*argY-
                       barHeight,newWin.canvas.w*argWidth+newWin.
                       getInsets().left+newWin.getInsets().right,newWin.canvas
                       .fntHLine*argHeight+barHeight+newWin.getInsets().
                       top+newWin.getInsets().bottom);
    }else{
      if(statBar)
        newWin.reshape(newWin.canvas.w*argX,newWin.canvas.fntHLine*argY,
                       newWin.canvas.w*argWidth+newWin.getInsets().left+newWin.
                       getInsets().right,newWin.canvas.fntHLine*argHeight+
                       newWin.getInsets().top+newWin.getInsets().bottom+25);
      else
        newWin.reshape(newWin.canvas.w*argX,newWin.canvas.fntHLine*argY,
                       newWin.canvas.w*argWidth+newWin.getInsets().left+newWin.
                       getInsets().right,newWin.canvas.fntHLine*argHeight+
                       newWin.getInsets().top+newWin.getInsets().bottom);
    }
    // PALETTE_LAYER puts children above the canvas but below the controls in MODAL_LAYER.
    getRootPane().getLayeredPane().add(newWin, JLayeredPane.PALETTE_LAYER);
    canvas.addInternalFrm(withTitle,border);
    return newWin;
  }

  public void removeAllCtrl(){
    Component[] cp = getRootPane().getLayeredPane().
        getComponentsInLayer(JLayeredPane.MODAL_LAYER.intValue());
    for(int x=0;x<cp.length;x++){
      if(cp[x] instanceof pvxTextCtrl){
        pvxTextCtrl ptc =(pvxTextCtrl)cp[x];
        // Majors 'b', 't', 'c' and 'r' are kept; every other pvxTextCtrl in the modal layer is
        // removed.
        switch(ptc.getMajor()){
          case 'b':
          case 't':
          case 'c':
          case 'r': break;
          default: rootPane.getLayeredPane().remove(cp[x]); break;
        }
      }
    }
    // The table is replaced, not cleared; if the applet pointed at the old table, it is repointed
    // so both keep sharing it.
    if(applet.highActiveCtrls==activeCtrls){
      activeCtrls=new Hashtable();
      applet.highActiveCtrls=activeCtrls;
    }else
      activeCtrls=new Hashtable();
  }

  public void doClick(int time){}

  public void update(Graphics g){
    // Skips the default background clear once controls have been added to the canvas.
    if(!canvas.ctrlAdded)
      super.update(g);
  }

  public void scrlRemoveCtls(int scrlX_1,int scrlY_1,int scrlX_2,int scrlY_2){
    Component[] cp = getRootPane().getLayeredPane().
        getComponentsInLayer(JLayeredPane.MODAL_LAYER.intValue());
    for(int x=0;x<cp.length;x++){
      int locX=cp[x].getX();
      int locY=cp[x].getY();
      // A control is removed when its top-left corner lies inside the rectangle, edges included.
      if(locX>=scrlX_1&&locY>=scrlY_1&&locX<=scrlX_2&&locY<=scrlY_2){
        String ctl="Ctl".concat(Integer.toString(((pvxTextCtrl)cp[x])
                                                               .getCtl()));
        // For a radio group, each button's key is removed as well, e.g. control 12 with subIds 1
        // and 2 drops Ctl12, Ctl12:1 and Ctl12:2.
        if(activeCtrls.get(ctl) instanceof javax.swing.ButtonGroup){
          ButtonGroup bg=(ButtonGroup)activeCtrls.get(ctl);
          activeCtrls.remove(ctl);
          Enumeration e=bg.getElements();
          while(e.hasMoreElements()){
            pvxRadio rb=(pvxRadio)e.nextElement();
            activeCtrls.remove(ctl.concat(":").concat(Integer.toString(rb.subId)));
          }
        }
        activeCtrls.remove(ctl);
        getRootPane().getLayeredPane().remove(cp[x]);
      }
    }
  }
  
  public JDesktopPane getDeskTop(){
    return (applet.getMainWindow()).desktop;
  }
  
  public void setVisible(boolean visible){
    super.setVisible(visible);
  }

  public void toFront(){
    super.toFront();
  }

  public boolean isDialWMnu(){
    return mnuBar;
  }

  public void dispose(){
    // Unregisters this window's menu bar from the applet only if a control number was assigned and
    // is still registered.
    if(mnuBarCtl!=-500000&&applet.menuBars!=null&&applet.menuBars.containsKey("Ctl".
        concat(Integer.toString(mnuBarCtl))))
      applet.menuBars.remove("Ctl".concat(Integer.toString(mnuBarCtl)));
    setVisible(false);
    super.dispose();
  }

  public boolean getScrllWidth() {
    return scrollWidth;
  }

  public boolean getScrllHeight() {
    return scrollHeight;
  }

  public void setScrllWidth(boolean width) {
    scrollWidth = width;
  }

  public void setScrllHeight(boolean heigt) {
    scrollHeight = heigt;
  }

  /**
   * A negative wid shrinks the frame. The resulting resize still passes through ResizeListener, so
   * growth beyond origWidth is capped.
   */
  public void addToWidth(int wid){
    invalidate();
    setSize(getSize().width+wid,getSize().height);
    validate();
    repaint();
  }

  public void addToHeight(int hite){
    invalidate();
    setSize(getSize().width,getSize().height+hite);
    validate();
    repaint();
  }

  public void validate(){
    super.validate();
  }

  public void invalidate(){
    super.invalidate();
  }

  public void repaint(){
    super.repaint();
  }

  public void setLocation(int x,int y){
    super.setLocation(x,y);
  }

  public Point getLocation(){
    return super.getLocation();
  }

  public String getTitle(){
    return super.getTitle();
  }

  /**
   * Through pvxTextCtrl the frame reports major 'W', control 0 ("0" as text) and isDialogue true.
   */
  public byte getMajor() {
    return 'W';
  }

  public int getCtl() {
    return 0;
  }

  public String getCtlString() {
    return "0";
  }

  public boolean isDialogue() {
    return true;
  }
}
