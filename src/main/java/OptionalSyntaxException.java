/**
 * A SyntaxException subtype that only passes its message to the parent.
 */
public class OptionalSyntaxException extends SyntaxException {

	public OptionalSyntaxException(String s) {
		super(s);
	}

}
