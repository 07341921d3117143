import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Error paths end the JVM in Program.main, so they are run here through Assembler and Parse.
 */
public class AssemblerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static LinkedList<Token> lex(String text) {
        return Lexer.lex(text, 1, "t.s");
    }

    /**
     * Parse state and the label map for t.s are reset first, so no earlier case leaves anything
     * behind. The map key must match the file name given to the lexer. Both parse and emit sit
     * inside the try, so an error from either step is caught.
     */
    private String syntaxError(String text) throws Exception {
        Parse.init();
        Context.localLabels = new HashMap<>();
        Context.localLabels.put("t.s", new HashMap<>());
        Assembler asm = new Assembler();
        LinkedList<LinkedList<Token>> lines = new LinkedList<>();
        lines.add(lex(text));
        try {
            asm.parse(lines);
            asm.emit(dir.newFile().getPath());
        } catch (SyntaxException e) {
            return e.getMessage();
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no syntax error for " + text);
        return null;
    }

    @Test
    public void syntaxErrors() throws Exception {
        assertEquals("Not an instruction: 'foo' at line 1", syntaxError("foo r1, r2"));
        assertEquals("Expected register, got 'r0' at line 1. Did you mean 'rcz' instead?", syntaxError("add r0, r1"));
        assertEquals("Expected register or constant at 1 got ]", syntaxError("add r1, ]"));
        assertEquals("Expected end of line, got 'r3' at line 1", syntaxError("add r1, r2 r3"));
        assertEquals("Expected constant at 1 got EOL", syntaxError("add r1, r2 +"));
        assertEquals("Expected register or constant at 1 got EOL", syntaxError("add r1, ["));
        assertEquals("Expected ']' got EOL at line 1", syntaxError("add r1, [r2"));
        assertEquals("Expected ')' got EOL at line 1", syntaxError("sethi r1, (2"));
        assertEquals("Expected register, got EOL at line 1", syntaxError("sethi z"));
        assertEquals("Expected register, got EOL at line 1", syntaxError("sethi z |"));
        assertEquals("not a label, constant or defined value: \"nowhere\" at line 1", syntaxError("add r1, nowhere"));
    }

    private static long value(String expression) throws Exception {
        return Parse.parseConstTree(lex(expression), 0).x.resolve();
    }

    @Test
    public void constantExpressions() throws Exception {
        // These results prove left-to-right grouping: 2*7/2 is (2*7)/2 = 7, where 2*(7/2) would
        // give 6. Likewise 12/2*3 is 18, not 2, and 10-2-3 is 5, not 11.
        assertEquals(7, value("2*7/2"));
        assertEquals(18, value("12/2*3"));
        assertEquals(24, value("2*3*4"));
        assertEquals(9, value("(1+2)*3"));
        assertEquals(5, value("10-2-3"));
        // The second minus is unary, so this is 1 + 3 - 6.
        assertEquals(-2, value("1 - -3 - 6"));
    }
}
