/*
 * Holds two flags for a list row's calendar display: whether a calendar is used and whether the
 * task calendar is used. Both start false.
 */
package info.androidx.dietlistf;

/**
 * ListViewのカレンダー表示を休憩する
 * 
 */
public class TagBean{
	
	private boolean calen;			//カレンダーを使う場合
	private boolean todocalen;		//タスクのカレンダーを使う場合
	
	public TagBean(){
		ini();
	}
	/**
	 * Resets both flags so that an instance can be reused.
	 */
	public void ini(){
		calen = false;
		todocalen = false;
	}

	public boolean isCalen() {
		return calen;
	}

	public void setCalen(boolean calen) {
		this.calen = calen;
	}

	public boolean isTodocalen() {
		return todocalen;
	}

	public void setTodocalen(boolean todocalen) {
		this.todocalen = todocalen;
	}	
	
}
