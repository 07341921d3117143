/*
 * Assembles small source files through Program.main and compares the hex bytes it prints against
 * expected listings, and in one case the bytes it writes to null.bin too. Sources go to temporary
 * files in argument order, and standard output is captured during the run. Each check matches only
 * the tail of the output that ends in DONE!.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each job through Program.main and reads the hex listing it prints.
 */
public class ProgramTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Writes each source to its own file, runs Program.main on them and returns what it printed. */
    private String run(String... sources) throws Exception {
        String[] paths = new String[sources.length];
        for (int i = 0; i < sources.length; i++) {
            File f = dir.newFile("f" + i + ".s");
            Files.write(f.toPath(), sources[i].getBytes());
            paths[i] = f.getPath();
        }
        // Standard output is restored in finally, so a failing main does not leave later tests
        // printing into the buffer.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            Program.main(paths);
        } finally {
            System.setOut(stdout);
        }
        return out.toString();
    }

    @Test
    public void twoOperandInstructions() throws Exception {
        // Deleting the file first means the copy read below must come from this run.
        Files.deleteIfExists(Paths.get("null.bin"));
        String out = run("add r1, r2\n"
                + "sub b [r1], [r2]\n"
                + "mul r3, r4 + w 0x1234\n"
                + "and r1, b -5\n"
                + "or r1, 1.0\n"
                + "addhi r1, dw 100\n"
                + "cmp [b 4], r1\n");
        // Operands are little-endian: w 0x1234 gives 34 12, and dw 100 gives 64 00 00 00. The b -5
        // operand gives the two's-complement byte FB, and 1.0 gives the IEEE 754 single-precision
        // bytes 00 00 80 3F.
        String listing = "0A 21 \n"
                + "83 21 0C \n"
                + "86 53 22 34 12 \n"
                + "91 11 21 FB \n"
                + "92 11 23 00 00 80 3F \n"
                + "9A 11 23 64 00 00 00 \n"
                + "98 11 68 04 \n";
        assertTrue(out, out.endsWith(listing + "DONE!\n"));
        // null.bin holds the listed bytes, in order.
        StringBuilder written = new StringBuilder();
        for (byte b : Files.readAllBytes(Paths.get("null.bin"))) {
            // Writing each byte as two hex digits and a space reproduces the listing with its line
            // breaks removed; %X prints a negative byte such as FB as unsigned.
            written.append(String.format("%02X ", b));
        }
        assertEquals(listing.replace("\n", ""), written.toString());
    }

    @Test
    public void setAndGetHiWithConditions() throws Exception {
        String out = run("sethi z | gz r1, 0x12345678\n"
                + "sethi r1, r2\n"
                + "gethi b lz r2, 0x7F\n");
        // The dword 0x12345678 appears low byte first as 78 56 34 12, while the byte 0x7F stays a
        // single byte.
        assertTrue(out, out.endsWith("1B B1 78 56 34 12 \n"
                + "1B 01 02 \n"
                + "1C C2 7F \n"
                + "DONE!\n"));
    }

    @Test
    public void labelsAndExpressionsAcrossFiles() throws Exception {
        // start is 0x200; a's .loop is 0x207; b's .loop and end are 0x20E.
        String out = run("start:\n"
                + "add r1, end\n"
                + ".loop: sub r1, loop + 2*(3-1)\n",
                ".loop:\n"
                + "end: mul r2, loop - start / 2\n");
        // end is 0x20E, stored as 0E 02 00 00, and a's loop + 2*(3-1) is 0x207 + 4 = 0x20B. In b,
        // loop means b's own 0x20E, and start / 2 = 0x100 is taken first, leaving 0x10E.
        assertTrue(out, out.endsWith("82 11 23 0E 02 00 00 \n"
                + "83 11 23 0B 02 00 00 \n"
                + "86 12 23 0E 01 00 00 \n"
                + "DONE!\n"));
    }
}
