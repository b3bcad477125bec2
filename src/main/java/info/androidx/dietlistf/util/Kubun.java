/*
 * Shared constants: eight slide animations built once when the class loads and reused by every
 * caller, plus the one-character codes stored for gender and for yes, no and undecided answers.
 */
package info.androidx.dietlistf.util;

import android.view.animation.Animation;

import info.androidx.dietlistf.AnimationHelper;

public class Kubun {

	/** アニメーション */
	public static final Animation inFromLeft = AnimationHelper.inFromLeftAnimation();
	public static final Animation outToRight = AnimationHelper.outToRightAnimation();
	public static final Animation inFromRight = AnimationHelper.inFromRightAnimation();
	public static final Animation outToLeft = AnimationHelper.outToLeftAnimation();
	public static final Animation inFromButtom = AnimationHelper.inFromButtomAnimation();
	public static final Animation outToUp = AnimationHelper.outToUpAnimation();
	public static final Animation inFromUp = AnimationHelper.inFromUpAnimation();
	public static final Animation outToButtom = AnimationHelper.outToButtomAnimation();


	/*
	 *  性別
	 */
	public static final String GENDER_WOMAN = "0";		//女
	/**
	 * These codes are strings, so compare them with equals, not ==.
	 */
	public static final String GENDER_MAN = "1";		//男

	/*
	 *  YesNo
	 */
	public static final String YESNO_YES = "Y";		//はい
	public static final String YESNO_NO = "N";		//いいえ
	public static final String YESNO_UN = "U";		//未定
}
