/*
 * Lets the user pick a work region from server-supplied job statistics and hands the pick back to
 * the calling activity. startSelf puts the current CountryCity into the Intent, registers a result
 * listener on the caller and launches this screen with REQ_CODE. onCreate asks the RPC model for
 * the switch data, and on success updateUi fills the domestic and foreign lists. Tapping a row
 * sets RESULT_OK with a CountryCity in the result Intent and finishes, and the listener turns that
 * into handlerSuccess. Finishing without a result arrives as RESULT_CANCELED, which becomes a
 * canceled error.
 */
package cn.com.i90s.android.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;

import com.i90.app.web.dto.CityJobStatData;
import com.i90.app.web.dto.CountryJobStatData;
import com.i90.app.web.dto.SwitchCityLoadData;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

/**
 * 切换城市窗口类
 */
public class PickCityActivity extends I90Activity
{

    /**
     * Request code that ties the listener registered in startSelf to this launch; results carrying
     * any other request code are ignored by that listener.
     */
    private static final int REQ_CODE = 1;

    private CountryCity      mCountryCity;
    private I90RpcModel      mRpcModel;
    /**
     * Switch-city data from the server; null until the load succeeds, and updateUi reads it
     * without a null check, so updateUi must only run after this is set.
     */
    private SwitchCityLoadData mData;

    private TextView          mLocation;
    private LinearLayout      mChinaList;
    private LinearLayout      mForeignList;

    /**
     * The handler may be null, and then the pick is simply dropped. The listener is registered on
     * the calling activity before startActivityForResult, so the result has a receiver when it
     * arrives.
     */
    public static void startSelf(VLActivity activity, CountryCity c, final VLAsyncHandler<CountryCity> asyncHandler )
    {
        Intent intent = new Intent(activity, PickCityActivity.class );
        CountryCity.toIntent( c , intent);
        activity.setActivityResultListener(new VLActivity.VLActivityResultListener() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data)
            {
                if ( requestCode == REQ_CODE )
                {
                    // Android delivers RESULT_CANCELED when this screen finishes without calling
                    // setResult, for example on back; it is reported as a canceled error with no
                    // message.
                    if ( resultCode == RESULT_CANCELED )
                    {
                        if ( asyncHandler != null )
                        {
                            asyncHandler.handlerError( VLAsyncHandler.VLAsyncRes.VLAsyncResCanceled, null );
                        }
                    }
                    else if ( resultCode == RESULT_OK )
                    {
                        CountryCity c = CountryCity.fromIntent(data);
                        if ( asyncHandler != null )
                        {
                            asyncHandler.handlerSuccess(c);
                        }
                    }
                }
            }
        });
        activity.startActivityForResult( intent, REQ_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickcity);

        mRpcModel = getModel( I90RpcModel.class );
        mCountryCity = CountryCity.fromIntent( getIntent() );

        VLUtils.dummy( mCountryCity );
        mData = null;

        mChinaList   = (LinearLayout)findViewById( R.id.pickCityChinaList );
        mForeignList = (LinearLayout)findViewById( R.id.pickCityForeignList );
        mLocation    = (TextView)findViewById( R.id.pickCityLocation );

        VLTitleBar titleBar = (VLTitleBar)findViewById( R.id.pickCityTitleBar );
        I90TitleBar.init(titleBar, "选择工作地区" );
        I90TitleBar.setLeftReturn( titleBar, this );

        // The callback runs on the main thread, so updateUi may touch views directly; a failed
        // load leaves both lists empty and shows no error.
        mRpcModel.loadSwitchData(new VLAsyncHandler<SwitchCityLoadData>(this,VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succ) {
                if ( succ )
                {
                    mData = getParam();
                    updateUi();
                }
            }
        });
    }

    private void updateUi()
    {
        // A null location means the position is not known yet, so placeholder text is shown
        // instead of a city name.
        if (mData.getLocation() == null)
        {
            mLocation.setText("定位中");
        }
        else
        {
            String locationCity = mData.getLocation().getName();
            mLocation.setText( locationCity );
        }

        for(int i=0; i<mData.getChina().size(); ++i)
        {
            // A divider goes before every row except the first, so n rows get n-1 dividers, each
            // 1dp tall, full width and inset 10dp on both sides.
            if ( i > 0 )
            {
                View view = new View( this );
                view.setBackgroundColor( 0xFFEDEDED );

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, VLUtils.dip2px(1));
                params.leftMargin = VLUtils.dip2px(10);
                params.rightMargin = VLUtils.dip2px(10);
                view.setLayoutParams( params );

                mChinaList.addView( view );
            }
            CityJobStatData data = mData.getChina().get(i);
            View pickRow = LayoutInflater.from(this).inflate(R.layout.group_pickcity_row, mChinaList, false);
            TextView name = (TextView)pickRow.findViewById( R.id.pickCityName );
            // Kept in a final local so the click listener below can still read it after the loop
            // has moved on.
            final String cityName = data.getCity().getName();
            name.setText(cityName);

            TextView positionText = (TextView)pickRow.findViewById( R.id.pickCityPositions );
            positionText.setText( String.valueOf(data.getJobNum()) + "个职位" );

            ImageView hotImage = (ImageView)pickRow.findViewById( R.id.pickCityHot );
            // Any positive hot value shows the badge; INVISIBLE rather than GONE keeps the badge's
            // space, so rows with and without it line up.
            if ( data.getHot() > 0 )
            {
                hotImage.setVisibility( View.VISIBLE );
            }
            else
            {
                hotImage.setVisibility( View.INVISIBLE );
            }

            pickRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Domestic picks are returned with country id 0 and the city name; the caller
                    // receives this CountryCity through the listener set in startSelf.
                    CountryCity c = new CountryCity( 0, cityName);
                    CountryCity.toIntent( c , intent);
                    setResult( RESULT_OK, intent );
                    finish();
                }
            });

            mChinaList.addView( pickRow );
        }

        for(int i=0; i<mData.getForeign().size(); ++i)
        {
            // Same divider rule as the domestic list: none before the first row.
            if ( i > 0 )
            {
                View view = new View( this );
                view.setBackgroundColor( 0xFFEDEDED );

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, VLUtils.dip2px(1));
                params.leftMargin = VLUtils.dip2px(10);
                params.rightMargin = VLUtils.dip2px(10);
                view.setLayoutParams( params );

                mForeignList.addView( view );
            }
            final CountryJobStatData data = mData.getForeign().get(i);
            View pickRow = LayoutInflater.from(this).inflate(R.layout.group_pickcity_row, mForeignList, false);
            TextView name = (TextView)pickRow.findViewById( R.id.pickCityName );
            name.setText(data.getCountry().getName());

            TextView positionText = (TextView)pickRow.findViewById( R.id.pickCityPositions );
            positionText.setText( String.valueOf(data.getJobNum()) + "个职位" );

            ImageView hotImage = (ImageView)pickRow.findViewById( R.id.pickCityHot );
            // Foreign rows always hide the hot badge.
            hotImage.setVisibility(View.INVISIBLE);

            pickRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Foreign picks carry the country's own id and name instead of id 0.
                    CountryCity c = new CountryCity( data.getCountry().getId(), data.getCountry().getName() );
                    CountryCity.toIntent( c , intent);
                    setResult( RESULT_OK, intent );
                    finish();
                }
            });

            mForeignList.addView( pickRow );
        }
    }
}
