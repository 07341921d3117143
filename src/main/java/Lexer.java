/*
 * Splits one source line into tokens, stopping at the line's end or at a ';' comment. Commas,
 * brackets, parentheses, '|' and arithmetic signs become one-character symbol tokens, and a ':'
 * closes the token it ends. Each token is classed as a directive, label, symbol, constant or
 * identifier, in that order of checks.
 */
import java.util.LinkedList;

public class Lexer {
	
	private static boolean isWhitespace(String l, int charPointer){
		if(!(l.charAt(charPointer) == ' ' || l.charAt(charPointer) == '\t'))
			return false;
		return true;
	}
	private static boolean isEnd(String l, int charPointer){
		if(charPointer < l.length() && l.charAt(charPointer) != ';')
			return false;
		return true;
	}

	private static boolean isSpecialChar(char a){
		if(!(a == ',' || a == '[' || a == ']' || a == '+' || a == '|' || a == '-' || a == '*' || a == '/' || a == '(' || a == ')'))
			return false;
		return true;
	}
	private static boolean isSpecialChar(String l, int charPointer){
		return isSpecialChar(l.charAt(charPointer));
	}
	
	private static boolean isBreakingChar(String l, int charPointer){
		if(!(l.charAt(charPointer) == ':'))
			return false;
		return true;
	}
	
	private static boolean isConstant(String l){
		try{
			// Long.decode accepts decimal, hex and octal forms. Anything else is tried as a float,
			// so words such as NaN or Infinity also count as constants.
			Long.decode(l);
			return true;
		}catch(Exception e){
			try{
				Float.parseFloat(l);
				return true;
			}catch(Exception e2){
				return false;
			}
		}
	}
	private static long parseConstant(String l){
		try{
			return Long.decode(l);
		}catch(Exception e){
			try{
				// Float constants are stored as their 32-bit IEEE pattern; for example, 1.0 gives
				// 0x3F800000.
				return Float.floatToIntBits(Float.parseFloat(l));
			}catch(Exception e2){
				return -1;
			}
		}
	}
	
	private static int skipWhitespace(String l, int charPointer){
		while(charPointer < l.length() && isWhitespace(l, charPointer))
			charPointer++;
		return charPointer;
	}
	
	public static LinkedList<Token> lex(String l, int lineNumber, String fileName){
		int charPointer = 0;
		charPointer = skipWhitespace(l, charPointer);
		StringBuilder s = new StringBuilder();
		LinkedList<Token> output = new LinkedList<Token>();
		while(!isEnd(l, charPointer)){
			boolean specialChar = false;
			do{
				if(isSpecialChar(l, charPointer) || isBreakingChar(l, charPointer))
					specialChar = true;
				s.append(l.charAt(charPointer++));
			}while((!isEnd(l, charPointer)) && (!isWhitespace(l, charPointer)) && (!isSpecialChar(l, charPointer)) && (!specialChar));
			String tokenString = s.toString();
			s = new StringBuilder();
			Token t = null;
			if(tokenString.charAt(0) == '#'){
				t = new Token(Token.Types.directive, tokenString, lineNumber, fileName, 0);
			}else if(tokenString.endsWith(":")){
				t = new Token(Token.Types.label, tokenString.substring(0, tokenString.length() - 1), lineNumber, fileName, 0);
			}else if(tokenString.length() == 1 && isSpecialChar(tokenString.charAt(0)))
				t = new Token(Token.Types.symbol, tokenString, lineNumber, fileName, 0);
			else if(isConstant(tokenString))
				t = new Token(Token.Types.constant, tokenString, lineNumber, fileName, parseConstant(tokenString));
			else
				t = new Token(Token.Types.identifier, tokenString, lineNumber, fileName, 0);
			output.addLast(t);
			charPointer = skipWhitespace(l, charPointer);
		}
		return output;
	}
}
