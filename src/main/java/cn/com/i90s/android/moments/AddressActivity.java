/*
 * Shows a list of nearby places found by a reverse-geocode lookup and lets the user pick one as
 * the post's location. An empty first row stands for hiding the location, so each list position
 * equals an index into mPios. Tapping a row makes AddrressCell store that position in
 * AddressModel, which broadcasts ADDRESS_POSITION_CHANGED. This activity receives that message,
 * turns the position into a place name or the hide text, saves it with setAddress and closes.
 * mPios is only filled once the lookup succeeds, and the selection message reads it.
 */
package cn.com.i90s.android.moments;

import android.os.Bundle;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends I90Activity {
    private VLListView mAddListView;
    private AddressModel mModel;
    private List<PoiInfo> mPios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        mModel = getModel(AddressModel.class);
        VLTitleBar title = (VLTitleBar) findViewById(R.id.addressTitleBar);
        I90TitleBar.setLeftReturn(title, this);
        I90TitleBar.init(title, "");
        mAddListView = (VLListView) findViewById(R.id.addressListView);
        mAddListView.listView().setDivider(null);
        // A loading overlay covers the list until the lookup callback hides it, whether the lookup
        // succeeded or failed.
        mAddListView.showOccupyView(R.layout.group_loading_transparent);
        // The handler runs on the main thread, so it can touch the list view and show toasts
        // directly.
        I90Common.getLocationDesc(3000, new VLAsyncHandler<ReverseGeoCodeResult>(this, VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean succeed) {
                mAddListView.hideOccupyView();
                if (succeed) {
                    ReverseGeoCodeResult result = getParam();
                    // A successful lookup with no result means there was no location fix, so the
                    // user is asked to turn on GPS rather than shown an empty list.
                    if (result == null) {
                        showToast("请打开gps，然后重新定位");
                    } else {
                        mPios = new ArrayList<PoiInfo>();
                        // The blank PoiInfo at index 0 keeps positions in line with the lookup
                        // results: position 2 maps to the second place returned by getPoiList.
                        mPios.add(new PoiInfo());
                        mPios.addAll(result.getPoiList());
                        mAddListView.dataAddListTail(AddrressCell.class, mPios);
                        // Adds a 50dp empty row after the places so the last row is not flush with
                        // the bottom edge.
                        mAddListView.dataAddTail(VLListView.VLDummyHeightType.class, VLUtils.dip2px(50)); // 底部留白
                        mAddListView.dataCommit(3);
                    }
                } else {
                    showToast("抱歉,定位出错了。");
                }
            }
        });

        registerMessageIds(AddressModel.ADDRESS_POSITION_CHANGED);
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        super.onMessage(msgId, msgParam);

        switch (msgId) {
            case AddressModel.ADDRESS_POSITION_CHANGED:
                int posi = mModel.getAddressPosition();
                // Position 0 is the blank placeholder row, so the fixed hide text is stored
                // instead of a place name.
                if (posi == 0) {
                    mModel.setAddress("不显示"); // hard code
                    finish();
                    break;
                }
                mModel.setAddress(mPios.get(posi).name);
                finish();
                break;
        }
    }

}
