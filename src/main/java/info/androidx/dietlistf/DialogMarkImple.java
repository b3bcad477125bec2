/*
 * Callback that receives the mark chosen in DialogMark, with its position and the caller's return
 * code.
 */
package info.androidx.dietlistf;

//=================================
//選択ダイアログ結果取得
//=================================
public interface DialogMarkImple {
   public void execMark(int Selectbuy,int position,int iRet);
}
