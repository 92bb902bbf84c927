/*
 * Shows separator-delimited rows of text as a Swing table and sends a row back as bytes. The
 * constructor reads the option bits, then scanFormat turns the format string into per-column
 * kinds, widths, titles and alignments, which pvxTableModel and setSize read. Row data lives in
 * pvxRows, a Vector of row Vectors holding one pvxCellData per column, and the table and its model
 * share it. loadTxt splits incoming text into cells, icons and colours and writes them through
 * setValueAt. getRowVal encodes a row back with the same separator, prefixed by the one-shot
 * end-of-message byte that the key and mouse handlers set.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class pvxTable extends JTable implements ActionListener,
        pvxTextCtrl {

    /**
     * Control number, returned by getCtl and passed to window.sendCtl whenever the table reports
     * input.
     */
    int ctlValue;
    /**
     * Option bits from the constructor; applyOptions reads most of them and focusLost tests 0x200.
     */
    int options;
    int columns;
    int rows;
    int [] colSize;
    /**
     * One kind per column, set by scanFormat: 'B', 'N', 'P' or 'S' for those letters, '*' for the
     * rest. loadTxt and getRowVal skip 'B' columns, and setUpTable starts 'N' cells at Integer 0.
     */
    char [] colProp;
    byte major;
    /**
     * One-shot end-of-message byte: the key and mouse handlers set it, and getEOM hands it out
     * once and resets it to 0.
     */
    private byte eom = 0;
    /**
     * Kept by FocusEventHandler; actionPerformed asks for focus only while it is false.
     */
    boolean hasFocus;
    /**
     * Set by option 0x1000: every key press and every mouse press and click then sends the
     * control.
     */
    boolean auto;
    /**
     * listview (option 0x8000) shrinks every column after the first to zero width and makes each
     * setValueAt refresh the whole table; without reportview (option 0x10000) the header is
     * removed.
     */
    boolean listview, reportview;
    boolean icon; // column one has icon
    /**
     * True once setUpTable has added its blank row; loadTxt appending at position 0 writes over
     * that row instead of after it, then clears the flag.
     */
    boolean setup;
    String message; // Text to use in status bar when ctl gets focus
    String prevMess; // Text to use in status bar when ctlloses focus
    KeyStroke key;    // the used key
    private MainWindow window;
    /**
     * Column description string that scanFormat reads.
     */
    String format;

    /**
     * One entry per column, filled in order by getColDta; its length is the model's column count.
     */
    protected ColumnData [] tColumns;
    char sep; // colum seperator
    /**
     * pvxRows holds one Vector per table row, each with a pvxCellData per column; the model reads
     * and writes it directly. pvxColData is the blank row last built by setUpTable.
     */
    protected Vector pvxRows, pvxColData;
    protected pvxTableModel pvTM;
    protected ConnectionControl conCon;
    /**
     * Index of the next tColumns entry getColDta fills; it only grows, and the constructor runs
     * scanFormat once.
     */
    int colNumb = 0;
    /**
     * Title read from a [..] group, given to the next column getColDta creates and then reset to a
     * single space.
     */
    String colName;

    /*-----------------------------------------------------------------------*
     * constructor                                                           *
     *-----------------------------------------------------------------------*/
    public pvxTable(int ctl, int height, String mess,
            Font font, int opt, String tip, KeyStroke key,
            byte maj, String form, int colNum, byte sp, MainWindow appl)
    {

        // Starts with a default model of height rows by colNum columns; pvxTableModel replaces it
        // below.
        super(height, colNum);
        icon = false;
        format = form;
        // window must be set before applyOptions, because the setEnabled override it may call
        // reads window.highCanvas.
        window = appl;
        conCon = window.conCon; 
        ctlValue = ctl; setFont(font); ctlValue = ctl;
        options = opt;
        message = mess;
        listview = false;

        applyOptions();
        // columns has to be set before scanFormat and the model, which size their arrays and rows
        // by it.
        columns = colNum; rows = height; sep = (char)sp;

        // Must exist before scanFormat clears it and before the model's constructor adds the blank
        // first row.
        pvxRows = new Vector();

        tColumns = new ColumnData[columns];
        // scanFormat fills colProp and tColumns, which setUpTable, getColumnCount and setSize all
        // read, so it runs before the model is built.
        scanFormat(); // Scan the format for colum sizes

        pvTM = new pvxTableModel(this, "", form);
        // setModel rebuilds the column model from the new model's column count, so setSize applies
        // renderers and widths after it.
        setModel(pvTM);

        setSize();

        major = maj;
        if (major == 126)
            setShowGrid(false);
        else
            setShowGrid(true);

        setRowHeight(window.highCanvas.fntHLine - 1);

        // setup keyboard correctly
        registerKeyboardAction(this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);

        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        setVisible(true);

        // An empty tip leaves the table without a tooltip.
        if (!tip.equals("")) setToolTipText(tip);
        // WHEN_IN_FOCUSED_WINDOW makes the keystroke call actionPerformed from anywhere in the
        // window, which moves focus to this table.
        registerKeyboardAction(this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Each handler keeps a reference to this table; pvxKeyListener receives key events
        // alongside KeyEventHandler.
        addFocusListener(new FocusEventHandler(this));
        addMouseListener(new MouseEventHandler(this));
        addKeyListener(new KeyEventHandler(this));
        addKeyListener(new pvxKeyListener(window.conCon));
    }

    /*=======================================================================*
     * parseColour - maps a colour macro to one of the screen colours        *
     *-----------------------------------------------------------------------*/
    private Color parseColour(String buffer){
        // The colour code is a letter and one digit at the start of buffer: 'F' picks
        // screenColours at the digit, 'B' at the digit plus 8, so "B3" gives index 11. Any other
        // letter returns null.
        Color returnCol = null;
        switch(buffer.charAt(0)) {

            case 'F':
                returnCol = conCon.screenColours[Integer.parseInt(buffer.
                        substring(1,2))];
                break;

            case 'B':
                returnCol = conCon.screenColours[Integer.parseInt(buffer.
                        substring(1,2))+8];
                break;

        }

        return returnCol;
    }

    /*-----------------------------------------------------------------------*
     * setSize                                                               *
     *-----------------------------------------------------------------------*/
    public void setSize(){

        // Each shown column gets cWidth times the canvas width w in pixels; a format width of 12
        // on a w of 7 gives 84. Min, max and preferred are all set to it, so the user cannot
        // resize columns.
        int canWid = window.highCanvas.w;

        for(int colIndx = 0; colIndx < columns; colIndx++){
            TableColumn tc = getColumnModel().getColumn(colIndx);
            // A new renderer per column carries that column's alignment from scanFormat.
            pvxTableCellRenderer renderer = new pvxTableCellRenderer();
            renderer.setHorizontalAlignment(tColumns[colIndx].cAlignment );
            tc.setCellRenderer(renderer);

            // In list view only the first column keeps a width; the rest collapse to zero.
            if(listview && colIndx > 0){
                renderer.setVisible(false);
                renderer.setSize(0,0);
                tc.setMinWidth(0);
                tc.setPreferredWidth(0);
                tc.setMaxWidth(0);
                tc.setWidth(0);
            }else{

                int wid = (int)(tColumns[colIndx].cWidth * canWid);

                tc.setMinWidth(wid);
                tc.setMaxWidth(wid);
                tc.setPreferredWidth(wid);
                tc.setWidth(wid);
            }

        }

    }

    /*-----------------------------------------------------------------------*
     * Renderer for our table customizable pvxTableCellRenderer               *
     *-----------------------------------------------------------------------*/
    class pvxTableCellRenderer extends
            DefaultTableCellRenderer {

        // setForeground and setBackground keep a coloured cell's colours as the renderer's own,
        // so they are cleared first and a plain cell takes the table's colours.
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            setForeground(null);
            setBackground(null);
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        public void setValue(Object value) {

            // One renderer paints every cell of its column, so the icon left by the previous cell
            // is cleared first.
            setIcon(null);

            // A pvxCellData value comes from loadTxt for cells with an icon or colours; its icon
            // and non-null colours are applied, and its text is the wrapped value's string.
            if (value instanceof pvxCellData) {

                pvxCellData pvDta = (pvxCellData) value;

                if (pvDta.icon != null){
                    setIcon(pvDta.icon);

                }

                if (pvDta.forGround != null){
                    setForeground(pvDta.forGround);
                }

                if (pvDta.backGround != null){
                    setBackground(pvDta.backGround);
                }

                // default text
                super.setText(value.toString());
            }else{
                // Anything else, such as a String or the Integer a blank 'N' cell holds, is shown
                // the default way.
                super.setValue(value);

            }
        }

    }

    /*=======================================================================*
     * getSelectedPvxRow                                                     *
     *-----------------------------------------------------------------------*/
    public byte[] getSelectedPvxRow(){
        // Three bytes: the one-shot end-of-message byte, then the 1-based selected row as high and
        // low byte. Row index 299 becomes 300, giving 0x01 and 0x2C; with no selection
        // getSelectedRow is -1, so both bytes are 0.
        byte [] returnTxt = new byte[3];
        int si  = getSelectedRow(); si++;   // add one as list starts at one

        returnTxt[0] = getEOM();
        returnTxt[1] = (byte)(si >> 8 & 0x00ff);
        returnTxt[2] = (byte)si;

        return returnTxt;
    }

    public byte getEOM(){
        // Reading consumes the byte: a second call before the next key or click returns 0.
        byte retByte = eom;
        eom = 0;
        return retByte;
    }

    public void setEOM(byte eomValue){
        eom = eomValue;
    }

    /*=======================================================================*
     * scanFormat                                                            *
     *-----------------------------------------------------------------------*/
    public void scanFormat(){

        // Starts from no rows; setUpTable adds the blank one afterwards.
        pvxRows.removeAllElements();

        colProp = new char[columns];
        // Columns with no recorded kind stay '*', which setUpTable treats as text.
        for (int colIndx = 0; colIndx < columns; colIndx++)
            colProp[colIndx] = '*';

        // A column with no [..] title before it gets a single-space title.
        colName = " ";

        // Example "[Name]L20 R10": '[' sets colName to "Name" and jumps i to ']'. 'L' calls
        // getColDta at index 7, which reads "20" up to the space at 9, so column 0 is
        // left-aligned, width 20. 'R' reads "10" to the end, so column 1 is right-aligned, width
        // 10, with title " ".
        for (int i = 0; i < format.length(); i++) {

            // column type letters are followed by the column width
            switch (format.charAt(i)) {

                // The alignment passed on is a SwingConstants value: 0 centre for C, 2 left for L
                // and P, 4 right for B, N, R and S. Only B, N, P and S are recorded in colProp,
                // and P and S match in upper case only.
                case 'B':
                case 'b':
                    colProp[colNumb] = 'B';
                    i = getColDta(format, i + 1, 4);
                    break;

                case 'C':
                case 'c':
                    i = getColDta(format, i + 1, 0);
                    break;

                case 'L':
                case 'l':
                    i = getColDta(format, i + 1, 2);
                    break;

                case 'N':
                case 'n':
                    colProp[colNumb] = 'N';
                    i = getColDta(format, i + 1, 4);
                    break;

                case 'P':
                    colProp[colNumb] = 'P';
                    i = getColDta(format, i + 1, 2);
                    break;

                case 'R':
                case 'r':
                    i = getColDta(format, i + 1, 4);
                    break;

                case 'S':
                    colProp[colNumb] = 'S';
                    i = getColDta(format, i + 1, 4);
                    break;

                case '[': {
                    // column title in square brackets
                    int clsSqBrc = format.indexOf(']', i);
                    colName = format.substring(i + 1, clsSqBrc);
                    i = clsSqBrc;
                    break;
                }

                case '{': {
                    // first column holds an icon
                    icon = true;
                    // The text between the braces is skipped; only the flag is kept.
                    int clsCrlBrc = format.indexOf('}', i);
                    i = clsCrlBrc;
                    break;
                }

                // Other characters, including the spaces between columns, are passed over.
                default:
                    break;
            }
        }

    }

    /*=======================================================================*
     * getColDta                                                             *
     *-----------------------------------------------------------------------*/
    public int getColDta(String format, int i, int alignment){
        // A column letter followed directly by a space gets width 0.
        float size = 0.0f;
        if (format.charAt(i) != ' ') {
            // The width runs up to the next space, or to the end of the string, and is parsed as a
            // float.
            int x = format.indexOf(' ', i);;
            if (x == -1)
                x = format.length();
            size = Float.parseFloat(format.substring(i, x));
            // Returns the index of that space (or the length), so scanFormat's i++ resumes after
            // it.
            i = x;
        }

        // Columns are numbered in the order their letters appear and take the pending title.
        tColumns[colNumb] = new ColumnData(colName, size, alignment);
        colNumb++;
        colName = " ";

        return i;
    }

    /*=======================================================================*
     * setSelectedVal                                                        *
     *-----------------------------------------------------------------------*/
    public void setSelectedVal(String text){
        // Compares text with each row's encoded value, skipping its three-byte header and reading
        // the bytes back as ISO-8859-1, the reverse of getRowVal's char-to-byte cast. Each match
        // is selected in turn, so with duplicates the last matching row stays selected. Every
        // getRowVal call here also consumes the end-of-message byte.
        int ltRows = getRowCount();
        boolean occurs = false;

        for (int rx = 0; rx < ltRows; rx++) {
            byte[] val = getRowVal(rx);
            if (val != null && text.equals(new String(val, 3, val.length - 3, StandardCharsets.ISO_8859_1))) {
                setRowSelectionInterval(rx, rx);
                occurs = true;
            }
        }

        // tell pdaccess something has come back
        if (!occurs) conCon.synCan(11);
    }

    private void applyOptions() {
        reportview = false;
        if ((options & 0x80000) != 0)
            setBorder(null);
        if ((options & ConnectionControl.OPT_DISABLED) != 0)
            setEnabled(false);
        if ((options & ConnectionControl.OPT_HIDE) != 0)
            setVisible(false);
        else
            setVisible(true);
        if ((options & 0x2000) != 0)
            ; // Nothing Yet
        if ((options & 0x1000) != 0)
            auto = true;
        if ((options & 0x8000) != 0)
            listview = true;
        // Without report view the header is dropped, so only the rows show.
        if ((options & 0x10000) != 0)
            reportview = true;
        else
            setTableHeader(null);

    }

    /*-----------------------------------------------------------------------*
     * doClick                                                               *
     *-----------------------------------------------------------------------*/
    public void doClick(int time) {

    }

    /*-----------------------------------------------------------------------*
     * actionPerformed                                                       *
     *-----------------------------------------------------------------------*/
    public void actionPerformed(ActionEvent ae) {
        // Reached through the keystroke registered for the whole window: this is how the keyboard
        // brings focus here.
        if (!hasFocus) {
            requestFocus();
        }
    }

    public byte getMajor() {
        return major;
    }

    private void gainHighCtrl() {
        window.setHighCtrl(this); // Tell window to draw this box
    }

    private void loseFocusCtl() {
        // Records this control number with the canvas's mse as the last control to lose focus;
        // focusLost calls it last.
        window.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
    }

    public void setEnabled(boolean b) {

        // While the table is disabled, the canvas's mouseHandler also receives its mouse events;
        // enabling removes it again.
        if (b){
            removeMouseListener(window.highCanvas.mouseHandler);

        }else{
            addMouseListener(window.highCanvas.mouseHandler);

        }

        super.setEnabled(b);
    }

    public int getCtl() {
        return ctlValue;
    }

    /*-----------------------------------------------------------------------*
     * getCtlString                                                          *
     *-----------------------------------------------------------------------*/
    public String getCtlString() {
        // Label of the form Ctl plus the number, e.g. "Ctl12" for control 12.
        return "Ctl" + ctlValue;
    }

    /*=======================================================================*
     * loadTxt - loadTables text into the table                              *
     *-----------------------------------------------------------------------*/
    public void loadTxt(String txt, int insrtPos){
        // Writes text into the rows, with cells split on sep. insrtPos -1 replaces the whole table
        // and takes txt's last character as the row delimiter. 0 appends after the existing rows.
        // n above 0 overwrites the 1-based row n, with all the text on one row. An empty txt
        // clears the table to its blank row for -1 and deletes row n otherwise.
        int rowPos = 0, colPos = 0, colourPos; // column currently on
        int ltColumns = getColumnCount();
        int ltRows = getRowCount();
        char colDelim, rowDelim;
        boolean firstPass = true;
        String buffer;
        Color fg =null, bg = null;
        pvxCellData cellDta;

        // No text came back
        if (txt.equals("")) {

            if(insrtPos == -1){
                clearSelection();
                pvxRows.removeAllElements();
                pvTM.setUpTable();

            }else{
                // Deletes the 1-based row and reports only that row as removed.
                pvxRows.removeElementAt(insrtPos -1);
                tableChanged(new TableModelEvent(pvTM, insrtPos-1, insrtPos-1, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
            }

        }else{

            // Example with sep '|' and insrtPos -1: "a|b;c|d;" ends in ';', so it yields rows a,b
            // and c,d.
            colDelim = sep;

            if(insrtPos != -1){
                // With both delimiters equal the column test below always matches first, so all
                // the text goes into the one row being overwritten.
                rowDelim = colDelim;

            }else{
                //determine your seperators
                rowDelim = txt.charAt(txt.length() - 1);
            }

            if (insrtPos == -1) {
                clearSelection();
                pvxRows.removeAllElements();
                pvTM.setUpTable();
                setup = false; // the rows below are written over the blank row

            }else if(insrtPos == 0){
                // Appending starts after the last row; if the only row is the blank one from
                // setUpTable, rowPos steps back to 0 so that row is filled instead.
                rowPos = pvxRows.size();
                if(ltRows == 1 && setup){
                    rowPos--; setup = false;
                }

            }else
                rowPos = insrtPos - 1;

            int txtLength = txt.length();

            buffer = "";

            cellDta = null;

            // Characters gather in buffer until a column or row delimiter; rowPos and colPos give
            // where the buffered cell goes, and setValueAt adds a row the first time rowPos
            // reaches the end. Cells past the last column are dropped.
            for (int i = 0; i < txtLength; i++) {

                // Found a column delim
                if (txt.charAt(i) == colDelim) {

                    // Jump over all the bar columns
                    while( colPos < ltColumns && colProp[colPos] == 'B') colPos++;

                    // With an icon column, a row's first cell is its text and the next is an image
                    // name. The text waits in cellDta and colPos is taken back by one, so the
                    // increment below leaves it at 0. The next delimiter loads the image through
                    // uniGetImage and stores cellDta in column 0. With sep '|', "Doc|doc.gif|12|"
                    // gives column 0 "Doc" with that icon and column 1 "12".
                    if(colPos == 0 && icon && firstPass){
                        cellDta = new pvxCellData(buffer);
                        firstPass = false;
                        buffer = "";
                        colPos--;
                    }else if(colPos == 0 && icon && !firstPass && !buffer.equals("")){
                        cellDta.setIcon(new ImageIcon(conCon.uniGetImage(buffer, true)));
                        cellDta.setIconName(buffer);
                        buffer = "";
                        setValueAt(cellDta, rowPos, colPos);
                        cellDta = null;
                    }else if (colPos < ltColumns){ // only add in ranged values
                        // Colour codes must lead the cell: each pass drops the leading ESC, reads
                        // the F or B code after it and then drops those two characters. ESC F2 ESC
                        // B4 Total gives foreground index 2, background index 12 and text Total.
                        colourPos = buffer.indexOf((char)27);
                        while(colourPos != -1){
                            buffer = buffer.substring(1);
                            if(buffer.charAt(0) == 'F'){
                                fg = parseColour(buffer);
                            }else if(buffer.charAt(0) == 'B'){
                                bg = parseColour(buffer);
                            }
                            buffer = buffer.substring(2);
                            colourPos = buffer.indexOf((char)27);
                        }
                        // Without colours the bare String is stored; otherwise a coloured
                        // pvxCellData becomes the value, which the renderer recognises.
                        if(fg == null && bg == null){
                            setValueAt(buffer, rowPos, colPos);
                        }else{
                            cellDta = new pvxCellData(buffer);
                            cellDta.forGround = fg;
                            cellDta.backGround = bg;
                            setValueAt(cellDta, rowPos, colPos);
                            cellDta = null; fg = null; bg = null; // the colours are this field's only
                        }

                        buffer = "";
                    }

                    colPos++;
                }
                // Found a Row delimeter
                else if(txt.charAt(i) == rowDelim ) {

                    // Jump over all the bar columns
                    while( colPos < ltColumns && colProp[colPos] == 'B') colPos++;

                    // At a row delimiter the same three cases apply, except that an empty buffer
                    // writes nothing, so a separator just before the row delimiter leaves the next
                    // column untouched.
                    if(colPos == 0 && icon && firstPass){
                        cellDta = new pvxCellData(buffer);
                        firstPass = false;
                        buffer = "";
                        colPos--;
                    }else if(colPos == 0 && icon && !firstPass && !buffer.equals("")){
                        cellDta.setIcon(new ImageIcon(conCon.uniGetImage(buffer, true)));
                        cellDta.setIconName(buffer);
                        buffer = "";
                        setValueAt(cellDta, rowPos, colPos);
                        cellDta = null;
                    }else if (colPos < ltColumns && !buffer.equals("")){
                        colourPos = buffer.indexOf((char)27);
                        while(colourPos != -1){
                            buffer = buffer.substring(1);
                            if(buffer.charAt(0) == 'F'){
                                fg = parseColour(buffer);
                            }else if(buffer.charAt(0) == 'B'){
                                bg = parseColour(buffer);
                            }
                            buffer = buffer.substring(2);
                            colourPos = buffer.indexOf((char)27);
                        }
                        if(fg == null && bg == null){
                            setValueAt(buffer, rowPos, colPos);
                        }else{
                            cellDta = new pvxCellData(buffer);
                            cellDta.forGround = fg;
                            cellDta.backGround = bg;
                            setValueAt(cellDta, rowPos, colPos);
                            fg = null; bg = null;
                        }
                        buffer = "";
                    }
                    // Each new row starts at column 0 and expects its icon pair again.
                    colPos = 0;
                    firstPass = true;
                    cellDta = new pvxCellData("");
                    cellDta = null;
                    rowPos++;

                }
                // Add to the buffer
                else {
                    buffer += txt.charAt(i);
                }
            }

            // For text that does not end in a delimiter, an icon row's text still waiting for its
            // image name is stored in column 0 as it is; otherwise the leftover buffer is written
            // out.
            if(!firstPass && cellDta != null)
                setValueAt(cellDta, rowPos, colPos);
            else if (!buffer.equals("")){
                // Text past the last column goes into the last column.
                colPos = Math.min(colPos, ltColumns-1);

                // Jump over all the bar columns
                while( colPos < ltColumns && colProp[colPos] == 'B') colPos++;

                colourPos = buffer.indexOf((char)27);
                while(colourPos != -1){
                    buffer = buffer.substring(1);
                    if(buffer.charAt(0) == 'F'){
                        fg = parseColour(buffer);
                    }else if(buffer.charAt(0) == 'B'){
                        bg = parseColour(buffer);
                    }
                    
                    buffer = buffer.substring(2);
                    colourPos = buffer.indexOf((char)27);
                }
                if(fg == null && bg == null){
                    setValueAt(buffer, rowPos, colPos);
                }else{
                    cellDta = new pvxCellData(buffer);
                    cellDta.forGround = fg;
                    cellDta.backGround = bg;
                    setValueAt(cellDta, rowPos, colPos);
                }
            }
        }

    }

    /*=======================================================================*
     * getSelectTxt                                                          *
     *-----------------------------------------------------------------------*/
    public byte[] getSelectTxt() {
        // Encodes the selected row through getRowVal.
        return getRowVal(getSelectedRow());
    }

    /*=======================================================================*
     * getRowVal - returns the label at row 'rowIndx'                        *
     *-----------------------------------------------------------------------*/
    public byte[] getRowVal(int rowIndx) {

        // Builds the row text the way loadTxt reads it: each non-bar column's value followed by
        // sep, plus the image name after a value that carries one, then drops the final sep. With
        // sep '|', a row of Doc with icon doc.gif and 12 gives "Doc|doc.gif|12".
        Object value;
        pvxCellData pdo;
        int ltColumns = getColumnCount();
        Vector row = (Vector)pvxRows.elementAt(rowIndx);
        StringBuffer text = new StringBuffer();

        if (row.size() > 0) {

            for (int cx = 0; cx < ltColumns; cx++){


                if(colProp[cx] != 'B') {

                    value =  ((pvxCellData)(row.elementAt(cx))).getValue();

                    text.append(value.toString() + sep);

                    if(value instanceof pvxCellData){
                        pdo = (pvxCellData)value;

                        if(!pdo.getIconName().equals("")){
                            text.append(pdo.getIconName() + sep);
                        }
                    }
                }

            }

            text.deleteCharAt(text.length() -1);

            int biLen = text.length();
            byte [] retTxt = new byte[biLen+3];

            // Header: the one-shot end-of-message byte, then two bytes of -1 (0xFF) in the places
            // where getSelectedPvxRow puts a row number.
            retTxt[0] = getEOM();
            retTxt[1] = -1;
            retTxt[2] = -1;

            for (int bi = 0; bi < biLen; bi++){
                // Each char keeps only its low 8 bits, so characters above 255 lose their upper
                // bits.
                retTxt[bi+3] = (byte)(text.charAt(bi));
            }

            return retTxt;

        }

        // An empty row vector gives null, which setSelectedVal skips.
        return null;

    }

    /*=======================================================================*
     * find                                                                  *
     *-----------------------------------------------------------------------*/
    public byte[] findTxt(int indx){
        indx--; // offfset of 1 to make compatible with select method

        // findTxt(1) returns row 0; zero, negative or past-the-end indices call synCan(11) and
        // return null.
        if(indx >= 0 && getRowCount() > indx){
            return getRowVal(indx);
        }else{ // tell pdaccess something has come back
            conCon.synCan(11);
            return null;
        }

    }

    public boolean isManagingFocus() {
        return true;
    }

    /**
     * Focus changes drive the window's highlight, the status bar message and, with option 0x200, a
     * send when focus leaves.
     */
    static class FocusEventHandler extends FocusAdapter {
        final pvxTable owner;

        FocusEventHandler(pvxTable owner) {
            this.owner = owner;
        }

        public void focusGained(FocusEvent evt) {

            owner.hasFocus = true;
            owner.gainHighCtrl();

            if (owner.window.highCanvas.statusBar != null)
                if (!owner.message.equals("")) {
                    // The current message is kept so focusLost can put it back; a table with an
                    // empty message leaves the bar alone.
                    owner.prevMess = owner.window.highCanvas.statusBar.getMessage();
                    owner.window.highCanvas.statusBar.setMessage(owner.message);
                }

        }

        public void focusLost(FocusEvent evt) {
            owner.hasFocus = false;

            if (owner.window.highCanvas.statusBar != null)
                if (!owner.message.equals(""))
                    owner.window.highCanvas.statusBar.setMessage(owner.prevMess);

            // Option 0x200 sends the control each time focus leaves the table.
            if ((owner.options & 0x200) != 0)
                owner.window.sendCtl(owner.ctlValue);

            owner.loseFocusCtl();
        }
    }

    static class KeyEventHandler extends KeyAdapter {
        final pvxTable owner;

        KeyEventHandler(pvxTable owner) {
            this.owner = owner;
        }

        /**
         * Enter records 0x0d as the end-of-message byte and is consumed, so JTable's own Enter key
         * binding, which moves to the next row, does not run. Auto mode sends on every key press;
         * otherwise only Enter sends.
         */
        public void keyPressed(KeyEvent evt){

            if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                owner.setEOM((byte)0x0d);
                evt.consume();
            }

            if(owner.auto){ // send ctl
                owner.window.sendCtl(owner.ctlValue);
            }else if (evt.getKeyCode() == KeyEvent.VK_ENTER){
                owner.window.sendCtl(owner.ctlValue);
            }
        }

    }

    static class MouseEventHandler extends MouseInputAdapter {
        final pvxTable owner;

        MouseEventHandler(pvxTable owner) {
            this.owner = owner;
        }

        /**
         * In auto mode one click sends twice: here, before mouseClicked has set the end-of-message
         * byte, and again in mouseClicked.
         */
        public void mousePressed(MouseEvent e) {

            if (owner.auto)   // if auto send a ctl
                owner.window.sendCtl(owner.ctlValue);
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseClicked(MouseEvent e) {

            // A double click marks 0x02 and a single click 0x01; without auto only a double click
            // sends.
            if(e.getClickCount() > 1){
                owner.setEOM((byte)0x02);
            }else{
                owner.setEOM((byte)0x01);
            }

            if (owner.auto)   // if auto send a ctl
                owner.window.sendCtl(owner.ctlValue);
            else if(e.getClickCount() > 1) // now just send on double click
                owner.window.sendCtl(owner.ctlValue);

        }

        public void mouseExited(MouseEvent e) {
        }

    }

    /**
     * Holder for one cell in pvxRows. Its value is a String, an Integer for a blank 'N' cell or,
     * for cells that loadTxt gives an icon or colours, another pvxCellData carrying them; the
     * renderer reads those from the value.
     */
    class pvxCellData{
        public Icon icon;
        /**
         * Starts empty; getRowVal adds the name to the row text only when it is not empty.
         */
        public String iconName = "";
        public Color backGround;
        public Color forGround;

        private Object value;

        //----------------------------------------------------
        public pvxCellData(Object obj){
            value = obj;
        }

        //----------------------------------------------------
        public String toString (){
            return value.toString();
        }

        //----------------------------------------------------
        public void setIcon (Icon icn){
            icon = icn;
        }

        //----------------------------------------------------
        public void setIconName (String icn){
            iconName = icn;
        }

        //----------------------------------------------------
        public String getIconName (){
            return iconName;
        }

        //----------------------------------------------------
        public void setValue (Object pvObj){
            value = pvObj;
        }

        //----------------------------------------------------
        public Object getValue (){
            return value;
        }

    }

    /*-----------------------------------------------------------------------*
     * ColumnData                                                            *
     *-----------------------------------------------------------------------*/
    class ColumnData {
        /**
         * cWidth is the format width that setSize multiplies by the canvas width; cAlignment is
         * the SwingConstants value for the column's renderer.
         */
        public String cTitle;
        public float cWidth;
        public int cAlignment;

        public ColumnData(String title, float width, int alignment) {
            cTitle = title;
            cWidth = width;
            cAlignment = alignment;
        }
    }

    // =======================================================================//
    // pvxTableModel - our model for the table                               //
    //=======================================================================//
    static class pvxTableModel extends AbstractTableModel {

        final pvxTable owner;

        // Table Model Constructor
        pvxTableModel(pvxTable owner, String colName, String form) {
            this.owner = owner;
            // Adds the blank first row, so the table has one empty row before any text arrives.
            setUpTable();
        }

        // ----------------------------------------------------------
        public void setUpTable() {
            // Builds a fresh row of blank holders by column kind ('N' starts at Integer 0, all
            // others at an empty String), appends it to pvxRows and sets setup.
            pvxCellData pvData;

            owner.pvxColData = new Vector();

            for (int colIndx = 0; colIndx < owner.columns; colIndx++) {

                switch (owner.colProp[colIndx]) {

                    case 'S':
                        pvData = owner.new pvxCellData(new String());
                        break;

                    case 'N':

                        pvData = owner.new pvxCellData(new Integer(0));
                        break;
                    case 'B':

                        pvData = owner.new pvxCellData(new String());
                        break;
                    default:
                        pvData = owner.new pvxCellData(new String());
                }

                pvData.icon = null;
                owner.pvxColData.add(pvData);
            }

            owner.pvxRows.add(owner.pvxColData);
            owner.setup = true;

        }

        // ----------------------------------------------------------
        public int getColumnCount() {
            return owner.tColumns.length;
        }

        // ----------------------------------------------------------
        public int getRowCount() {
            return owner.pvxRows == null ? 0 : owner.pvxRows.size();
        }

        //----------------------------------------------------------
        public String getColumnName(int col) {
            return owner.tColumns[col].cTitle;
        }

        //----------------------------------------------------------
        public Object getValueAt(int nRow, int nCol) {

            // Out-of-range rows and empty row vectors read as an empty string.
            if (nRow < 0 || nRow >= getRowCount()) {
                return "";
            }

            Vector row = (Vector) owner.pvxRows.elementAt(nRow);

            if (row.size() > 0) {

                pvxCellData pdo =
                        (pvxCellData) row.elementAt(nCol);

                return pdo.getValue();

            } else {

                return "";
            }
        }

        // --------------------------------------------------------------------------
        public Class getColumnClass(int c) {
            // Reports the class of row 0's value: on a blank table an 'N' column reports Integer,
            // and after loadTxt stores text there it reports String.
            return getValueAt(0, c).getClass();
        }

        // --------------------------------------------------------------------------
        public boolean isCellEditable(int row, int col) {
            // Cells cannot be edited in place by the user.
            return false;
        }

        // --------------------------------------------------------------------------
        public void setValueAt(Object value, int nRow, int nCol) {

            // A row index at or past the end appends exactly one new row of blank holders, so rows
            // must be written in order, as loadTxt does.
            boolean newRow = nRow >= owner.pvxRows.size();
            if (newRow) { // create a vector if needed

                Vector row = new Vector();
                pvxCellData pvData = null;

                for (int colIndx = 0; colIndx < owner.columns; colIndx++) {


                    switch (owner.colProp[colIndx]) {
                        case 'S':
                            pvData = owner.new pvxCellData(new String());
                            break;
                        case 'N':
                            pvData = owner.new pvxCellData(new Integer(0));
                            break;
                        case 'B':
                            pvData = owner.new pvxCellData(new String());
                            break;
                        default:
                            pvData = owner.new pvxCellData(new String());
                    }

                    pvData.setIcon(null);
                    row.add(pvData);

                }

                // set the vector in its proper location with in the Vector.
                owner.pvxRows.add(row);
            }

            Vector row = (Vector) owner.pvxRows.elementAt(nRow);

            pvxCellData pdo = (pvxCellData) row.elementAt(nCol);

            // The holder stays in place; only its value is replaced, and that value may itself be
            // a pvxCellData.
            pdo.setValue(value);

            // List view refreshes the whole table; otherwise row nRow is reported, as inserted when
            // it was created here and as updated after. The event goes straight to the table, so
            // listeners on the model are not notified.
            if(owner.listview){
                owner.tableChanged(new TableModelEvent(this));

            }else
                owner.tableChanged(new TableModelEvent(this,
                        nRow, nRow, TableModelEvent.ALL_COLUMNS, newRow ? TableModelEvent.INSERT : TableModelEvent.UPDATE));

        }

    }

}
