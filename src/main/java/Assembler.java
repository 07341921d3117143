/*
 * Turns tokenized source lines into machine code in two phases. parse walks the lines in order. It
 * records each label's byte address in Context's static label maps and passes every other line to
 * the Instruction registered for its mnemonic, keeping the results in source order. emit then asks
 * each partial instruction for its bytes, echoes them as hex, and writes them all to one file.
 * Constructing an Assembler replaces Context.globalLabels, so labels from earlier runs are
 * dropped.
 */
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedList;

public class Assembler {
	public Assembler(){
		instructions = new HashMap<String, Instruction>();
		instructions.put("add",  new Inst2Reg((byte)2));
		instructions.put("sub",  new Inst2Reg((byte)3));
		instructions.put("addc", new Inst2Reg((byte)4));
		instructions.put("subc", new Inst2Reg((byte)5));
		instructions.put("mul",  new Inst2Reg((byte)6));
		instructions.put("div",  new Inst2Reg((byte)7));
		instructions.put("sdiv", new Inst2Reg((byte)8));
		instructions.put("shr",  new Inst2Reg((byte)10));
		instructions.put("sshr", new Inst2Reg((byte)11));
		instructions.put("shl",  new Inst2Reg((byte)12));
		instructions.put("shlc", new Inst2Reg((byte)13));
		instructions.put("shrc", new Inst2Reg((byte)14));
		instructions.put("rol",  new Inst2Reg((byte)15));
		instructions.put("ror",  new Inst2Reg((byte)16));
		instructions.put("and",  new Inst2Reg((byte)17));
		instructions.put("or",   new Inst2Reg((byte)18));
		instructions.put("xor",  new Inst2Reg((byte)19));
		instructions.put("ctz",  new Inst2Reg((byte)20));
		instructions.put("ffz",  new Inst2Reg((byte)21));
		instructions.put("clz",  new Inst2Reg((byte)22));
		
		
		
		instructions.put("cmp",  new Inst2Reg((byte)24));
		instructions.put("smul", new Inst2Reg((byte)25));
		instructions.put("addhi",new Inst2Reg((byte)26));
		instructions.put("sethi", new InstBranch((byte)27));
		instructions.put("gethi", new InstBranch((byte)28));

		Context.globalLabels = new HashMap<String, Integer>();
		partialInsts = new LinkedList<PartialEmitInst>();
	}
	
	HashMap<String, Instruction> instructions;
	LinkedList<PartialEmitInst> partialInsts;
	int currentOffset = 2 * 256; //This is our offset from the start of MEMORY, where our code lies.
	private void parseLine(LinkedList<Token> tokens) throws Exception {
		if(tokens.size() == 0)
			return;
		Token first = tokens.get(0);
		if(first.type == Token.Types.label){
			if(first.str.charAt(0) == '.')
				Context.localLabels.get(first.file).put(first.str.substring(1, first.str.length()), currentOffset);
			else
				Context.globalLabels.put(first.str, currentOffset);
			// A label alone on its line takes the offset of the next line's instruction.
			if(tokens.size() == 1)
				return;
			first = tokens.get(1);
			// Dropping the label keeps the mnemonic at index 0, because the instruction parsers
			// start reading operands at index 1.
			tokens = new LinkedList<Token>(tokens.subList(1, tokens.size()));
		}
		if(instructions.containsKey(first.str)){
			partialInsts.addLast(instructions.get(first.str).parse(tokens));
			// Advancing by the encoded size keeps label values in bytes. After one simple two-byte
			// instruction at 512, the next label gets 514.
			currentOffset += partialInsts.getLast().data.size();
		}else{
			// Any first token not in the table, directives included, stops assembly with its
			// source line number.
			throw new SyntaxException("Not an instruction: '" + first.str + "' at line " + first.line);
		}
	}

	public void parse(LinkedList<LinkedList<Token>> allLines) throws Exception {
		for(LinkedList<Token> line : allLines)
			parseLine(line);
	}

	public void emit(String fileName) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for(PartialEmitInst i : partialInsts){
			byte[] bytes = i.emit();
			out.write(bytes);
			for(byte b : bytes){
				// Each instruction's bytes are printed as two-digit uppercase hex on one console
				// line.
				System.out.print(String.format("%02X ", b));
			}
			System.out.print("\n");
		
		}
		// All the bytes, in order, go to fileName once every instruction has resolved.
		Files.write(Paths.get(fileName), out.toByteArray());
	}
	
}
