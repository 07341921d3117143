/**
 * Leaf holding one constant or identifier token, with optional negation. Constants resolve to
 * their own value. Names are looked up first in their file's local labels and then in the global
 * labels, so a local label hides a global one; otherwise SyntaxException is thrown.
 */
public class TokenTreeConst extends TokenTree {
    Token t;
    Boolean negate = false;
    public long resolve() throws SyntaxException {
        if(t.type == Token.Types.constant) {
            return negate ? -t.constant : t.constant;
        }

        if(Context.localLabels.get(t.file).containsKey(t.str)) {
            long value = Context.localLabels.get(t.file).get(t.str);
            return negate ? -value : value;
        }

        if(Context.globalLabels.containsKey(t.str)) {
            long value = Context.globalLabels.get(t.str);
            return negate ? -value : value;
        }

        throw new SyntaxException("not a label, constant or defined value: \"" + t.str + "\" at line " + t.line);
    }
}
