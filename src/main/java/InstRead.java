/*
 * Read instruction encoder whose parse returns null for every line.
 */
import java.util.LinkedList;

public class InstRead extends Instruction {
	@Override
	public PartialEmitInst parse(LinkedList<Token> tokens) throws SyntaxException {
		return null;
	}
}
