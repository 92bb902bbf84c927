/**
 * A MaskElement that matches one character only
 */
public class MaskLiteral implements MaskElement
{
	char chr;

	public MaskLiteral(char chr)
	{
		this.chr = chr;
	}

	public String toString() {
		return "'" + chr + "'";
	}

	public boolean match(char chr)
	{
		return this.chr == chr;
	}
}
