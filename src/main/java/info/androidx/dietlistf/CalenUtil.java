/*
 * Decides whether a diet record belongs to a calendar day by comparing its start year, month and
 * day.
 */
package info.androidx.dietlistf;

import info.androidx.dietlistf.db.Diet;

// カレンダーの日に該当する記録か
public class CalenUtil {
	public static boolean chkCalen(Diet todo, int year, int month, int day, int dayOfWeek, int weekOfMonth, int maxDate) {
		return todo.getFromy() == year && todo.getFromm() == month && todo.getFromd() == day;
	}
}
