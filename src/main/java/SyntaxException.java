/**
 * Checked assembly error; Program prints its message and exits with status 1.
 */
public class SyntaxException extends Exception {

    private static final long serialVersionUID = -3159736736995590441L;

    public SyntaxException(String s) {
        super(s);
    }
}
