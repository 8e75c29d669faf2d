import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Representation of graphs
 */
public class Graph extends Selectable {
	/**
	 * Vertices and edges are kept in insertion order, and this order is also the paint order.
	 */
	public List	vertices;
	public List	edges;

	public VertexApplet applet;
	public Rectangle lasso;
	public Rectangle lastLasso;

	public Graph(VertexApplet applet) {
		this.applet = applet;
		this.vertices = new List();
		this.edges = new List();
		this.lasso = new Rectangle(0, 0, 0, 0);
		this.lastLasso = new Rectangle(0, 0, 0, 0);
	}

	public final Edge addEdge(VertexApplet applet, String cmd, Vertex start,
			int spos, Vertex end, int epos,
			String label, String label2, String label3) {

		// The edge is registered in three places: the graph list and the lists of both vertices.
		// delEdge removes it from all three.
		Edge e = new Edge(applet, cmd, start, spos, end, epos, label, label2, label3);

		edges.push(e);
		start.addOutEdge(e);
		end.addInEdge(e);

		return e;
	}

	public final Vertex addVertex() {
		Vertex v = new Vertex(1);
		vertices.push(v);
		return v;
	}

	public final Vertex addVertex(VertexApplet applet, String cat, String code,
				String color, String prefix1, String prefix2,
				String longPrefix1, String longPrefix2,
				String others, String longOthers,
				int max, int max2, int max3, int i, int j,
				String no, String status, String portStatus, String diskStatus, String otherStatus,
				String encInfo, String portInfo, String diskInfo, String otherInfo, String testInfo,
				String zones, String name, String label, String label2, String label3, String ctrlNames)
	{
		Vertex v = new Vertex(applet, cat, code,
				color, prefix1, prefix2,
				longPrefix1, longPrefix2,
				others, longOthers,
				max, max2, max3, i, j,
				no, status, portStatus, diskStatus, otherStatus,
				encInfo, portInfo, diskInfo, otherInfo, testInfo,
				zones, name, label, label2, label3, ctrlNames);
		vertices.push(v);
		return v;
	}

	public final Vertex addVertex(Vertex v) {
		vertices.push(v);
		return v;
	}

	public final void delEdge(Edge e) {
		e.start.delOutEdge(e);
		e.end.delInEdge(e);
		edges.delete(e);
	}

	public final void delVertex(Vertex v) {
		int i, l;
		Edge e;

		// Every edge touching v is removed from the vertex at its other end. The loops read v's
		// own arrays, which are not cleared.
		l = v.inedges.length;
		Object[] ie = v.inedges.elements;
		for (i = 0; i < l; i++) {
			e = (Edge) ie[i];
			e.start.delOutEdge(e);
		}
		l = v.outedges.length;
		Object[] oe = v.outedges.elements;
		for (i = 0; i < l; i++) {
			e = (Edge) oe[i];
			e.end.delInEdge(e);
		}
		// The graph list is swept, not fed from v's lists, because a parallel edge folded into
		// another stands only in the graph's.
		for (i = edges.length - 1; i >= 0; i--) {
			e = (Edge) edges.elements[i];
			if (e.start == v || e.end == v)
				edges.delete(e);
		}
		vertices.delete(v);
	}

	public final Edge edge(int i) {
		// i must be below edges.length, because slots past it may hold stale entries.
		return (Edge) edges.elements[i];
	}

	/**
	 * Each edge counts once, at its end vertex.
	 */
	public int getE() {
		int count = 0;
		int l = vertices.length;
		Object[] ve = vertices.elements;
		for (int i = 0;i < l; i++) {
			count += ((Vertex)ve[i]).inDegree();
		}
		return count;
	}

	/**
	 * Only vertices move. Edges follow because they are drawn from vertex positions.
	 */
	public final void moveRelative(int xd, int yd)
	{
		int l = vertices.length;
		Object[] ve = vertices.elements;
		for (int i = 0; i < l; i++) {
			((Vertex) ve[i]).moveRelative(xd, yd);
		}
	}

	final public void paintLasso(Graphics g) {
		// XOR mode lets a second drawing of the last lasso erase it. An x of 0 means no lasso is
		// drawn.
		g.setXORMode(Color.black);
		g.setColor(Color.gray);
		// drawRect skips a negative width or height, so each box is drawn turned round
		if (lasso.x > 0) {
			Rectangle r = turned(lasso);
			g.drawRect(r.x, r.y, r.width, r.height);
		}
		if (lastLasso.x > 0) {
			Rectangle r = turned(lastLasso);
			g.drawRect(r.x, r.y, r.width, r.height);
		}
		lastLasso.x = lasso.x;
		lastLasso.y = lasso.y;
		lastLasso.width = lasso.width;
		lastLasso.height = lasso.height;

		// Paint mode is restored so that later drawing overwrites normally.
		g.setPaintMode();
	}

	/**
	 * A lasso dragged up or to the left has a negative width or height. This gives the same box
	 * with its corner at the top left and a positive size.
	 */
	static Rectangle turned(Rectangle r) {
		return new Rectangle(Math.min(r.x, r.x + r.width), Math.min(r.y, r.y + r.height),
			Math.abs(r.width), Math.abs(r.height));
	}

	//---------------------------------------------------------------
	final public void clearLasso()
	//---------------------------------------------------------------
	{
		lasso.x = lasso.y = lasso.width = lasso.height = 0; 
		lastLasso.x = lastLasso.y = lastLasso.width = lastLasso.height = 0; 
	}
	//------------------------------------------------------------
	final public void paint(Graphics g)
	//---------------------------------------------------------------
	{
		int i, l;
		// This draws the border of the canvas at the current scale.
		g.drawRect(0, 0, (int)(VertexApplet.canvas_W * applet.scale), 
			(int)(VertexApplet.canvas_H * applet.scale));

		// vertices of type 'x' are painted last, on top of the edges
		l = vertices.length;
		Object[] ve = vertices.elements;
		for (i = 0; i < l; ++i) {
			Vertex v = (Vertex) ve[i];
			if (v.vertexType == 'x')
				continue;

			v.paint(g);
		}

		// Edges are drawn over the vertices that were already painted.
		l = edges.length;
		Object[] ee = edges.elements;
    	for (i = 0; i < l; ++i) {
			((Edge) ee[i]).paint(g);
		}

		l = vertices.length;
		Object[] ve1 = vertices.elements;
		for (i = 0; i < l; ++i) {
			Vertex v = (Vertex) ve1[i];
			if (v.vertexType != 'x') continue;
			v.paint(g);
		}
	}

	public String toString() {
		String s = "(graph\n";
		s += vertices.toString() + "\n";
		s += edges.toString();
		s += "\n)";
		return s;
	}

	public final Vertex vertex(int i) {
		return (Vertex) vertices.elements[i];
	}
}
