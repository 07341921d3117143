/**
 * Binary node for +, -, * or /. resolve evaluates left and then right in long arithmetic, so 7/2
 * gives 3 and a zero divisor throws ArithmeticException.
 */
public class TokenTreeLR extends TokenTree {
    public TokenTree left;
    public TokenTree right;
    String type;
    public long resolve() throws SyntaxException {
        if(type.equals("+")) {
            return left.resolve() + right.resolve();
        } else if(type.equals("-")) {
            return left.resolve() - right.resolve();
        } else if(type.equals("*")) {
            return left.resolve() * right.resolve();
        } else if(type.equals("/")) {
            return left.resolve() / right.resolve();
        } else {
            return -1;
        }
    }
}
