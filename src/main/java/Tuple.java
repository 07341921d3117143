/**
 * A pair of values, read as x and y. Parse returns a parsed value with the token index after it.
 */
public class Tuple<A, B> {
	public final A x;
	public final B y;
	public Tuple(A _x, B _y) {
		x = _x;
		y = _y;
	}
}
