/*
 * Parses assembler operands out of one line's token list. Each parser takes the list and a start
 * index, and returns the index of the first token it did not use, either in a Tuple's y or in
 * SimpleParam.tokenIndex, so callers can chain parsers left to right. Register names come from a
 * static table that init must fill before parseReg runs. Constant expressions become TokenTree
 * nodes that are only evaluated later by resolve, so they may name labels that are defined further
 * on. OptionalSyntaxException marks an optional piece that is absent and is caught so the next
 * form can be tried; SyntaxException is a real error.
 */
import java.util.HashMap;
import java.util.LinkedList;

public class Parse {

    /**
     * Maps register names to numbers. It stays null until init runs, and parseReg dereferences it.
     */
    private static HashMap<String, Integer> registers = null;


    /**
     * Maps sixteen names to the numbers 0 to 15, e.g. "a2" to 10 and "sp" to 14. There is no "r0"
     * entry, because number 0 is spelled "rcz". Calling init again replaces the table with a fresh
     * one.
     */
    public static void init() {
        registers = new HashMap<>();
        registers.put("rcz", 0);
        registers.put("r1", 1);
        registers.put("r2", 2);
        registers.put("r3", 3);
        registers.put("r4", 4);
        registers.put("r5", 5);
        registers.put("r6", 6);
        registers.put("r7", 7);
        registers.put("a0", 8);
        registers.put("a1", 9);
        registers.put("a2", 10);
        registers.put("a3", 11);
        registers.put("ex", 12);
        registers.put("fp", 13);
        registers.put("sp", 14);
        registers.put("ra", 15);
    }


    /**
     * Result of parseSimpleParam for one operand. constant stays null and constLen stays 0 when no
     * constant was parsed. register stays 0, which is also the number of rcz, when no register was
     * given. tokenIndex is the index just past the operand.
     */
    public static class SimpleParam {
        boolean memory = false;
        TokenTree constant = null;
        int constLen = 0;
        int tokenIndex = 0;
        int register = 0;
    }


    /**
     * Accepts reg, constant, or reg + constant, optionally inside [ ], and the constant may carry
     * a b, w or dw prefix. Trace for [ sp + w 8 ] starting at 0: memory is set, sp gives 14, '+'
     * is consumed, w gives constLen 2, the tree for 8 is read, ']' is consumed, and tokenIndex
     * ends at 6.
     */
    public static SimpleParam parseSimpleParam(LinkedList<Token> tokens, int i) throws SyntaxException {
        SimpleParam pars = new SimpleParam();

        int offset = i;
        if(tokens.size() <= i) {throw new SyntaxException("Unexpected EOL at line " + tokens.getFirst().line);}
        if(tokens.get(offset).str.equals("[")) {
            pars.memory = true;
            offset += 1;
        }
        boolean foundReg = false;
        // The register is optional, and OptionalSyntaxException only means that none is here. The
        // 'r0' SyntaxException is not caught, so it leaves this method.
        try {
            pars.register = parseReg(tokens, offset);
            offset += 1;
            foundReg = true;
        } catch (OptionalSyntaxException e) {
        }

        boolean mustFindConstant = false;
        try {
            // After a register, a '+' must come before any constant. If it is missing, findSymbol
            // throws while mustFindConstant is still false and foundReg is true, so the catch
            // below accepts a lone register such as [sp] and leaves constant null.
            if(foundReg) {
                findSymbol(tokens, offset, "+");
                offset += 1;
                mustFindConstant = true;
            }
            // A b, w or dw prefix is optional, but once one is read, a constant must follow it.
            int constLen = Context.defaultConstLen;
            try {
                Tuple<Integer,Integer> lenParse = parseConstantLen(tokens, offset, true);
                constLen = lenParse.x;
                offset = lenParse.y;
                mustFindConstant = true;
            } catch (OptionalSyntaxException e) {
            }
            Tuple<TokenTree,Integer> constParse = parseConstTree(tokens, offset);
            offset = constParse.y;
            pars.constant = constParse.x;
            pars.constLen = constLen;
        } catch(SyntaxException e) {
            if(mustFindConstant ) {if(tokens.size() <= offset) {throw new SyntaxException("Expected constant at " + tokens.get(i).line + " got EOL");} else {throw new SyntaxException("Expected constant at " + tokens.get(i).line + " got " + tokens.get(offset).str);} }
            if(!foundReg ) {if(tokens.size() <= offset) {throw new SyntaxException("Expected register or constant at " + tokens.get(i).line + " got EOL");} else {throw new SyntaxException("Expected register or constant at " + tokens.get(i).line + " got " + tokens.get(offset).str);} }
        }

        if(pars.memory) {
            if(tokens.size() <= offset) {throw new SyntaxException("Expected ']' got EOL at line " + tokens.get(i).line);}
            if(!tokens.get(offset).str.equals("]")) {throw new SyntaxException("Expected ']' got " + tokens.get(offset).str + " at line " + tokens.get(offset).line);}
            offset += 1;
        }


        pars.tokenIndex = offset;
        return pars;
    }


    /**
     * Returns the number of the register named at index i, e.g. "ra" gives 15. A missing token or
     * an unknown name throws OptionalSyntaxException, so the caller can try a constant instead.
     * Only "r0" gives a hard SyntaxException, with a hint to write rcz.
     */
    public static int parseReg(LinkedList<Token> tokens, int i) throws SyntaxException, OptionalSyntaxException {
        if ((tokens.size() <= i) || !registers.containsKey(tokens.get(i).str)) {
            if(tokens.size() <= i) {throw new OptionalSyntaxException("Expected register, got EOL at line " + tokens.getFirst().line);}
            if("r0".equals(tokens.get(i).str)) {throw new SyntaxException("Expected register, got '" + tokens.get(i).str + "' at line " + tokens.get(i).line + ". Did you mean 'rcz' instead?");}
            throw new OptionalSyntaxException("Expected register, got '" + tokens.get(i).str + "' at line " + tokens.get(i).line);
        }
        return registers.get(tokens.get(i).str);
    }


    /**
     * Returns the size code plus one as constLen (b gives 1, w gives 2, dw gives 3), together with
     * the index after the keyword. When throwOnMissing is false, a SyntaxException yields
     * Context.defaultConstLen and leaves i unchanged.
     */
    public static Tuple<Integer, Integer> parseConstantLen(LinkedList<Token> tokens, int i, boolean throwOnMissing) throws SyntaxException, OptionalSyntaxException {
        try {
            Tuple<Integer, Integer> t = parseLen(tokens, i, true);
            // This rejection is raised inside the try, so it passes through the catch below. It is
            // rethrown only when throwOnMissing is true; otherwise the qw token is left unconsumed
            // and the default length is returned.
            if (t.x >= 3) {throw new SyntaxException("qw or greater is an invalid length for an immediate value on line" + tokens.get(0).line);}
            return new Tuple<Integer, Integer>(t.x + 1, t.y);
        } catch (SyntaxException e) {
            if (throwOnMissing) {throw e;}
            return new Tuple<Integer, Integer>(Context.defaultConstLen, i);
        }
    }


    /**
     * Maps b, w, dw and qw to the codes 0 to 3 and returns the index after the keyword. For an
     * absent or unknown token, throwOnMissing decides between an exception and
     * Context.defaultInstLen with i unchanged. At end of line the exception is SyntaxException;
     * for other tokens it is OptionalSyntaxException.
     */
    public static Tuple<Integer, Integer> parseLen(LinkedList<Token> tokens, int i, boolean throwOnMissing) throws SyntaxException, OptionalSyntaxException {
        if(tokens.size() <= i) {
            if (throwOnMissing) {throw new SyntaxException("Expected length signifier on line " + tokens.get(0).line + " got 'EOL'");}
            return new Tuple<Integer, Integer>(Context.defaultInstLen, i);
        }
        Token t = tokens.get(i);
        if (t.str.equals("b")) {return new Tuple<Integer, Integer>(0, i + 1);}
        if (t.str.equals("w")) {return new Tuple<Integer, Integer>(1, i + 1);}
        if (t.str.equals("dw")) {return new Tuple<Integer, Integer>(2, i + 1);}
        if (t.str.equals("qw")) {return new Tuple<Integer, Integer>(3, i + 1);}
        if (throwOnMissing) {throw new OptionalSyntaxException("Expected length signifier on line " + tokens.get(0).line + " got '" + t.str + "'");}
        return new Tuple<Integer, Integer>(Context.defaultInstLen, i);
    }


    /**
     * Only checks that the symbol is at index i and does not advance, so the caller adds 1 itself.
     */
    public static void findSymbol(LinkedList<Token> tokens, int i, String symbol) throws SyntaxException {
        if(tokens.size() <= i) {throw new SyntaxException("Unexpected EOL at line " + tokens.getFirst().line);}
        if(!symbol.equals(tokens.get(i).str)) {throw new SyntaxException("Expected '" + symbol + "', got '" + tokens.get(i).str + "' at line " + tokens.get(i).line);}
    }


    // constant expressions: recursive descent over + - * / and parentheses
    public static Tuple<TokenTree,Integer> parseConstTree(LinkedList<Token> tokens, int i) throws SyntaxException { return parseConstTreeAdd(tokens, i); }

    /**
     * Precedence runs from loosest to tightest as +, -, then * and / on one level, then
     * parentheses. So a+b-c groups as a+(b-c), and * and / group left to right: 2*7/2 gives
     * 14/2 = 7.
     */
    private static Tuple<TokenTree,Integer> parseConstTreeAdd(LinkedList<Token> tokens, int i) throws SyntaxException {
        // Sums form a right-leaning chain, so a+b+c becomes +(a, +(b, c)). Each operand is a whole
        // subtraction term.
        Tuple<TokenTree,Integer> left = parseConstTreeSub(tokens, i);
        i = left.y;
        if((tokens.size() > i) && tokens.get(i).str.equals("+")) {
            i += 1;
            TokenTreeLR currentTree = new TokenTreeLR();
            currentTree.type = "+";
            TokenTreeLR currentRoot = currentTree;
            currentTree.left = left.x;
            boolean repeat = true;
            do {
                Tuple<TokenTree,Integer> right = parseConstTreeSub(tokens, i);
                i = right.y;
                // On another '+', the right slot gets a new '+' node whose left is this operand,
                // and the loop then fills that node's right slot.
                if((tokens.size() > i) && tokens.get(i).str.equals("+")) {
                    i += 1;
                    TokenTreeLR tmp = new TokenTreeLR();
                    tmp.type = "+";
                    currentTree.right = tmp;
                    currentTree = tmp;
                    currentTree.left = right.x;
                } else {
                    repeat = false;
                    currentTree.right = right.x;
                }
            } while(repeat);
            return new Tuple<TokenTree,Integer>(currentRoot, i);
        } else {
            return left;
        }
    }

    private static Tuple<TokenTree,Integer> parseConstTreeSub(LinkedList<Token> tokens, int i) throws SyntaxException {
        // Builds a left-leaning tree, so 10-3-2 becomes -(-(10, 3), 2) and resolves to 5, not 9. A
        // '-' at the start of an operand is read as negation by parseConstTreeConst, so the tokens
        // 5 - - 3 give 8.
        Tuple<TokenTree,Integer> left = parseConstTreeMulDiv(tokens, i);
        i = left.y;
        if((tokens.size() > i) && tokens.get(i).str.equals("-")) {
            i += 1;
            TokenTreeLR currentTree = new TokenTreeLR();
            currentTree.type = "-";
            TokenTreeLR currentRoot = currentTree;
            currentTree.left = left.x;
            boolean repeat = true;
            do {
                Tuple<TokenTree,Integer> right = parseConstTreeMulDiv(tokens, i);
                i = right.y;
                if((tokens.size() > i) && tokens.get(i).str.equals("-")) {
                    i += 1;
                    // subtraction is left-associative: the finished tree becomes the new left operand
                    TokenTreeLR tmp = new TokenTreeLR();
                    tmp.type = "-";
                    currentTree.right = right.x;
                    tmp.left = currentTree;
                    currentTree = tmp;
                    currentRoot = tmp;
                } else {
                    repeat = false;
                    currentTree.right = right.x;
                }
            } while(repeat);
            return new Tuple<TokenTree,Integer>(currentRoot, i);
        } else {
            return left;
        }
    }

    private static Tuple<TokenTree,Integer> parseConstTreeMulDiv(LinkedList<Token> tokens, int i) throws SyntaxException {
        Tuple<TokenTree,Integer> left = parseConstTreeParen(tokens, i);
        i = left.y;
        if((tokens.size() > i) && (tokens.get(i).str.equals("*") || tokens.get(i).str.equals("/"))) {
            TokenTreeLR currentTree = new TokenTreeLR();
            // The operator text is read before i moves past it, so the node records '*' or '/'
            // exactly as written.
            currentTree.type = tokens.get(i).str;
            i += 1;
            TokenTreeLR currentRoot = currentTree;
            currentTree.left = left.x;
            boolean repeat = true;
            do {
                Tuple<TokenTree,Integer> right = parseConstTreeParen(tokens, i);
                i = right.y;
                if((tokens.size() > i) && (tokens.get(i).str.equals("*") || tokens.get(i).str.equals("/"))) {
                    // multiplication and division are left-associative: the finished tree becomes
                    // the new left operand
                    TokenTreeLR tmp = new TokenTreeLR();
                    tmp.type = tokens.get(i).str;
                    i += 1;
                    currentTree.right = right.x;
                    tmp.left = currentTree;
                    currentTree = tmp;
                    currentRoot = tmp;
                } else {
                    repeat = false;
                    currentTree.right = right.x;
                }
            } while(repeat);
            return new Tuple<TokenTree,Integer>(currentRoot, i);
        } else {
            return left;
        }
    }

    /**
     * After '(', a full expression is parsed again from the loosest level and must end in ')'. The
     * returned index lies past the ')'.
     */
    private static Tuple<TokenTree,Integer> parseConstTreeParen(LinkedList<Token> tokens, int i) throws SyntaxException {
        if((tokens.size() > i) && tokens.get(i).str.equals("(")) {
            i += 1;
            Tuple<TokenTree,Integer> tmp = parseConstTreeAdd(tokens, i);
            if(tokens.size() <= tmp.y) {throw new SyntaxException("Expected ')' got EOL at line " + tokens.get(0).line);}
            if(!tokens.get(tmp.y).str.equals(")")) {throw new SyntaxException("Expected ')' got " + tokens.get(tmp.y) + " at line " + tokens.get(tmp.y).line);}
            return new Tuple<TokenTree,Integer>(tmp.x, tmp.y+1);
        } else {
            return parseConstTreeConst(tokens, i);
        }
    }

    /**
     * Reads one operand token, optionally preceded by '-', which sets negate. Both constants and
     * identifiers are accepted, and an identifier is only looked up as a label when the tree is
     * resolved.
     */
    private static Tuple<TokenTree,Integer> parseConstTreeConst(LinkedList<Token> tokens, int i) throws SyntaxException {
        boolean neg = false;
        if((tokens.size() > i) && tokens.get(i).str.equals("-")) {
            neg = true;
            i += 1;
        }
        if((tokens.size() > i && tokens.get(i).type == Token.Types.constant) || (tokens.size() > i && tokens.get(i).type == Token.Types.identifier)) {
            TokenTreeConst tmp = new TokenTreeConst();
            tmp.negate = neg;
            tmp.t = tokens.get(i);
            i += 1;
            return new Tuple<TokenTree,Integer>(tmp, i);
        } else {
            if(tokens.size() > i) {
                throw new SyntaxException("Not a constant or label: '" + tokens.get(i).str + "' at line " + tokens.get(i).line);
            } else {
                throw new SyntaxException("Not a constant or label: EOL at line " + tokens.get(0).line);
            }
        }
    }



    public static int parseConstOrReg(LinkedList<Token> tokens, int i) {
        return 0;
    }
}
