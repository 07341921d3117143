/*
 * Static label tables and default lengths shared across the assembler's parsing classes.
 */
import java.util.HashMap;

public class Context {
	public static int defaultInstLen = 2;
	public static int defaultConstLen = 3;
	public static HashMap<String, HashMap<String, Integer>> localLabels;
	public static HashMap<String, Integer> globalLabels;
}
