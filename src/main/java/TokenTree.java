/**
 * Node of a constant expression, evaluated only when resolve is called.
 */
public abstract class TokenTree {
    public abstract long resolve() throws SyntaxException;
}
