/*
 * Feeds one parenthesised text through the List reader and checks that it yields one top list of
 * words, Long and Double numbers, an unquoted string and a nested List, with the ; and # comments
 * dropped.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import org.junit.Test;

/** The list reader, List(InputStream), as `java List < file` runs it. */
public class ListTest {
	@Test
	public void readsNestedListsNumbersWordsAndQuotedStringsAndSkipsComments() {
		String text = "(a 3 2.5 \"b c\" (x 1) ; a comment\n# another\nd)";
		List l = new List(new ByteArrayInputStream(text.getBytes()));
		assertEquals(1, l.length);
		List top = (List) l.at(0);
		assertEquals(6, top.length);
		assertEquals("a", top.at(0));
		assertEquals(Long.valueOf(3), top.at(1));
		assertEquals(Double.valueOf(2.5), top.at(2));
		assertEquals("b c", top.at(3));
		List inner = (List) top.at(4);
		assertEquals(2, inner.length);
		assertEquals("x", inner.at(0));
		assertEquals(Long.valueOf(1), inner.at(1));
		assertEquals("d", top.at(5));
	}
}
