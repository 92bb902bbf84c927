import java.util.Hashtable;

/**
 * The placeholders of an input mask, each with the rule of the characters it takes. A rule is
 * written as the characters it allows in brackets, a-b standing for a range: "[0-9]".
 */
public class MaskMacros
{
	Hashtable macros = new Hashtable();

	public MaskMacros()
	{
		addMacro('#', "[0-9]");
		addMacro('0', "[0-9]");
		addMacro('A', "[A-Za-z]");
		addMacro('a', "[A-Za-z]");
		addMacro('X', "[ -~]");
		addMacro('x', "[ -~]");
		addMacro('Z', "[0-9A-Za-z]");
		addMacro('z', "[0-9A-Za-z]");
	}

	public void addMacro(char chr, String rule)
	{
		MaskElement element = null;
		String chars = rule.substring(rule.indexOf('[') + 1, rule.lastIndexOf(']'));
		for (int i = 0; i < chars.length(); i++) {
			char first = chars.charAt(i), last = first;
			if (i + 2 < chars.length() && chars.charAt(i + 1) == '-') {
				last = chars.charAt(i + 2);
				i += 2;
			}
			for (char c = first; c <= last; c++) {
				MaskLiteral literal = new MaskLiteral(c);
				element = element == null ? literal : new MaskCondition(MaskCondition.OR, element, literal);
			}
		}
		macros.put(new Character(chr), element);
	}

	public boolean containsMacro(char chr)
	{
		return macros.containsKey(new Character(chr));
	}

	MaskElement getMacro(char chr)
	{
		return (MaskElement) macros.get(new Character(chr));
	}
}
