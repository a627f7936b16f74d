/*
 * Builds a bordered, vertical table of text cells in code rather than from XML. init places one
 * vertical LinearLayout inside the frame, and each call to dataAddRow or dataAddSubTable appends
 * one horizontal row to it, so rows appear in call order. Every cell shares the same gray text
 * color, vertical padding and border drawable. Layout weights give the name column one third of
 * the width in both kinds of row.
 */
package cn.com.i90s.android.jobs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.R;

import com.brarario.android.vl.VLUtils;

import java.util.List;

public class DetailTableView extends FrameLayout {

    private int mTextColor;
    /**
     * Vertical padding for every cell: 7 dp converted to pixels once, in init. Horizontal padding
     * is always 0.
     */
    private int mPadding;
    private LinearLayout mLinearLayout;

    /**
     * All three constructors end in init, so the inner table exists whether the view is built in
     * code or inflated from XML.
     */
    public DetailTableView(Context context) {
        super(context);
        init();
    }

    public DetailTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTextColor = 0xff444444;
        mPadding = VLUtils.dip2px(7);
        mLinearLayout = new LinearLayout(getContext());
        // Android reads -1 as MATCH_PARENT and -2 as WRAP_CONTENT, so the table fills the frame's
        // width and grows in height with each added row.
        mLinearLayout.setLayoutParams(VLUtils.paramsFrame(-1, -2));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setBackgroundResource(R.drawable.border);
        addView(mLinearLayout);
    }
    
    public void dataAddRow(String name, String value) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(VLUtils.paramsLinear(-1, -2));
        mLinearLayout.addView(linearLayout);
        TextView tvName = new TextView(getContext());
        tvName.setGravity(Gravity.CENTER);
        tvName.setText(name);
        // A width of 0 with weights 1 and 2 splits the row's width by weight. On a 300 px row the
        // name cell gets 100 px and the value cell 200 px.
        tvName.setLayoutParams(VLUtils.paramsLinear(0, -2, 1.0f));
        tvName.setBackgroundResource(R.drawable.border);
        tvName.setTextColor(mTextColor);
        tvName.setPadding(0, mPadding, 0, mPadding);
        linearLayout.addView(tvName);
        TextView tvValue = new TextView(getContext());
        tvValue.setGravity(Gravity.CENTER);
        tvValue.setText(value);
        tvValue.setLayoutParams(VLUtils.paramsLinear(0, -2, 2.0f));
        tvValue.setBackgroundResource(R.drawable.border);
        tvValue.setTextColor(mTextColor);
        tvValue.setPadding(0, mPadding, 0, mPadding);
        linearLayout.addView(tvValue);
    }

    /**
     * Each array in nameValues must hold at least two strings, read as [0] name and [1] value; a
     * shorter array throws ArrayIndexOutOfBoundsException. An empty list leaves only the name cell
     * beside an empty column.
     */
    public void dataAddSubTable(String name, List<String[]> nameValues) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(VLUtils.paramsLinear(-1, -2));
        mLinearLayout.addView(linearLayout);

        TextView tvName = new TextView(getContext());
        tvName.setGravity(Gravity.CENTER);
        tvName.setText(name);
        // Height -1 lets this name cell stretch down beside all the stacked sub-rows, while in
        // dataAddRow the name cell only wraps its text.
        tvName.setLayoutParams(VLUtils.paramsLinear(0, -1, 1.0f));
        tvName.setBackgroundResource(R.drawable.border);
        tvName.setTextColor(mTextColor);
        tvName.setPadding(0, mPadding, 0, mPadding);
        linearLayout.addView(tvName);

        LinearLayout subTable = new LinearLayout(getContext());
        subTable.setOrientation(LinearLayout.VERTICAL);
        // This column takes the same two-thirds share as a value cell. Each sub-row inside it
        // splits 1:1, so every sub cell is one third of the full width, for example 100 px of a
        // 300 px table.
        subTable.setLayoutParams(VLUtils.paramsLinear(0, -2, 2.0f));
        linearLayout.addView(subTable);
        for (String[] nameValue : nameValues) {
            LinearLayout subLinearLayout = new LinearLayout(getContext());
            subLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            subLinearLayout.setLayoutParams(VLUtils.paramsLinear(-1, -2));
            subTable.addView(subLinearLayout);
            TextView tvName1 = new TextView(getContext());
            tvName1.setGravity(Gravity.CENTER);
            tvName1.setText(nameValue[0]);
            tvName1.setLayoutParams(VLUtils.paramsLinear(0, -1, 1.0f));
            tvName1.setBackgroundResource(R.drawable.border);
            tvName1.setTextColor(mTextColor);
            tvName1.setPadding(0, mPadding, 0, mPadding);
            subLinearLayout.addView(tvName1);
            TextView tvValue = new TextView(getContext());
            tvValue.setGravity(Gravity.CENTER);
            tvValue.setText(nameValue[1]);
            tvValue.setLayoutParams(VLUtils.paramsLinear(0, -2, 1.0f));
            tvValue.setBackgroundResource(R.drawable.border);
            tvValue.setTextColor(mTextColor);
            tvValue.setPadding(0, mPadding, 0, mPadding);
            subLinearLayout.addView(tvValue);
        }
    }

}
