/*
 * Drives the applet end to end through a fresh Harness per test. Each test writes its map file,
 * starts the applet against the local map server, then works it only by mouse, key, button and
 * menu events on the event queue, and reads the outcome from the graph, the info field and the
 * documents passed to showDocument.
 */
import static java.awt.event.InputEvent.BUTTON1_MASK;
import static java.awt.event.InputEvent.BUTTON3_MASK;
import static java.awt.event.InputEvent.CTRL_MASK;
import static java.awt.event.InputEvent.SHIFT_MASK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

/** One test a job of the map, each through the applet as its host starts it. */
public class VertexAppletTest {
	Harness h = new Harness();

	@After
	public void close() throws Exception {
		if (h.frame != null)
			h.close();
	}

	/**
	 * Polls every 50 ms for up to 100 rounds, about five seconds, then asserts, so a timer-driven
	 * change has time to arrive.
	 */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	boolean selected(String label) {
		return h.vertex(label).selected;
	}

	@Test
	public void inlineRecordsBuildEveryTypeAndSkipAMalformedOne() throws Exception {
		java.util.List<String> records = new ArrayList<>(Arrays.asList(Harness.MAP.split("\n")));
		// The malformed host record goes in third, so the parameters run object1 to object12 and
		// the records after it must still be read.
		records.add(2, "9|v|h,srv,two|host:bad|600|200");
		for (int i = 0; i < records.size(); i++)
			h.param("object" + (i + 1), records.get(i));
		h.start();
		String types = "", edges = "";
		for (int i = 0; i < h.applet.graph.vertices.length; i++)
			types += h.applet.graph.vertex(i).vertexType;
		for (int i = 0; i < h.applet.graph.edges.length; i++)
			edges += h.applet.graph.edge(i).type;
		// One letter per vertex in graph order: the six MAP vertices plus the x that the ZZ link
		// adds last.
		assertEquals("gshausx", types);
		assertNull(h.vertex("host:bad"));
		// ZZ puts an 'x' vertex between its ends, joined to them by two E edges
		assertEquals("EMsiEE", edges);
		Vertex x = h.applet.graph.vertex(6);
		assertTrue(h.applet.graph.edge(4).start == h.vertex("array:A1") && h.applet.graph.edge(4).end == x);
		assertTrue(h.applet.graph.edge(5).start == x && h.applet.graph.edge(5).end == h.vertex("hub:U1"));
		assertFalse(h.applet.bReset.isVisible());
	}

	@Test
	public void loadsTheMapFromTheServerAndReadShowsItsChanges() throws Exception {
		h.map("load", Harness.MAP).start();
		assertEquals(7, h.applet.graph.vertices.length);
		assertEquals(6, h.applet.graph.edges.length);
		// Eleven records, six vertices and five links, become seven vertices and six edges once ZZ
		// is split.
		assertEquals("11 objects read.", h.info());
		h.map("load", Harness.MAP + "7|v|u,hub|hub:U2|900|300\n");
		h.press(h.applet.bRead);
		assertEquals(8, h.applet.graph.vertices.length);
		assertEquals(new Point(900, 300), h.vertex("hub:U2").position);
	}

	@Test
	public void saveLayoutSendsThePositionsAndReadShowsThem() throws Exception {
		h.map("save", Harness.MAP).start();
		Vertex s1 = h.vertex("switch:S1");
		s1.position.setLocation(350, 120);
		// Save Layout posts the vertices, and the server keeps each x,y in memory for this map
		// file; the next Read builds new Vertex objects carrying the saved point.
		h.press(h.applet.bWrite);
		assertEquals("7 positions saved", h.info());
		h.press(h.applet.bRead);
		assertNotSame(s1, h.vertex("switch:S1"));
		assertEquals(new Point(350, 120), h.vertex("switch:S1").position);
	}

	@Test
	public void resetBringsBackTheFilePositionsAndClearXYTheServersFreshOnes() throws Exception {
		h.map("reset", Harness.MAP).start();
		h.vertex("switch:S1").position.setLocation(350, 120);
		h.press(h.applet.bWrite);
		// Reset asks for the map name with 0 appended; no such file exists, so the server drops
		// the saved points and serves the file's own 300,60.
		h.press(h.applet.bReset);
		assertEquals(new Point(300, 60), h.vertex("switch:S1").position);
		// The expected points are the server's clear grid, 60 + i%5*200 by 60 + i/5*200 for the
		// i-th vertex record: G1 is i=0 at 60,60 and S1 is i=1 at 260,60.
		h.press(h.applet.bMove);
		assertEquals(new Point(60, 60), h.vertex("group:G1").position);
		assertEquals(new Point(260, 60), h.vertex("switch:S1").position);
	}

	@Test
	public void theMonitorRefreshesStatusesUntilStopped() throws Exception {
		String hub2 = "7|v|u,hub|hub2=Hub Two|900|300|0|0||\n";
		// The file is rewritten before the button is pressed, so the very first refresh already
		// sees hub U1 at 2 and hub2 at 1.
		h.map("monitor", Harness.MAP + hub2).param("urlRefresh", "GET=monitor").param("timeRefresh", "100").start();
		h.map("monitor", Harness.MAP.replace("U1|900|60|0|", "U1|900|60|2|") + hub2.replace("|0|0|", "|1|0|"));
		h.press(h.applet.bRefresh);
		assertEquals("Stop Monitor", h.applet.bRefresh.getLabel());
		assertEquals(2, h.vertex("hub:U1").status);
		// a vertex=name record refreshes the vertex too
		assertEquals(1, h.vertex("hub2").status);
		h.map("monitor", Harness.MAP.replace("U1|900|60|0|", "U1|900|60|3|"));
		// Status 3 arrives only through the timer's own refresh, every 100 ms as timeRefresh sets,
		// so the test polls for it.
		waitFor(() -> h.vertex("hub:U1").status == 3);
		h.press(h.applet.bRefresh);
		assertEquals("Start Monitor", h.applet.bRefresh.getLabel());
		assertFalse(VertexApplet.timerOn);
		// a menu action stops it too
		h.press(h.applet.bRefresh);
		assertTrue(VertexApplet.timerOn);
		h.choose(h.applet.zoomPopup, 0, 0);
		assertFalse(VertexApplet.timerOn);
		assertEquals("Start Monitor", h.applet.bRefresh.getLabel());
	}

	@Test
	public void aClickShowsTheInfoOfThePartUnderIt() throws Exception {
		h.map("inspect", Harness.MAP).start();
		// Clicks hit a disk of the array, a switch port, the array enclosure, a host port and the
		// E link between H1 and S1, whose info is its first two labels.
		h.click(655, 331, BUTTON1_MASK);
		assertEquals("array: A1 [disk-a3]\na3", h.info());
		h.click(355, 76, BUTTON1_MASK);
		assertEquals("switch: S1 [port-3]\np3", h.info());
		h.click(625, 305, BUTTON1_MASK);
		assertEquals("array: A1 a1enc", h.info());
		h.click(643, 73, BUTTON1_MASK);
		assertEquals("host: H1 [port-1]\nhba1", h.info());
		h.click(499, 63, BUTTON1_MASK);
		assertEquals("3/1,h1-s1", h.info());
	}

	@Test
	public void aLassoSelectsTheVerticesInsideAndShiftClickAddsOne() throws Exception {
		h.map("select", Harness.MAP).start();
		// The box from 250,20 to 700,200 holds S1 at 300,60 and H1 at 600,60 but not G1 at 60,40,
		// A1, U1 or S2; dragging it the other way must give the same set.
		h.drag(700, 200, 250, 20, BUTTON1_MASK);
		assertTrue(selected("switch:S1") && selected("host:H1"));
		h.drag(250, 20, 700, 200, BUTTON1_MASK);
		assertTrue(selected("switch:S1") && selected("host:H1"));
		assertFalse(selected("group:G1") || selected("array:A1") || selected("hub:U1") || selected("switch:S2"));
		h.click(70, 60, SHIFT_MASK | BUTTON1_MASK);
		assertTrue(selected("group:G1") && selected("switch:S1") && selected("host:H1"));
	}

	@Test
	public void draggingMovesEverySelectedVertexAndTheLinksFollow() throws Exception {
		h.map("move", Harness.MAP).start();
		h.click(310, 70, BUTTON1_MASK);
		h.click(610, 70, SHIFT_MASK | BUTTON1_MASK);
		Edge link = h.applet.graph.edge(0);
		Point start = new Point(), end = new Point();
		link.calcEdge(start, end);
		// Dragging by 100,50 moves both selected vertices that far, 300,60 to 400,110 and 600,60
		// to 700,110, while unselected A1 stays, and the link's computed ends shift the same.
		h.drag(310, 70, 410, 120, SHIFT_MASK | BUTTON1_MASK);
		assertEquals(new Point(400, 110), h.vertex("switch:S1").position);
		assertEquals(new Point(700, 110), h.vertex("host:H1").position);
		assertEquals(new Point(600, 300), h.vertex("array:A1").position);
		Point start2 = new Point(), end2 = new Point();
		link.calcEdge(start2, end2);
		assertEquals(new Point(start.x + 100, start.y + 50), start2);
		assertEquals(new Point(end.x + 100, end.y + 50), end2);
	}

	@Test
	public void theDeviceMenuShowsItsRowsAndActsOnThem() throws Exception {
		h.map("menu", Harness.MAP);
		String info = "127.0.0.1:" + Harness.port() + "/target/maps/?INFO=menu";
		// Each row is label|target|types|url; Details and Disks query the server's INFO verb for
		// the clicked part.
		h.param("drop1", "Details|t||" + info).param("drop2", "Reload|w|r|GET=menu")
			.param("drop3", "Open|win||GET=menu").param("drop4", "Disks|t|ghsux|" + info).start();
		// On the array enclosure, row 4 is labelled with the device and part; on the host the same
		// row comes out disabled.
		h.click(625, 305, BUTTON3_MASK);
		assertEquals("Disks A1 (array:e)   ", h.applet.popup.getItem(3).getLabel());
		h.click(615, 90, BUTTON3_MASK);
		assertEquals("Details H1 (host:e)   ", h.applet.popup.getItem(0).getLabel());
		assertEquals("Open H1 (host:e)   ", h.applet.popup.getItem(2).getLabel());
		assertFalse(h.applet.popup.getItem(3).isEnabled());
		h.choose(h.applet.popup, 0, 0);
		assertTrue(h.info(), h.info().contains("part e of host:H1\n3|v|h,srv"));
		Vertex h1 = h.vertex("host:H1");
		h.click(615, 90, BUTTON3_MASK);
		h.choose(h.applet.popup, 1, 0);
		assertNotSame(h1, h.vertex("host:H1"));
		h.paint();
		h.click(615, 90, BUTTON3_MASK);
		h.choose(h.applet.popup, 2, 0);
		h.click(615, 90, BUTTON3_MASK);
		// The Open row hands the GET url with the clicked part's enc to showDocument under its own
		// target, and under altWindow when chosen with Shift.
		h.choose(h.applet.popup, 2, SHIFT_MASK);
		String url = "http://127.0.0.1:" + Harness.port() + "/target/maps/?GET=menu&enc=host:H1:e";
		assertEquals(java.util.List.of(url + " win", url + " altWindow"), h.shown);
	}

	@Test
	public void theLinkMenuSendsTheLinksThirdLabel() throws Exception {
		h.map("link", Harness.MAP).param("ldrop1", "Link Info|win||GET=link");
		// rows up to 7 of the link menu and 3 of the align menu, read while drop1 to drop6 go on
		for (int i = 2; i <= 7; i++)
			h.param("drop" + (i - 1), "Row|t||GET=link").param("ldrop" + i, "Link " + i + "|t||GET=link");
		h.param("adrop3", "Group 3|grp||GET=link").start();
		assertEquals("Group 3", h.applet.alignPopup.getItem(2).getLabel());
		// The click lands on the E link, whose third label L10 becomes the link= value of the
		// chosen row's url.
		h.click(499, 63, BUTTON3_MASK);
		assertEquals("Link Info", h.applet.linkPopup.getItem(0).getLabel());
		assertEquals("Link 7", h.applet.linkPopup.getItem(6).getLabel());
		h.choose(h.applet.linkPopup, 0, 0);
		assertEquals(java.util.List.of("http://127.0.0.1:" + Harness.port() + "/target/maps/?GET=link&link=L10 win"), h.shown);
	}

	@Test
	public void theZoomMenuRescalesTheMap() throws Exception {
		h.map("zoom", Harness.MAP).start();
		h.click(800, 500, BUTTON3_MASK);
		h.choose(h.applet.zoomPopup, 2, 0);
		assertEquals(2, h.applet.zoom);
		assertEquals(40f / 60, h.applet.scale, 1e-6);
		int[] rgb = new int[2];
		Harness.on(() -> {
			h.canvas.paint(h.canvas.getGraphics());
			rgb[0] = ((BufferedImage) h.canvas.img).getRGB(415, 222) & 0xFFFFFF;
			rgb[1] = ((BufferedImage) h.canvas.img).getRGB(615, 322) & 0xFFFFFF;
		});
		assertEquals(40, h.vertex("array:A1").width);
		// the array's body is drawn at two thirds of (600,300), and white is left where it was
		assertEquals(0xE0E0E0, rgb[0]);
		assertEquals(0xFFFFFF, rgb[1]);
	}

	@Test
	public void alignLinesUpTheSelectedDevicesOrOpensTheGroupsUrl() throws Exception {
		h.map("align", Harness.MAP).param("adrop1", "Group Page|grp||GET=align").start();
		h.click(310, 70, BUTTON1_MASK);
		// With S1 selected, Shift and the right button on the array open the align menu; row 0
		// gives S1 the array's y, 300, and row 1 its x, 600, while unselected H1 stays.
		h.click(625, 305, SHIFT_MASK | BUTTON3_MASK);
		h.choose(h.applet.alignPopup, 0, 0);
		assertEquals(new Point(300, 300), h.vertex("switch:S1").position);
		h.click(625, 305, SHIFT_MASK | BUTTON3_MASK);
		h.choose(h.applet.alignPopup, 1, 0);
		assertEquals(new Point(600, 300), h.vertex("switch:S1").position);
		assertEquals(new Point(600, 60), h.vertex("host:H1").position);
		// Once G1 is in the selection, row 0 leaves positions alone and opens the GET=align url
		// listing group:G1, switch:S1 and array:A1, each followed by |, under target grp.
		h.click(70, 60, SHIFT_MASK | BUTTON1_MASK);
		h.click(625, 305, SHIFT_MASK | BUTTON3_MASK);
		h.choose(h.applet.alignPopup, 0, 0);
		assertEquals(new Point(60, 40), h.vertex("group:G1").position);
		assertEquals(java.util.List.of("http://127.0.0.1:" + Harness.port()
			+ "/target/maps/?GET=align&enc=group:G1|switch:S1|array:A1| grp"), h.shown);
	}

	@Test
	public void keysChangeFontsShortenNamesAndRemoveDevices() throws Exception {
		h.map("keys", Harness.MAP).start();
		h.click(310, 70, BUTTON1_MASK);
		int size = h.canvas.getFont().getSize();
		// smallFont is static and shared, so the test saves it and puts it back after Ctrl+Down
		// shrinks it.
		Font small = VertexApplet.smallFont;
		h.key(KeyEvent.VK_UP, 0);
		assertEquals(size + 1, h.canvas.getFont().getSize());
		h.key(KeyEvent.VK_DOWN, CTRL_MASK);
		assertEquals(size, h.canvas.getFont().getSize());
		assertEquals(small.getSize() - 1, VertexApplet.smallFont.getSize());
		VertexApplet.smallFont = small;
		// Delete alone shortens the selected S1's name to S; Shift+Delete removes the vertex
		// itself.
		h.key(KeyEvent.VK_DELETE, 0);
		assertEquals("S", h.vertex("switch:S1").name);
		Vertex s1 = h.vertex("switch:S1");
		h.key(KeyEvent.VK_DELETE, SHIFT_MASK);
		assertNull(h.vertex("switch:S1"));
		assertEquals(6, h.applet.graph.vertices.length);
		// its links go with it, the parallel one from the host too: the ZZ link's two are left
		assertEquals(2, h.applet.graph.edges.length);
		for (int i = 0; i < 2; i++)
			assertFalse(h.applet.graph.edge(i).start == s1 || h.applet.graph.edge(i).end == s1);
	}

	@Test
	public void clearInfoEmptiesTheTextArea() throws Exception {
		h.map("clear", Harness.MAP).param("textArea", "1").start();
		h.press(h.applet.bClear);
		assertEquals("", h.applet.taInfo.getText());
	}
}
