/*
 * Callbacks from a calculation dialog: execCalc receives the values, backCalc runs nothing.
 */
package info.androidx.dietlistf;

public interface DialogCalcImple {
	/**
	 * 関数から実行計算を呼び出す
	 */
	abstract void execCalc(String value, String raw,int calnum);

	/**
	 * 実行しない
	 */
	abstract void backCalc(int calnum);
}
