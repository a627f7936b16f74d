/*
 * Searches jobs by keyword within the country and city passed by the caller, and shows the results
 * as a paged, pull-to-refresh list. startSelf puts the CountryCity into the Intent, and onCreate
 * turns it into a SearchCriteria kept for the activity's life. The commit button and the
 * keyboard's search key both trim the text and call updateSearch. updateSearch sets the paging
 * window, calls the RPC model and, on the main thread, merges the page into mSearchJobInfos and
 * rebuilds the list. The list header reloads from the first page and the footer appends the next
 * page, both through updateSearch with different flags.
 */
package cn.com.i90s.android.jobs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.R;

import com.i90.app.web.dto.SearchCriteria;
import com.i90.app.web.dto.SearchJobInfo;
import com.i90.app.web.dto.SearchJobResult;
import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索窗口类
 */
public class SearchActivity extends I90Activity implements View.OnClickListener,TextView.OnEditorActionListener
{

    /**
     * Intent extra key for the CountryCity; startSelf writes it and onCreate reads it back with
     * getSerializableExtra.
     */
    private static final String KEY_COUNTRY_CITY ="KEY_COUNTRY_CITY";

    /**
     * Rows requested per call; a load-more asks for the next 20 starting after the rows already
     * held.
     */
    private static final int PAGE_SIZE = 20;

    private I90RpcModel       mRpcModel;
    /**
     * Trimmed keyword from the last commit; the clear button resets it to empty, and refreshes and
     * load-mores reuse it.
     */
    private String            mSearchText;
    private SearchCriteria    mSearchCriteria;
    /**
     * All rows loaded so far, in order; after each successful call the list view is rebuilt from
     * this whole list.
     */
    private List<SearchJobInfo> mSearchJobInfos;

    /**
     * 提交搜索
     */
    private View              mCommitBtn;
    /**
     * 返回按钮
     */
    private View              mReturnBtn;
    /**
     * 清除按钮
     */
    private View              mClearBtn;
    /**
     * 搜索编辑框
     */
    private EditText          mSearchEdit;
    /**
     * 搜索内容列表
     */
    private VLListView mListView;

    public static void startSelf( Context context, CountryCity countryCity )
    {
        Intent intent = new Intent(context,SearchActivity.class);
        intent.putExtra( KEY_COUNTRY_CITY, countryCity );
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mRpcModel = getModel( I90RpcModel.class );

        // The extra must be present, since its country id and city name are read directly.
        CountryCity cc = (CountryCity)getIntent().getSerializableExtra( KEY_COUNTRY_CITY );

        {// 构建搜索
            // Only the location is set here; the paging fields are set again on every call in
            // updateSearch.
            mSearchCriteria = new SearchCriteria();
            mSearchCriteria.setCountryId( cc.mCountryId );
            mSearchCriteria.setCityName( cc.mCityName );
        }

        // 初始化变量
        mSearchJobInfos = new ArrayList<>( );

        {// 初始化界面
            mCommitBtn = findViewById(R.id.searchCommit);
            mCommitBtn.setOnClickListener(this);
            mReturnBtn = findViewById( R.id.searchReturn );
            mReturnBtn.setOnClickListener( this );
            mClearBtn = findViewById( R.id.searchClear );
            mClearBtn.setOnClickListener( this );
            mSearchEdit = (EditText)findViewById( R.id.searchText );
            mSearchEdit.setOnEditorActionListener( this );
        }

        {// 初始化职位列表
            mListView = (VLListView) findViewById( R.id.searchList );
            // Removes the default tap highlight and the separators between rows.
            mListView.listView().setSelector( android.R.color.transparent);
            mListView.listView().setDivider( null );
            mListView.setListHeader( new JobsListHeader() );
            mListView.setListFooter( new JobsListFooter() );
        }

        // The keyboard opens at once so a keyword can be typed straight away.
        showKeyboard();
    }

    @Override
    public void onClick(View v) {
        if ( v == mCommitBtn )
        {
            // Trimming means input of only spaces counts as empty and gets the prompt toast
            // instead of a search.
            mSearchText = mSearchEdit.getText().toString().trim();
            if ( mSearchText.length() == 0 )
            {
                showToast( "请输入搜索关键字" );
            }
            else
            {
                // New search: start at row 0, cover the list with the loading view, and pass no
                // extra handler.
                updateSearch( true, true, 0, null );
            }
            // Runs in both branches, so the keyboard also closes when the prompt toast is shown.
            hideKeyboard();
        }
        else if ( v == mReturnBtn )
        {
            finish();
        }
        else if ( v == mClearBtn )
        {
            mSearchEdit.getEditableText().clear();
            mSearchText = "";

            // Clearing both the held rows and the view, then committing, keeps them in step; a
            // later load-more then starts at row 0.
            mSearchJobInfos.clear();
            mListView.dataClear();
            mListView.dataCommit(0);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if ( actionId == EditorInfo.IME_ACTION_SEARCH )
        {
            // The IME search key goes through the same path as the commit button.
            onClick( mCommitBtn );
            handled = true;
        }
        // Returns true only for the search action, so other editor actions keep their default
        // handling.
        return handled;
    }

    /**
     * clear chooses a fresh search (start 0, old rows dropped on success) or an append (start at
     * the current count). showLoading controls the full-list loading and failure views,
     * reloadScrollType is passed on to dataCommit, and asyncHandler, if non-null, is told the
     * outcome after the list is updated.
     */
    private void updateSearch( final boolean clear, final boolean showLoading, final int reloadScrollType, final VLAsyncHandler<Object> asyncHandler )
    {
        mSearchCriteria.setRows( PAGE_SIZE );
        // Example: with 40 rows held, a load-more sends start 40 and rows 20, while a refresh
        // sends start 0 and rows 20.
        mSearchCriteria.setStart( clear?0:mSearchJobInfos.size() );

        if ( showLoading )
        {
            // The occupy view covers the list while loading; the callback hides it first, whether
            // the call succeeded or not.
            View loadingGroup = mListView.showOccupyView(R.layout.group_loading);
            View loadingImage = loadingGroup.findViewById(R.id.loadingImage);
            VLAnimation.rotate( loadingImage, 1000 );
        }

        mRpcModel.searchJobs(mSearchCriteria, mSearchText, new VLAsyncHandler<SearchJobResult>(this,VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succ) {
                if ( showLoading )
                {
                    mListView.hideOccupyView();
                }
                if ( succ == false )
                {
                    if ( showLoading )
                    {
                        View loadfailedGroup = mListView.showOccupyView(R.layout.group_loadfailed);
                        View loadfailedImage = loadfailedGroup.findViewById(R.id.loadfailedImage);
                        // Tapping the failure image retries with the same arguments but no
                        // handler, because that handler has already been told of this failure
                        // below.
                        loadfailedImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListView.hideOccupyView();
                                updateSearch(clear, showLoading, reloadScrollType, null);
                            }
                        });
                    }
                    if ( asyncHandler != null )
                    {
                        // Passes on the RPC handler's own error code and message.
                        asyncHandler.handlerError( getRes(), getStr() );
                    }
                }
                else
                {
                    // Old rows are dropped only once the new page has arrived, so a failed refresh
                    // keeps the previous results on screen.
                    if ( clear )
                    {
                        mSearchJobInfos.clear();
                    }
                    SearchJobResult result = getParam();
                    mSearchJobInfos.addAll(result.getJobList());
                    // The view's data is cleared and re-added from the full list each time, rather
                    // than having only the new page appended.
                    mListView.dataClear();
                    mListView.dataAddListTail( JobsEnterpriseRowType.class , mSearchJobInfos );
                    mListView.dataCommit(reloadScrollType);

                    if ( asyncHandler != null )
                    {
                        asyncHandler.handlerSuccess(null);
                    }

                    // The empty-result view appears only when no rows are held at all; a load-more
                    // that returns nothing keeps the existing rows.
                    if ( mSearchJobInfos.size() == 0 )
                    {
                        View emptyGroup = mListView.showOccupyView(R.layout.group_search_empty);
                        TextView emptyText = (TextView) emptyGroup.findViewById(R.id.searchEmptyText);
                        emptyText.setText("抱歉，没找到你想要的工作\n请换个关键词搜索");
                    }
                }
            }
        });
    }
    /**
     * Pull-down header that shows pull and release hints with a rotating arrow and, on release,
     * reloads the first page.
     */
    private class JobsListHeader extends VLListView.VLListHeader
    {
        private ImageView mImageView;
        private TextView  mTextView;

        @Override
        public void onCreate(LayoutInflater inflater, ViewGroup root) {
            View header = inflater.inflate(R.layout.group_header_footer, root);
            mImageView = (ImageView)header.findViewById(R.id.headerFooterImage);
            mImageView.setImageResource( R.drawable.ic_header_pull );
            mTextView = (TextView) header.findViewById(R.id.headerFooterText);
            mTextView.setText( "下拉可以刷新" );
        }

        @Override
        public void onStateChanged(int oldState, int newState )
        {
            // 1: 拉动中, 2: 可释放, 3: 执行刷新
            if ( oldState == 1 && newState == 2 )
            {
                // clearAnimation stops any rotation still running before the image is swapped; the
                // arrow then turns 180 degrees over 400 ms, and the reverse transition below turns
                // it back from -180.
                mTextView.setText("释放立即刷新");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_push);
                VLAnimation.rotate( mImageView, 0, 180, 400 );
            }
            if ( oldState == 2 && newState == 1 )
            {
                mTextView.setText("下拉可以刷新");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_pull);
                VLAnimation.rotate(mImageView, -180, 0, 400);
            }
            if ( newState == 3 )
            {
                mTextView.setText("刷新加载中..");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_loading);
                VLAnimation.rotate(mImageView, 1000);
                // The refresh asks for row 0 without the loading cover, since the header itself
                // shows progress; the result handler resets the header in both outcomes.
                updateSearch( true, false, 0, new VLAsyncHandler<Object>(this,VLScheduler.THREAD_MAIN,2000) {
                    @Override
                    protected void handler(boolean succ) {
                        if ( succ == false )
                        {
                            mTextView.setText("数据加载失败,请检查网络重试");
                            mImageView.clearAnimation();
                            mImageView.setImageResource( R.drawable.ic_header_fresh );
                        }
                        else
                        {
                            mTextView.setText("数据刷新成功");
                            mImageView.clearAnimation();
                            mImageView.setImageResource( R.drawable.ic_header_fresh );
                        }
                        // The status text stays visible for one second before reset() runs and the
                        // idle pull text and image are restored.
                        VLScheduler.instance.schedule(1000, VLScheduler.THREAD_MAIN, new VLBlock() {
                            @Override
                            protected void process(boolean canceled) {
                                reset();
                                mTextView.setText("下拉可以刷新");
                                mImageView.clearAnimation();
                                mImageView.setImageResource(R.drawable.ic_header_pull);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Pull-up footer that mirrors the header but, on release, appends the next page after the rows
     * already held.
     */
    private class JobsListFooter extends VLListView.VLListFooter
    {
        private ImageView mImageView;
        private TextView mTextView;

        @Override
        public void onCreate(LayoutInflater inflater, ViewGroup root) {
            View header = inflater.inflate(R.layout.group_header_footer, root);
            mImageView = (ImageView)header.findViewById(R.id.headerFooterImage);
            mImageView.setImageResource( R.drawable.ic_header_push );
            mTextView = (TextView) header.findViewById(R.id.headerFooterText);
            mTextView.setText( "上拉加载更多" );
        }

        @Override
        public void onStateChanged(int oldState, int newState )
        {
            // 1: 拉动中, 2: 可释放, 3: 执行加载
            if ( oldState == 1 && newState == 2 )
            {
                // Same 180-degree arrow turn as the header, with the two images used the other way
                // round.
                mTextView.setText("释放加载更多");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_pull);
                VLAnimation.rotate(mImageView, 0, 180, 400);
            }
            if ( oldState == 2 && newState == 1 )
            {
                mTextView.setText("上拉加载更多");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_push);
                VLAnimation.rotate(mImageView, -180, 0, 400);
            }
            if ( newState == 3 )
            {
                mTextView.setText("加载更多中..");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_loading);
                VLAnimation.rotate(mImageView, 1000);
                // clear is false, so start is the current row count; scroll type 2 is passed to
                // dataCommit instead of the 0 used for a refresh.
                updateSearch( false, false, 2, new VLAsyncHandler<Object>(this,VLScheduler.THREAD_MAIN,2000) {
                    @Override
                    protected void handler(boolean succ) {
                        if ( succ == false )
                        {
                            mTextView.setText("数据加载失败,请检查网络重试");
                            mImageView.clearAnimation();
                            mImageView.setImageResource( R.drawable.ic_header_fresh );
                            // On failure the error text stays for one second before the footer
                            // resets; on success it resets at once, since the new rows are already
                            // shown.
                            VLScheduler.instance.schedule(1000, VLScheduler.THREAD_MAIN, new VLBlock() {
                                @Override
                                protected void process(boolean canceled) {
                                    reset();
                                    mTextView.setText("上拉加载更多");
                                    mImageView.clearAnimation();
                                    mImageView.setImageResource(R.drawable.ic_header_push);
                                }
                            });
                        }
                        else
                        {
                            reset();
                            mTextView.setText("上拉加载更多");
                            mImageView.clearAnimation();
                            mImageView.setImageResource(R.drawable.ic_header_push);
                        }
                    }
                });
            }
        }
    }
}
