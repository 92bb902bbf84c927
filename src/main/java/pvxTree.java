import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree control whose entries are paths of node text joined by sep. Selections are reported to
 * the applet as byte arrays that start with the pending end-of-message code.
 */
public class pvxTree extends JTree implements ActionListener, pvxTextCtrl{
  
  int ctlValue, options;
  int[] colSize;
  char[] colProp;
  char sep;
  byte major;
  private byte eom = 0;
  boolean hasFocus, auto;
  String message, prevMess;
  KeyStroke key;
  private MainWindow applet;
  protected ConnectionControl conCon;
  protected Vector nodeBMPs;
  DefaultMutableTreeNode pvxNodes;

  public pvxTree(int ctl, String mess, Font font, int opt, String tip,
          KeyStroke key, byte maj, String form, byte sp, MainWindow appl,
          DefaultMutableTreeNode pvNodes){
    
    // The model wraps the same root that is kept in pvxNodes, so loadTxt edits that root directly
    // and then reloads the model.
    super(new DefaultTreeModel(pvNodes));

    // The root is hidden, so top-level entries are its children and path element 0 is never part
    // of a reported path.
    setRootVisible(false);
    pvxNodes = pvNodes;
    applet = appl;
    conCon = applet.conCon;
    ctlValue = ctl;
    setFont(font);
    ctlValue = ctl;
    options = opt;
    message = mess;
    // scanOptions reads applet.conCon, and a disabled control's setEnabled uses applet.highCanvas,
    // so applet must be assigned first. options must also be set before scanFormat, which reads
    // bit 0x40000 for root handles.
    scanOptions();
    sep = (char)sp;
    scanFormat(form);
    major = maj;
    getSelectionModel().setSelectionMode
                    (javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
    // The key stroke fires actionPerformed even when another control has focus, which pulls focus
    // here.
    registerKeyboardAction(this,key,javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    setVisible(true);
    
    if (!tip.equals("")) setToolTipText(tip);
    registerKeyboardAction(this,key,javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
    addFocusListener(new FocusEventHandler(this));
    addMouseListener(new MouseEventHandler(this));  // only catches mouse click
    addKeyListener(new KeyEventHandler(this));
    addKeyListener(new pvxKeyListener(applet.conCon));
  }
  
  /**
   * Walks down from the root matching each sep-separated segment against child text. It stops at
   * the first missing segment or at a leaf and selects the deepest match. With A>B in the tree,
   * "A|B|X" selects B. If nothing matches, the hidden root is selected. Empty segments vanish,
   * because StringTokenizer merges adjacent separators.
   */
  public void setSelectedVal(String txt){
    StringTokenizer toke= new StringTokenizer(txt, sep+"");  // extract the indivual strings
    String[] txtNodes = new String[toke.countTokens()];
    int tokeCt = toke.countTokens();
    for (int x=0;x<tokeCt;x++)
      txtNodes[x] = new String(toke.nextToken()); // separate out the str to find
    
    int len = txtNodes.length;
    DefaultMutableTreeNode node = pvxNodes;   // start with the root node
    DefaultMutableTreeNode childNode = node;
    for(int strCtr=0;strCtr<len;strCtr++){
      childNode = getChildWithString(node,txtNodes[strCtr]);
      // Setting strCtr to len ends the loop.
      if (childNode == null) strCtr = len;  // the node doesn't exist at this point
      else {
        if (childNode.getChildCount() == 0) {
          strCtr = len;    // a leaf has been reached
          node = childNode;
        } else {
          node = childNode;  // search further for the correct position
        }
      }
    }
    TreePath tp = new TreePath(node.getPath());
    setSelectionPath(tp);
  }
  
  /**
   * Needs a row to exist at indx; getPathForRow returns null otherwise. The result is {eom, 0xFF,
   * 0xFF, path text}. For the path A>B with sep '|' that gives {eom, 0xFF, 0xFF, 'A', '|', 'B'}.
   */
  public byte[] getSelectTxt(int indx){
  // indx counts from 1; -1 means the selected row
    if(indx==-1) indx=getMaxSelectionRow(); else indx--;
    Object[] path = getPathForRow(indx).getPath();
    byte[] retTxt = null;
    int size = path.length;
    StringBuffer text = new StringBuffer();
    
    // Starts at 1 to skip the hidden root. Every visible row has at least one element after it, so
    // the trailing sep removed below always exists.
    for (int i=1;i<size;i++){
      // add the str to the init string
      text.append(((DefaultMutableTreeNode)path[i]).toString()+sep);
    }    
    text.deleteCharAt(text.length() - 1);
    int biLen = text.length();
    retTxt = new byte[biLen + 3];
    // getEOM clears the pending code, so it is reported only once.
    retTxt[0] = getEOM();
    retTxt[1] = (byte)0xFF;
    retTxt[2] = (byte)0xFF;
    // Each char is cut to its low 8 bits.
    for(int bi=0;bi<biLen;bi++) retTxt[bi+3] = (byte)text.charAt(bi);
    return retTxt;
  }

  /**
   * With single selection, the max selection row is the selected row, or -1 if none.
   */
  public int getSelectedRow(){
    return getMaxSelectionRow();
  }

  /**
   * Icon names sit between the first '{' and the last '}', which must follow it, in the order
   * leaf|closed|open. Names beyond the third are loaded but unused; missing ones keep the renderer
   * defaults. Empty names are dropped, so "{|x.gif}" makes x.gif the leaf icon.
   */
  public void scanFormat(String format){
  // parse the node icon names in the form {leaf|closed|open}

    if (format.indexOf('{') != -1){
      int start = format.indexOf('{') + 1;
      int end = format.lastIndexOf('}');
      format = format.substring(start,end);
      StringTokenizer toke= new StringTokenizer(format, "|");
      nodeBMPs = new Vector();
      DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
      while (toke.hasMoreTokens())
        nodeBMPs.addElement
                (conCon.uniGetImage(toke.nextToken(),true));
      for(int i=0;i<nodeBMPs.size();i++){
        switch (i) {
          case 0:
            renderer.setLeafIcon(new ImageIcon((Image)nodeBMPs.elementAt(0)));
            break;
          case 1:
            renderer.setClosedIcon(new ImageIcon((Image)nodeBMPs.elementAt(1)));
            break;
          case 2:
            renderer.setOpenIcon(new ImageIcon((Image)nodeBMPs.elementAt(2)));
            break;
        }
      }
      setCellRenderer(renderer);
    }
// add the option for symbols at the root nodes
    if ((0x40000 & options) != 0)
      setShowsRootHandles(true);
      else setShowsRootHandles(false);
    
    // Nodes change only through loadTxt and addToNodes, never by user editing.
    setEditable(false);

  }

  /**
   * Option bits: 0x80000 no border, 1 disabled, 2 hidden, 0x1000 send on every key or click. Bit
   * 0x40000 is read in scanFormat and 0x200 on focus loss.
   */
  public void scanOptions(){
    if((0x80000 & options) != 0) 
      setBorder(null);
    if((1 & options) != 0) 
      setEnabled(false);
    if((2 & options) != 0) 
      setVisible(false);
    else setVisible(true);
    if((0x1000 & options) != 0)
      auto = true;
  }

  public void doClick(int time){
  }
  
  /**
   * Only moves focus; the focus handler then registers the control.
   */
  public void actionPerformed(ActionEvent ae){
    if (!hasFocus) requestFocus();
  }
  
  public byte getMajor(){
    return major;
  }

  public void registerCtl() {
    applet.setHighCtrl(this);
  }

  public void registerCtlLostFocus(){
    applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
  }
  
  /**
   * While disabled, applet.highCanvas.mouseHandler listens for mouse events on the tree instead.
   */
  public void setEnabled(boolean enabled){
    if (enabled) removeMouseListener(applet.highCanvas.mouseHandler);
    else addMouseListener(applet.highCanvas.mouseHandler);
    super.setEnabled(enabled);
  }
  public int getCtl(){
    return ctlValue;
  }

  public String getCtlString(){
    return "Ctl"+ctlValue;
  }
  
  /**
   * Gives {eom, high byte, low byte} of the 1-based selected row. Row index 4 gives {eom, 0x00,
   * 0x05}, and no selection gives {eom, 0, 0}. Rows past 65535 keep only their low 16 bits.
   */
  public byte[] getSelectedPvxRow(){
  byte[] returnTxt = new byte[3];
  int selectedNum = getSelectedRow();
    selectedNum++;
    returnTxt[0] = getEOM();
    returnTxt[1] = (byte)((selectedNum >> 8) & 0xFF);
    returnTxt[2] = (byte)(selectedNum & 0xFF);
    return returnTxt;
  }

  /**
   * Read-and-clear: a second call returns 0 until a key or click sets a new code.
   */
  public byte getEOM(){
    byte retByte = eom;
    eom = 0;
    return retByte;
  }

  public void setEOM(byte eo){
    eom = eo;
  }

  /**
   * With pos -1, txt must be non-empty because its last char is the row delimiter. Rows are then
   * appended one by one. With sep '|', "A|B;A|C;" builds A with children B and C, because the
   * second row reuses the existing A.
   */
  public void loadTxt(String txt, int pos) {
// pos == -1 will clear any current nodes, pos == 0 add @ end, pos == +n inserts
// *** NB. pos is the insert row number NOT the row where the node will be
    String rowDelim = "";
    
    if (pos == -1) {  // the last char is the row delimiter
      rowDelim = txt.charAt(txt.length()-1)+"";
      pvxNodes.removeAllChildren(); // clear the tree
      StringTokenizer tokeRowDelim = 
              new StringTokenizer(txt, rowDelim);  // extract the indivual nodes
      String[] txtNodesRowDelim = new String[tokeRowDelim.countTokens()];
      int tokeRowDelimCt = tokeRowDelim.countTokens();
      for (int x=0;x<tokeRowDelimCt;x++)
        txtNodesRowDelim[x] = new String(tokeRowDelim.nextToken());
      for(int i=0;i<txtNodesRowDelim.length;i++){
        loadTxt(txtNodesRowDelim[i], 0);
      }
    }
    // rowDelim stays empty for every pos except -1, so a bulk load skips this single-row branch.
    if (rowDelim.equals("")) {  
      StringTokenizer toke= 
              new StringTokenizer(txt, sep+"");  // extract the indivual strings
      String[] txtNodes = new String[toke.countTokens()];
      int tokeCt = toke.countTokens();
      for (int x=0;x<tokeCt;x++)
        txtNodes[x] = new String(toke.nextToken()); // separate out the str to add
      if (pos == 0){  // add to the end of the txt
        if (pvxNodes.getChildCount() == 0) {  // no nodes in the tree
          addToNodes(txtNodes, pvxNodes, pos);       
        } else {
          // strIndx becomes the first segment not yet in the tree when the walk stops on a missing
          // segment. When it stops on a leaf, strIndx is the segment after that leaf, and the rest
          // goes under the last matched node. A row already in the tree adds nothing.
          int strIndx = txtNodes.length;
          int len = txtNodes.length;
          DefaultMutableTreeNode node = pvxNodes;
          DefaultMutableTreeNode childNode = node;
          for(int strCtr=0;strCtr<len;strCtr++){
            childNode = getChildWithString(node,txtNodes[strCtr]);
            if (childNode == null) {  // the node doesn't exist at this point
              strIndx = strCtr;
              strCtr = len; // means finish the loop
            } else {
              if (childNode.getChildCount() == 0) {
                strIndx = strCtr+1;
                strCtr = len;    // add the nodes from the next pos onwards
                node = childNode;
              } else {
                node = childNode;  // search further for the correct position
              }
            }
          }
          int newLen = txtNodes.length-strIndx;
          String[] newTxtNodes = new String[newLen];
          for(int i=0;i<newLen;i++)
            newTxtNodes[i]=txtNodes[i+strIndx];
          if (newLen > 0) addToNodes(newTxtNodes,node,pos);
        }
      } else {    // pos>0
       // pos counts from 1 and is clamped to one past the child count. With 3 top-level nodes, pos
       // 3 inserts at index 2 and any pos of 4 or more adds at the end. This branch always adds a
       // new top-level branch without merging into existing ones.
       if (pvxNodes.getChildCount() < pos) pos = pvxNodes.getChildCount()+1;
      // add the node at a given pos in the root
       addToNodes(txtNodes,pvxNodes,pos);
      }
    }
  }
  
  /**
   * Builds a single chain from the segments, e.g. {"A","B","C"} becomes A>B>C, and hangs it under
   * thisRoot. txtNodes needs at least one entry. Each PvxNode gets its index within this array,
   * not its depth in the tree. The nodes are changed without model events, so reload is what makes
   * the view show them.
   */
  public void addToNodes(String[] txtNodes, DefaultMutableTreeNode thisRoot, int pos){
  // pos == 0 appends, pos == n inserts at child index n-1
    DefaultMutableTreeNode node;
    DefaultMutableTreeNode topParent;
    DefaultMutableTreeNode parent;
    int len = txtNodes.length-1;
    node = new DefaultMutableTreeNode(new PvxNode(len,txtNodes[len]));
    if (len != 0){ // add all the txtNodes in turn        
      parent = new DefaultMutableTreeNode(new PvxNode(len-1,txtNodes[len-1]));
      parent.add(node);
      topParent = parent; // save the top of the stack
      for(int x=len-2 ; x>-1 ; x--){
       node = parent;
       parent = new DefaultMutableTreeNode(new PvxNode(x,txtNodes[x]));
       parent.add(node);
       topParent = parent; // save the top of the stack
      }
    } else topParent = node;
    if (pos == 0) thisRoot.add(topParent); // stick the whole lot at the end
    else {
      pos--;
      thisRoot.insert(topParent,pos); // stick the str at the right point in the list
    }
    ((DefaultTreeModel)getModel()).reload(thisRoot);
  }
  
  /**
   * Returns the first child whose text equals str, so with duplicate texts the earlier sibling
   * wins. Returns null if there is none.
   */
  public DefaultMutableTreeNode getChildWithString 
          (DefaultMutableTreeNode node, String str) {
    int childCt = node.getChildCount();
    DefaultMutableTreeNode child;
    for(int childCtr=0;childCtr<childCt;childCtr++){
      child = (DefaultMutableTreeNode)node.getChildAt(childCtr);
      if (str.equals(child.toString())) return child;
    }
    return null;
  }
  
  public boolean isManagingFocus(){
    return true;
  }
  
  /**
   * prevMess is saved only when message is non-empty, and restored under the same test, so a
   * control with no message leaves the status bar untouched.
   */
  static class FocusEventHandler extends FocusAdapter {
    final pvxTree outer;
    FocusEventHandler(pvxTree outer){
      this.outer = outer;
    }
    public void focusGained(FocusEvent evt){
      outer.hasFocus = true;
      outer.registerCtl();
      if (outer.applet.highCanvas.statusBar != null)
        if (!outer.message.equals("")){
          outer.prevMess = outer.applet.highCanvas.statusBar.getMessage();
          outer.applet.highCanvas.statusBar.setMessage(outer.message);
        }
    }
    public void focusLost(FocusEvent evt){
      outer.hasFocus = false;     
      if (outer.applet.highCanvas.statusBar != null)
        if (!outer.message.equals("")){
          outer.applet.highCanvas.statusBar.setMessage(outer.prevMess);
        }
      // Bit 0x200 sends the control when focus leaves it.
      if ((0x200 & outer.options) != 0)
        outer.applet.sendCtl(outer.ctlValue);
      outer.registerCtlLostFocus();
    }
  }

  static class KeyEventHandler extends KeyAdapter {
    final pvxTree outer;
    KeyEventHandler(pvxTree outer){
      this.outer = outer;
    }
    public void keyPressed(KeyEvent evt){
      // Enter is consumed so it does not also reach the active element.
      if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
        outer.setEOM((byte)0x0D);
        evt.consume();  // stop it going to the active element
      }else if(evt.getKeyCode() == KeyEvent.VK_TAB) {
        outer.setEOM((byte)0x09);
      }
      // Without auto, only Enter sends. Tab just leaves 0x09 pending for the next send.
      if(outer.auto) outer.applet.sendCtl(outer.ctlValue);  // send txt after each key press
      else if(evt.getKeyCode() == KeyEvent.VK_ENTER)
          outer.applet.sendCtl(outer.ctlValue);   
    }

  }

  static class MouseEventHandler extends MouseInputAdapter {
    final pvxTree outer;
    MouseEventHandler(pvxTree outer){
      this.outer = outer;
    }
    public void mousePressed(MouseEvent e){
    }
    public void mouseEntered(MouseEvent e){
    }
    public void mouseExited(MouseEvent e){
    }
    /**
     * A double click arrives first as a click count of 1 and then 2. In auto mode it therefore
     * sends twice, first with 0x01 and then with 0x02.
     */
    public void mouseClicked(MouseEvent e){
    // this is the only listener which receives the mouse click event
      if(e.getClickCount()>1) outer.setEOM((byte)0x02);
        else outer.setEOM((byte)0x01);
      if(outer.auto) outer.applet.sendCtl(outer.ctlValue);  // send after each click
      else if(e.getClickCount()>1)
        outer.applet.sendCtl(outer.ctlValue);
    }
  }

}
