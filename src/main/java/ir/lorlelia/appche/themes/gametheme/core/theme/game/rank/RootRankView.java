/*
 * An AbsoluteLayout that keeps a MainRankView reference and, when it leaves the window, removes
 * that view's header, map and top-list child views from itself.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

public class RootRankView extends AbsoluteLayout {

	MainRankView mainRankView;
	
	public RootRankView(Context context) {
		super(context);
	}

	public RootRankView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RootRankView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMainRankView(MainRankView mainRankView){
		this.mainRankView = mainRankView;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// setMainRankView must have been called before detach; otherwise mainRankView is null and
		// these removals throw.
		removeView(mainRankView.headerRankView);
		removeView(mainRankView.mapRankView);
		removeView(mainRankView.topListRankView);
	}
}
