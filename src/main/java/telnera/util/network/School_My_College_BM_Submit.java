package telnera.util.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名提交
 */
public class School_My_College_BM_Submit {

	public static Object BmSubmit(Context context, Integer umcid, ArrayList<?> lSidBox) {
		return null;
	}
}
