/*
 * Holds one instruction's bytes, zero-filled to a fixed length, along with pending expressions to
 * patch in. emit copies the bytes, then resolves each pending tree and writes its value
 * little-endian into len bytes starting at offset, so labels are looked up only at emit time.
 */
import java.util.ArrayList;
import java.util.LinkedList;

class PartialEmitInst {


    ArrayList<Byte> data;
    public LinkedList<PEITriple> toAdd;
    public static class PEITriple {

        public final TokenTree value;
        public final int len;
        public final int offset;
        public PEITriple(TokenTree _value, int _len, int _offset) {
            value  = _value;
            len = _len;
            offset = _offset;
        }
    }

    public PartialEmitInst(int len) {
        data = new ArrayList<>(len);
        while (data.size() < len) {
            data.add((byte) 0);
        }

        toAdd = new LinkedList<PEITriple>();
    }

    public byte[] emit() throws Exception {
        byte[] out = new byte[data.size()];
        for(int i = 0; i < data.size(); i++) {
            out[i] = data.get(i);
        }
        for(PEITriple t : toAdd) {
            int i = t.offset;
            // Only the low 32 bits are kept. For example, 0x1234 with len 2 at offset 1 writes
            // 0x34 and then 0x12. Offset plus len must stay within the data length.
            int val = (int) t.value.resolve();
            for (int j = 0; j < t.len; j++) {
                out[i] = (byte) (val & 0xFF);
                val = val >>> 8;
                i++;
            }
        }

        return out;
    }
}
