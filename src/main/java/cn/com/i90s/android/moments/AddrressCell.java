/*
 * Draws one row of the address list and reports taps back through AddressModel. onViewCreate
 * inflates the row and keeps its child views in a ViewHolder set as the view's tag. onViewUpdate
 * fills that holder for the current position. onClick reads the position back from the tag and
 * passes it to setAddressPosition, whose broadcast lets AddressActivity pick the place. Row 0 is
 * drawn as the hide-location choice and ignores its data.
 */
package cn.com.i90s.android.moments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.R;

import com.baidu.mapapi.search.core.PoiInfo;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLUtils;

public class AddrressCell implements VLListView.VLListViewType<PoiInfo>, View.OnClickListener {
    private AddressModel mModel;

    @Override
    public void onClick(View v) {
        // isReClick filters out repeated taps on the same view, so one selection does not
        // broadcast twice.
        if (!VLUtils.isReClick(v)) {
            ViewHolder holder = (ViewHolder) v.getTag();
            mModel.setAddressPosition(holder.position);
        }
    }

    @Override
    public View onViewCreate(VLListView listView, int position, LayoutInflater inflater, ViewGroup parent, PoiInfo data) {
        // The model is looked up through the list's context, which must be an I90Activity, or the
        // cast fails.
        this.mModel = ((I90Activity) listView.getContext()).getModel(AddressModel.class);
        View view = inflater.inflate(R.layout.cell_address, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.local = (TextView) view.findViewById(R.id.address_local);
        holder.localDes = (TextView) view.findViewById(R.id.address_local_dex);
        holder.normalShow = (RelativeLayout) view.findViewById(R.id.normal_show);
        holder.notHSow = (TextView) view.findViewById(R.id.not_show);
        holder.addressIcon = (ImageView) view.findViewById(R.id.address_icon);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onViewUpdate(VLListView listView, int position, View view, PoiInfo data, Object id) {
        ViewHolder holder = (ViewHolder) view.getTag();
        view.setOnClickListener(this);
        // Rows are reused, so the position is written on every update so that a tap reports the
        // row as it is shown now.
        holder.position = position;
        // Row 0 shows only the hide text and hides the name, address and icon, whatever its
        // PoiInfo holds.
        if (position == 0) {
            holder.notHSow.setVisibility(View.VISIBLE);
            holder.normalShow.setVisibility(View.INVISIBLE);
            holder.addressIcon.setVisibility(View.INVISIBLE);
            holder.notHSow.setText("不显示");
        } else {
            holder.normalShow.setVisibility(View.VISIBLE);
            holder.notHSow.setVisibility(View.GONE);
            holder.addressIcon.setVisibility(View.VISIBLE);
            if (holder.local != null) {
                holder.local.setText(data.name);
            }
            if (holder.localDes != null) {
                holder.localDes.setText(data.address);
            }
        }
    }

    class ViewHolder {
        TextView local;
        TextView localDes;
        android.widget.ImageView addressIcon;
        RelativeLayout normalShow;
        TextView notHSow;
        int position;
    }

}
