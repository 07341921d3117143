/*
 * Assembler entry point. It fills the register table, creates an empty local label table for each
 * path argument, then reads and lexes every file line by line into one shared list, printing the
 * tokens as it goes. Line numbers restart at 1 for each file. The whole list then goes to
 * Assembler.parse and is emitted to "null.bin".
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

public class Program {
	public static void main(String[] args) throws Exception {

        Parse.init();

        LinkedList<LinkedList<Token>> allLines = new LinkedList<LinkedList<Token>>();
        Context.localLabels = new HashMap<>();
        for(String path : args) {
            // Local label tables are keyed by the same path string that is passed to Lexer.lex. A
            // repeated path replaces its table, and the file is read again.
            Context.localLabels.put(path, new HashMap<>());
            System.out.println("reading file " + path);
            LinkedList<String> lines = readFile(path);

            // Line numbers restart at 1 for every file.
            int line = 1;
            for (String text : lines) {
                LinkedList<Token> tokens = Lexer.lex(text, line++, path);
                for (Token t : tokens) {
                    System.out.print("'" + t.toString() + "' ");
                }
                System.out.print("\n");

                allLines.addLast(tokens);
            }
        }


        Assembler asm = new Assembler();
        try {
            // All files are parsed as one list of lines. A syntax error, in parsing or in
            // resolving a label, prints its message and exits with status 1.
            asm.parse(allLines);
            asm.emit("null.bin");
        } catch (SyntaxException e) {
            System.out.println("SYNTAX ERROR: "+e.getMessage());
            System.exit(1);
        }
        System.out.println("DONE!");
    }


    /**
     * Returns every line of the file without line terminators. A missing or unreadable file prints
     * the stack trace and exits with status 1, so callers never receive a partial list.
     */
    public static LinkedList<String> readFile(String fileName) {
        LinkedList<String> fileStrings =  new LinkedList<String>();
        try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
            String line;
            while ((line = br.readLine()) != null) {
                fileStrings.addLast(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            System.exit(1);
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }
        return  fileStrings;
    }
}
