/*
 * Shows a titled screen with a return button above a list. Its adapter always reports 15 rows,
 * each filled with the same fixed date, item and point texts. No model or other data source is
 * read, so the rows never change.
 */
package cn.com.i90s.android.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;

import com.brarario.android.vl.VLTitleBar;

public class MineJifenExchangeActivity extends I90Activity {
    private ListView mineJifenListview;
    private VLTitleBar mineJifenExchangeTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine_jifen_exchange);

        mineJifenExchangeTitleBar = (VLTitleBar) findViewById(R.id.mineJifenExchangeTitleBar);
        mineJifenListview = (ListView) findViewById(R.id.mineJifenListview);

        // The title text is set before the left return action is attached to this activity.
        I90TitleBar.init(mineJifenExchangeTitleBar, "兑换记录");

        I90TitleBar.setLeftReturn(mineJifenExchangeTitleBar, this);


        MyAdapter adapter = new MyAdapter();


        mineJifenListview.setAdapter(adapter);



    }

    /**
     * Adapter with a fixed count of 15. getItem returns null for every position and the item id is
     * just the position, so no row data can be read through it.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 15;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View inflate;
            // Reuses a recycled row when the list supplies one, and inflates a new one with the
            // application context and no parent only when convertView is null.
            if (convertView == null) {
                inflate = View.inflate(getApplicationContext(), R.layout.fragment_mine_jifen_exchange_listitem, null);
            } else {
                inflate = convertView;
            }


            TextView mineJifenTextItem0 = (TextView) inflate.findViewById(R.id.mineJifenTextItem0);
            TextView mineJifenTextItem1 = (TextView) inflate.findViewById(R.id.mineJifenTextItem1);
            TextView mineJifenTextItem2 = (TextView) inflate.findViewById(R.id.mineJifenTextItem2);


            // The same three texts are set on every row, whatever position it shows.
            mineJifenTextItem0.setText("2015年7月9日");
            mineJifenTextItem1.setText("兑换六福5斤大米");
            mineJifenTextItem2.setText("-30分");

            return inflate;
        }
    }
}
