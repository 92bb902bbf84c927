import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import javax.swing.JComponent;

class JavXTextPlane extends JComponent implements Cloneable
{
	/**
	 * Height of the title band drawn on framed boxes, centred on the frame's top edge.
	 */
	public int fntHLine;

	/**
	 * Palette indexed by the colour numbers of the graphic objects. Every index read must be in
	 * range, or ArrayIndexOutOfBoundsException is thrown.
	 */
	Color screenColours[];

	attributes defAttrb;

	public boolean macPlaf;

	// Draws one graphic object of the list: image, lines, rectangle, polygon, arc, oval, outline, text or titled frame.
	private void drawGraphicObject(Graphics2D g2D, ImageVector objects, int index)
	{
		BasicStroke pen;
		graphicObj graphic = (graphicObj)objects.elementAt(index);
		//-------------------------------------------------------------------------
		//====== Setting up graphical tools =======================================
		//-------------------------------------------------------------------------
		int type = graphic.getType();
		int fillPattern = graphic.getFillPattern();
		// Pen styles above 1 get a dashed stroke of 10 on, 10 off. This stroke stays on g2D for
		// every type below.
		if (graphic.getPenStyle() > 1)
		{
		float dash1[] = {10.0f, 10.0f};
		pen = new BasicStroke(graphic.getPenWidth(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER, 10.0f, dash1, 10.0f);
		}
		else
		{
		pen = new BasicStroke(graphic.getPenWidth(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);	
		}
		g2D.setStroke(pen);
		//---------------------------------------------------------------------------------
		//===== ENDS ======================================================================
		//=================================================================================
		//-----------------------------------------------------------
		//======= Graphic Objects =========================
		//-----------------------------------------------------------
		switch(type)
		{
					case 1: //----- Draw Image
							for (int ctr = 0; ctr < graphic.getDrawsRequired() ; ctr++)
							{
							// The counter is set before the getters of each pass are read, so the
							// call has to stay ahead of drawImage.
							graphic.setCtr(ctr) ;
							g2D.setColor(screenColours[graphic.getPenColor()]);	
							g2D.drawImage(graphic.getImage(), graphic.getX(), graphic.getY(), graphic.getA(), graphic.getB(), graphic.getSrcX(), graphic.getSrcY(), graphic.getSrcA(), graphic.getSrcB(),this);
							}
						break;
					case 2: //---- Draw Lines
						if (graphic.getPenWidth()>0)
						{
						int lneCol = graphic.getPenColor();
						// On the mac look, pen colour 7 is drawn with palette entry 15. Pen colour
						// 15 sets no colour at all, so the line uses whatever colour g2D already
						// holds.
						if (macPlaf && (lneCol == 7 || lneCol == 15))
						{
						if (lneCol == 7)
							g2D.setColor(screenColours[15]);
						}
						else	g2D.setColor(screenColours[lneCol]);
						// Java evaluates arguments left to right, so the four getXorY calls in
						// each drawLine run in x1, y1, x2, y2 order. The read index is reset
						// before the loop and again after it.
						graphic.resetInd();
						for (int ctr = 0; ctr < graphic.getDrawsRequired() ; ctr++)
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
						graphic.resetInd();	
						}
						break;
					case 3://---- Draw Rectangles
						switch (fillPattern)
						{
						case 0:
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
						break;
						case 1:
							int flBgCol = graphic.getFillColor();
							// On the mac look, fill colour 15 becomes light grey with 3-pixel
							// bands of palette entry 7 every 4 pixels. For B=10, 10/4 gives 2
							// bands, at y+0 and y+4, and the remainder stays light grey.
							if (macPlaf && flBgCol == 15)
							{
								g2D.setColor(Color.lightGray);
								g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
								int macLines = graphic.getB()/4;
								int macSpace = 0;
								g2D.setColor(screenColours[7]);
								for (int maci =0; maci < macLines; maci++)
								{
								g2D.fillRect(graphic.getX(),graphic.getY()+macSpace,graphic.getA(),3);
									macSpace+=4;
								}
							}
							else
							{
								g2D.setColor(screenColours[flBgCol]);
								g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							}
							if (graphic.getPenWidth()>0)
							{
								g2D.setColor(screenColours[graphic.getPenColor()]);
								g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());	
							}
						break;
						case 2: 
							// The cyclic paint fades from the fill colour to white over 4 pixels
							// downward and repeats, which gives horizontal stripes.
							GradientPaint pat1 = new GradientPaint((float)graphic.getX(),(float)graphic.getY(), screenColours[graphic.getFillColor()],(float)graphic.getX(),(float)graphic.getY()+4, Color.white,true);
							g2D.setPaint(pat1);
							g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							if (graphic.getPenWidth()>0)
							{
								g2D.setColor(screenColours[graphic.getPenColor()]);
								g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());	
							}
						break;
						case 3: 
							GradientPaint pat2 = new GradientPaint((float)graphic.getX(),(float)graphic.getY(), 
							screenColours[graphic.getFillColor()],(float)graphic.getX()+4,(float)graphic.getY(), Color.white,true);
							g2D.setPaint(pat2);
							g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							if (graphic.getPenWidth()>0)
							{
								g2D.setColor(screenColours[graphic.getPenColor()]);
								g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());	
							}
						break;
						case 4: 
							// This pattern is acyclic: fill colour at the top-left corner, pen
							// colour at the bottom-right corner.
							GradientPaint pat3 = new GradientPaint((float)graphic.getX(),(float)graphic.getY(),
							 screenColours[graphic.getFillColor()],(float)graphic.getX()+graphic.getA(),
							 (float)graphic.getY()+graphic.getB(),screenColours[graphic.getPenColor()]);
							g2D.setPaint(pat3);
							g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							if (graphic.getPenWidth()>0)
							{
								g2D.setColor(screenColours[graphic.getPenColor()]);
								g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());	
							}
						break;
						case 5: 
							// Both x and y step by 3, which gives diagonal stripes.
							GradientPaint pat4 = new GradientPaint((float)graphic.getX(),(float)graphic.getY(), screenColours[graphic.getFillColor()],(float)graphic.getX()+3,(float)graphic.getY()+3, Color.white,true);
							g2D.setPaint(pat4);
							g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							if (graphic.getPenWidth()>0)
							{
								g2D.setColor(screenColours[graphic.getPenColor()]);
								g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());	
							}
						break;
						case 6: 
						// The anchor uses getB() where other patterns use getY(), with y
						// decreasing, so the diagonal runs opposite to fill pattern 5.
						GradientPaint pat5 = new GradientPaint((float)graphic.getX(),(float)graphic.getB(), screenColours[graphic.getFillColor()],(float)graphic.getX()+3,(float)graphic.getB()-3, Color.white,true);
							g2D.setPaint(pat5);
							g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							if (graphic.getPenWidth()>0)
							{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());	
							}
						break;
						case 7:
							GradientPaint pat7 = new GradientPaint((float)graphic.getX(),(float)graphic.getY(),screenColours[graphic.getPenColor()],(float)graphic.getX()+graphic.getA(),(float)graphic.getY()+graphic.getB(),screenColours[graphic.getFillColor()]);
							g2D.setPaint(pat7);
							g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							if (graphic.getPenWidth()>0)
							{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());	
							}
						break;
						};
				break;
				case 4: // Polygon	
				switch (fillPattern)
				{
				case 0:
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						// getOption() is passed as the point count, so it must not exceed either
						// array's length.
						g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
					}
					break;
					case 1:
						g2D.setColor(screenColours[graphic.getFillColor()]);
						g2D.fillPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
						}
					break;
					case 2:
		    			// Polygon gradients are anchored at fixed user-space points rather than at
		    			// the shape, so the stripe phase follows the origin, not the polygon.
		    			GradientPaint patbp = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],0.0f,4.0f, Color.white,true);
						g2D.setPaint(patbp);
						g2D.fillPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());
						
						if (graphic.getPenWidth()>0)
						{	
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
						}
					break;
					case 3:
						GradientPaint pat1p = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],4.0f,0.0f, Color.white,true);
						g2D.setPaint(pat1p);
						g2D.fillPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());
						if (graphic.getPenWidth()>0)
						{	g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
						}
					break;
					case 4: 
						int[] tmpArrX = new int[graphic.getArray1().length];
						tmpArrX = graphic.getArray1();
						int tmpX1 = 0;
						// tmpX1 becomes the largest x, but never less than 0, because it starts at
						// 0. tmpX2 starts one above that and so ends as the smallest x. For xs
						// {10,40,25} this gives 40 and 10. For an empty array it gives 0 and 1.
						for (int dx=0; dx < tmpArrX.length;dx++)
						{
							tmpX1 = Math.max(tmpX1,tmpArrX[dx]);
						}
						int tmpX2 = 1 + tmpX1;
						for (int dx=0; dx < tmpArrX.length;dx++)
						{
							tmpX2 = Math.min(tmpX2,tmpArrX[dx]);
						}
						int[] tmpArrY = new int[graphic.getArray2().length];
						tmpArrY = graphic.getArray2();
						int tmpY1 = 0;
						for (int dx=0; dx < tmpArrY.length;dx++)
						{
							tmpY1 = Math.max(tmpY1,tmpArrY[dx]);
						}
						int tmpY2 = 1 + tmpY1;
						for (int dx=0; dx < tmpArrY.length;dx++)
						{
							tmpY2 = Math.min(tmpY2,tmpArrY[dx]);
						}
						// The gradient is acyclic: fill colour at the bottom-right extreme of the
						// points, pen colour at the top-left extreme.
						GradientPaint pat2p = new GradientPaint((float)tmpX1,(float)tmpY1, screenColours[graphic.getFillColor()],
						(float)tmpX2,(float)tmpY2,screenColours[graphic.getPenColor()]);
						g2D.setPaint(pat2p);
						g2D.fillPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
						}
					break;
					case 5: 
						GradientPaint pat3p = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],3.0f,3.0f, Color.white,true);
						g2D.setPaint(pat3p);
						g2D.fillPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
						}
					break;
					// The paint is cyclic, so the fixed anchor only sets the phase of a 3-pixel
					// diagonal stripe running the other way from fill pattern 5.
					case 6: GradientPaint pat4p = new GradientPaint(0.0f,1200.0f, screenColours[graphic.getFillColor()],3.0f,1197.0f, Color.white,true);
						g2D.setPaint(pat4p);
						g2D.fillPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
						}
					break;
					case 7:
						int[] tmpArrX7 = new int[graphic.getArray1().length];
						tmpArrX7 = graphic.getArray1();
						int tmpX17 = 0;
						for (int dx=0; dx < tmpArrX7.length;dx++)
						{
							tmpX17 = Math.max(tmpX17,tmpArrX7[dx]);
						}
						int tmpX27 = 1 + tmpX17;
						for (int dx=0; dx < tmpArrX7.length;dx++)
						{
							tmpX27 = Math.min(tmpX27,tmpArrX7[dx]);
						}
						int[] tmpArrY7 = new int[graphic.getArray2().length];
						tmpArrY7 = graphic.getArray2();
						int tmpY17 = 0;
						for (int dx=0; dx < tmpArrY7.length;dx++)
						{
							tmpY17 = Math.max(tmpY17,tmpArrY7[dx]);
						}
						int tmpY27 = 1 + tmpY17;
						for (int dx=0; dx < tmpArrY7.length;dx++)
						{
							tmpY27 = Math.min(tmpY27,tmpArrY7[dx]);
						}
						// Same bounds as fill pattern 4, but the pen and fill colours are swapped
						// at the two ends.
						GradientPaint pat7p = new GradientPaint((float)tmpX17,(float)tmpY17, screenColours[graphic.getPenColor()],
						(float)tmpX27,(float)tmpY27,screenColours[graphic.getFillColor()]);
						g2D.setPaint(pat7p);
						g2D.fillPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
						}
					break;
					};
				break;
				case 5:// Draw Arc/Outline
				switch (fillPattern)
				{
				case 0:
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						// srcX and srcY are passed as the start angle and angular extent in
						// degrees, as Graphics.drawArc takes them.
						g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						// Each of these two lines reads four more getXorY values in argument
						// order. The reset afterwards comes only after both lines have been read.
						g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
						g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
						graphic.resetInd();
									
					}
					break;
					case 1:
					g2D.setColor(screenColours[graphic.getFillColor()]);
					g2D.fillArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
						g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
						graphic.resetInd();
					}
					break;
					case 2:
		    			GradientPaint patbp = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],0.0f,4.0f, Color.white,true);
						g2D.setPaint(patbp);
						g2D.fillArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						
						if (graphic.getPenWidth()>0)
						{	g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							graphic.resetInd();	
						}
					break;
					case 3:
						GradientPaint pat1p = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],4.0f,0.0f, Color.white,true);
						g2D.setPaint(pat1p);
						g2D.fillArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						if (graphic.getPenWidth()>0)
						{	g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							graphic.resetInd();	
						}
					break;
					case 4: 
						// The gradient starts at the box centre. A/2 is integer division before
						// the float addition, so A=51 gives an offset of 25.
						GradientPaint pat2p = new GradientPaint((float)graphic.getX()+graphic.getA()/2,
						(float)graphic.getY()+graphic.getB()/2, 
						screenColours[graphic.getFillColor()],
						(float)graphic.getX()+graphic.getA(),
						(float)graphic.getY()+graphic.getB(),
						screenColours[graphic.getPenColor()]);
						g2D.setPaint(pat2p);
						g2D.fillArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						if (graphic.getPenWidth()>0)
						{	g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							graphic.resetInd();	
						}
					break;
					case 5: 
						GradientPaint pat3p = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],3.0f,3.0f, Color.white,true);
						g2D.setPaint(pat3p);
						g2D.fillArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());		
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							graphic.resetInd();	
						}
					break;
					case 6: 
						GradientPaint pat4p = new GradientPaint(0.0f,1200.0f, screenColours[graphic.getFillColor()],
						3.0f,1197.0f, Color.white,true);
						g2D.setPaint(pat4p);
						g2D.fillArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							graphic.resetInd();	
						}
					break;
					case 7:
						GradientPaint pat7p = new GradientPaint((float)graphic.getX()+graphic.getA()/2,(float)graphic.getY()+graphic.getB()/2,
						 screenColours[graphic.getPenColor()],(float)graphic.getX()+graphic.getA(),
						 (float)graphic.getY()+graphic.getB(),screenColours[graphic.getFillColor()]);
						g2D.setPaint(pat7p);
						g2D.fillArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							graphic.resetInd();	
						}
					break;
					};
				break;
					case 6: // draw oval
				switch (fillPattern)
				{
				case 0:
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
				break;
				case 1:
					g2D.setColor(screenColours[graphic.getFillColor()]);
					g2D.fillOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
		    	break;	
				case 2:
	    			GradientPaint patbp = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],0.0f,4.0f, Color.white,true);
					g2D.setPaint(patbp);
					g2D.fillOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());				
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
				break;
				case 3:
					GradientPaint pat1p = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],4.0f,0.0f, Color.white,true);
					g2D.setPaint(pat1p);
					g2D.fillOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
				break;
				case 4: 
					GradientPaint pat2p = new GradientPaint((float)graphic.getX(),
					(float)graphic.getY(), screenColours[graphic.getFillColor()],
					(float)graphic.getX()+graphic.getA(),
					(float)graphic.getY()+graphic.getB(),
					screenColours[graphic.getPenColor()]);
					g2D.setPaint(pat2p);
					g2D.fillOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
				break;
				case 5: 
					GradientPaint pat3p = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],3.0f,3.0f, Color.white,true);
					g2D.setPaint(pat3p);
					g2D.fillOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());				
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
				break;
				case 6: 
					GradientPaint pat4p = new GradientPaint(0.0f,1200.0f, screenColours[graphic.getFillColor()],3.0f,1197.0f, Color.white,true);
					g2D.setPaint(pat4p);					g2D.fillOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
				break;
				case 7: 
					GradientPaint pat7p = new GradientPaint((float)graphic.getX(),
					(float)graphic.getY(), screenColours[graphic.getPenColor()],
					(float)graphic.getX()+graphic.getA(),
					(float)graphic.getY()+graphic.getB(),
					screenColours[graphic.getFillColor()]);
					g2D.setPaint(pat7p);
					g2D.fillOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
				break;
				}; break;
			case 7: // arc outline
				if (graphic.getPenWidth()>0)
				{
					g2D.setColor(screenColours[graphic.getPenColor()]);
					g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
				}
			break; 
			case 8: // Draw Text Image
					Font drwFont = Font.decode(graphic.getFntSpecs());
					String text = graphic.getText();
					String txtOptions = graphic.getGoOption();
					boolean locAmp = graphic.getAmp();
					FontMetrics drwfontM = this.getFontMetrics(drwFont);
					g2D.setFont(drwFont);
					int ampPos = text.indexOf('&');
					int endLine = 0;
					int startLine = 0;
					// getGoOption() must not be null, or equals is called on null and throws
					// NullPointerException.
					if (!txtOptions.equals(""))
					{
						if (txtOptions.indexOf("F") != -1)
						{
							float dash2[] = {2.0f,20.0f};
							g2D.setColor(Color.gray);
							pen = new BasicStroke(4, BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER, 2.0f, dash2, 5.0f);
							// With no width or height given, the box is the string width by the
							// font height. Its top is y minus the ascent, because y is the text
							// baseline.
							if (graphic.getA() > 0 || graphic.getB() > 0)
								g2D.drawRect(graphic.getX()-1,graphic.getY()-drwfontM.getAscent()-1,graphic.getA()+1,graphic.getB()+1);
							else
								g2D.drawRect(graphic.getX()-1,graphic.getY()-drwfontM.getAscent()-1,drwfontM.stringWidth(text)+1,drwfontM.getHeight()+1);
							pen = new BasicStroke(graphic.getPenWidth(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);	
						}
						if (txtOptions.indexOf("S") != -1)
						{
							// getPenStyle() is used here as a palette index. The same value also
							// chose a dashed or solid stroke above.
							g2D.setColor(screenColours[graphic.getPenStyle()]);
							if (graphic.getA() > 0 || graphic.getB() > 0)
								g2D.fillRect(graphic.getX(),graphic.getY()-drwfontM.getAscent(),graphic.getA(),graphic.getB());
							else
								g2D.fillRect(graphic.getX(),graphic.getY()-drwfontM.getAscent(),drwfontM.stringWidth(text),drwfontM.getHeight());
						}
					}
					g2D.setColor(screenColours[graphic.getPenColor()]);
					if (ampPos != -1 && locAmp)
					{
						// Only the first '&' is treated as the mnemonic marker. If a second,
						// non-adjacent '&' follows, the first is dropped and no mnemonic underline
						// is drawn. For "&&" the first '&' is dropped and the second is
						// underlined. For example, "Fi&le" at x=10 gives startLine = 10 +
						// width("Fi"), endLine = startLine + width('l'), and the text "File".
						int ampPos2 = text.indexOf('&',ampPos+1);
						if (ampPos2 != -1 && ampPos2 != ampPos+1)
						{
						text = text.substring(0,ampPos) + text.substring(ampPos+1);// more than one &: only the first one is dropped
						}
						else
						{	
							startLine = drwfontM.stringWidth(text.substring(0,ampPos)) + graphic.getX();
							// The character after the '&' is read here, so with getAmp() true the
							// text must not end in '&'; otherwise charAt throws
							// StringIndexOutOfBoundsException.
							endLine = drwfontM.charWidth(text.charAt(ampPos+1)) + startLine;
							if (ampPos == 0)
							{
								text = text.substring(1);
							}
							else
							{
								text = text.substring(0,ampPos) + text.substring(ampPos+1);
							}
						}	
					}	
					if (graphic.getA() > 0 || graphic.getB() > 0) // a width or height was given, so the text is clipped to it
					{
						// The clip is set on a copy, so it does not stay on g2D. The mnemonic
						// underline is drawn on g2D, not on the copy.
						Graphics2D gb = (Graphics2D)g2D.create(); 
						gb.clipRect(graphic.getX(),graphic.getY()-drwfontM.getAscent(),graphic.getA(),graphic.getB());
						gb.drawString(text,graphic.getX(),graphic.getY());
						if (graphic.getUnderScore())
						{
							BasicStroke UnderPen;
							// The stroke is a tenth of the font height for bold and a twentieth
							// otherwise. For height 20 that is 2 or 1. Below 20, plain text gets
							// width 0, the thinnest line the device draws.
							if (drwFont.isBold())
							UnderPen = new BasicStroke(drwfontM.getHeight()/10,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
							else UnderPen = new BasicStroke(drwfontM.getHeight()/20,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
							gb.setStroke(UnderPen);
							// The underline sits a tenth of the font height below the baseline.
							gb.drawLine(graphic.getX(),graphic.getY()+drwfontM.getHeight()/10,
							graphic.getX()+drwfontM.stringWidth(text),graphic.getY()+drwfontM.getHeight()/10);
						}
						// endLine stays 0 unless a mnemonic position was measured above, so it
						// doubles as the flag for drawing the mnemonic underline.
						if (locAmp && endLine > 0)
						{
						BasicStroke UnderPen;
						if (drwFont.isBold())
							UnderPen = new BasicStroke(drwfontM.getHeight()/10,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
						else UnderPen = new BasicStroke(drwfontM.getHeight()/20,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
						// This stroke stays set on g2D after the method returns.
						g2D.setStroke(UnderPen);
						g2D.drawLine(startLine, graphic.getY()+drwfontM.getHeight()/10,
							endLine,graphic.getY()+drwfontM.getHeight()/10);
						}
					}
					else
					{
						g2D.drawString(text,graphic.getX(),graphic.getY());
						if (graphic.getUnderScore())
						{	BasicStroke UnderPen;
							if (drwFont.isBold())
							UnderPen = new BasicStroke(drwfontM.getHeight()/10,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
							else UnderPen = new BasicStroke(drwfontM.getHeight()/20,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
							g2D.setStroke(UnderPen);
							g2D.drawLine(graphic.getX(),graphic.getY()+drwfontM.getHeight()/10,graphic.getX()+drwfontM.stringWidth(text),graphic.getY()+drwfontM.getHeight()/10);
						}
						if (locAmp && endLine > 0)
						{
						BasicStroke UnderPen;
						if (drwFont.isBold())
							UnderPen = new BasicStroke(drwfontM.getHeight()/10,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
						else UnderPen = new BasicStroke(drwfontM.getHeight()/20,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
						g2D.setStroke(UnderPen);
						g2D.drawLine(startLine, graphic.getY()+drwfontM.getHeight()/10,
							endLine,graphic.getY()+drwfontM.getHeight()/10);
						}
					}
						
			break;
					case 9: // Frame with a title
						int pwid = (int)graphic.getPenWidth();
						boolean frmlocAmp = graphic.getAmp();
							if (pwid > 0)
							{
								g2D.setColor(Color.lightGray);
								// Draws pwid nested 3D rectangles, each one pixel further in on
								// every side, starting pwid/2 outside the box. For pwid=4 the
								// first is at x-2 with width A+4 and the last at x+1 with width
								// getUnderScore() selects raised or sunken.
								for (int ix = 0; ix < pwid;ix++)
								{
									g2D.draw3DRect(graphic.getX() - pwid/2 + ix,graphic.getY() - pwid/2 + ix,graphic.getA()+ (pwid/2)*2 - ix*2
									,graphic.getB()+ (pwid/2)*2 - ix*2,graphic.getUnderScore());
								}
							 }
							 else
							 {
							 // Without a pen width, an etched 2-pixel edge is drawn, and pwid is
							 // set to 2 so the title still starts 2 pixels in.
							 pwid = 2;
							 g2D.setColor(Color.darkGray);
							 g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							 g2D.setColor(Color.white);
							 g2D.drawRect(graphic.getX()+1,graphic.getY()+1,graphic.getA(),graphic.getB());		
							 }
							 Font drw3drFont = Font.decode(graphic.getFntSpecs());
							 FontMetrics drwfont3drM = this.getFontMetrics(drw3drFont);
							 g2D.setFont(drw3drFont);
							 if (!macPlaf)
							 {
							 g2D.setColor(screenColours[graphic.getPenColor()]);	
							 }
							 else
							 {
							 g2D.setColor(Color.white);
							 }
							 // The title band has height fntHLine and is centred on the frame's
							 // top edge. Its width is measured on the text before the '&' is
							 // removed.
							 g2D.fillRect(graphic.getX()+pwid,graphic.getY()-(fntHLine/2),drwfont3drM.stringWidth(graphic.getText()),fntHLine);
							 g2D.setColor(screenColours[defAttrb.getFgDimColour()]);
							 String frmText = graphic.getText();
							 int frmStartLine = 0;
							 int frmEndLine = 0;
							 int frmAmpPos = frmText.indexOf('&');
							 if (frmAmpPos != -1 && frmlocAmp)
							 {
							 // For "&&" the start is measured past the first '&', so the second
							 // '&' is underlined. Unlike type 8, a later single '&' does not stop
							 // the underline.
							 if (frmText.length() > frmAmpPos && frmText.charAt(frmAmpPos+1) == '&')
							 frmStartLine = drwfont3drM.stringWidth(frmText.substring(0,frmAmpPos+1)) + graphic.getX() + pwid;
							 else frmStartLine = drwfont3drM.stringWidth(frmText.substring(0,frmAmpPos)) + graphic.getX() + pwid;
							 frmEndLine = drwfont3drM.charWidth(frmText.charAt(frmAmpPos+1)) + frmStartLine;
							 if (frmAmpPos == 0)
							 {
							 frmText = frmText.substring(1);
							 }
							 else
							 {
							 frmText = frmText.substring(0,frmAmpPos) + frmText.substring(frmAmpPos+1);
							 }	
							 g2D.drawLine(frmStartLine, graphic.getY()+fntHLine/2,
								frmEndLine,graphic.getY()+fntHLine/2);
							 }
							// The title baseline sits fntHLine/2 below the frame's top edge.
							g2D.drawString(frmText,graphic.getX()+pwid,graphic.getY()+fntHLine/2);
				break;	
				} 
	}
}
