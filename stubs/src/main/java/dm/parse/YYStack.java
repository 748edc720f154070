package dm.parse;

/**
 * Stand-in for the vendor SQL parser's LR stack (dm.parse.YYStack), the shape of Bison's Java
 * skeleton: states and semantic values, entry i counted from the top, height the index of the top.
 */
public class YYStack {

	public int height;

	private final int[] stateStack;

	private final Object[] valueStack;

	public YYStack(int[] stateStack, Object[] valueStack, int height) {
		this.stateStack = stateStack;
		this.valueStack = valueStack;
		this.height = height;
	}

	public final int stateAt(int i) {
		return stateStack[height - i];
	}

	public final Object valueAt(int i) {
		return valueStack[height - i];
	}
}
