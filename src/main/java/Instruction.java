/*
 * Base type for mnemonic encoders that turn one token line into a partial instruction.
 */
import java.util.LinkedList;

public abstract class Instruction {
	public abstract PartialEmitInst parse(LinkedList<Token> tokens) throws SyntaxException;
}
