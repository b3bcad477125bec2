/*
 * Dialog subclass that only passes its Context to the base constructor.
 */
package info.androidx.dietlistf;

import android.app.Dialog;
import android.content.Context;

public class DialogColor extends Dialog {

	public DialogColor(Context context) {
		super(context);
	}

}
