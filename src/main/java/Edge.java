/*
 * Models a connection between a port on one Vertex and a port on another, and draws it. calcEdge
 * turns the two vertex positions and port offsets into screen points, and paintLine, inside and
 * paintXOR all start from those points. paintLine picks a drawing style from the type character.
 * inside hit-tests the same midpoint box that paintLine draws. paintXOR keeps the last drawn
 * endpoints in lastP1/lastP2, and reset clears them. writeObject and readObject must keep the same
 * field order.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class Edge extends Selectable  implements Serializable {
	//---------------------------------------------------------------
	public Edge(VertexApplet applet, String cmd, Vertex start, int spos,
		Vertex end, int epos, String label, String label2, String label3)
	//---------------------------------------------------------------
	{
		this.applet = applet;
		this.start = start;
		this.startPos = spos; 
		this.label = label;
		this.label2 = label2;
		this.label3 = label3;

		this.endPos = epos;
		// Only the first character of cmd is kept, so an empty cmd throws
		// StringIndexOutOfBoundsException here.
		this.type = cmd.charAt(0);

		this.end = end;	
		// An x of 0 in lastP1 means no earlier line, so paintXOR redraws nothing on its first
		// call.
		lastP1 = new Point(0, 0);
		lastP2 = new Point(0, 0);

		revalidate();
	}
	//---------------------------------------------------------------
	final public void defaultLabel() 
	//---------------------------------------------------------------
	{
		revalidate();

		Point3 so = start.portOffset(startPos, 0, 0, 0, null, null, null, null);
		Point3 eo = end.portOffset(endPos, 0, 0, 0, null, null, null, null);

		// The midpoint of the two unscaled port positions, halved by a shift that rounds down:
		// start x 100 with offset 10 and end x 200 with offset 0 give (110+200)>>1 = 155.
		int i = (start.position.x + so.x + end.position.x + eo.x) >> 1;
		int j = (start.position.y + so.y + end.position.y + eo.y) >> 1;

		moveLabel(i, j);
	}
	//---------------------------------------------------------------
	final public void moveRelative(double x, double y)
	//---------------------------------------------------------------
	{
		// The casts truncate toward zero, so 2.7 moves by 2 and -2.7 by -2.
		moveLabelRelative((int)x, (int)y);
	}
	//---------------------------------------------------------------
	final public boolean nearEnd(int x, int y)
	//---------------------------------------------------------------
	{
		// The hit radius grows with both the edge size and the end vertex size, on top of a fixed
		// 10.
		int d = 10 + size + end.size;
		if (end.near(x, y, d))
			return true;
		return false;
	}
	//---------------------------------------------------------------
	final public boolean nearStart(int x, int y)
	//---------------------------------------------------------------
	{
		int d = 10 + size + start.size;
		if (start.near(x, y, d))
			return true;
		return false;
	}
	//---------------------------------------------------------------
	final public void paint(Graphics g)
	//---------------------------------------------------------------
	{
		this.paintLine(g);
	}
	//---------------------------------------------------------------
	final public void paintArrows(Graphics g)
	//---------------------------------------------------------------
	{
		revalidate();

		if (length == 0.0)
			return;

		paintEndArrow(g);
	}
	//---------------------------------------------------------------
	final public void paintEndArrow(Graphics g)
	//---------------------------------------------------------------
	{
	}
	//---------------------------------------------------------------
	final public void calcEdge(Point P1, Point P2)
	//---------------------------------------------------------------
	{
		Point a = start.position;
		Point b = end.position;
		Point3 so = start.portOffset(startPos, 0, 0, 0, null, null, null, null);
		Point3 eo = end.portOffset(endPos, 0, 0, 0, null, null, null, null);

		// The scale applies only to the vertex position; the port offset and half the port size
		// are added unscaled, to land on the port's centre. For example, scale 0.5, x 200, offset
		// 10 and port size 8 give 100+10+4 = 114.
		P1.x = (int)(applet.scale * a.x + so.x + start.portSize / 2); 
		P2.x = (int)(applet.scale * b.x + eo.x + end.portSize / 2); 
		P1.y = (int)(applet.scale * a.y + so.y + start.portSize / 2); 
		P2.y = (int)(applet.scale * b.y + eo.y + end.portSize / 2); 
	
	}
	//---------------------------------------------------------------
	public String inside(int x, int y)
	//---------------------------------------------------------------
	{
		Point P1 = new Point();
		Point P2 = new Point();
		int w, rx, ry, h;

		calcEdge(P1, P2);

		// These sizes must match the ones in paintLine, so that a click lands on the drawn box.
		w = 25;
		h = 14;

		if (applet.zoom >=0) {
			w = 15; h = 10;
		}

		if (type == 'M') {
			// The label is split on "/", and the second field is the box text; with fewer than two
			// fields, elementAt throws.
			Vector vv = VertexApplet.parseData(label, "/");
			String err = (String)vv.elementAt(1);
			// w1 is filled by paintLine from font metrics. Until then the width is guessed at 6
			// pixels a character, so "abc" gives 18.
			if (w1 > 0)
				w = w1;
			else
				w = err.length() * 6;
			h = 10;
		}

		// The box is centred on the midpoint. The accepted area reaches 4 pixels past its right
		// edge and 5 past its bottom.
		rx = (P1.x + P2.x) / 2 - w/2;
		ry = (P1.y + P2.y) / 2 - h/2;

		if (x >= rx && x <= (rx + w + 4))
			if (y >= ry && y <= (ry + h + 5)) {
				System.out.println("in");
				// A hit returns "E"; every miss returns null.
				return "E";
			} else
				return null;
		return null;
	}
	//---------------------------------------------------------------
	final public void paintXOR(Graphics g) 
	//---------------------------------------------------------------
	{
		Point P1 = new Point(0, 0);
		Point P2 = new Point(0, 0);

		calcEdge(P1, P2);

		// The new line is drawn, then the previous call's line again. In XOR mode a second draw
		// restores the pixels, as Graph.paintLasso does for its boxes.
		g.drawLine(P1.x, P1.y, P2.x, P2.y);
		if (lastP1.x > 0) {
			g.drawLine(lastP1.x, lastP1.y, lastP2.x, lastP2.y);
		}
		lastP1.x = P1.x;
		lastP1.y = P1.y;
		lastP2.x = P2.x;
		lastP2.y = P2.y;
	}
	//---------------------------------------------------------------
	public final void paintLine(Graphics g)
	//---------------------------------------------------------------
	{
		validate();
		// a and b are read only by the 'E' branch, to choose the side for each count marker.
		Point a = start.position;
		Point b = end.position;

		g.setColor(getColor(color));
		Point P1 = new Point();
		Point P2 = new Point();
		int w, rx, ry, h;
		
		calcEdge(P1, P2);

		w = 25;
		h = 14;

		if (applet.zoom >= 0) {
			w = 15; h = 10;
		}

		if (type == 'M') {
			Vector vv = VertexApplet.parseData(label, "/");
			String err = (String)vv.elementAt(1);

			Color C1 = Color.green;
			// A first label field of "2" gives a red line; anything else gives green.
			if (vv.elementAt(0).equals("2"))
				C1 = Color.red;
			g.setColor(C1);
			g.drawLine(P1.x, P1.y, P2.x, P2.y);

			ry = (P1.y + P2.y) / 2 - h/2;
			Font save = g.getFont();
			Font f1 = new Font("Dialog",  Font.PLAIN, 9);
			FontMetrics f1m = g.getFontMetrics(f1);
			// The text width is measured once, in 9-point Dialog, and kept in w1, which inside
			// also reads.
			if (w1 > 0)
				w = w1;
			else {
				w1 = f1m.stringWidth(err);
				w = w1;
			}
			rx = (P1.x + P2.x) / 2 - w/2;
			h = 10;
			// With empty text, only the line is drawn.
			if (err.length() > 0) {
				g.drawRect(rx-2, ry, w + 3, h + 1);
				g.setColor(Color.white);
				g.fillRect(rx-1, ry + 1, w + 2, h);
				g.setColor(Color.black);
				g.setFont(f1);
				g.drawString(err, rx, ry + h-1);
			}
			g.setFont(save);
	
		} else if (type == 'E') { 
			Vector vv = VertexApplet.parseData(label, "/");
			int vv0 = 0;
			int vv1 = 0;

			// A missing or non-numeric field leaves its count at 0.
			try {vv0 = Integer.parseInt((String)vv.elementAt(0));} catch(Exception e) {}

			g.setColor(Color.red);
			g.drawLine(P1.x, P1.y, P2.x, P2.y);

			rx = (P1.x + P2.x) / 2 - w/2;
			ry = (P1.y + P2.y) / 2 - h/2;
	
			g.drawRect(rx, ry, w, h);
			g.setColor(Color.white);
			g.fillRect(rx+1, ry+1, w-1, h-1);
	
			g.setColor(Color.red);
			try {vv1 = Integer.parseInt((String)vv.elementAt(1));} catch(Exception e) {}
			if (vv0 > 0) {
				int c1 = vv0;
				// The marker side is clamped to 2..6 pixels: 9 gives 6, 1 gives 2 and 4 stays 4.
				if (c1 > 6)
					c1 = 6;
				else if (c1 <= 2)
					c1 = 2;
				// The first count's square goes left of the box when start lies left of end. The
				// second count uses the opposite test, so when the x values are equal both squares
				// go on the right.
				if (a.x < b.x)
					g.fillRect(rx-c1, ry, c1, c1);
				else
					g.fillRect(rx+w+1, ry, c1, c1);
			}
			if (vv1 > 0) {
				int c1 = vv1;
				if (c1 > 6)
					c1 = 6;
				else if (c1 <= 2)
					c1 = 2;
				if (a.x > b.x)
					g.fillRect(rx-c1, ry, c1, c1);
				else
					g.fillRect(rx+w+1, ry, c1, c1);
			}
			g.setColor(Color.black);
			if (applet.zoom >= 0) {
			Font save = g.getFont();
				g.setFont(new Font("Dialog", Font.PLAIN, 9));
				// The box shows the sum of the two counts; at zoom 0 or more it uses a smaller
				// font and offsets.
				g.drawString(String.valueOf(vv0 + vv1), rx+2, ry + h-1);
				g.setFont(save);
			} else
				g.drawString(String.valueOf(vv0 + vv1), rx+3, ry + h-2);
	
		} else if (type == 's') { 

			g.setColor(Color.gray);
			// Below zoom 2, the line stops 16 pixels short of its right-hand end and a 4-pixel
			// stub is drawn at that port. With P1.x 100 and P2.x 50, the line runs from 84 to 50
			// and the stub from 100 to 96. Ends closer than 16 pixels get only the stub.
			int d = 16 ;

			if (applet.zoom >= 2)
				g.drawLine(P1.x, P1.y, P2.x, P2.y);
			else {
				if (P1.x > P2.x) {
					if (P1.x - d > P2.x) 
						g.drawLine(P1.x-d, P1.y, P2.x, P2.y);
					g.drawLine(P1.x, P1.y, P1.x-4, P1.y);
				}
				else {
					if (P2.x - d > P1.x) 
						g.drawLine(P1.x, P1.y, P2.x-d, P2.y); 
					g.drawLine(P2.x-4, P2.y, P2.x, P2.y);
				}
			}

		} else {
			g.drawLine(P1.x, P1.y, P2.x, P2.y);
			// The label sits 10 pixels left of and above the midpoint, in the colour set from
			// getColor.
			g.drawString(label, (P1.x + P2.x) / 2 - 10, (P1.y + P2.y) / 2 - 10);
		}
	}
	//---------------------------------------------------------------
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	//---------------------------------------------------------------
	{
		// Fields must be read in the order writeObject writes them. The applet is not in the
		// stream (a running applet doesn't serialize), so whoever reads the edge sets it.
		start = (Vertex)in.readObject();
		end = (Vertex)in.readObject();
		multi = in.readInt();
		label = (String)in.readObject();
		label2 = (String)in.readObject();
		label3 = (String)in.readObject();
		type = in.readChar();
		startPos = in.readInt();
		endPos = in.readInt();
		// lastP1, lastP2 and w1 are not in the stream. They restart at zero, so the text width is
		// measured again on the next paint.
		lastP1 = new Point(0, 0);
		lastP2 = new Point(0, 0);
		length = -1; 
	}
	//---------------------------------------------------------------
	public String info() 
	//---------------------------------------------------------------
	{
		// Joins the first two labels with a comma; a null label prints as "null".
		return label + "," + label2;
	}
	//---------------------------------------------------------------
	public final void revalidate()
	//---------------------------------------------------------------
	{
		length = -1; 
		validate();
	}
	//---------------------------------------------------------------
	final public void validate()
	//---------------------------------------------------------------
	{
	}
	//---------------------------------------------------------------
	private void writeObject(ObjectOutputStream out) throws IOException
	//---------------------------------------------------------------
	{
		// The applet, w1 and the last-drawn points are not written; readObject reads these nine
		// values back in this order.
		out.writeObject(start);
		out.writeObject(end);
		out.writeInt(multi);
		out.writeObject(label);
		out.writeObject(label2);
		out.writeObject(label3);
		out.writeChar(type);
		out.writeInt(startPos);
		out.writeInt(endPos);
	}
	//---------------------------------------------------------------
	public void reset()
	//---------------------------------------------------------------
	{
		// Clearing the points stops the next paintXOR from redrawing a line that is no longer on
		// screen.
		lastP1.x = lastP1.y = lastP2.x = lastP2.y = 0;
	}
	//---------------------------------------------------------------
	public String toString()
	//---------------------------------------------------------------
	{
		String s = "(Edge";

		// The vertices are identified by hash code, not by content.
		s += " " + start.hashCode();
		s += " " + end.hashCode();
		s += " " + multi;
		s += " " + super.toString() + " ";
		s += " )";

		return s;
	}
	//---------------------------------------------------------------
	public String toC()
	//---------------------------------------------------------------
	{
		String s = "";

		// Builds a pipe-separated record: a fixed prefix, the label, then each end as
		// "number,port". Label "x", start 3 port 1 and end 5 port 0 give "1|e|f|0|0|0|x|3,1|5,0".
		s += "1|e|f|0|0|0|";
		s += label;
		s += "|";

		s += start.number;
		s += ",";
		s += startPos;

		s += "|";
		s += end.number;
		s += ",";
		s += endPos;

		return s;
	}

	/**
	 * Serialized and printed by toString.
	 */
	public int		multi = 1;	

	Vertex			start;
	Vertex			end;
	VertexApplet	applet;

	String			label;
	String			label2;
	String			label3;
	public char		type;
	/**
	 * Cached pixel width of the 'M' text, where 0 means not yet measured.
	 */
	int				w1;	

	/**
	 * Port indices handed to portOffset for each vertex.
	 */
	int				startPos;
	int				endPos;
	Point			lastP1;
	Point			lastP2;

	static int[]	xvals = new int[4];
	static int[]	yvals = new int[4]; 

	public transient Position rotation;

	/**
	 * Reset to -1 by revalidate and on deserialization.
	 */
	public transient double length = -1;
}
