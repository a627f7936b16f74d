/*
 * Builds and fills one gallery row holding up to two captioned pictures. onViewCreate inflates the
 * row and stores a ViewHolder as the tag of the row and of both images; onViewUpdate binds a
 * GalaryRowData to that holder and shows the pictures at mOffset and mOffset + 1; onClick reads
 * the holder back from the tapped image to open IntroImageActivity at the matching index.
 */
package cn.com.i90s.android.jobs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.R;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLListView;

import java.util.ArrayList;

public class IntroGalaryRowType implements VLListView.VLListViewType<IntroGalaryRowType.GalaryRowData>, View.OnClickListener {

    /**
     * mData is replaced on each update, so a click always sees the data of the row currently
     * shown.
     */
    private static class ViewHolder {
        public Context       mContext;
        public ImageView     mImageLeft;
        public TextView      mTextLeft;
        public ImageView     mImageRight;
        public TextView      mTextRight;
        public GalaryRowData mData;
    }

    /**
     * mPaths and mDescs must be the same length, because a path index is also used to read the
     * caption.
     */
    public static class GalaryRowData {
        public ArrayList<String>    mPaths;
        public ArrayList<String>    mDescs;
        public int                  mOffset;
    }

    private I90ImageLoaderModel     mImageLoaderModel = VLApplication.instance().getModel(I90ImageLoaderModel.class);

    @Override
    public View onViewCreate(VLListView listView, int position, LayoutInflater inflater, ViewGroup parent, GalaryRowData data) {
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.group_galary_row, parent, false);

        holder.mContext = listView.getContext();

        holder.mImageLeft = (ImageView)view.findViewById(R.id.galaryRowImage0);
        holder.mImageLeft.setOnClickListener(this);
        holder.mImageLeft.setTag(holder);

        holder.mTextLeft = (TextView)view.findViewById(R.id.galaryRowText0);

        holder.mImageRight = (ImageView)view.findViewById(R.id.galaryRowImage1);
        holder.mImageRight.setOnClickListener(this);
        holder.mImageRight.setTag(holder);

        holder.mTextRight = (TextView)view.findViewById(R.id.galaryRowText1);

        view.setTag(holder);
        return view;
    }

    @Override
    public void onViewUpdate(VLListView listView, int position, View view, GalaryRowData data, Object param) {
        ViewHolder holder = (ViewHolder)view.getTag();
        holder.mData = data;

        // Rows are reused, so both sides are hidden first and only shown again when the data has a
        // picture for them.
        holder.mImageLeft.setVisibility(View.INVISIBLE);
        holder.mTextLeft.setVisibility(View.INVISIBLE);

        holder.mImageRight.setVisibility(View.INVISIBLE);
        holder.mTextRight.setVisibility(View.INVISIBLE);

        if (data.mOffset < data.mPaths.size()) {
            holder.mImageLeft.setVisibility(View.VISIBLE);
            holder.mTextLeft.setVisibility(View.VISIBLE);

            holder.mTextLeft.setText(data.mDescs.get(data.mOffset));

            String name = data.mPaths.get(data.mOffset);
            mImageLoaderModel.renderShareImage(name, "@!ep-photo-mid-img", holder.mImageLeft);
        }

        // With four paths and offset 2 both sides show; with three paths only the left does,
        // because 3 is not less than 3.
        if ((data.mOffset + 1) < data.mPaths.size()) {
            holder.mImageRight.setVisibility(View.VISIBLE);
            holder.mTextRight.setVisibility(View.VISIBLE);

            holder.mTextRight.setText(data.mDescs.get(data.mOffset + 1));

            String name = data.mPaths.get(data.mOffset + 1);
            mImageLoaderModel.renderImage(name, "", holder.mImageRight, null);
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder)v.getTag();
        // The left image keeps mOffset and the right adds one, so the right image of the row at
        // offset 4 opens index 5.
        int index = holder.mData.mOffset;
        if (v == holder.mImageRight) {
            index++;
        }
        // The three-argument startSelf opens the viewer with TYPENORMAL.
        IntroImageActivity.startSelf(holder.mContext, holder.mData.mPaths, index);
    }

}
