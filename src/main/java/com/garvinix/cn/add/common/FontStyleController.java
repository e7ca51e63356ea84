/*
 * Drives a text style panel made of two rows of four buttons (size and position) and two
 * horizontal lists (colors and backgrounds), and reports the choices to an
 * OnFontStyleChangeListener. The constructor finds the views and registers itself as the click
 * listener on the buttons. It also passes itself as the listener to both adapters, builds the item
 * lists and calls updateView once. Each click in onClick stores one selected index and calls
 * updateView. updateView restyles all buttons, moves the selection flags in the lists, refreshes
 * both adapters and fires all four listener callbacks with the current values.
 */
package com.garvinix.cn.add.common;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.common.TextStyle;
import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;

public class FontStyleController implements View.OnClickListener
{
    private RecyclerView mAddTextColorListView;
    private RecyclerView mAddTextBgListView;
    private Context mContext;
    private OnFontStyleChangeListener mListener;
    private int mSourcePage;
    private View mRootView;
    /**
     * Index 0 to 3 in each array is also the index used by the selection fields and by the
     * TextStyle size and position tables; the constructor's click-listener loop uses the size
     * array's length for both arrays.
     */
    private TextView mAddTextSizeViews[] = new TextView[4];
    private TextView mAddTextPosViews[] = new TextView[4];
    /**
     * Pixel sizes read from dimension resources in the constructor and used by getLayoutParams and
     * getLeftMargin; the big width and height go to the selected button of a row.
     */
    private int normalLeftMargin;
    private int sizeBigLeftMargin;
    private int textPosFirstBigLeftMargin;
    private int normalTextSizeWidth;
    private int normalTextSizeHeight;
    private int bigTextSizeWidth;
    private int bigTextSizeHeight;
    // 字体颜色
    private TextStyle mTextStyle;
    private FontColorAdapter mFontColorAdapter;
    private ArrayList<FontColorItem> mTextColorList;
    private FontBgAdapter mFontBgAdapter;
    private ArrayList<FontBgItem> mTextBgList;
    /**
     * Background drawables in list order; entry i is paired with entry i of R.array.vods and
     * R.array.covers.
     */
    private int mTextBgArr[] = {
            R.drawable.add_text_bg_1,
            R.drawable.add_text_bg_2,
            R.drawable.add_text_bg_3,
            R.drawable.add_text_bg_4,
            R.drawable.add_text_bg_5,
            R.drawable.add_text_bg_6,
            R.drawable.add_text_bg_7,
            R.drawable.add_text_bg_8,
            R.drawable.add_text_bg_9,
            R.drawable.add_text_bg_10,
            R.drawable.add_text_bg_11,
            R.drawable.add_text_bg_12,
            R.drawable.add_text_bg_13,
            R.drawable.add_text_bg_14,
            R.drawable.add_text_bg_15,
    };
    /**
     * Selected index for each of the four choices; all start at 0, so the first size, position,
     * color and background are reported when the constructor calls updateView.
     */
    private int mFontSizeSelectPos = 0;
    private int mFontPosSelectPos = 0;
    private int mFontColorSelectPos = 0;
    private int mFontBgSelectPos = 0;
    private FontBgItem mCurrentFontBgItem;
    private String mTextVodIdArr[];
    private String mTextCoverArr[];
    // 来源页面: 添加文字 0, 添加视频 1, 打卡文字 3, 打卡视频 4
    public static int SourcePageAddVideo = 1;
    public static int SourcePageAddText = 0;
    public static int SourcePageClockInText = 3;
    public static int SourcePageClockInVideo = 4;

    public FontStyleController(Context context, View rootView, OnFontStyleChangeListener listener, int sourcePage)
    {
        mRootView = rootView;
        mContext = context;
        mListener = listener;
        mSourcePage = sourcePage;
        mAddTextSizeViews[0] = mRootView.findViewById(R.id.mAddTextSizeSmall);
        mAddTextSizeViews[1] = mRootView.findViewById(R.id.mAddTextSizeMid);
        mAddTextSizeViews[2] = mRootView.findViewById(R.id.mAddTextSizeBig);
        mAddTextSizeViews[3] = mRootView.findViewById(R.id.mAddTextSizeSuperBig);
        mAddTextPosViews[0] = mRootView.findViewById(R.id.mAddTextPosLeftTop);
        mAddTextPosViews[1] = mRootView.findViewById(R.id.mAddTextPosLeftMid);
        mAddTextPosViews[2] = mRootView.findViewById(R.id.mAddTextPosLeftBottom);
        mAddTextPosViews[3] = mRootView.findViewById(R.id.mAddTextPosCenter);
        mAddTextColorListView = rootView.findViewById(R.id.mAddTextColorListView);
        mAddTextBgListView = rootView.findViewById(R.id.mAddTextBgListView);
        for (int i = 0; i < mAddTextSizeViews.length; i++)
        {
            mAddTextSizeViews[i].setOnClickListener(this);
            mAddTextPosViews[i].setOnClickListener(this);
        }
        normalLeftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.add_text_size_margin_left);
        sizeBigLeftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.add_text_size_big_margin_left);
        textPosFirstBigLeftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.add_text_size_first_big_margin_left);
        normalTextSizeWidth = mContext.getResources().getDimensionPixelSize(R.dimen.add_text_size_width);
        normalTextSizeHeight = mContext.getResources().getDimensionPixelSize(R.dimen.add_text_size_height);
        bigTextSizeWidth = mContext.getResources().getDimensionPixelSize(R.dimen.add_text_size_big_width);
        bigTextSizeHeight = mContext.getResources().getDimensionPixelSize(R.dimen.add_text_size_big_height);
        mTextStyle = new TextStyle(mContext);
        mTextColorList = new ArrayList<FontColorItem>();
        // Each color item pairs mTextBackgroundColors[i] with mTextColors[i], so the background
        // color table needs at least as many entries as the text color table.
        for (int i = 0; i < mTextStyle.mTextColors.length; i++)
        {
            FontColorItem fontColorItem = new FontColorItem(mTextStyle.mTextBackgroundColors[i], mTextStyle.mTextColors[i]);
            mTextColorList.add(fontColorItem);
        }
        // Passing this as the adapter listener routes list item clicks into onClick, where they
        // are told apart by view id.
        mFontColorAdapter = new FontColorAdapter(mContext, mTextColorList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAddTextColorListView.setLayoutManager(layoutManager);
        mAddTextColorListView.setAdapter(mFontColorAdapter);
        // 字体背景
        mTextBgList = new ArrayList<>();
        // Both arrays are read in the loop over mTextBgArr's length, so each needs at least one
        // entry per drawable, in the same order.
        mTextVodIdArr = mContext.getResources().getStringArray(R.array.vods);
        mTextCoverArr = mContext.getResources().getStringArray(R.array.covers);
        for (int i = 0; i < mTextBgArr.length; i++)
        {
            FontBgItem fontBgItem = new FontBgItem(mTextBgArr[i], mTextVodIdArr[i], mTextCoverArr[i]);
            mTextBgList.add(fontBgItem);
        }
        mFontBgAdapter = new FontBgAdapter(mContext, mTextBgList, this);
        LinearLayoutManager layoutBgManager = new LinearLayoutManager(mContext);
        layoutBgManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAddTextBgListView.setLayoutManager(layoutBgManager);
        mAddTextBgListView.setAdapter(mFontBgAdapter);
        // The listener callbacks run during construction, so the listener must already be able to
        // handle them.
        updateView();
    }

    /**
     * Restyles both button rows, moves the selection flags and pushes all four current values to
     * the listener, even when only one of them changed.
     */
    private void updateView()
    {
        for (int i = 0; i < mAddTextSizeViews.length; i++)
        {
            // A button's size depends only on its own row's selection, but its left margin also
            // depends on the other row, so getLeftMargin gets the two selections in swapped order
            // for the two rows.
            LinearLayout.LayoutParams layoutParams = getLayoutParams(i, mFontSizeSelectPos);
            layoutParams.leftMargin = getLeftMargin(i, mFontSizeSelectPos, mFontPosSelectPos);
            LinearLayout.LayoutParams fontPosLayoutParams = getLayoutParams(i,
                    mFontPosSelectPos);
            fontPosLayoutParams.leftMargin = getLeftMargin(i, mFontPosSelectPos, mFontSizeSelectPos
            );
            if (i == mFontSizeSelectPos)
            {
                mAddTextSizeViews[i].setLayoutParams(layoutParams);
                mAddTextSizeViews[i].setBackgroundResource(R.drawable.add_text_big_size_bg);
            }
            else
            {
                mAddTextSizeViews[i].setLayoutParams(layoutParams);
                mAddTextSizeViews[i].setBackgroundResource(R.drawable.add_text_size_bg);
            }
            if (i == mFontPosSelectPos)
            {
                mAddTextPosViews[i].setLayoutParams(fontPosLayoutParams);
                mAddTextPosViews[i].setBackgroundResource(R.drawable.add_text_big_size_bg);
            }
            else
            {
                mAddTextPosViews[i].setLayoutParams(fontPosLayoutParams);
                mAddTextPosViews[i].setBackgroundResource(R.drawable.add_text_size_bg);
            }
        }
        for (int i = 0; i < mTextColorList.size(); i++)
        {
            FontColorItem fontColorItem = mTextColorList.get(i);
            if (i == mFontColorSelectPos)
            {
                fontColorItem.setSelectFlag(true);
            }
            else
            {
                fontColorItem.setSelectFlag(false);
            }
        }
        for (int i = 0; i < mTextBgList.size(); i++)
        {
            FontBgItem fontBgItem = mTextBgList.get(i);
            // mCurrentFontBgItem is set only here and is read below for the background callback.
            if (i == mFontBgSelectPos)
            {
                mCurrentFontBgItem = fontBgItem;
                fontBgItem.setSelectFlag(true);
            }
            else
            {
                fontBgItem.setSelectFlag(false);
            }
        }
        // Video pages hide the background list with GONE, so it takes no space, but its selection
        // is still reported to the listener.
        if (mSourcePage == SourcePageAddText || mSourcePage == SourcePageClockInText)
        {
            mAddTextBgListView.setVisibility(View.VISIBLE);
        }
        else
        {
            mAddTextBgListView.setVisibility(View.GONE);
        }
        // The flags were changed on the item objects in place, so both adapters must be refreshed
        // to redraw them.
        mFontColorAdapter.notifyDataSetChanged();
        mFontBgAdapter.notifyDataSetChanged();
        mListener.onFontSizeChange(mTextStyle.mFontSize[mFontSizeSelectPos], mFontSizeSelectPos);
        mListener.onFontPosChange(mTextStyle.mFontPos[mFontPosSelectPos], mFontPosSelectPos);
        mListener.onFontColorChange(mTextStyle.mTextColors[mFontColorSelectPos], mFontColorSelectPos);
        mListener.onFontBgChange(mCurrentFontBgItem.getBgPicBigId(),
                mCurrentFontBgItem.getBgVodId(), mCurrentFontBgItem.getBgCoverUrl());
    }

    /**
     * Returns new params on each call because updateView then sets a left margin on them; the
     * selected button gets the big size and the others get the normal size.
     */
    private LinearLayout.LayoutParams getLayoutParams(int pos, int selectPos)
    {
        if (pos == selectPos)
        {
            return new LinearLayout.LayoutParams(bigTextSizeWidth, bigTextSizeHeight);
        }
        return new LinearLayout.LayoutParams(normalTextSizeWidth, normalTextSizeHeight);
    }

    public void show()
    {
        mRootView.setVisibility(View.VISIBLE);
        LogUtils.i("FontStyleController show mSourcePage = " + mSourcePage);
    }

    public void hide()
    {
        // INVISIBLE keeps the panel's space in the parent layout, unlike GONE.
        mRootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Left margin for button pos in the row whose selection is selectPos, with selectPos2 as the
     * other row's selection; margins widen where this column or the one before it holds a
     * selection in either row. Example with size selection 2 and position selection 0: the size
     * row gets textPosFirstBigLeftMargin, then sizeBigLeftMargin for 1, 2 and 3; the position row
     * gets 0, then sizeBigLeftMargin for 1, 2 and 3.
     */
    private int getLeftMargin(int pos, int selectPos, int selectPos2)
    {
        if (selectPos == pos || selectPos2 == pos)
        {
            if (pos == selectPos)
            {
                if (pos == 0)
                {
                    return 0;
                }
                else
                {
                    return sizeBigLeftMargin;
                }
            }
            else
            {
                // 选中项在另一行时, 首项用单独的边距对齐
                if (pos == 0)
                {
                    return textPosFirstBigLeftMargin;
                }
                else
                {
                    return sizeBigLeftMargin;
                }
            }
        }
        // Neither row selects this column, so the first button gets no margin, and a button right
        // after a selected column gets the wider margin.
        if (pos == 0)
        {
            return 0;
        }
        int lastPos = pos - 1;
        if (lastPos >= 0 && (lastPos == selectPos || lastPos == selectPos2))
        {
            return sizeBigLeftMargin;
        }
        return normalLeftMargin;
    }

    @Override
    public void onClick(View v)
    {
        LogUtils.i("FontStyleController onClick mSourcePage = " + mSourcePage);
        int id = v.getId();
        if (id == R.id.mAddTextSizeSmall || id == R.id.mAddTextSizeMid || id == R.id.mAddTextSizeBig
                || id == R.id.mAddTextSizeSuperBig)
        {
            // Size and position buttons carry a String tag holding their index from 0 to 3, which
            // is parsed here; a missing or non-numeric tag throws.
            mFontSizeSelectPos = Integer.parseInt((String) v.getTag());
            updateView();
        }
        else if (id == R.id.mAddTextPosLeftTop || id == R.id.mAddTextPosLeftMid || id == R.id.mAddTextPosLeftBottom
                || id == R.id.mAddTextPosCenter)
        {
            mFontPosSelectPos = Integer.parseInt((String) v.getTag());
            updateView();
        }
        else if (id == R.id.mAddActTextColorBigView || id == R.id.mAddActTextColorSmallView)
        {
            // Color and background items are clicked through the adapters and carry their list
            // index as an Integer tag.
            mFontColorSelectPos = (Integer) v.getTag();
            LogUtils.i("mFontColorSelectPos = " + mFontColorSelectPos);
            updateView();
        }
        else if (id == R.id.mAddActTextBgLayout)
        {
            mFontBgSelectPos = (Integer) v.getTag();
            updateView();
        }
    }
}
