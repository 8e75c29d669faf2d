/*
 * A growable Object array with public elements and length fields, where only the first length
 * slots count. It is used as a stack, as a flat list of alternating keys and values, and as a
 * vector of Numbers for element-wise arithmetic. The arithmetic methods walk this.length items and
 * assume the other list is at least as long. The InputStream constructor parses parenthesized text
 * into nested Lists via delimitedList and nextToken. Serialization writes the count and then the
 * whole backing array.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamTokenizer;

public class List implements Serializable {
	public List() {
	}

	public List(double x, double y) {
		push(x);
		push(y);
	}

	public List(double x, double y, double z) {
		push(x);
		push(y);
		push(z);
	}

	public List(long x, long y) {
		push(x);
		push(y);
	}

	public List(long x, long y, long z) {
		push(x);
		push(y);
		push(z);
	}

	public List(List that) {
		int i;

		for (i = 0; i < that.length; i++)
			this.push(that.elements[i]);
	}

	public List(InputStream in) {
		StreamTokenizer st =
			new StreamTokenizer(new InputStreamReader(in));

		// Numbers are parsed, text from # or ; to the end of the line is a comment, parentheses
		// come back as single-character tokens, and double quotes delimit strings. For example,
		// "(1 2.5 foo)" yields a list holding one nested list of 1L, 2.5 and "foo".
		st.parseNumbers();
		st.commentChar('#');
		st.commentChar(';');
		st.ordinaryChar('(');
		st.ordinaryChar(')');
		st.quoteChar('"');
		List that = delimitedList(st);
		// The new list takes over the parsed list's array rather than copying it.
		this.length = that.length;
		this.elements = that.elements;
	}

	public List(Object x, Object y) {
		this.push(x);
		this.push(y);
	}

	final public void append(List that) {
		expandFor(that.length);
		// Copies element references, not the objects.
		System.arraycopy(that.elements, 0, this.elements, this.length,
			that.length);
		this.length += that.length;
	}

	final public Object at(int i) {
		return this.elements[i];
	}

	final public List average(List that) {
		List result = new List();
		double a, b;

		for (int i = 0; i < this.length; i++) {
			// Every result is a Double: [1,2] averaged with [3,5] gives [2.0,3.5].
			a = ((Number) this.elements[i]).doubleValue();
			b = ((Number) that.elements[i]).doubleValue();
			result.push((a + b) / 2.0);
		}
		return result;
	}

	final public boolean contains(Object match) {
		// match.equals is called, so a null match throws NullPointerException.
		for (int i = 0; i < this.length; i++)
			if (match.equals(this.elements[i]))
				return true;
		return false;
	}

	final public int count(Object match) {
		int n = 0;

		for (int i = 0; i < this.length; i++)
			if (match.equals(this.elements[i]))
				n++;
		return n;
	}

	final public void delete(Object match) {
		// Only the first equal element is removed, and later ones shift down one slot.
		int i = indexOf(match);
		if (i != -1) {
			for (int j = i + 1; j < length; j++)
				this.elements[j - 1] = elements[j];
			this.length--;
		}
	}

	public static List delimitedList(StreamTokenizer in) {
		List l = new List();
		Object o;
		while (true) {
			o = nextToken(in);
			if (o instanceof Long || o instanceof Double ||
				o instanceof String)
				l.push(o);
			else {
				// null, from an I/O error, ends it as the end of input does
				int i = o == null ? StreamTokenizer.TT_EOF : ((Integer) o).intValue();
				// A '(' opens a nested list by recursion. Any other character token, such as ')',
				// ends the current level, as end of input does.
				if (i == '(')
					l.push(delimitedList(in));
				else
					break;
			}
		}
		return l;
	}

	final public double distance(List that) {
		double d, sos = 0.0;
		for (int i = 0; i < this.length; i++) {
			d = ((Number) this.elements[i]).doubleValue();
			d = d - ((Number) that.elements[i]).doubleValue();
			// Euclidean distance: (0,0) to (3,4) gives 5.
			sos += d * d;
		}
		return Math.sqrt(sos);
	}

	final public double doubleX() {
		return ((Number) this.elements[0]).doubleValue();
	}

	final public double doubleY() {
		return ((Number) this.elements[1]).doubleValue();
	}

	final public void expandFor(int n) {
		while (this.elements.length - this.length < n) {
			Object o[] = this.elements;
			// Capacity grows as 1 + 3/2 of the old size (3, 5, 8, 13...) until n more items fit.
			this.elements = new Object[1 + o.length * 3 / 2];
			System.arraycopy(o, 0, this.elements, 0, o.length);
		}
	}

	final public Object get(Object key) {
		Object value = null;
		// Even indexes hold keys. Stopping at length-1 ensures each key has a value, so a trailing
		// key without one is ignored. null means absent or stored as null.
		for (int i = 0; i < length - 1; i += 2) {
			if (key.equals(elements[i])) {
				value = elements[i + 1];
				break;
			}
		}
		return value;
	}

	final public int indexOf(Object match) {
		for (int i = 0; i < this.length; i++)
			if (match.equals(this.elements[i]))
				return i;
		return -1;
	}

	final public void insert(Object x, int n) {
		expandFor(1);
		// Shifts items at n and above right by one before placing x at n.
		for (int i = this.length; i > n; i--)
			this.elements[i] = this.elements[i - 1];
		this.length++;
		this.elements[n] = x;
	}

	final public int intX() {
		return ((Number) this.elements[0]).intValue();
	}

	final public int intY() {
		return ((Number) this.elements[1]).intValue();
	}

	final public double length() {
		double d, sos = 0.0;
		// Euclidean norm of the items, unlike the length field, which counts them.
		for (int i = 0; i < this.length; i++) {
			d = ((Number) this.elements[i]).doubleValue();
			sos += d * d;
		}
		return Math.sqrt(sos);
	}

	public static void main(String[] a) {
		// Parses standard input and prints the list and the class of each top-level item.
		List l = new List(System.in);
		System.out.println(l);
		for (int i = 0; i < l.length; i++)
			System.out.println(l.elements[i].getClass().getName());
	}

	public static Object nextToken(StreamTokenizer st) {
		try {
			st.nextToken();
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
		switch (st.ttype) {
			case StreamTokenizer.TT_NUMBER :
				// Whole numbers become Long (3.0 gives 3L); fractions, and values beyond long
				// range where the cast saturates, stay Double.
				if ((long) st.nval - st.nval == 0.0)
					return new Long((long) st.nval);
				else
					return new Double(st.nval);
			case StreamTokenizer.TT_WORD :
			case '"' :
				return st.sval;
			default :
				// Parentheses, other characters and end of input (-1) come back as an Integer of
				// the token type.
				return new Integer(st.ttype);
		}
	}

	final public Object pop() {
		// An empty list yields null instead of throwing.
		if (this.length <= 0)
			return null;
		return this.elements[--this.length];
	}

	final public List product(List that) {
		List result = new List();
		Number n1, n2;
		for (int i = 0; i < this.length; i++) {
			n1 = (Number) this.elements[i];
			n2 = (Number) that.elements[i];
			// Two Longs give a long product; any other mix gives a double: 2L*3L is 6L and 2L*1.5
			// is 3.0.
			if (n1 instanceof Long && n2 instanceof Long)
				result.push(n1.longValue() * n2.longValue());
			else
				result.push(n1.doubleValue() * n2.doubleValue());
		}
		return result;
	}

	final public void push(char c) {
		push(new Character(c));
	}

	final public void push(double d) {
		push(new Double(d));
	}

	final public void push(long l) {
		push(new Long(l));
	}

	final public void push(Object o) {
		expandFor(1);
		this.elements[length++] = o;
	}

	final public void put(Object key, Object value) {
		int i = 0;
		for (i = 0; i < length - 1; i += 2) {
			if (key.equals(elements[i])) {
				elements[i + 1] = value;
				break;
			}
		}
		// i reaches length-1 or more only when no key matched. On an empty list, 0 >= -1, so the
		// pair is appended.
		if (i >= length - 1) {
			push(key);
			push(value);
		}
	}

	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
		// Reads back in writeObject's order: the count, then the array.
		this.length = in.readInt();
		this.elements = (Object[]) in.readObject();
	}

	final public void reverse() {
		Object o;

		for (int i = 0; i < this.length / 2; i++) {
			o = this.elements[i];
			this.elements[i] = this.elements[this.length - i - 1];
			this.elements[this.length - i - 1] = o;
		}
	}

	final public List scalarProduct(double x) {
		List result = new List();
		Number n;
		for (int i = 0; i < this.length; i++) {
			n = (Number) this.elements[i];
			result.push(n.doubleValue() * x);
		}
		return result;
	}

	final public List scalarProduct(long x) {
		List result = new List();
		Number n;
		for (int i = 0; i < this.length; i++) {
			n = (Number) this.elements[i];
			// Longs stay Long, and other Numbers become Double.
			if (n instanceof Long)
				result.push(n.longValue() * x);
			else
				result.push(n.doubleValue() * x);
		}
		return result;
	}

	final public List sum(List that) {
		List result = new List();
		Number n1, n2;
		for (int i = 0; i < this.length; i++) {
			n1 = (Number) this.elements[i];
			n2 = (Number) that.elements[i];
			if (n1 instanceof Long && n2 instanceof Long)
				result.push(n1.longValue() + n2.longValue());
			else
				result.push(n1.doubleValue() + n2.doubleValue());
		}
		return result;
	}

	public String toString() {
		String s = "";
		for (int i = 0; i < this.length; i++) {
			// Each item goes on its own line inside "(List ... )".
			s += "\n";
			s += this.elements[i];
		}
		s = "(List" + s + "\n)";
		return s;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(this.length);
		out.writeObject(this.elements);
	}

	/**
	 * Starts with room for 3; slots past length may still hold old references.
	 */
	public Object elements[] = new Object[3];

	/** The number of elements in the list. */
	public int length = 0;
}
