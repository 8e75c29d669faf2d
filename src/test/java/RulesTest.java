/*
 * Checks the applet's helpers against one map loaded from the local map server: field splitting,
 * url expansion, saving, switch port placement, part info, parallel-link folding and status
 * updates. A single static harness serves every test here, so changes such as deleted links and a
 * set clickedComponent stay in place for the tests that run after.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the map's jobs rest on, on the map that the applet loaded from the server. */
public class RulesTest {
	static Harness h = new Harness();

	@BeforeClass
	public static void start() throws Exception {
		h.map("rules", Harness.MAP).start();
	}

	@AfterClass
	public static void close() throws Exception {
		h.close();
	}

	@Test
	public void parseDataKeepsEmptyAndTrailingFields() {
		// Splitting keeps empty fields, a trailing one too, and an empty string still gives one
		// empty field.
		assertEquals(Arrays.asList("a", "", "b", ""), VertexApplet.parseData("a||b|", "|"));
		assertEquals(Arrays.asList(""), VertexApplet.parseData("", "|"));
	}

	@Test
	public void expandUrlPutsAGetUrlBesideThePageAndAddsHttp() throws Exception {
		assertEquals("http://127.0.0.1:" + Harness.port() + "/target/maps/?GET=m", h.applet.expandUrl("GET=m"));
		assertEquals("http://host/x?INFO=m", h.applet.expandUrl("host/x?INFO=m"));
		assertEquals("https://host/x", h.applet.expandUrl("https://host/x"));
	}

	@Test
	public void saveToUrlPutsToAnUrlThatNamesItsHost() throws Exception {
		// The server answers the PUT with its count of posted vertex records, seven here including
		// the vertex the ZZ link adds.
		h.applet.saveToUrl("127.0.0.1:" + Harness.port() + "/target/maps/?GET=rules");
		assertEquals("7 positions saved", h.info());
	}

	static void assertOffset(int x, int y, Vertex v, int port) {
		Point3 p = v.portOffset(port, 0, 0, 0, null, null, null, null);
		assertEquals("port " + port, x + "," + y, p.x + "," + p.y);
	}

	@Test
	public void portOffsetPlacesTheSwitchPortsOfBothZoneForms() {
		// "1-2-3/4-5-6": the first port of a section on the left, the others on the right
		Vertex s1 = h.vertex("switch:S1");
		// Ports 1 and 4 open sections and sit at x 0; the rest sit at x 51, rows 9 apart from y 3.
		int[][] byNumber = {{0, 3}, {51, 3}, {51, 12}, {0, 12}, {51, 21}, {51, 30}};
		for (int p = 1; p <= 6; p++)
			assertOffset(byNumber[p - 1][0], byNumber[p - 1][1], s1, p);
		Point3 miss = s1.portOffset(99, 0, 0, 0, null, null, null, null);
		// A port number the switch lacks gives x of -1.
		assertEquals("-1,6,30", miss.x + "," + miss.y + "," + miss.h);
		// "1-2-3:4/5:6": each section starts below the taller side of the one before, 3 pixels on
		int[][] bySection = {{0, 3}, {0, 12}, {0, 21}, {51, 3}, {0, 33}, {51, 33}};
		Vertex s2 = h.vertex("switch:S2");
		for (int p = 1; p <= 6; p++)
			assertOffset(bySection[p - 1][0], bySection[p - 1][1], s2, p);
	}

	@Test
	public void infoShiftsSecondPrefixDisksAndReportsAnUnknownPart() {
		Vertex a = h.vertex("array:A1");
		a.clickedComponent = "db2";
		assertEquals("array: A1 [disk-b2]\nb2", a.info());
		a.clickedComponent = "Z";
		assertEquals("", a.info());
		// An unknown part yields empty info, and the error text goes to the info field instead.
		assertTrue(h.info(), h.info().startsWith("Error in Vertex.info:"));
	}

	@Test
	public void parallelLinksFoldIntoOneInEdgeUntilBothAreDeleted() {
		Vertex s1 = h.vertex("switch:S1"), h1 = h.vertex("host:H1");
		Edge first = h.applet.graph.edge(0), second = h.applet.graph.edge(1);
		assertTrue(first.start == h1 && second.start == h1 && second.end == s1);
		// the switch holds the host's two links as one in-edge, beside the group's
		assertEquals(2, s1.inedges.length);
		assertEquals(first, s1.inEdge(0));
		h.applet.graph.delEdge(second);
		assertEquals(first, s1.inEdge(0));
		h.applet.graph.delEdge(first);
		assertEquals(1, s1.inedges.length);
		assertEquals(h.vertex("group:G1"), s1.inEdge(0).start);
	}

	@Test
	public void updateObjectsStatusSkipsAShortRecordAndGoesOn() {
		Vector<String> records = new Vector<>(Arrays.asList("5|v|u,hub|hub:U1|900|60|2",
			"1|v|g,grp,3,0,C0D0F0|group:G1|60|40|1|0,2||"));
		h.applet.updateObjectsStatus(records);
		// The hub record has too few fields, so its status stays 0 while the group's record after
		// it is still applied.
		assertEquals(0, h.vertex("hub:U1").status);
		assertEquals(1, h.vertex("group:G1").status);
		assertEquals("2", h.vertex("group:G1").portStatus.elementAt(1));
		assertTrue(h.info(), h.info().startsWith("ErrorX in parm 1 "));
	}
}
