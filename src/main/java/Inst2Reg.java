/*
 * Encodes two-operand instructions. When both operands are plain registers it uses a two-byte
 * form. Otherwise it uses a three-byte header, with each constant operand queued on the partial
 * instruction's toAdd list together with its width and start byte.
 */
import java.util.LinkedList;

public class Inst2Reg extends Instruction {

	byte opcode;
	public Inst2Reg(byte opcode){
		this.opcode = opcode;
	}
	@Override
	public PartialEmitInst parse(LinkedList<Token> tokens) throws SyntaxException {
		int offset = 1;
		Tuple<Integer, Integer> len = Parse.parseLen(tokens, offset, false);
		offset = len.y;
		Parse.SimpleParam r0 = Parse.parseSimpleParam(tokens, offset);
		offset = r0.tokenIndex;
		Parse.findSymbol(tokens, offset++, ",");
		Parse.SimpleParam r1 = Parse.parseSimpleParam(tokens, offset);
		offset = r1.tokenIndex;
		if(tokens.size() > offset){
			throw new SyntaxException("Expected end of line, got '" + tokens.get(offset).str + "' at line " + tokens.get(offset).line);
		}
		boolean simple = !r0.memory && !r1.memory && r0.constant == null && r1.constant == null;
		// A constLen is a size code: code c takes 1<<(c-1) bytes. For example, an r0 constant with
		// code 2 and an r1 constant with code 1 give 3+2+1 = 6 bytes.
		int byteLen = simple ? 2 : 3 + (r1.constant != null ? (1<<(r1.constLen - 1)) : 0) + (r0.constant != null ? (1<<(r0.constLen - 1)) : 0);
		PartialEmitInst pei = new PartialEmitInst(byteLen);
		pei.data.set(1, (byte)((r1.register << 4) + r0.register));
		if(simple){
			pei.data.set(0, (byte) ((opcode << 2) | len.x));
			return pei;
		}
		pei.data.set(0, (byte)(opcode + 128)); //Set the indicator bit.
		// The third byte packs r0's size code in bits 6-7, the length in bits 4-5, the r0 and r1
		// memory flags in bits 3 and 2, and r1's size code in the low bits.
		pei.data.set(2, (byte)((r0.constLen << 6) + (len.x << 4) + (r0.memory ? 8 : 0) + (r1.memory ? 4 : 0) + r1.constLen));
		int r0ActualConstLen = (r0.constLen == 0 ? 0 : (1<<(r0.constLen - 1)));
		if(r0.constant != null){
			pei.toAdd.add(new PartialEmitInst.PEITriple(r0.constant, r0ActualConstLen, 3));
			pei.data.set(1, (byte)(pei.data.get(1) | 0x01));
		}
		int r1ActualConstLen = (r1.constLen == 0 ? 0 : (1<<(r1.constLen - 1)));
		if(r1.constant != null){
			// r1's constant is placed after r0's, starting at byte 3 plus r0's width.
			pei.toAdd.add(new PartialEmitInst.PEITriple(r1.constant, r1ActualConstLen, 3 + r0ActualConstLen));
			pei.data.set(1, (byte)(pei.data.get(1) | 0x10));
		}
		return pei;
		
	}
	
}
