// Replacement for the swipe-menu list library (com.baoyz.swipemenulistview): a ListView whose rows
// swipe left to show their menu buttons at the row's end. Each adapter row is wrapped in a
// horizontal row holding the row and the menu; the swipe scrolls that row.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns true to close the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mDownScroll;
    private MenuRow mTouchRow, mOpenRow;
    private boolean mSwiping, mSwallowing;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mSwiping = false;
                View child = getChildAt(pointToPosition((int) x, (int) y) - getFirstVisiblePosition());
                mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
                // A touch anywhere but on the open menu closes it and goes no further.
                mSwallowing = mOpenRow != null
                        && (mOpenRow != mTouchRow || x < mOpenRow.getRight() - mOpenRow.getScrollX());
                if (mSwallowing) {
                    close(mOpenRow);
                    return true;
                }
                if (mTouchRow != null) mDownScroll = mTouchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwallowing) return true;
                if (mTouchRow == null || mTouchRow.mMenuWidth == 0) break;
                float dx = x - mDownX, dy = y - mDownY;
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                } else if (!mSwiping && Math.abs(dy) > mTouchSlop) {
                    // The list scrolls: no swipe in this gesture.
                    mTouchRow = null;
                }
                if (mSwiping) {
                    int scroll = Math.max(0, Math.min(mTouchRow.mMenuWidth, mDownScroll - (int) dx));
                    mTouchRow.scrollTo(scroll, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwallowing) return true;
                if (mSwiping) {
                    mSwiping = false;
                    if (mTouchRow.getScrollX() > mTouchRow.mMenuWidth / 2) {
                        mTouchRow.scrollTo(mTouchRow.mMenuWidth, 0);
                        mOpenRow = mTouchRow;
                    } else {
                        close(mTouchRow);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void close(MenuRow row) {
        row.scrollTo(0, 0);
        if (mOpenRow == row) mOpenRow = null;
    }

    /** An adapter row followed by its menu buttons, which lie beyond the row's right edge until swiped in. */
    private class MenuRow extends LinearLayout {
        final SwipeMenu mMenu = new SwipeMenu();
        int mMenuWidth;
        int mPosition;

        MenuRow(View content) {
            super(content.getContext());
            setBaselineAligned(false);
            addView(content);
            if (mMenuCreator != null) mMenuCreator.create(mMenu);
            List<SwipeMenuItem> items = mMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                ImageView button = new ImageView(getContext());
                button.setImageResource(item.getIcon());
                button.setBackgroundResource(item.getBackground());
                button.setScaleType(ImageView.ScaleType.CENTER);
                int index = i;
                button.setOnClickListener(v -> {
                    // A true result, like a missing listener, closes the menu here; in the library
                    // it is the other way round: false closes the menu and true keeps it open.
                    if (mOnMenuItemClickListener == null
                            || mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index)) {
                        close(this);
                    }
                });
                addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
        }
    }

    /** Hands out the wrapped adapter's rows inside MenuRows. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null || row.getChildAt(0) != content) row = new MenuRow(content);
            row.mPosition = position;
            close(row);
            return row;
        }
    }
}
