/**
 * Immutable lexed token holding its kind, text, line, file and a numeric value. TokenTreeConst
 * uses the value only for constant tokens, and uses file to choose the local label table.
 */
public class Token {
    public enum Types {
        directive,
        identifier,
        constant,
        symbol,
        label
    }

    public final Types type;
    public final String str;
    /**
     * Counted from 1 within its file.
     */
    public final int line;
    public final String file;
    public final long constant;

    public Token(Types _type, String _str, int _line, String _file, long _const) {
        type = _type;
        str = _str;
        line = _line;
        file = _file;
        constant = _const;
    }


    public String toString() {
        return str;
    }

}
