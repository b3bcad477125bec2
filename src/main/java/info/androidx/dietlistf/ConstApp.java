/*
 * Colour and resource tables kept as parallel arrays of exactly seven entries, so one index from 0
 * to 6 picks a matching entry from each of them. Colours are "#RRGGBB" strings and the Integer
 * arrays hold generated R identifiers. Several tables repeat a single value in all seven slots,
 * giving the same look whatever index is used.
 */
package info.androidx.dietlistf;

public class ConstApp {
	//画面の表記色
	public static final String[] CALENDERBACKCOLOR = { "#FFF2F2", "#FFF2F2",
			"#ffffff", "#ffffff", "#ffffff", "#FFF2F2", "#FFF2F2" };
	/**
	 * Same outer tint as CALENDERBACKCOLOR; only the middle three slots carry distinct colours.
	 */
	public static final String[] CALENDERLISTBACKCOLOR = { "#FFF2F2", "#FFF2F2",
			"#FAEBBC", "#FAD1D1", "#BECDFD", "#FFF2F2", "#FFF2F2" };
	
	//色の定義
	public static final String[] CALENDERTITLE_FONTCOLOR = { "#B35900",
			"#8ABF00", "#B5D900", "#CC0000", "#003378", "#B45A6E", "#6C4D73" };
	public static final String[] FONT_WEEKTITLECOLOR = { "#575757", "#575757",
			"#575757", "#575757", "#575757", "#575757", "#575757" };
	
	public static final String[] CALENDERTITLECOLOR = { 
			"#e5e6e6", "#e5e6e6",
			"#e5e6e6", "#e5e6e6", "#e5e6e6", "#e5e6e6", "#e5e6e6" };
	
	//日曜の色
	public static final String[] FONT_WEEKTITLESUNCOLOR = { "#575757",
			"#575757", "#575757", "#575757", "#575757", "#575757", "#575757" };
	public static final String[] CALENDERTITLESUNCOLOR = { 
			"#e5e6e6", "#e5e6e6",
			"#e5e6e6", "#e5e6e6", "#e5e6e6", "#e5e6e6", "#e5e6e6" };
	
	//土曜の色
	public static final String[] FONT_WEEKTITLESATCOLOR = { "#575757",
			"#575757", "#575757", "#575757", "#575757", "#575757", "#575757" };
	public static final String[] CALENDERTITLESATCOLOR = { 
			"#e5e6e6", "#e5e6e6",
			"#e5e6e6", "#e5e6e6", "#e5e6e6", "#e5e6e6", "#e5e6e6" };
	
	
	public static final String[] TODOCOLOR = { "#efe5e1", "#eff9cd", "#eff9cd",
			"#fceded", "#e8f5f7", "#fceded", "#ebe4ef" };
	public static final String[] ETCTODOCOLOR = { "#FAB4FF", "#FAB4FF",
			"#FAB4FF", "#FAB4FF", "#FAB4FF", "#FAB4FF", "#FAB4FF" };
	public static final String[] NOTODOCOLOR = { "#ffffff", "#ffffff",
			"#ffffff", "#ffffff", "#ffffff", "#ffffff", "#ffffff" };
	public static final String[] NOCOLOR = { "#ffffff", "#ffffff", "#ffffff",
			"#ffffff", "#ffffff", "#ffffff", "#ffffff" };
	public static final String[] FONT_TODAYCOLOR = { "#575757", "#575757",
			"#575757", "#575757", "#575757", "#575757", "#575757" };
	/**
	 * FONT_TODAYNOWSELECOLOR repeats these values exactly.
	 */
	public static final String[] FONT_TODAYNOWCOLOR = { "#7f4f21", "#009a3e",
			"#ea5514", "#f44d71", "#0956c6", "#f44d71", "#601986" };
	public static final String[] FONT_TODAYNOWSELECOLOR = { "#7f4f21", "#009a3e",
		"#ea5514", "#f44d71", "#0956c6", "#f44d71", "#601986" };
	public static final String[] FONT_SATCOLOR = { "#036eb8", "#036eb8",
			"#036eb8", "#036eb8", "#036eb8", "#036eb8", "#036eb8" };
	public static final String[] FONT_SUNCOLOR = { "#c30d23", "#c30d23",
			"#c30d23", "#c30d23", "#c30d23", "#c30d23", "#c30d23" };
	public static final String[] FONT_NOCOLOR = { "#575757", "#575757",
			"#575757", "#575757", "#575757", "#575757", "#575757" };
	public static final String[] TODAYTITLECOLOR = { "#B35900", "#8ABF00",
			"#B5D900", "#CC0000", "#003378", "#B45A6E", "#6C4D73" };
	/**
	 * White text in most slots, black in slot 2 and a pale tint in slots 5 and 6.
	 */
	public static final String[] TODAYTITLE_FONTCOLOR = { "#ffffff", "#ffffff",
			"#000000", "#ffffff", "#ffffff", "#FFF2F2", "#FFF2F2" };
	

	public static final String[] BUYMAINBACKCOLOR = { "#7F4F21", "#8CBE00",
			"#F9B732", "#C30D23", "#1D78B5", "#FF8888", "#6b5082" };
	public static final String[] GRAPHBACKCOLOR = { "#DBBAA5", "#BDDBC9",
			"#8cbe00", "#F9CACA", "#B5D7E5", "#F9CACA", "#D6C6DB" };

	
	/**
	 * Drawable IDs checked at build time, unlike SYOUSAIBTN, which stores drawable names as
	 * strings that must be looked up by name.
	 */
	public static final Integer[] TODAYBUTTON = { R.drawable.zzidiet_today1,
			R.drawable.zzidiet_today2, R.drawable.zzidiet_today3,
			R.drawable.zzidiet_today4, R.drawable.zzidiet_today5,
			R.drawable.zzidiet_today6, R.drawable.zzidiet_today7 };
	public static final String[] SYOUSAIBTN = { "zzdot_pattern1",
			"zzdot_pattern2", "zzdot_pattern3", "zzdot_pattern4",
			"zzdot_pattern5", "zzdot_pattern6", "zzdot_pattern7" };
	/**
	 * String IDs from Sunday at index 0 through Saturday at index 6.
	 */
	public static final Integer[] WEEKNANME = { R.string.sun, R.string.mon,
			R.string.tue, R.string.wed, R.string.thu, R.string.fri,
			R.string.sat };

	public static final String[] MARKBACKCOLOR = { "#B55900", "#8CBE00",
			"#F9B732", "#CE0000", "#00317B", "#B5596B", "#6B4D73" };

	public static final String[] DIALOGBACKCOLOR = { "#D8B7A3", "#BAD7C5",
			"#DCEAA8", "#F5C7C7", "#B2D2E0", "#F5C7C7", "#D4C4D8" };
	
}
