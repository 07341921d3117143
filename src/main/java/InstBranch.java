/*
 * Encodes an instruction with optional lz, z and gz conditions, a register, and then either a
 * second register or a constant expression.
 */
import java.util.LinkedList;

public class InstBranch extends Instruction {

	byte opcode;
	public InstBranch(byte opcode)
	{
		this.opcode = opcode;
	}
	@Override
	public PartialEmitInst parse(LinkedList<Token> tokens) throws SyntaxException 
	{
		int offset = 1; //skip op code

		Tuple<Integer, Integer> lparse = Parse.parseLen(tokens, offset, false);
		int len = lparse.x;
		offset = lparse.y;

		boolean lz = false;
		boolean z = false;
		boolean gz = false;
		boolean keepgoing;
		// Reads conditions joined by '|', such as "z | gz". The loop stops at the first token that
		// is not lz, z or gz, or at the end of the line.
		do{
			keepgoing = false;
			if(tokens.size() <= offset) break;
			boolean found = false;
			if(tokens.get(offset).str.equals("lz")){
				offset++;
				lz = true;
				found = true;
			}else
			if(tokens.get(offset).str.equals("z")){
				offset++;
				z = true;
				found = true;
			}else
			if(tokens.get(offset).str.equals("gz")){
				offset++;
				found = true;
				gz = true;
			}
			if(found && tokens.size() > offset && tokens.get(offset).str.equals("|")){
				offset++;
				keepgoing = true;
			}
		}while(keepgoing);

		int reg = Parse.parseReg(tokens, offset++);
		Parse.findSymbol(tokens, offset++, ",");
		boolean rsr = false;
		TokenTree constant = null;
		int reg2 = 0;
		// The second operand is tried as a register first. Any failure falls back to parsing a
		// constant expression from the same position.
		try{
			reg2 = Parse.parseReg(tokens, offset);
			offset++;
			rsr = true;
		}catch(Exception e){
			rsr = false;
			Tuple<TokenTree, Integer> par2 = Parse.parseConstTree(tokens, offset);
			offset = par2.y;
			constant = par2.x;
		}

		if(tokens.size() > offset){
			throw new SyntaxException("Expected end of line, got " + tokens.get(offset).str + " at line " + tokens.get(offset).line);
		}

		// The ternary binds last, so the register form takes 3 bytes and the constant form takes 2
		// + (1 << len). For example, len 2 gives 6 bytes.
		int size = rsr ? 3 : 2 + (1 << len);
		PartialEmitInst pei = new PartialEmitInst(size);
		pei.data.set(0, opcode);
		// Byte 1 holds the first register in its low bits and the z, gz and lz flags in bits 4, 5
		// and 6. Bit 7 is set for a constant operand. With no conditions written, all three flags
		// stay clear.
		pei.data.set(1, (byte) (reg | (z ? 1 << 4 : 0) | (gz ? 1 << 5 : 0) | (lz ? 1 << 6 : 0) | (rsr ? 0 : 1 << 7)));
		if(rsr){
			pei.data.set(2, (byte) reg2);
		}else{
			// The constant's 1 << len bytes are queued to start at byte 2.
			pei.toAdd.add(new PartialEmitInst.PEITriple(constant, 1 << len, 2));
		}
		return pei;
	}

}
