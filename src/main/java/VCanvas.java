/*
 * Displays a Graph on an AWT canvas through an offscreen image, and turns mouse and key input into
 * selection, vertex dragging, lasso selection, font changes, deletion and popup menus on the
 * owning VertexApplet. A press either grabs a vertex, storing it in the static saveVertex with the
 * pointer's offset in deltaX/deltaY, or starts a lasso in graph.lasso. Drags then draw outlines of
 * the selected vertices or stretch the lasso. A left-button release selects the vertices inside
 * the lasso and drops the grab, while right-button releases open a vertex, link-error or zoom
 * popup and record the target in the applet's selected fields. The offscreen image is built lazily
 * in paint and dropped on resize.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

//**************************************************************
//   VCanvas.java  Canvas to display graph and process input
//**************************************************************
class VCanvas
   extends    Canvas
   implements FocusListener, ActionListener, KeyListener
                , MouseListener, MouseMotionListener
                , ComponentListener {

  public Graph      graph;
  public Image      img;
  public VertexApplet applet;
  /**
   * Static, so the grabbed vertex and its offsets are shared by every VCanvas; set when a press
   * hits a vertex, and cleared by a left release, a background press or resetVertices.
   */
  public static Vertex saveVertex;
  /**
   * Offset of the pointer from the grabbed vertex's scaled position, in screen pixels, taken at
   * press time so that dragging keeps the same point of the vertex under the pointer.
   */
  static int deltaX;
  static int deltaY;
  /**
   * Size of img when it was created; paintParts fills exactly this area.
   */
  private Dimension imageSize;
  /**
   * Scratch list reused by hitEdge and emptied at the start of each call, so its contents are only
   * meaningful until the next call.
   */
  private List hits;
  private int mode;
  /**
   * Pointer offset from an edge label's baseline, set when a press lands on an edge label and
   * cleared when the pointer leaves the canvas.
   */
  Point labelOffset;

  // Modes
  protected static final int EDIT = 1;

  //-----------------------------------------
  // Constructor
  //-----------------------------------------
  public VCanvas (VertexApplet applet1)
  {

    graph = new Graph(applet1);
    mode  = EDIT;
    this.applet= applet1;

    // No buffer yet; paint creates one on its first call, once the canvas has a real size.
    img   = null;
    imageSize = new Dimension(0, 0);
    labelOffset = null;
    hits = new List();
    try
    {
      initListen ();
    }
    catch (NullPointerException ex)
    {
    }
  }


  public void actionPerformed(ActionEvent e)
  {}

  //-----------------------------------------
  // Change the canvas font, which the names and labels are drawn in, by delta
  //-----------------------------------------
  public void adjustFont(int delta)
  {
    Font font = getFont();
    // Keeps name and style and shifts only the point size, so size 12 with delta 1 gives 13.
    setFont(new Font(font.getName(), font.getStyle(), font.getSize() + delta));
    repaint(0);
  }

  //-----------------------------------------
  // Change the canvas font and the small font of port numbers by delta
  //-----------------------------------------
  public void adjustFonts(int delta)
  {
    Font font = VertexApplet.smallFont;
    // smallFont is static on VertexApplet, so the change is seen by everything that reads that
    // field, not just this canvas.
    VertexApplet.smallFont = new Font(font.getName(), font.getStyle(), font.getSize() + delta);
    adjustFont(delta);
  }

  //-----------------------------------------
  // Remove every vertex and edge from the graph
  //-----------------------------------------
  public void deleteAll()
  {
    int      i, length;
    Object[] objs;

    // Length and array are read once before each loop, so the loop walks the entries that were
    // present when it started.
    length = graph.vertices.length;
    objs   = graph.vertices.elements;
    for (i = 0; i < length; ++i)
      graph.delVertex((Vertex) objs[i]);

    length = graph.edges.length;
    objs   = graph.edges.elements;
    for (i = 0; i < length; ++i)
      graph.delEdge((Edge) objs[i]);

    // Both lengths are forced to zero afterwards, so the lists report empty whatever the delete
    // calls left in them.
    graph.vertices.length = 0;
    graph.edges.length = 0;
    repaint(0);
  }

  public void componentHidden (ComponentEvent evt)
  {}

  public void componentMoved (ComponentEvent evt)
  {}

  public void componentResized (ComponentEvent evt)
  {
    // Dropping the buffer makes the next paint create one at the new canvas size.
    img = null;
  }

  public void componentShown (ComponentEvent evt)
  {}

  //-----------------------------------------
  // Take the last character off the name of each selected vertex
  //-----------------------------------------
  public void deleteChar()
  {
    // Only selected vertices lose a character, and shortenLabel leaves an empty name unchanged.
    for (int i = 0; i < graph.vertices.length; i++)
    {
      Vertex v = (Vertex) graph.vertices.elements[i];
      if (v.selected)
        v.shortenLabel();
    }
    repaint(0);
  }

  //-----------------------------------------
  // Remove the selected vertices and their edges
  //-----------------------------------------
  public void deleteObject()
  {
    // Backwards, because delVertex closes the gap in the list.
    for (int i = graph.vertices.length - 1; i >= 0; i--)
    {
      Vertex v = (Vertex) graph.vertices.elements[i];
      if (v.selected)
        graph.delVertex(v);
    }
    repaint(0);
  }

  public void focusGained(FocusEvent e)
  {
    repaint(0);
  }

  public void focusLost(FocusEvent e)
  {}

  /**
   * Shrinks a pixel tolerance until at most one edge lies within it. All edges within 8 pixels are
   * collected, and none gives null. While several remain, a pair of opposite edges between the
   * same two vertices is settled by endpoint distance; otherwise the tolerance drops by one and
   * the scan repeats. For example, three edges within 8 pixels but only one within 7 returns that
   * one.
   */
  public final Edge hitEdge(int x, int y)
  {
    int         i;
    int         length;
    Edge        candidate;
    Object[]    edges;

    length = graph.edges.length;
    edges = graph.edges.elements;

  // Initially, see if just one edge is this near...
  // note: inherently flawed, but it's a fair approximation

    hits.length = 0;         // clear collection

    int SLOP = 8;           // sensitivity in pixels

    for (i = 0; i < length; ++i)
   {
      candidate = (Edge) edges[i];
      if (candidate.near(x, y, SLOP))
        hits.push(candidate);
    }

    if (hits.length == 0)
      return null;

  // If more than one edge is near, start refining into it

    while (hits.length > 1)
    {
      if (hits.length == 2)                  // is it a tandem?
      {
        Edge tan1 = (Edge) hits.elements[0];          // into this...
        Edge tan2 = (Edge) hits.elements[1];          // out of this

        // Opposite edges between the same two vertices: tan1 is returned when the point is closer
        // to tan1's end vertex, and tan2 when it is closer to tan1's start vertex or equally far
        // from both.
        if (tan1.start.equals(tan2.end) && tan2.start.equals(tan1.end))
        {
          // Estimate which is closer of the geometric edges involved

          // get edge geometry

          Point pt1    = tan1.start.position;
          Point pt2    = tan1.end.position;

          // Determine their distance from the point

          double       dist1 = ((double) pt1.x - x) * ((double) pt1.x - x) + ((double) pt1.y - y) * ((double) pt1.y - y);
          // Squared distances suffice, since only their order is compared.
          double       dist2 = ((double) pt2.x - x) * ((double) pt2.x - x) + ((double) pt2.y - y) * ((double) pt2.y - y);

          return (dist1 > dist2) ? tan1 : tan2;       // return nearest
        }
      }

      hits.length = 0;

      --SLOP;

      for (i = 0; i < length; ++i)
      {
        candidate = (Edge) edges[i];

        if (candidate.near(x, y, SLOP))
          hits.push(candidate);
      }
    }

    return (Edge) hits.elements[0];
  }

  //---------------------------------
  // Hit detection for edge labels
  //---------------------------------
  public final Edge hitEdgeLabel(int x, int y)
  {
    int      i;
    int      length;
    Object[] edges;

    length = graph.edges.length;
    edges  = graph.edges.elements;

    for (i = 0 ; i < length ; ++i)
    {
      Edge candidate = (Edge)edges[i];

      if (candidate.hitLabel(x, y))
        return candidate;
    }

    return null;
  }

  /**
   * Scans vertices in list order and returns the first whose inside test gives a non-null string,
   * storing that string in clickedComponent for the popup text built in mouseReleased.
   */
  public final Vertex hitVertex(int x, int y) {
    int      i;
    int      length;
    Object[] vertices;

    length = graph.vertices.length;
    vertices  = graph.vertices.elements;

    for (i = 0 ; i < length ; ++i)
   {
      Vertex candidate = (Vertex)vertices[i];
      String rtn = null;
      if((rtn=candidate.inside(x, y)) != null)
      {
         candidate.clickedComponent=rtn;
         return candidate;
      }
    }
    return null;
  }

  public final Edge hitErrorEdge(int x, int y) {
    int      i;
    int      length;
    Object[] edges;

    length = graph.edges.length;
    edges  = graph.edges.elements;

    for (i = 0 ; i < length ; ++i)
   {
      Edge candidate = (Edge)edges[i];
      // Only edges of type 'E' or 'M' count; others are skipped even when the point lies on them.
      if(candidate.type == 'E' || candidate.type == 'M')
      {
         if(candidate.inside(x, y) != null)
         {
            return candidate;
         }
      }
    }
    return null;
  }

  private final void initListen() {

    addFocusListener(this);
    addKeyListener(this);
    addMouseListener(this);
    addMouseMotionListener(this);
    addComponentListener(this);
  }

   /**
    * The tests are against zero, so any modifier, not only shift, selects the second action of
    * each key.
    */
   public void keyPressed(KeyEvent e)
   {
      switch(e.getKeyCode())
      {

      case KeyEvent.VK_UP:
         if(e.getModifiers() == 0)
            adjustFont(1);
         else
            adjustFonts(1);     // both horizontal and vertical
         break;

      case KeyEvent.VK_DOWN:
         if(e.getModifiers() == 0)
            adjustFont(-1);
         else
            adjustFonts(-1);    // both horizontal and vertical
         break;

      case KeyEvent.VK_DELETE:
         if ( e.getModifiers() == 0 )
            deleteChar ();        // only one character
         else
            deleteObject();       // delete entire object
         break;
      }
   }

   public void keyReleased(KeyEvent arg0)
   {}

   public void keyTyped(KeyEvent arg0)
   {}

  public void mouseClicked (MouseEvent e)
  {}

  /**
   * A grabbed vertex takes priority; otherwise the lasso's far corner follows the pointer. Width
   * and height go negative when dragging up or left of the start, and a lasso x of 0 counts as no
   * lasso.
   */
  public void mouseDragged (MouseEvent e)
  {

    int mouseX = e.getX ();
    int mouseY = e.getY ();

    if(mouseDraggedVertex(mouseX, mouseY, e)) return;
    if(graph.lasso.x != 0)
   {
      graph.lasso.width = mouseX - graph.lasso.x;
      graph.lasso.height = mouseY - graph.lasso.y;
      repaint(0);
    }
   }

   public final boolean mouseDraggedEdge(int mouseX, int mouseY, MouseEvent e)
   {
      return false;
   }

   public final boolean mouseDraggedVertex(int mouseX, int mouseY, MouseEvent e)
   {
    if(saveVertex == null) return false;
    Graphics graphics=img.getGraphics();
    // How far the grabbed vertex has moved on screen. At scale 2, a vertex at (10,10) sits at
    // (20,20); pressed at (25,23) gives delta (5,3). Dragging to (45,33) draws it at (40,30) and
    // gives dx=20, dy=10, so another selected vertex at (30,5), shown at (60,10), is drawn at
    // (80,20).
    int dx = mouseX - deltaX - (int)(applet.scale*saveVertex.position.x);
    int dy = mouseY - deltaY - (int)(applet.scale*saveVertex.position.y);
    for(int i = 0;i < graph.vertices.length;i++)
    {
       Vertex v =(Vertex)graph.vertices.elements[i];
       if(v.selected)
       {
          if(v == saveVertex)
             v.paintXOR(graphics,mouseX - deltaX,mouseY - deltaY);
          else
             v.paintXOR(graphics,(int)(v.position.x*applet.scale) + dx,(int)(v.position.y*applet.scale) + dy);
       }
    }
    // The graphics context was taken from img here, so it is released before repainting.
    graphics.dispose();
    repaint(0);
         return true;
  }

  public void mouseMoved (MouseEvent e)
  {
  }

  public void mouseEntered (MouseEvent e)
  {}

  public void mouseExited (MouseEvent e)
  {
    labelOffset = null;
  }

  public void clearAllSelected()
  {
      int i;
      for(i = 0;i < graph.vertices.length;i++)
      {
        Vertex candidate = (Vertex)graph.vertices.elements[i];
        candidate.selected = false;
      }
      repaint(0);
  }
  public void mousePressed (MouseEvent e)
  {

    int mouseX = e.getX ();
    int mouseY = e.getY ();

    // keep the current selection only while shift is held
    if((e.getModifiers() & InputEvent.SHIFT_MASK) == 0 ) clearAllSelected();

    // The selection was already cleared above unless shift is held, and pressedOnVertex applies
    // the same shift rule before selecting the hit vertex.
    Vertex obj = hitVertex (mouseX, mouseY);
    if (pressedOnVertex (obj, e)) {
      // Pointer offset from the vertex's scaled position: at scale 2, a vertex at (10,10) pressed
      // at (25,23) gives (5,3).
      deltaX = (int)(mouseX - obj.position.x*applet.scale);
      deltaY = (int)(mouseY - obj.position.y*applet.scale);
      saveVertex = obj;
      applet.saveInfo(obj.info());
      return;
    }

   // Any press other than a plain right-button press drops the selection and the drag target,
   // and starts a lasso at the pointer.
   if(e.getModifiers() != InputEvent.BUTTON3_MASK)
   {
      clearAllSelected();
      saveVertex = null;
      deltaX = deltaY = 0;

      // Start lasso if pressed on background

      graph.lasso.x = mouseX;
      graph.lasso.y = mouseY;
   }

    // Runs even after a lasso has been started, so a press on an 'E' or 'M' edge both starts a
    // lasso and reports that edge's info.
    Edge eobj = hitErrorEdge(mouseX, mouseY);
    if (pressedOnErrorEdge(eobj, e)) {
      applet.saveInfo(eobj.info());
      return;
    }

  }

/**
 * Turns a one-letter prefix into a word and keeps the rest, so "p3" gives "Port 3" and "d7" gives
 * "Disk 7". Other prefixes return the name unchanged, and an empty name throws from
 * substring(0,1).
 */
String describe(String name)  {
	String cmd = name.substring(0,1);
	String desc=name;
	if(cmd.equals("p")) {
	   desc = new StringBuffer("Port ").append(name.substring(1)).toString();
	} else
	if(cmd.equals("d")) {
	   desc = new StringBuffer("Disk ").append(name.substring(1)).toString();
	} else
	if(cmd.equals("h")) {
	   desc = new StringBuffer("Hba ").append(name.substring(1)).toString();
	} else
	if(cmd.equals("s")) {
	   desc = new StringBuffer("Ses ").append(name.substring(1)).toString();
	}
	return desc;
}
   public boolean shift(int modifier)
   { 
      return (modifier & InputEvent.SHIFT_MASK) != 0;
   }
   public boolean ctrl(int modifier)
   { 
      return (modifier & InputEvent.CTRL_MASK) != 0;
   }
   public boolean buttonLeft(int modifier)
   { 
      return (modifier & InputEvent.BUTTON1_MASK) !=0;
   }
   public boolean buttonRight(int modifier)
   { 
      return (modifier & InputEvent.BUTTON3_MASK) !=0;
   }

   /**
    * Clears the applet's previous popup targets first, so only the branch that runs sets one. A
    * left release finishes any lasso or drag; a right release without shift opens a popup for a
    * vertex, else an error edge, else zoom; a right release with shift opens the align popup for
    * the grabbed vertex.
    */
   public void mouseReleased(MouseEvent e)
   {
      int mouseX = e.getX ();
      int mouseY = e.getY ();
      int k;
      applet.selectedVertex = null;
      applet.selectedEdge = null;
      applet.selectedAlign = null;
      applet.selectedZoom = 0;

      Rectangle r= null;

      boolean rst = false;
      int modifier = e.getModifiers();

      if(buttonLeft(modifier))
      {
         if(graph.lasso.x != 0 )
         {
            // The lasso is converted from screen to graph units by dividing by scale: at scale 2,
            // a lasso at (40,20) sized 100x60 becomes (20,10) sized 50x30.
            r = new Rectangle((int)((graph.lasso.x/applet.scale)),(int)((graph.lasso.y/applet.scale)),(int)((graph.lasso.width/applet.scale)),(int)((graph.lasso.height/applet.scale)));
            r = Graph.turned(r);

            for(int i = 0;i < graph.vertices.length;i++)
            {
               Vertex candidate = (Vertex)graph.vertices.elements[i];
               // Strict comparisons, so a vertex exactly on the lasso border is not selected.
               if(candidate.position.x > r.x && candidate.position.y > r.y
                     && candidate.position.x < r.x+r.width 
                     && candidate.position.y < r.y+r.height)
               {
                  candidate.selected = true;
                  rst = true;
               }
            }
            graph.clearLasso();
            repaint(0);
         }

         // Ends any vertex drag; the repaint lets paint, which skips redrawing the buffer while
         // saveVertex is set, draw the graph again.
         if(saveVertex != null)
         {
            saveVertex = null;
            repaint(0);
         }
         return;
      }
      Vertex hitv=null;
      Edge hite = null;

      if (shift(modifier) && buttonRight(modifier)){
        if (saveVertex != null) {
          applet.selectedAlign = saveVertex;
          applet.alignPopup.show(e.getComponent(), mouseX, mouseY);
          return;
        }
      }
      if (!shift(modifier) && buttonRight(modifier)) {
      
          hitv = hitVertex(mouseX, mouseY);
          if (hitv != null) {
            applet.popup.setLabel(hitv.label);
            int ix = hitv.label.indexOf(":");
            
            // Without a colon in the label, the popup title has already been set, but no popup is
            // shown.
            if(ix < 0) return;
            
            char   tv = hitv.vertexType;
            String type = hitv.label.substring(0, ix);
            // Builds the text appended to each menu entry: the vertex name, then the label part
            // before the colon and the clicked component in parentheses.
            String enc_label = new StringBuffer(String.valueOf(hitv.name)).append(" (").
                               append(type).append(":").
                               append(hitv.clickedComponent).append(")").
                               toString();
            applet.selectedVertex = hitv;
            k=0;
            // dropMenus rows 1 to dropMenusCnt are used; column 2 lists vertex-type characters for
            // which an entry is hidden. Kept entries are packed from popup item 0 upward, so item
            // k need not match row k+1.
            for(int i=1; i<=applet.dropMenusCnt;i++) {
               if(applet.dropMenus[i][2].length() > 0 && applet.dropMenus[i][2].indexOf(tv) >= 0) {
                  continue;
               }
               applet.popup.getItem(k).setEnabled(true);
               applet.popup.getItem(k).setLabel(
                  new StringBuffer(String.valueOf(applet.dropMenus[i][0])).append(" ").
                  append(enc_label).append("   ").toString());
               k++;
            }
            // Items left over after packing are disabled and blanked, so the popup keeps its full
            // item count.
            for(;k<applet.dropMenusCnt;k++) {
               applet.popup.getItem(k).setEnabled(false);
               applet.popup.getItem(k).setLabel("   ");
            }
            applet.popup.show(e.getComponent(), mouseX, mouseY);
          } else if ((hite = hitErrorEdge(mouseX, mouseY)) != null) {
              applet.linkPopup.setLabel("Link Error");
              // Link menu rows start at 1, but popup items start at 0, hence i-1.
              for(int i=1; i<=applet.linkMenusCnt;i++) {
                 applet.linkPopup.getItem(i-1).setLabel(applet.linkMenus[i][0]);
              }
              applet.selectedEdge = hite;
              applet.linkPopup.show(e.getComponent(), mouseX, mouseY);
          } else {
            // Background right-click: the zoom popup records the click position in zoomPosition,
            // and selectedZoom 1 marks zoom as the active popup target.
            applet.zoomPopup.setLabel( new StringBuffer("Zoom=").append(applet.zoom).toString());
            applet.selectedZoom = 1;
            applet.zoomPosition.x = mouseX;
            applet.zoomPosition.y = mouseY;
            applet.zoomPopup.show(e.getComponent(), mouseX, mouseY);
          }
       }
   }

  //------------------------------------------
  // Convenience redisplay methods
  //------------------------------------------
  public final void paint (Graphics g)
  {

    // Buffer created lazily at the current size; componentResized nulls it so that a resize
    // rebuilds it here.
    if (img == null)
   {
      imageSize = getSize();
      img = createImage(imageSize.width, imageSize.height);
    }

    Graphics graphics = img.getGraphics();

    // While a vertex is grabbed, the buffer is not redrawn, so the outlines drawn by
    // mouseDraggedVertex stay; an active lasso paints only the lasso, otherwise the full graph.
    if (saveVertex == null)
    {
      if(graph.lasso.x > 0)
      {
    	  graph.paintLasso (graphics);
      }
      else
      {
    	  paintParts (graphics);
      }
    }
    graphics.dispose();

    g.drawImage(img, 0, 0, null);
  }

  private final void paintParts (Graphics g)
  {
    g.setColor (Color.white);
    g.fillRect (0, 0, imageSize.width, imageSize.height);
    graph.paint (g);
  }

  public boolean pressedOnEdge (Edge edge, MouseEvent e)
  {
    if (edge == null)
      return false;

    select(edge);     // mark selected
    repaint(0);
    return true;
  }

  public boolean pressedOnEdgeLabel (Edge edge, MouseEvent e)
  {
    if (edge == null)
      return false;

    int mouseX = e.getX ();
    int mouseY = e.getY ();

    // Offset of the pointer from the label baseline at press time.
    labelOffset = new Point (mouseX - edge.labelBase.x,
                               mouseY - edge.labelBase.y);
    
    select (edge);
    repaint(0);
    return true;
  }

  public final boolean pressedOnVertex (Vertex obj, MouseEvent e)
  {
    if (obj == null)
      return false;

  // If shift is held, don't change the old selection

    if ( (e.getModifiers() & InputEvent.SHIFT_MASK) != 0 )
        obj.selected=true;
    else {
  // otherwise, unselect those that are, and select this one

      clearAllSelected();
      obj.selected=true;
    }
    repaint(0);
    return true;
  }

  public final boolean pressedOnErrorEdge (Edge obj, MouseEvent e)
  {
    if (obj == null)
      return false;

    select(obj);
    repaint(0);
    return true;
  }

  public boolean pressedOnVertexLabel (Vertex obj, MouseEvent e)
  {
    return false;
  }

  private final void select (Selectable obj1)
  { Selectable.select(obj1);
  }

  //--------------------------------------------------
  // Change painting mode to EDIT
  //--------------------------------------------------
  public void setEditMode ()
  {
    mode = EDIT;
  }

  //--------------------------------------------------
  // Change painting mode to VIEW
  //--------------------------------------------------
  public void setViewMode ()
  {
    // 0 is used as the view mode; no constant is declared for it.
    mode = 0;
  }

  //----------------------------------------------
  // Graphs can change while running
  //----------------------------------------------
  public void repaintGraph ()
  {
    resetVertices ();

    repaint(0);
  }

  /**
   * AWT's default update clears the background before paint; calling paint directly skips that
   * clear, and the buffer image covers the canvas.
   */
  public final void update (Graphics g)
  {
    paint (g);
  }

  /**
   * Drops any vertex grab and its offsets before resetting each vertex, so a drag in progress does
   * not carry over into the new graph state.
   */
  public final void resetVertices()
  {
    int       i, length;
    Object[] vertices;
    saveVertex = null;
    deltaX=deltaY=0;
   Vertex candidate;
  
    for(length = graph.vertices.length,vertices = graph.vertices.elements,i = 0 
            ; i < length; ++i)
    {
      candidate = (Vertex)vertices[i];

      candidate.reset ();
    }
  }
}
