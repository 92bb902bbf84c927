/**
 * One rule of an input mask: tells whether a character may stand at its position.
 */
public interface MaskElement
{
	public boolean match(char chr);
}
