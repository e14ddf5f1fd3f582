package telnera.ui.view;

import android.content.Context;
import android.widget.ListView;

public class Scroll_Over_List_View extends ListView {

	public interface LongListener {
		void LongClick();
	}

	public Scroll_Over_List_View(Context context) {
		super(context);
	}

	public void setOnPullDownListener(LongListener listener) {
	}
}
