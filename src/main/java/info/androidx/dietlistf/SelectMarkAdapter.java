/*
 * Supplies mark images to a grid. The constructor picks the drawable ids to show: all of
 * mThumbIds, the recently used ones, or the pair for one category. getView draws one id per cell.
 * The markid values stored in the icon history are indexes into mThumbIds, which
 * FuncApp.getImagePos also resolves.
 */
package info.androidx.dietlistf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import info.androidx.dietlistf.db.Iconhistory;
import info.androidx.dietlistf.db.IconhistoryDao;

import java.util.ArrayList;
import java.util.List;

//=================================
//マーク選択アダプター
//=================================
public class SelectMarkAdapter extends BaseAdapter {
	/**
	 * Every mark, two per category a01..x01. DayMemo.markid/mark2id and mMarkPos store indexes
	 * into it, so the order must never change; add new marks only at the end.
	 */
	public static int[] mThumbIds = {
		R.drawable.mark_a1, R.drawable.mark_a2,
		R.drawable.mark_b1, R.drawable.mark_b2,
		R.drawable.mark_c1, R.drawable.mark_c2,
		R.drawable.mark_d1, R.drawable.mark_d2,
		R.drawable.mark_e1, R.drawable.mark_e2,
		R.drawable.mark_f1, R.drawable.mark_f2,
		R.drawable.mark_g1, R.drawable.mark_g2,
		R.drawable.mark_h1, R.drawable.mark_h2,
		R.drawable.mark_i1, R.drawable.mark_i2,
		R.drawable.mark_j1, R.drawable.mark_j2,
		R.drawable.mark_k1, R.drawable.mark_k2,
		R.drawable.mark_l1, R.drawable.mark_l2,
		R.drawable.mark_m1, R.drawable.mark_m2,
		R.drawable.mark_n1, R.drawable.mark_n2,
		R.drawable.mark_o1, R.drawable.mark_o2,
		R.drawable.mark_p1, R.drawable.mark_p2,
		R.drawable.mark_q1, R.drawable.mark_q2,
		R.drawable.mark_r1, R.drawable.mark_r2,
		R.drawable.mark_s1, R.drawable.mark_s2,
		R.drawable.mark_t1, R.drawable.mark_t2,
		R.drawable.mark_u1, R.drawable.mark_u2,
		R.drawable.mark_v1, R.drawable.mark_v2,
		R.drawable.mark_w1, R.drawable.mark_w2,
		R.drawable.mark_x1, R.drawable.mark_x2,
	};

	private Context mContext;
	/**
	 * Built once in the constructor, and getCount, getItem and getView all read from it.
	 */
	private List<Integer> mIds = new ArrayList<Integer>();	//表示するdrawable id

	//---------------------------------
	//コンストラクター（全マーク）
	//---------------------------------
	public SelectMarkAdapter(Context context) {
		this(context, "0");
	}
	//---------------------------------
	//コンストラクター（"0":全て、"099":最近使ったもの、"a01".."x01":カテゴリー）
	//---------------------------------
	public SelectMarkAdapter(Context context, String cateCode) {
		mContext = context;
		if (cateCode.equals("0")) {
			for (int id : mThumbIds) mIds.add(id);
		} else if (cateCode.equals("099")) {
			// 新しい順
			for (Iconhistory h : new IconhistoryDao(context).list(null, null, Iconhistory.COLUMN_HIDUKEI + " desc")) {
				int pos = Integer.parseInt(h.getMarkid());
				// Indexes beyond the current table are skipped instead of throwing.
				if (pos >= 0 && pos < mThumbIds.length) mIds.add(mThumbIds[pos]);
			}
		} else {
			// The code must start with a letter a..x. For example, "c01" gives g = 2, so entries 4
			// and 5 are used.
			int g = cateCode.charAt(0) - 'a';
			mIds.add(mThumbIds[g * 2]);
			mIds.add(mThumbIds[g * 2 + 1]);
		}
	}

	public int getCount() {
		return mIds.size();
	}

	public Object getItem(int position) {
		return mIds.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id because the list has no stable keys.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// Reuses the recycled view when there is one, and only sizes new views, to 48 dp square.
		if (imageView == null) {
			int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setImageResource(mIds.get(position));
		return imageView;
	}
}
