/*
 * Paints a two-dimensional chart of every data series held by a shared Graph object. Each repaint
 * derives the data ranges, pads empty ranges, reserves margins for the axis titles and tick
 * labels, and computes pixel scales. It then draws the tick labels with optional grid lines, the
 * plot frame, and finally each series as bars, intervals, a filled area, a stroked line and/or
 * point symbols, as its type string selects. The results are written back into Graph fields
 * (sizes, minimum, maximum, displayMax, scales, margin, formats), so later steps and calls such as
 * buildPath run after those fields are set for this repaint.
 */
package editor;

import com.talvitec.model.core2.Data2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Does all its drawing in paintComponent and keeps no layout state of its own; every size and
 * scale lives in the Graph passed in.
 */
final class GraphPanel extends JPanel { // panel where graph is drawn
  /**
   * Shared with the rest of the editor; this panel overwrites its layout fields on every repaint.
   */
  private Graph graph;
  GraphPanel(Graph graph, boolean doubleBuffered) { super(doubleBuffered); this.graph = graph; }
  
  @Override
  public final void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D)g;
    // Desktop text hints may be absent on some platforms, so they are only added when the toolkit
    // returns a map.
    Map hints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
    if(hints != null) g2.addRenderingHints(hints); // anti-aliasing
    AffineTransform defaultTransform = g2.getTransform();
      
    // One pixel is taken off each dimension so that shapes drawn at the far edge stay inside the
    // component.
    graph.width = getWidth()-1;
    graph.height = getHeight()-1; 
    
    graph.minimum = graph.dataSet.getMinimum();
    graph.maximum = graph.dataSet.getMaximum();

    // A flat y range would give a zero divisor in the scale. For example, min = max = 5 becomes
    // 4.75..5.25, min = max = -5 becomes -5.25..-4.75, and min = max = 0 becomes 0..1.
    if(graph.maximum.y-graph.minimum.y<1e-16) { // zero range
      if(graph.maximum.y==0) graph.maximum.y = 1;
      else {
        graph.maximum.y = graph.maximum.y>0? graph.maximum.y * 1.05: graph.maximum.y * .95;  
        graph.minimum.y = graph.minimum.y>0? graph.minimum.y * .95: graph.minimum.y * 1.05;  
      }
    }
    if(graph.maximum.x-graph.minimum.x<1e-16) { // zero range
      // A flat x range at zero gets a width of the reciprocal of the largest absolute y bound,
      // using the already padded y values. For example, y in 0..1 gives x in 0..1.
      if(graph.maximum.x==0) graph.maximum.x = 1/Math.max(Math.abs(graph.minimum.y),Math.abs(graph.maximum.y));
      else {
        graph.maximum.x = graph.maximum.x>0? graph.maximum.x * 1.05: graph.maximum.x * .95;  
        graph.minimum.x = graph.minimum.x>0? graph.minimum.x * .95: graph.minimum.x * 1.05;  
      }
    }

    // Bounds are capped at a quarter of the float range so that differences and the float casts in
    // the scale stay finite.
    if(graph.minimum.x < -Float.MAX_VALUE/4) graph.minimum.x = -Float.MAX_VALUE/4;
    if(graph.minimum.y < -Float.MAX_VALUE/4) graph.minimum.y = -Float.MAX_VALUE/4;
    if(graph.maximum.x >  Float.MAX_VALUE/4) graph.maximum.x =  Float.MAX_VALUE/4;
    if(graph.maximum.y >  Float.MAX_VALUE/4) graph.maximum.y =  Float.MAX_VALUE/4;
      
    
    String xLab = graph.dataSet.getXLabel(); if(graph.logScaleX.isEnabled()) xLab = "log "+xLab;
    FontMetrics fm = g2.getFontMetrics(); 
    Rectangle2D r2D = fm.getStringBounds(xLab, g2);
    g2.setColor(Color.black);
    // The x-axis title is centred horizontally, with its baseline one descent above the bottom
    // edge.
    g2.drawString(xLab, ((float)(getWidth()-r2D.getWidth()))/2, getHeight()-fm.getDescent());

    String yLab = graph.dataSet.getYLabel(); if(graph.logScaleY.isEnabled()) yLab = "log "+yLab;
    r2D = fm.getStringBounds(yLab, g2);  
    float leftShift = fm.getAscent()-1;
    float baseShift = ((float)(getHeight()+r2D.getWidth()))/2;
    // Rotates a quarter turn counterclockwise about the text origin, so the y title reads bottom
    // to top. A baseline of (height + text width) / 2 centres it vertically.
    AffineTransform t = AffineTransform.getQuadrantRotateInstance(-1,leftShift,baseShift);
    g2.transform(t);
    g2.drawString(yLab, leftShift, baseShift);          
          
    // Restoring the transform is needed before any further drawing, which would otherwise be
    // rotated too.
    g2.setTransform(defaultTransform);
          
    // Adjust X maximum for bar graph
    double barMax = graph.maximum.x;
    // Bar series draw each bar to the right of its x value, so x max must grow by one bar width
    // for the last bar to fit.
    for(Iterator it = graph.dataSet.iterator(); it.hasNext(); ) {
      Data2D d = (Data2D)it.next();
      if(d.getType().indexOf('b')>=0) { // type has bars
        double width = d.getXMinDifference(); // width of the last bar
        // An infinite minimum difference means there is no pair of x values to measure, so the bar
        // width falls back to a millionth of the largest x.
        if(width==Double.POSITIVE_INFINITY) width = d.getMaximum().x*1e-6;
        if(d.getMaximum().x+width>barMax) barMax = d.getMaximum().x+width;
      }
    }
    graph.maximum.x = barMax;
                  
    // find ranges of labels    
    double yLabelStep = Math.pow(10,Math.ceil(Math.log10(graph.maximum.y-graph.minimum.y)-2));
    graph.minimum.y = Math.floor(graph.minimum.y/yLabelStep)*yLabelStep;
    graph.displayMax.y = graph.maximum.y;
    double xLabelStep = Math.pow(10,Math.ceil(Math.log10(graph.maximum.x-graph.minimum.x)-2.5));
    graph.minimum.x = Math.floor(graph.minimum.x/xLabelStep)*xLabelStep;
    graph.displayMax.x = graph.maximum.x;
          
    // find width of leftMargin
    g2.setStroke(new BasicStroke(.99f)); // for nicer rendering
    // The formatter chosen here only decides how wide the left margin must be for the labels at
    // the lowest and highest y values.
    DecimalFormat df; 
    // Scientific notation is used when both bounds are below 1e-3 or either exceeds 1e4. Its
    // fraction digits are ceil(log10 range) - ceil(log10 step) - 1. For example, a range of 2e5
    // with step 1e4 gives 6 - 4 - 1 = 1 digit.
    if(Math.abs(graph.displayMax.y)<1e-3 && Math.abs(graph.minimum.y)<1e-3 || Math.abs(graph.displayMax.y)>1e4 || Math.abs(graph.minimum.y)>1e4) {
      df = graph.scientificFormat; 
      graph.scientificFormat.setMinimumFractionDigits((int)(Math.ceil(Math.log10((graph.displayMax.y-graph.minimum.y)))-Math.ceil(Math.log10(yLabelStep)))-1);
      graph.scientificFormat.setMaximumFractionDigits((int)(Math.ceil(Math.log10((graph.displayMax.y-graph.minimum.y)))-Math.ceil(Math.log10(yLabelStep)))-1);
    }
    else {
      df = graph.decimalFormat;
      if(yLabelStep<1) {
        // A step below one needs -floor(log10 step) decimals. For example, a step of 0.01 gives 2.
        graph.decimalFormat.setMinimumFractionDigits(-(int)Math.floor(Math.log10(yLabelStep)));
        graph.decimalFormat.setMaximumFractionDigits(-(int)Math.floor(Math.log10(yLabelStep)));
      }
      else {
        graph.decimalFormat.setMinimumFractionDigits(0);
        graph.decimalFormat.setMaximumFractionDigits(0);
      }
    }
    String st1 = df.format(graph.minimum.y);
    String st2 = df.format(graph.displayMax.y);
    Rectangle2D r2D1 = fm.getStringBounds(st1, g2);     
    Rectangle2D r2D2 = fm.getStringBounds(st2, g2);     
    float maxWidth = (float)Math.max(r2D1.getWidth(), r2D2.getWidth())+1;
    // At this point r2D still holds the y-title bounds, whose height is the width of the rotated
    // title. The margin is that height plus the widest label plus three pixels.
    graph.leftMargin = Math.round(r2D.getHeight()+ maxWidth + 2.0);
    graph.originX = 0;

    graph.width = graph.width - graph.leftMargin;
    // Two font heights are reserved below the plot, one for the x tick labels and one for the x
    // title.
    graph.height = graph.height - (0+ 2*fm.getHeight());
    graph.scaleX = (graph.width-1)/(float)(graph.displayMax.x-graph.minimum.x);
    graph.scaleY = (graph.height-1)/(float)(graph.displayMax.y-graph.minimum.y);
 
    // A panel too small for the margins yields a non-positive scale. Painting then stops with only
    // the axis titles drawn, and the transform is already restored.
    if(graph.scaleX<=0 || graph.scaleY<=0) return;

    float gap = .3f*fm.getAscent();      // gap between marks and labels (Y)
    float gap2 = .6f*fm.getAscent();     // minimum gap between labels

    // find height of plot area
    graph.displayMax.y = graph.maximum.y + (gap2+1)/graph.scaleY; 
    graph.scaleY = (graph.height-1)/(float)(graph.displayMax.y-graph.minimum.y);
    // The label count is the smaller of how many labels fit at 1.8 line heights apart and how many
    // steps the range holds.
    int num = (int)Math.min(
            Math.floor(graph.height/1.8/fm.getHeight()), 
            (graph.displayMax.y-graph.minimum.y-gap2/graph.scaleY)/yLabelStep);
    // The label spacing is rounded down to a whole number of steps. For example, a range of 100
    // with step 1 and 13 labels gives 7, and end = round(100 / 7) = 14. A zero or infinite spacing
    // falls back to end = 1.
    double yRange = Math.floor((graph.displayMax.y-graph.minimum.y-gap2/graph.scaleY)/num/yLabelStep)*yLabelStep;
    int end = yRange>0 && yRange<Double.POSITIVE_INFINITY ? (int)Math.round((graph.displayMax.y-graph.minimum.y)/yRange) : 1;
    float y;
    float x;
    
    // mark Y-axis
    if(yLabelStep<1) {
      graph.decimalFormat.setMinimumFractionDigits(-(int)Math.floor(Math.log10(yLabelStep)));
      graph.decimalFormat.setMaximumFractionDigits(-(int)Math.floor(Math.log10(yLabelStep)));
    }
    else {
      graph.decimalFormat.setMinimumFractionDigits(0);
      graph.decimalFormat.setMaximumFractionDigits(0);
    }
    // These scientific fraction digits apply only when df still refers to the scientific formatter
    // chosen above. The decimal formatter was just reset from the step.
    graph.scientificFormat.setMinimumFractionDigits((int)(Math.floor(Math.log10(graph.displayMax.y))-Math.ceil(Math.log10(yLabelStep)))-1);
    graph.scientificFormat.setMaximumFractionDigits((int)(Math.ceil(Math.log10(graph.displayMax.y))-Math.ceil(Math.log10(yLabelStep)))-1);
    for(int i=0; i<=end; i++) {
      // Each value is snapped to a whole multiple of the step, so floating error from i * yRange
      // never shows in the label.
      double value = ((graph.minimum.y+i*yRange)/yLabelStep);
      value = Math.round(value)*yLabelStep;
      y = graph.originY+graph.height-1-(float)((value-graph.minimum.y)*graph.scaleY);
      // Labels closer than gap2 to the top edge would be clipped, so the loop stops there.
      if(y<gap2) {break;}
      // Zero is printed as a plain "0" rather than as padded decimals or in scientific form.
      String st = value==0 ? "0" : df.format(value);
      r2D = fm.getStringBounds(st, g2);
      g2.setColor(Color.black);
      // Labels are right-aligned against the plot's left edge and lowered by gap, so they sit
      // level with their value.
      g2.drawString(st, graph.leftMargin -(float)r2D.getWidth() - 1, y + gap);
      // The i > 0 check skips the grid line at the bottom, which would lie on the frame.
      if(graph.gridY.isEnabled() && i>0) { // grid line
        g2.setColor(Color.lightGray);
        graph.gridLine.setLine(graph.leftMargin, y, graph.leftMargin+graph.width, y);
        graph.symbols.drawWithFineStroke(g2, graph.gridLine);
      }
    }

    // find width of plot area
    if(Math.abs(graph.displayMax.x)<1e-3 && Math.abs(graph.minimum.x)<1e-3 || Math.abs(graph.displayMax.x)>1e4 || Math.abs(graph.minimum.x)>1e4) {
      df = graph.scientificFormat; 
      graph.scientificFormat.setMinimumFractionDigits((int)(Math.ceil(Math.log10((graph.displayMax.x-graph.minimum.x)))-Math.ceil(Math.log10(xLabelStep)))-1);
      graph.scientificFormat.setMaximumFractionDigits((int)(Math.ceil(Math.log10((graph.displayMax.x-graph.minimum.x)))-Math.ceil(Math.log10(xLabelStep)))-1);
    }
    else {
      df = graph.decimalFormat;
      if(xLabelStep<1) {
        df.setMinimumFractionDigits(-(int)Math.floor(Math.log10(xLabelStep)));
        df.setMaximumFractionDigits(-(int)Math.floor(Math.log10(xLabelStep)));
      }
      else {
        df.setMinimumFractionDigits(0);
        df.setMaximumFractionDigits(0);
      }
    }
    st1 = df.format(graph.minimum.x);
    st2 = df.format(graph.displayMax.x);
    r2D = fm.getStringBounds(st1, g2);     
    r2D2 = fm.getStringBounds(st2, g2);     
    // X labels are centred on their value, so half the widest label must fit past x max.
    // displayMax.x is extended by that amount and the scale is recomputed.
    maxWidth = (float)r2D2.getWidth()/2;
    graph.displayMax.x = graph.maximum.x + (maxWidth+1)/graph.scaleX;
    graph.scaleX = (graph.width-1)/(float)(graph.displayMax.x-graph.minimum.x);   
    // Labels are spaced at least 2.4 label widths apart, and never more labels than there are
    // steps between the data bounds.
    num = (int)Math.min(
      Math.floor(graph.width/2.4/Math.max(r2D.getWidth(), r2D2.getWidth())), 
      (graph.maximum.x-graph.minimum.x-maxWidth/graph.scaleX)/xLabelStep);
    double xRange = Math.floor((graph.displayMax.x-graph.minimum.x-maxWidth/graph.scaleX)/num/xLabelStep)*xLabelStep;
    end = xRange>0 && xRange<Double.POSITIVE_INFINITY ? (int)Math.round((graph.displayMax.x-graph.minimum.x)/xRange) : 1;
    // The x tick label baseline sits one ascent plus gap below the plot's bottom edge.
    y = graph.originY + graph.height + fm.getAscent() + gap;    

    // mark X-axis
    if(xLabelStep<1) {
      graph.decimalFormat.setMinimumFractionDigits(-(int)Math.floor(Math.log10(xLabelStep)));
      graph.decimalFormat.setMaximumFractionDigits(-(int)Math.floor(Math.log10(xLabelStep)));
    }
    else {
      graph.decimalFormat.setMinimumFractionDigits(0);
      graph.decimalFormat.setMaximumFractionDigits(0);
    }
    graph.scientificFormat.setMinimumFractionDigits((int)(Math.floor(Math.log10(graph.displayMax.x))-Math.ceil(Math.log10(xLabelStep)))-1);
    graph.scientificFormat.setMaximumFractionDigits((int)(Math.ceil(Math.log10(graph.displayMax.x))-Math.ceil(Math.log10(xLabelStep)))-1);
    for(int i=0; i<=end; i++) {
      double value = ((graph.minimum.x+i*xRange)/xLabelStep);
      value = Math.round(value)*xLabelStep;
      x = graph.leftMargin+1+(float)((value-graph.minimum.x)*graph.scaleX);
      // Stops once a centred label would run past the right edge of the plot area.
      if(x-graph.leftMargin > graph.width-maxWidth) {break;}
      String st = value==0? "0" : df.format(value);
      r2D = fm.getStringBounds(st, g2);
      g2.setColor(Color.black);
      g2.drawString(st, x-((float)r2D.getWidth())/2, y);
      if(graph.gridX.isEnabled() && i>0) { // grid line
        g2.setColor(Color.lightGray);
        graph.gridLine.setLine(x, graph.originY, x, graph.originY+graph.height);
        graph.symbols.drawWithFineStroke(g2, graph.gridLine);
      }   
    }

    g2.setColor(Color.black);
    // plotArea is reused, first as the frame here and later as each bar or interval rectangle.
    graph.plotArea.setRect(graph.leftMargin, graph.originY, graph.width, graph.height);
    g2.draw(graph.plotArea);

    // paint each data set in turn
    for(Iterator it = graph.dataSet.iterator(); it.hasNext(); ) {
      Data2D data = (Data2D)it.next();
      // Empty series are skipped, so bounds are never read from a series without points.
      if(data.isEmpty()) continue;  
      String type = data.getType();
      
      if(type.indexOf('a')>=0 || type.indexOf('b')>=0 || type.indexOf('i')>=0) {
        Color fillColor = data.getColor();
        Color drawColor = fillColor.darker();
        // Pastel moves each channel 70% of the way to white. For example, a red of 200 becomes 255
        // - 55 * 0.3 = 238.
        if(graph.pastel.isEnabled()) fillColor = new Color((int)(255-(255-fillColor.getRed())*.3), (int)(255-(255-fillColor.getGreen())*.3), (int)(255-(255-fillColor.getBlue())*.3));
        if(graph.translucent.isEnabled()) {
          // An alpha of 128 makes overlapping bars and areas show through each other at about half
          // strength.
          fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), 128);
          drawColor = new Color(drawColor.getRed(), drawColor.getGreen(), drawColor.getBlue(), 128);
        }
        if(type.indexOf('b')>=0) { // style = bars
          final float left = 1;
          double difference = data.getXMinDifference(); // find next smallest interval
          // Bar width is the smallest gap between x values, capped at the whole x range so a
          // single bar cannot exceed the plot.
          if(difference>graph.maximum.x-graph.minimum.x) difference = graph.maximum.x-graph.minimum.x;
          double w = difference*graph.scaleX;
          for(Iterator it2 = data.iterator(); it2.hasNext(); ) {
            Point2D.Double p = (Point2D.Double)it2.next();
            double bx = graph.leftMargin+left+(p.x-graph.minimum.x)*graph.scaleX;
            
            // With no y range left, each bar fills the full plot height. Otherwise it rises from
            // the bottom (minimum.y) to the point's y value.
            if(graph.minimum.y==graph.displayMax.y) graph.plotArea.setRect(bx, graph.originY, w, graph.height);
            else graph.plotArea.setRect(bx, graph.originY+graph.height-1-(p.y-graph.minimum.y)*graph.scaleY, w, (p.y-graph.minimum.y)*graph.scaleY);

            g2.setColor(fillColor);
            g2.fill(graph.plotArea);
            g2.setColor(drawColor);
            g2.draw(graph.plotArea);
          }
        } 
        else if(type.indexOf('i')>=0) { // style = intervals
          for(Iterator it2 = data.iterator(); it2.hasNext(); ) {
            Point2D.Double p = (Point2D.Double)it2.next(); 
            // Points are consumed two at a time, and each pair gives the left and right edges of
            // one interval.
            Point2D.Double q = (Point2D.Double)it2.next();
            float left = 1;
            double xl = graph.leftMargin+left+(p.x-graph.minimum.x)*graph.scaleX;
            double xr = graph.leftMargin+left+(q.x-graph.minimum.x)*graph.scaleX;
            if(graph.minimum.y==graph.maximum.y) {
              graph.plotArea.setRect(xl, graph.originY, xr-xl, graph.height);
            }
            else if(p.y<q.y) {
              graph.plotArea.setRect(xl, graph.originY+graph.height-1-(q.y-graph.minimum.y)*graph.scaleY, xr-xl, (q.y-p.y)*graph.scaleY);
            }
            else {
              graph.plotArea.setRect(xl, graph.originY+graph.height-1-(p.y-graph.minimum.y)*graph.scaleY, xr-xl, (p.y-q.y)*graph.scaleY);
            }
            g2.setColor(fillColor);
            g2.fill(graph.plotArea);
            g2.setColor(drawColor);
            g2.draw(graph.plotArea);
          }
        }
        else if(type.indexOf('a')>=0) { // style = area 
          Path2D.Double area = graph.buildPath(data);
          // The series path is closed down to the bottom edge, at the series' largest and then
          // smallest x, so the fill reaches the axis.
          area.lineTo(graph.leftMargin+1+(data.getMaximum().x-graph.minimum.x)*graph.scaleX, graph.originY+graph.height-1);
          double xs = graph.leftMargin+1+(data.getMinimum().x-graph.minimum.x)*graph.scaleX;
          area.lineTo(xs, graph.originY+graph.height-1);
          area.closePath();
          g2.setColor(fillColor);
          g2.fill(area);
          g2.setColor(drawColor);
          g2.draw(area);
        }
      }
      
      // Lines and symbols use the series colour itself, not the pastel, translucent or darker
      // variants used for fills.
      g2.setColor(data.getColor());
      
      // draw and fill shape
      // find representation char
      char c = 0;
      char[] patterns = ShapeIcons.STROKE_KEYS;
      // The first key in STROKE_KEYS found in the type string selects the line style, so key order
      // decides between several matches.
      for(int i=0; i<patterns.length; i++) {
        if(type.indexOf(patterns[i])>=0) {c = patterns[i]; break;}
      }
      if(c!=0) {  
        Path2D.Double p = graph.buildPath(data);
        graph.symbols.drawStroke(g2, c, p);
      }

      // draw symbols
      // find representation char
      c = 0;
      // Symbols are chosen the same way, by the first matching key in SHAPE_KEYS. Without a match,
      // no markers are drawn.
      char[] symbols = ShapeIcons.SHAPE_KEYS;
      for(int i=0; i<symbols.length; i++) {
        if(type.indexOf(symbols[i])>=0) {c = symbols[i]; break;}
      }
      
      
      if(c!=0) {
        Iterator it2 = data.iterator(); 
        while(it2.hasNext()) {
          Point2D.Double p = (Point2D.Double)it2.next(); 
          // Points use the same +1 offset from leftMargin as bars and areas, so markers line up
          // with them.
          double px = graph.leftMargin+1+(p.x-graph.minimum.x)*graph.scaleX;
          double py = graph.originY+graph.height-1-(p.y-graph.minimum.y)*graph.scaleY; 
          graph.symbols.drawShape(g2, px, py, c);
        }
      }
    }
    
    // The transform is reset so that whatever paints after this component starts from the original
    // state.
    g2.setTransform(defaultTransform);
  }
}
