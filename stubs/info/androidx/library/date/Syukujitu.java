// Replacement written for this project of the maker's library class Syukujitu: Japanese national holidays (rules from 2000 on).
package info.androidx.library.date;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Syukujitu {

	// 祝日名（端末の国が JP のときだけ）。なければ ""
	public static String getSyukuName(Context context, String hiduke) {
		try {
			if (!context.getResources().getConfiguration().locale.getCountry().equals("JP")) return "";
			String[] s = hiduke.split("[-/]");
			Calendar c = new GregorianCalendar(Integer.parseInt(s[0]), Integer.parseInt(s[1]) - 1, Integer.parseInt(s[2]));
			if (c.get(Calendar.YEAR) < 2000) return "";
			String name = base(c);
			if (!name.isEmpty() || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) return name;
			// 振替休日：前に祝日が続き日曜の祝日に当たる（2006年までは翌日だけ）
			Calendar p = (Calendar) c.clone();
			for (int k = 1; !base(add(p, -1)).isEmpty(); k++) {
				if (p.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					if (k == 1 || p.get(Calendar.YEAR) >= 2007) return "振替休日";
					break;
				}
			}
			// 国民の休日：前後が祝日
			if (!base(add((Calendar) c.clone(), -1)).isEmpty() && !base(add((Calendar) c.clone(), 1)).isEmpty()) return "国民の休日";
		} catch (Exception e) {
		}
		return "";
	}

	private static Calendar add(Calendar c, int days) {
		c.add(Calendar.DATE, days);
		return c;
	}

	// 春分・秋分（1980-2099）
	private static int equinox(int y, double base) {
		return (int) (base + 0.242194 * (y - 1980)) - (y - 1980) / 4;
	}

	// 振替・国民の休日を除く祝日
	private static String base(Calendar c) {
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DATE);
		int n = c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? (d + 6) / 7 : 0;	// 第n月曜
		boolean olym = y == 2020 || y == 2021;
		switch (m) {
		case 1:
			if (d == 1) return "元日";
			if (n == 2) return "成人の日";
			break;
		case 2:
			if (d == 11) return "建国記念の日";
			if (d == 23 && y >= 2020) return "天皇誕生日";
			break;
		case 3:
			if (d == equinox(y, 20.8431)) return "春分の日";
			break;
		case 4:
			if (d == 29) return y >= 2007 ? "昭和の日" : "みどりの日";
			break;
		case 5:
			if (d == 1 && y == 2019) return "天皇の即位の日";
			if (d == 3) return "憲法記念日";
			if (d == 4 && y >= 2007) return "みどりの日";
			if (d == 5) return "こどもの日";
			break;
		case 7:
			if (olym ? d == 23 - (y - 2020) : y >= 2003 ? n == 3 : d == 20) return "海の日";
			if (olym && d == 24 - (y - 2020)) return "スポーツの日";
			break;
		case 8:
			if (olym ? d == 10 - 2 * (y - 2020) : y >= 2016 && d == 11) return "山の日";
			break;
		case 9:
			if (y >= 2003 ? n == 3 : d == 15) return "敬老の日";
			if (d == equinox(y, 23.2488)) return "秋分の日";
			break;
		case 10:
			if (n == 2 && !olym) return y >= 2020 ? "スポーツの日" : "体育の日";
			if (d == 22 && y == 2019) return "即位礼正殿の儀の行われる日";
			break;
		case 11:
			if (d == 3) return "文化の日";
			if (d == 23) return "勤労感謝の日";
			break;
		case 12:
			if (d == 23 && y < 2019) return "天皇誕生日";
			break;
		}
		return "";
	}
}
