/**
 * A MaskElement that define a condition between two others
 * Boolean operators AND and OR can be chosen
 */
public class MaskCondition implements MaskElement
{

	/**
	 * Selects the AND operation
	 */
	public static final boolean				AND		= true;

	/**
	 * Selects the OR operation
	 */
	public static final boolean				OR		= false;

	/**
	 * Operation to choose : AND or OR
	 */
	protected boolean						and;

	/**
	 * Left part of the condition
	 */
	protected MaskElement					left;

	/**
	 * Right part of the conditions
	 */
	protected MaskElement					right;


	/**
	 * Build a condition joining two elements with AND or OR
	 */
	public MaskCondition(boolean and,
			MaskElement left,
			MaskElement right)
	{

		// left and right must not be null, since match and toString call them.
		this.and = and;
		this.left = left;
		this.right = right;
	}



	/**
	 * Build a string describe the mask
	 */
	public String toString() {
		return "rule(" + left.toString() + (and? " and " : " or ")
				+ right.toString() + ")";
	}



	/**
	 * Tell wheather or not a character match the mask
	 */
	public boolean match(char chr)
	{
		// Short-circuits, so right is not tested when left already decides the result.
		if (and) {
			return left.match(chr) && right.match(chr);
		}
		else {
			return left.match(chr) || right.match(chr);
		}
	}
}
