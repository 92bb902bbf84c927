import java.awt.Image;

/**************************************************************************************************
* This class represents all graphical objects drawn using the draw string.
* It stores all the information about the object and determines how much of the object
* corresponds to the clipping region, how the shape should be filled etc. It also figures out
* some additional metadata like how many draws are required for multiple draws of the same object
**************************************************************************************************/
public class graphicObj 
{
	Image image; // The image for images, fillpatterns to fill with
	int x1,y1,x2,y2; // The coordinates defining the object
	int type; // The type of graphical object e.g. line, image
	int option; // Used for option information on image draws (e.g. scaled/centered/tiled)
	int imageHeight; // The height of the image
	int imageWidth;  // The width of the image
	int ctr;
	int drawsRequired;
	int[] X_Y_Args;
	int[] X_Y_Args2;
	private int penStyle; // Controls style of drawing e.g. filled/stroked/outlined
	private int penColor;
	private float penWidth;
	private String fontSpecs; // Used to keep the fontspecs for text writes
	private String text; // The text of the object to draw
	private String goOption;
	private boolean underScore;
	private boolean amp;
	int colCtr = 0;
	int rowCtr = 0;
	int widthDraw = 0;
	int heightDraw = 0;
	int widthMod;
	int heightMod;
	int index = 0;
	PvxFont fontObj;
	
	/**************************************************************************************************
	* Creates a graphicsObj given a font description, a width and height, and the point to draw
	* in the context of the HighCanvas
	**************************************************************************************************/
	public graphicObj(String txt, String fntSpecs, int x1,int y1,int x2,int y2, int typ,boolean u,int fgCol,
	                  int bgCol,boolean ampers, String optns)
	{
		this.fontSpecs = fntSpecs;
		this.text = txt;
		this.goOption=optns;
 	  this.type= typ;
    this.x1=x1;
    this.y1=y1;
    this.x2=x2;
    this.y2=y2;
    this.underScore = u;
    this.penColor = fgCol;
    // The background colour is kept in penStyle, so getPenStyle returns it for text objects.
    this.penStyle = bgCol;
    this.amp= ampers;
		
	}
	/**************************************************************************************************
	* Creates a graphicsObj given a title, a rectangle, a pen width and a color, drawn in the
	* context of a HighCanvas
	**************************************************************************************************/
	public graphicObj(String titl,int x1,int y1,int x2,int y2,int pw,boolean raised,int typ,int col,boolean am)
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
    this.type = typ;
    this.penWidth = pw;
    // The raised flag is kept in the underscore field, so getUnderScore returns it for this kind
    // of object.
    this.underScore = raised;
    this.text = titl;
    this.penColor =col;
    this.amp = am;
	}
	/**************************************************************************************************
	* Creates a graphicsObj representing an image drawn in the context of a HighCanvas.
	* It keeps the image reference, center position, height, and width of the image seperate from those
	* of the actual drawn image so that we can do fills, centers, and tiles of images
	**************************************************************************************************/
	public graphicObj(int x1,int y1,int x2,int y2, Image im, int optn, int w, int h, int typ)
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.image = im;
		this.imageHeight = h;
		this.imageWidth = w;
    this.type = typ;
		// Only options 0 to 3 are recognised by the position getters; anything above 3 falls back
		// to 0.
		if (optn > 3)
		  this.option = 0;
		else
      this.option = optn;
	}
	
	/**************************************************************************************************
	* Creates a graphicsObj representing an array (e.g. ploy or poly line ) or a rect or a fillRect
	**************************************************************************************************/
	public graphicObj(int[] args,int t,float pw,int ps,int pc)
	{
    this.X_Y_Args = args;
    this.drawsRequired = 1;
		this.penStyle = ps;
		this.penColor = pc;
		this.penWidth = pw;
    // Four ints are one segment (two points), and each further point pair adds one draw. For
    // example, 8 ints give 1 + (8-4)/2 = 3 draws; a trailing odd value is dropped by the integer
    // division.
    if (args.length > 4)
    {
      drawsRequired += (args.length - 4)/2;
    }
		this.type = t;
		// getXorY counts ctr down from 2 to step back over the previous end point, so it must
		// start at 2.
		this.ctr=2;
	}
  /***************************************************************************************
  * Creates a graphicsObj representing a Fill Arc/ Arc or JArc clipping composite shape
  ***************************************************************************************/
  public graphicObj(int x1,int y1,int x2,int y2,
                    float deg1,float deg2,
                    int centerX,int centerY,
                    int radius, int t,
											int fp, int fc, 
                    float pw, int ps,int pc)
  {
    // Fill pattern and fill colour reuse the image size fields; getFillPattern and getFillColor
    // read them back.
    this.imageHeight = fp;
    this.imageWidth = fc;
		// For arcs the start angle (truncated) and the sweep (rounded) are kept in the tile
		// counters and returned by getSrcX and getSrcY. For example, deg1 = 30 and deg2 = 120.4
		// give 30 and 90.
		this.colCtr = (int) deg1;
		this.rowCtr = (int) Math.rint(deg2 - deg1);
    this.x1=x1;
    this.y1=y1;
    this.x2 =x2;
    this.y2=y2;
    this.type = t;
    this.penStyle = ps;
    this.penColor = pc;
    this.penWidth=pw;
    // For other arc types X_Y_Args stays null.
    if (t == 5) // Arc - has to clip to 2 regions (one is a triangle but that simplifies to a line)
    {
      // Two radial lines, centre to start point and centre to end point. Screen y grows downward,
      // so the sine is subtracted. For example, centre (100,100), radius 50, deg1 0 gives
      // (150,100), and deg2 90 gives (100,50). Element 8 stays 0.
      this.X_Y_Args = new int[9];
      X_Y_Args[0] = centerX;             X_Y_Args[1] = centerY;
      X_Y_Args[2] = (int) Math.rint(centerX + radius*(fncs(deg1)) );
      X_Y_Args[3] = (int) Math.rint(centerY - radius*(fnsn(deg1)) );
      X_Y_Args[4] = centerX;             X_Y_Args[5] = centerY;
      X_Y_Args[6] = (int) Math.rint(centerX + radius*(fncs(deg2)) );
      X_Y_Args[7] = (int) Math.rint(centerY - radius*(fnsn(deg2)) );

    
    }
  }
	
  /*************************************************************************************************
  * Creates a graphicsObj representing an oval, circle or fillCircle clipping composite shape
  **************************************************************************************************/
  public graphicObj(int x1,int y1,int x2, int y2,
                      int t, int fp, int fc,
                     float pw, int ps, int pc)
  {
    // Fill pattern and fill colour reuse the image size fields.
    this.imageHeight = fp;
    this.imageWidth = fc;
    this.penStyle = ps;
    this.penColor = pc;
    this.penWidth = pw;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
    this.type =t;
  }  
	
	/**************************************************************************************************
	* Creates a graphicsObj representing a triangle. The first array specifies the x args and the
	* second one specifies the y args
	**************************************************************************************************/
	public graphicObj(int[] xArgs, int[] yArgs, int numPoints, int t,int fp, int fc,
	                  float pw, int ps,int pc)
	{
    this.imageHeight = fp;
    this.imageWidth = fc;
    this.penStyle = ps;
    this.penColor = pc;
    this.penWidth = pw;
    // The caller's own arrays are kept, so later changes to them show through here.
    this.X_Y_Args = xArgs;
		this.X_Y_Args2 = yArgs;
    // The point count is kept in option.
    this.option = numPoints;
		this.type = t;
	}
	
	public double fncs (float degree)
	{
		// For example, 180 degrees gives PI, and a cosine of -1.
		double deg=degree*Math.PI/180;		// Convert the degree to radians, then use the math package
		return Math.cos(deg);							// to get the cosine
	}
	
	public double fnsn (float degree)
	{
		double deg=degree*Math.PI/180;		// Convert the degree to radians, then use the math package
		return Math.sin(deg);							// to get the sine
	}
	/**************************************************************************************************
	* Sets the text's underscore
	**************************************************************************************************/
	public void setUnderScore(boolean u)
	{
		this.underScore = u;
	}
	/**************************************************************************************************
	* Sets the text font
	**************************************************************************************************/
	public void setGoFont(String font)
	{
		this.fontSpecs=font;
	}
	/**************************************************************************************************
	* Sets the user's penwidth
	**************************************************************************************************/
	public void setPenWidth(float pw)
	{
		this.penWidth = pw;
	}
	/**************************************************************************************************
	* Sets the drawing style of the drawing tool - e.g. filled/stroked/outlined
	**************************************************************************************************/
	public void setPenStyle(int ps)
	{
	  this.penStyle = ps;                    		
	}
	/**************************************************************************************************
	* Sets the users drawing color
	**************************************************************************************************/
	public void setPenColor(int pc)
	{
		this.penColor = pc;
	}
	/**************************************************************************************************
	* Resets the index so we can call the object again without having to create it again
	**************************************************************************************************/
	public void resetInd()
	{
		// Only index is reset. For type 2, ctr is back at 2 after every complete segment, so a
		// full replay needs nothing else.
		this.index = 0;
	}
	/**************************************************************************************************
	* Sets up where we are in the series of clipping regions, so we can move to the next one
	**************************************************************************************************/
	public void setCtr(int count)
	{
		// getSrcB compares this count with drawsRequired - 1 to detect the last tile, so it must
		// be set to the tile number before getSrcB.
		this.ctr= count;
	}
	public int[] getArray1()
	{
    return this.X_Y_Args;
	}
	public int[] getArray2()
	{
		return this.X_Y_Args2;
	}
	public int getDrawsRequired()
	{
		int dr=0;
		// For tiled images this must be called before each pass over the tiles. It recomputes the
		// column and row counts that getSrcB clears after the last tile.
		switch(this.type)
		{ 
		  case 1: // Image 
			{
				if (option == 3) 
				{
					widthMod = 0;
					heightMod = 0;
					// Columns are rounded up so a partial last tile is drawn. For example, width
					// 250 with a 100-wide image gives 2 remainder 50, so 3 columns. imageWidth
					// must be nonzero whenever the rectangle has width.
					if ( (x2 - x1) > (this.imageWidth))
                    {
                      this.widthDraw = ((x2 - x1)/this.imageWidth);
                      this.widthMod = ((x2 - x1)%this.imageWidth);
                      if (widthMod > 0)
                        this.widthDraw++;
                    }
                    else
                    { // one column, its source as wide as the rectangle
                      this.widthDraw = 1;
                      this.widthMod = x2 - x1;
                    }
                    if ( (y2 - y1) > (this.imageHeight))
                    {
                      this.heightDraw = ((y2 - y1)/this.imageHeight);
                      this.heightMod = ((y2 - y1)%this.imageHeight);
                      if (heightMod > 0)
                        this.heightDraw++;
                    }
                    else
                    {
                      heightDraw = 1;
                      heightMod = y2 - y1;
                    }
                    // For example, 3 columns by 3 rows give 9 draws. getSrcB uses this value to
                    // spot the last tile.
                    drawsRequired = widthDraw * heightDraw;
                    dr = drawsRequired;
                }
        else
          dr = 1;
      break;
      }
      case 2:                                 // Point array
            {
        // Point arrays use the count fixed in the constructor.
        dr = drawsRequired;
      break;
      }
      // All other types report 0 draws.
      default:                                // Other Options
      break;
    }
    return dr;
  } // End getDrawsRequired
  
	/**************************************************************************************************
	* Used to get the X and Y coordinates of a shape which is contained within an array.
	* The optimal efficiency is however with the X retrieved followed by the Y
	**************************************************************************************************/
	public int getXorY()
	{
		int xory = -1;
		// A polyline is returned as 4 values per segment, repeating the previous end point as the
		// next start. For example, 6 ints give a0 a1 a2 a3, then a2 a3 a4 a5.
		if (type == 2) // Array array item
		{
			// From index 4 on, each even index is visited three times: ctr 2 and 1 re-read the
			// previous point, and ctr 0 reads the new x and moves on.
			if ((index > 3) && (index % 2 == 0))
			{				
				xory = X_Y_Args[index - ctr];
				if (ctr==0) // Repeat the previous end point as the start of the next segment
				{ctr=2; index++;}
				else ctr--;
			
			}
			else 
			{	
				xory = X_Y_Args[index];
				index++;
			}
		}
		else // Just get this a already in proper format
		{
      // Other types are read straight through in order, one value per call.
      xory = X_Y_Args[index];
			index++;
		}
		return xory;
	} // End getXorY
  
	/**************************************************************************************************
	* Returns the X position of where to draw the object, the value depends on the type of image it is
	* Scaled/centered etc. for a sys_draw use x1
	**************************************************************************************************/
	public int getX()
	{
		int retVal=0;
		
		if (type == 1) // Image
		{
			// Centred: the image is placed around the rectangle midpoint. For example, x1 0, x2
			// 300 and imageWidth 100 give 150 - 50 = 100.
			if ((option == 1) && (x2 - x1 > imageWidth))
			{
				retVal = this.x1 + (this.x2 - this.x1)/2 - imageWidth/2;
			}
			else if ((option == 3) && (x2 - x1 > imageWidth))
			{
				// Tiled: the left edge of the current column.
				retVal=x1 + (colCtr  * imageWidth);
			}
      else
        retVal = x1;
		}
		else // Not an image
    {
      retVal=x1;
    }
	  return retVal;
	}
	
	/**************************************************************************************************
	* Returns the Y position of where to draw the object, the value depends on the type of image it is
	* Scaled/centered etc. for a sys_draw use y1
	**************************************************************************************************/
	public int getY()
	{
		int retVal=0;
		if (type == 1)
		{
			if ((option == 1) && (y2 - y1 > imageHeight))
			{
				retVal = y1 + (y2-y1)/2 - imageHeight/2;
			}
			else if ((option == 3) && (y2 - y1 > imageHeight))
			{
				// Tiled: the top edge of the current row.
				retVal=y1 + (rowCtr * imageHeight);
			}
			else
        retVal = y1;
    }
    else
      retVal = y1;
    return retVal;
  }
	
	/**************************************************************************************************
	* Use this in tiling to get the X3 coordinate or A coordinate of the sys_draw return the 
	* 4th coordinate for a sys_draw using an imageObject
	**************************************************************************************************/
	public int getA()
	{
		int retVal=0;
		int wx=0;
		if (type == 1)
		{
			// For example, the centred case above gives 150 + 50 = 200.
			if ((option == 1) && (x2 - x1 > imageWidth))
			{
        retVal = this.x1 + (this.x2 - this.x1)/2 + (imageWidth/2);
			}
			else if (option == 0)
			{
				wx = x1+imageWidth;
				retVal=Math.min(x2,wx);
			}
			else if ((option == 3) && (x2 - x1 > imageWidth))
			{
				// The last column is capped at x2. For example, colCtr 2, x1 0, image 100 and x2
				// 250 give min(300, 250) = 250.
				retVal=Math.min(x1 + (imageWidth * (colCtr+1)),x2);
			} 
      else
				retVal = x2; 
		}
		else
      retVal = x2;
		return retVal;
	}
	
	/**************************************************************************************************
	* Use this in tiling to get the Y3 coordinate or B coordinate of the sys_draw
	* Gets the 4th coordinate for a sys_draw using an imageObject
	**************************************************************************************************/
	public int getB()
	{
		int retVal = 0;
		int wh = 0;
		if (type == 1)
		{
			if ((option == 1) && (y2 - y1 > imageHeight))
			{
				retVal = y1 + (y2 - y1)/2 + (imageHeight/2);
			}
			else if (option == 0)
			{
				wh = y1 + imageHeight;
        retVal = Math.min(y2,wh);
			}
			else if ((option == 3) && (y2 - y1 > imageHeight))
			{
				retVal = Math.min(y1 + (imageHeight * (rowCtr+1)),y2);
			}
			else
        retVal = y2;
		}
    else
      retVal = y2;
		return retVal;
	}
	
	/**************************************************************************************************
	* Use this in tiling to get the src X coordinate of the sys_draw
	* use dx1 for a sys_draw using a translation matrix 3 coordinate system 
	* Source X is the left hand x1 used since all images have 0 0 as upper left hand coordinates
	**************************************************************************************************/
	public int getSrcX()
	{
		if (type == 1)
		{
			// When the rectangle is narrower than a centred image, the middle slice of the image
			// is used. For example, imageWidth 300 and width 100 give source 100 to 200.
			if ((option == 1) && (x2 - x1 < imageWidth))
			{
				return imageWidth / 2 - (x2 - x1)/2;
			}
      return 0;
		}
		else
     return colCtr;
	}
	
	/**************************************************************************************************
	* Use this in tiling to get the src Y coordinate of the sys_draw
	* use dy1 for a sys_draw using a translation matrix 3 coordinate system
	* Source Y is the top y1 used since all images have 0 0 as upper left hand coords
	**************************************************************************************************/
	public int getSrcY()
	{
		if (type == 1)
		{
		  if ((option == 1) && (y2 - y1 < imageHeight))
		  {
				return imageHeight / 2 - (y2 - y1)/2;
			}
      return 0;
		}
		else
      return rowCtr;
	}
	
	/**************************************************************************************************
	* Use this in tiling to get the src A coordinate - this is the Src X3 Coordinate
	* use x2 for a sys_draw using a translation matrix 3 coordinate system
	* Source A is determined from X but goes to the image width (general x2) max, rather than the 
	* rect max
	**************************************************************************************************/
	public int getSrcA()
	{
		int returnVal;
		if (type == 1)
		{
			// This moves on to the next column as a side effect. It must run once per tile, after
			// getX and getA have read the current column and before getSrcB, which moves to the
			// next row when colCtr has wrapped to 0.
			if (option == 3)
			{   
			  if (colCtr == (widthDraw-1) && (widthMod > 0))
				{
					// A partial last column uses only its width. For example, 250 wide with a
					// 100-wide image gives 50.
					returnVal = widthMod; // Mod will be zero if no modding necessary
				}
				else
				{
				  returnVal = imageWidth;
        }
				
				if (colCtr == (widthDraw-1)) // Last Increment we have either a mod draw entry
                {                            // or a standard imageWidth drawentry so reset to left
			      colCtr = 0;
			    }
				else
          colCtr++; // One further image width horizontally
				
        return returnVal;
			}
			else if (option == 2)
	    {
        // Scaled: the whole image is the source.
        return imageWidth;
	    }
      else if ( (option == 1) && (x2 - x1 < imageWidth) )
	    {
				return imageWidth / 2 + (x2 - x1)/2;
	    }
      else // Clip to the smaller of the rectangle and the image
      {
        return Math.min(x2 - x1, imageWidth);
      }
    }
    // For other types index serves as the cursor.
    return this.index; // For a sys_draw use index as a cursor into the integer args array
  }
  
  /**************************************************************************************************
  * Use this in tiling to get the src B coordinate - this is the Src Y3 Coordinate
  * use y2 for a sys_draw using a translation matrix 3 coordinate system
  * Source B is determined from Y but goes to the image height (general X2) max, rather than the 
  * rect maximum
  **************************************************************************************************/
  public int getSrcB()
  {
    int returnVal;
    if (type == 1)
    {
      if (option == 3)
	    {          
        // A partial last row uses only the leftover height.
        if ((rowCtr == (heightDraw-1)) && (heightMod > 0))
        {
          returnVal = heightMod; // heightMod will be 0 if no vertical mod by imageHeight
        }
        else
	      {
   				returnVal = imageHeight;
        }
				
        // After the last tile every counter goes to 0 so the object can be drawn again.
        // getDrawsRequired must then be called to rebuild widthDraw and heightDraw.
        if (this.drawsRequired-1 == this.ctr)// Reset draw vals if last time through
        {
          this.colCtr = 0;
				  this.rowCtr = 0;
				  this.widthDraw = 0;
				  this.heightDraw = 0;
        }
				else
				{
          // colCtr has just wrapped in getSrcA, so move down one row.
          if (colCtr == 0)
          {
            rowCtr++; // Go to next height down and back to the first
          }
				}
				return returnVal;
      }
      else if (option == 2)
      {
        return imageHeight;
      }
      else if ( (option == 1) && (y2 - y1 < imageHeight) )
      {
        return imageHeight / 2 + (y2 - y1)/2;
      }
      else
      {
        return Math.min(y2 - y1, imageHeight);
      }
    }
		return this.ctr; // Use ctr as cursor into regions until we are done
  }
   
  public Image getImage()
  {
    return this.image;
  }
  
  public int getType()
  {
	  return this.type;
  }
	public boolean getAmp()
  {
	  return this.amp;
  }
	
  public int getOption()
	{
		return this.option;
	}
  
  /**
   * This is also the image height for image objects.
   */
  public int getFillPattern()
	{
		return this.imageHeight;
	}
  
  /**
   * This is also the image width for image objects.
   */
  public int getFillColor()
	{
		return this.imageWidth;
	}
  
  public int getPenStyle()
  {
    return this.penStyle;
  }
  
  public int getPenColor()
  {
    return this.penColor;
  }
  
  public float getPenWidth()
  {
    return this.penWidth;
  }
	
	public String getText()
	{
		return this.text;
	}
	public boolean getUnderScore()
	{
		return this.underScore;
	}
	
	public String getFntSpecs()
	{
		return this.fontSpecs;
	}
	
	public String getGoOption()
	{
	  return this.goOption;
	}
  
} // End GraphicObj
