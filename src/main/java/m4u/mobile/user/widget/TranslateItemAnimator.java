/*
 * Item animator that slides added and moved rows into place with a 500 ms TranslateAnimation and
 * does no animation for removals and changes.
 */
package m4u.mobile.user.widget;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Only adds and moves get a slide, and it runs on the item view outside RecyclerView's animation
 * tracking: each add, move, remove and change is reported finished at once.
 */
public final class TranslateItemAnimator extends SimpleItemAnimator{

	@Override
	public final void runPendingAnimations() {
		
	}

	@Override
	public final boolean animateRemove(ViewHolder holder) {
		dispatchRemoveFinished(holder);
		return false;
	}

	@Override
	public final boolean animateAdd(ViewHolder holder) {
		// Starts one item height below its slot (Y of 1.0 relative to itself) and rises to its
		// laid-out position; X stays at 0.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(500);
        holder.itemView.startAnimation(anim);
        dispatchAddFinished(holder);
        
        // Returning true makes RecyclerView call runPendingAnimations, which has nothing to start.
        return true;
	}

	@Override
	public final boolean animateMove(ViewHolder holder, int fromX, int fromY,
			int toX, int toY) {
		// Starts at the old position relative to the new one: a move from y 100 to y 40 begins 60
		// px lower and slides up to an offset of 0.
		TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, fromX - toX,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, fromY - toY, Animation.ABSOLUTE, 0.0f);
        anim.setDuration(500);
        holder.itemView.startAnimation(anim);
        dispatchMoveFinished(holder);
		return false;
	}

	@Override
	public final boolean animateChange(ViewHolder oldHolder,
			ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
		dispatchChangeFinished(oldHolder, true);
		// The new holder is reported on its own unless it is null or the same holder as the old
		// one.
		if (newHolder != null && newHolder != oldHolder) dispatchChangeFinished(newHolder, false);
		return false;
	}

	@Override
	public final boolean isRunning() {
		return false;
	}

	@Override
	public final void endAnimation(ViewHolder item) {
		
	}

	@Override
	public final void endAnimations() {
		
	}
}
