/*
 * Shows a points-exchange grid: on creation it asks MineModel for the shop, and the success
 * callback builds a MineGridViewAdapter whose constructor rewrites the fragment's shared
 * mLoadShopsList into the row order the adapter expects. That order puts an optional new-user code
 * row first, an optional merchant cash-out row next, then the server items, then blank padding
 * rows. Tapping a goods or cash-out row opens a confirm dialog that leads to exchangeItem or
 * applyToDrawCash, and each of those calls runs initData again, which builds a fresh adapter and
 * refills the list. While a request runs, the group_loading view is shown with its image spun, and
 * each handler hides it first.
 */
package cn.com.i90s.android.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.R;

import com.i90.app.model.account.ScoreShopItem;
import com.i90.app.web.dto.MerchantCodeInfo;
import com.i90.app.web.dto.MerchantDrawCashApplyResult;
import com.i90.app.web.dto.ScoreShopItemExchangeResult;
import com.i90.app.web.dto.ScoreShopLoadResult;
import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLScheduler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A VLFragment whose content is a single GridView; the three layout constants below are the values
 * getItemViewType returns, so they must stay within 0 to getViewTypeCount() minus 1.
 */
public class MineJifenExchangeFragment extends VLFragment {

    /** 新用户兑换码布局种类 */
    private static final int NEW_USER_LAYOUT = 0;

    /** 兑现布局种类 */
    private static final int CASH_LAYOUT = 1;

    /** 商品布局种类 */
    private static final int GOODS_LAYOUT = 2;

    /**
     * Root view inflated in onCreateContent and returned as the fragment content.
     */
    private View view;
    private MineModel mMineModel;
    /**
     * Row data for the grid, owned by the fragment but cleared and refilled by each new
     * MineGridViewAdapter; getView and the exchange click handler index into it by grid position.
     */
    private ArrayList<ScoreShopItem> mLoadShopsList;
    private I90ImageLoaderModel mI90ImageLoaderModel;
    /**
     * Formats the new-user code end time as year/month/day, then two spaces, then a 24-hour time.
     */
    private SimpleDateFormat mSdf;
    private GridView mMineExchangeGv;

    /**
     * Plain factory; no arguments are set, so the fragment reads nothing from a Bundle.
     */
    public static MineJifenExchangeFragment newInstance() {
        MineJifenExchangeFragment mineJifenExchangeFragment = new MineJifenExchangeFragment();
        return mineJifenExchangeFragment;
    }

    /**
     * Models, the list and the date format are set up before initData runs, because the load
     * callback and the adapter both use them.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        mI90ImageLoaderModel = getModel(I90ImageLoaderModel.class);
        mMineModel = getModel(MineModel.class);
        mLoadShopsList = new ArrayList<ScoreShopItem>();
        mSdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");

        view = inflater.inflate(R.layout.fragment_mine_jifen_exchange, container, false);
        mMineExchangeGv = (GridView) view.findViewById(R.id.mineJifenExchangeGv);
        // Starts the first shop load; the grid has no adapter until a load succeeds.
        initData(inflater);
        return view;
    }

    /**
     * 加载数据
     */
    private void initData(final LayoutInflater inflater) {
        // 显示加载动画
        View mLoadingView = showView(R.layout.group_loading);
        // group_loading stays visible until the handler below hides it, on success and on failure
        // alike.
        View mLoadingImage = mLoadingView.findViewById(R.id.loadingImage);
        VLAnimation.rotate(mLoadingImage, 1000);
        // The handler is built with VLScheduler.THREAD_MAIN, and its body touches views, dialogs
        // and the grid adapter.
        mMineModel.loadShop(new VLAsyncHandler<ScoreShopLoadResult>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean bSuccess) {
                // 停止加载动画
                hideView(R.layout.group_loading);
                if (!bSuccess) {
                    String msg;
                    // A negative code is reported as a connection failure with fixed text; any
                    // other failure shows the server's message from getStr().
                    if (getCode() < 0) {
                        msg = "联网失败，请检查网络。";
                    } else {
                        msg = getStr();
                    }
                    I90Dialog.showToast(getActivity(), msg);

                    // 加载失败提示布局显示
                    View mLoadfailedView = showView(R.layout.group_loadfailed);
                    View mLoadFailedImage = mLoadfailedView
                            .findViewById(R.id.loadfailedImage);
                    // Tapping the failed image hides the failed view and calls initData again with
                    // the same inflater, so the user can retry any number of times.
                    mLoadFailedImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 加载失败提示布局隐藏
                            hideView(R.layout.group_loadfailed);
                            initData(inflater);
                        }
                    });

                } else {
                    // Each successful load makes a new adapter; its constructor rebuilds
                    // mLoadShopsList from this result, so the previous rows are replaced rather
                    // than appended to.
                    ScoreShopLoadResult scoreShopLoadResult = getParam();

                    MineGridViewAdapter mineGridViewAdapter = new MineGridViewAdapter(
                            scoreShopLoadResult, inflater);
                    mMineExchangeGv.setAdapter(mineGridViewAdapter);

                }

            }
        });
    }

    // 积分兑换兑换商品
    private void exchangeItem(int itemId, final LayoutInflater inflater) {
        // 显示加载动画
        View mLoadingView = showView(R.layout.group_loading);
        View mLoadingImage = mLoadingView.findViewById(R.id.loadingImage);
        VLAnimation.rotate(mLoadingImage, 1000);
        // Every outcome ends in initData, so the grid reloads after any exchange attempt; on
        // success the reload waits until the success dialog's handler runs.
        mMineModel.exchangeItem(itemId, new VLAsyncHandler<ScoreShopItemExchangeResult>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean bSuccess) {
                // 停止加载动画
                hideView(R.layout.group_loading);

                if (!bSuccess) {
                    // Result code 2044 gets its own dialog telling the user to earn more points,
                    // instead of the toast used for other failures.
                    if (getCode() == 2044) {

                        // 积分不足
                        I90Dialog.showOkDialog(
                                null,
                                "\n亲，积分不足哦\n快去完成更多的积分任务吧！",
                                "确定",
                                getActivity());
                        // 重新加载数据
                        initData(inflater);
                    } else {
                        String msg;
                        if (getCode() < 0) {
                            msg = "联网错误，请检查网络";
                        } else {
                            msg = getStr();
                        }
                        I90Dialog.showToast(getActivity(), msg);
                        initData(inflater);
                    }

                } else {
                    // 成功
                    ScoreShopItemExchangeResult scoreShopItemExchangeResult = getParam();
                    // The new score is read now and kept final so the dialog callback can
                    // broadcast it later.
                    final int currentScore = scoreShopItemExchangeResult.getScore();
                    I90Dialog.showOkDialog(
                            null,
                            "\n兑换成功,请联系客服领取奖品\nqq：123456789",
                            "确定", getActivity(), new VLResHandler() {
                                // Runs when the success dialog is closed: reloads the grid and
                                // then sends broadcast message 17 carrying the new score.
                                @Override
                                protected void handler(boolean bSuccess) {
                                    // 重新加载数据
                                    initData(inflater);
                                    // 广播当前积分
                                    broadcastMessage(17, currentScore, null);
                                }
                            });

                }

            }
        });
    }

    /**
     * 商家兑现
     */
    private void applyToDrawCash(final LayoutInflater inflater){
        // 显示加载动画
        View mLoadingView = showView(R.layout.group_loading);
        View mLoadingImage = mLoadingView.findViewById(R.id.loadingImage);
        VLAnimation.rotate(mLoadingImage, 1000);
        // The first argument is passed as 0; unlike exchangeItem, both the failure and the success
        // outcome are shown in an OK dialog rather than a toast.
        mMineModel.applyToDrawCash(0,
                new VLAsyncHandler<MerchantDrawCashApplyResult>(null, VLScheduler.THREAD_MAIN) {
                    @Override
                    protected void handler(boolean bSuccess) {
                        // 停止加载动画
                        hideView(R.layout.group_loading);
                        if (!bSuccess) {
                            String msg ;
                            if (getCode() < 0) {
                                msg = "联网错误，请检查网络";
                            } else {
                                msg = getStr();
                            }
                            I90Dialog.showOkDialog(
                                    null,
                                    msg,
                                    "确定",
                                    getActivity());

                            // 重新加载数据
                            initData(inflater);
                        } else {

                            // 重新加载数据
                            initData(inflater);
                            // Here initData is called before the success dialog is shown, so the
                            // grid reload starts while the dialog is open.
                            I90Dialog.showOkDialog(
                                    null,
                                    "\n提现成功,请联系客服领取奖金\nqq：123456789",
                                    "确定", getActivity());

                        }
                    }
                });
    }

    /**
     * Holds lookups for every view of group_mine_jifen_exchange_row_item; that one layout contains
     * all three row forms, and getView picks one by toggling the visibility of mExchangeGoods,
     * mExchangeNewUser and mExchangeEmpty.
     */
    public static class ViewHolder {

        // 正常商品项布局
        /** 商品项布局的容器 */
        public LinearLayout mExchangeGoods;
        /** 商品图片 */
        public ImageView mExchangeIv;
        /** 商品名称 */
        public TextView mExchangeName;
        /** 商品库存 */
        public TextView mExchangeStorage;
        /** 兑换所需积分 */
        public TextView mExchangeScore;
        /** 积分单位 */
        public TextView mExchangeUnit;
        /** 兑换按钮 */
        public TextView mExchangeExTv;

        // 空项布局
        /** 兑换项为空的填充布局 */
        public View mExchangeEmpty;

        // 新用户专享的布局
        /** 新用户专享商品的项布局 */
        public LinearLayout mExchangeNewUser;
        /** 新用户专享活动名称 */
        public TextView mExchangeNewUserName;
        /** 新用户专享活动截止时间 */
        public TextView mExchangeNewUserEndTime;
        /** 新用户专享码 */
        public TextView mExchangeNewUserCode;
        /** 新用户专享活动描述 */
        public TextView mExchangeNewUserDesc;
        /** 新用户专享活动图片 */
        public ImageView mExchangeNewUserIv;
    }

    /**
     * Inner class so it can share mLoadShopsList, mSdf, mI90ImageLoaderModel and the fragment's
     * exchange methods.
     */
    public class MineGridViewAdapter extends BaseAdapter {

        /**
         * Kept because getItemViewType and the new-user and cash-out rows read codeInfo,
         * isMerchant and refund from it rather than from the placeholder items.
         */
        private ScoreShopLoadResult mScoreShopLoadResult;
        private LayoutInflater mInflater;

        public MineGridViewAdapter(ScoreShopLoadResult scoreShopLoadResult, LayoutInflater inflater) {
            mScoreShopLoadResult = scoreShopLoadResult;
            mInflater = inflater;

            // Clearing first makes a reload start from scratch; without it, rows from the previous
            // load would stay in front of the new ones.
            mLoadShopsList.clear();

            // A non-null codeInfo means row 0 is the new-user code; its placeholder carries only
            // the picture path, and getView reads everything else straight from codeInfo.
            MerchantCodeInfo mCodeInfo = scoreShopLoadResult.getCodeInfo();
            if (mCodeInfo != null) {
                // 取出新用户专享码的图片地址
                String newUserCashPicPath = mCodeInfo.getPicPath();
                // 将新用户专享码的占位项加入到商品集合中
                ScoreShopItem scoreShopItem = new ScoreShopItem();
                scoreShopItem.setPicPath(newUserCashPicPath);
                mLoadShopsList.add(0, scoreShopItem);
            }

            if (scoreShopLoadResult.isMerchant()) {
                // 将商家提现的占位项加入到商品集合中

                ScoreShopItem scoreShopItemCash = new ScoreShopItem();
                // The cash-out placeholder goes right after the new-user row when there is one,
                // landing at index 1, otherwise at index 0; getItemViewType relies on exactly
                // these two positions.
                if (mCodeInfo != null) {
                    // 如果有新用户码就放在第二个
                    mLoadShopsList.add(1, scoreShopItemCash);
                } else {
                    mLoadShopsList.add(0, scoreShopItemCash);
                }

            }

            // 加入服务器返回的商品集合
            ArrayList<ScoreShopItem> loadItems = (ArrayList<ScoreShopItem>) scoreShopLoadResult
                    .getItems();
            // Server items follow the placeholders, so their grid positions are shifted by 0, 1 or
            // 2.
            mLoadShopsList.addAll(loadItems);

            // 用空项补足至少6项，超过6项时补足为偶数项
            int temp = mLoadShopsList.size();
            // Fewer than 6 rows are filled up to 6 with blank items, e.g. codeInfo plus merchant
            // plus 2 items gives 4 rows, so 2 blanks are added; above 6 an odd count gets one more
            // blank, so 9 becomes 10. Exactly 6 is left as it is.
            if (temp < 6) {
                for (int i = 0; i < 6 - temp; i++) {
                    ScoreShopItem scoreShopItemEmpty = new ScoreShopItem();
                    // This exact name is the only mark getView uses to draw a blank cell, so it
                    // must match the string compared there.
                    scoreShopItemEmpty.setName("我是空白选项");
                    mLoadShopsList.add(scoreShopItemEmpty);
                }
            }
            if (mLoadShopsList.size() > 6 && mLoadShopsList.size() % 2 != 0){
                ScoreShopItem scoreShopItemEmpty = new ScoreShopItem();
                scoreShopItemEmpty.setName("我是空白选项");
                mLoadShopsList.add(scoreShopItemEmpty);
            }

        }

        @Override
        public int getCount() {
            // The count includes the placeholders and the padding, not just server items.
            return mLoadShopsList.size();
        }

        /**
         * Derives the type from the position and the load result, not from the list: with codeInfo
         * and merchant, row 0 is NEW_USER_LAYOUT and row 1 is CASH_LAYOUT; with no codeInfo but
         * merchant, row 0 is CASH_LAYOUT; with neither, every row is GOODS_LAYOUT. Blank padding
         * rows also get GOODS_LAYOUT.
         */
        @Override
        public int getItemViewType(int position) {

            // Starts at CASH_LAYOUT; only the position cases where the merchant row sits leave it
            // unchanged.
            int viewType = 1;

            MerchantCodeInfo codeInfo = mScoreShopLoadResult.getCodeInfo();
            if (position == 0) {
                if (codeInfo != null) {
                    viewType = NEW_USER_LAYOUT;
                } else {
                    if (!mScoreShopLoadResult.isMerchant()) {
                        viewType = GOODS_LAYOUT;
                    }
                }
            }else if (position == 1) {
                if (codeInfo != null) {
                    if (!mScoreShopLoadResult.isMerchant()) {
                        viewType = GOODS_LAYOUT;
                    }
                }else {
                    viewType = GOODS_LAYOUT;
                    }
                }else {
                viewType = GOODS_LAYOUT;
            }
            return viewType;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover the three layout constants 0, 1 and 2.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            // Returns null; getView reads rows from mLoadShopsList directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds a row by its view type; since convertView may come from an earlier row, each
         * branch sets the visibility of all three sections.
         */
        @Override
        @SuppressLint("ViewHolder")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            int itemViewtype = getItemViewType(position);

                // A new row inflates the shared layout and caches all its views in a ViewHolder
                // tag; a recycled row reuses that tag below.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = mInflater.inflate(
                            R.layout.group_mine_jifen_exchange_row_item, parent, false);

                    viewHolder.mExchangeGoods = (LinearLayout) convertView
                            .findViewById(R.id.jifenExchangeGoods);
                    viewHolder.mExchangeIv = (ImageView) convertView
                            .findViewById(R.id.jifenExchangeIv);
                    viewHolder.mExchangeName = (TextView) convertView
                            .findViewById(R.id.jifenExchangeName);
                    viewHolder.mExchangeStorage = (TextView) convertView
                            .findViewById(R.id.jifenExchangeStorage);
                    viewHolder.mExchangeScore = (TextView) convertView
                            .findViewById(R.id.jifenExchangeScore);
                    viewHolder.mExchangeUnit = (TextView) convertView
                            .findViewById(R.id.jifenExchangeUnit);
                    viewHolder.mExchangeExTv = (TextView) convertView
                            .findViewById(R.id.jifenExchangeExTv);

                    viewHolder.mExchangeNewUser = (LinearLayout) convertView
                            .findViewById(R.id.jifenExchangeNewUser);
                    viewHolder.mExchangeNewUserName = (TextView) convertView
                            .findViewById(R.id.jifenExchangeNewUserName);
                    viewHolder.mExchangeNewUserEndTime = (TextView) convertView
                            .findViewById(R.id.jifenExchangeNewUserEndTime);
                    viewHolder.mExchangeNewUserCode = (TextView) convertView
                            .findViewById(R.id.jifenExchangeNewUserCode);
                    viewHolder.mExchangeNewUserDesc = (TextView) convertView
                            .findViewById(R.id.jifenExchangeNewUserDesc);
                    viewHolder.mExchangeNewUserIv = (ImageView) convertView
                            .findViewById(R.id.jifenExchangeNewUserIv);
                    viewHolder.mExchangeEmpty = convertView
                            .findViewById(R.id.jifenExchangeEmpty);

                    convertView.setTag(viewHolder);
                }

                viewHolder = (ViewHolder) convertView.getTag();
                if (itemViewtype == NEW_USER_LAYOUT) {
                    // 设置布局
                    viewHolder.mExchangeGoods.setVisibility(View.GONE);
                    viewHolder.mExchangeEmpty.setVisibility(View.GONE);
                    viewHolder.mExchangeNewUser.setVisibility(View.VISIBLE);
                    // 加载新用户专享
                    viewHolder.mExchangeNewUserName.setText("新用户专享");
                    viewHolder.mExchangeNewUserDesc.setText("直接出示给商家使用");
                    // 设置截止时间
                    Date endTime = mScoreShopLoadResult.getCodeInfo().getEndTime();
                    // getCodeInfo() is non-null here, because NEW_USER_LAYOUT is only returned
                    // when it is.
                    viewHolder.mExchangeNewUserEndTime.setText("有效期:" + mSdf.format(endTime));
                    // 从服务器返回的数据中拿到码图片的地址设置给新用户专享布局样式里面的图片
                    String picPath = mScoreShopLoadResult.getCodeInfo().getPicPath();
                    // The code picture comes from codeInfo, not from the placeholder item in the
                    // list.
                    mI90ImageLoaderModel.renderShareImage(picPath, "", viewHolder.mExchangeNewUserIv);
                    String code = mScoreShopLoadResult.getCodeInfo().getCode();
                    // 设置兑换码
                    viewHolder.mExchangeNewUserCode.setText("码:" + code);

                } else if (itemViewtype == CASH_LAYOUT) {
                    viewHolder.mExchangeGoods.setVisibility(View.VISIBLE);
                    viewHolder.mExchangeNewUser.setVisibility(View.GONE);
                    viewHolder.mExchangeEmpty.setVisibility(View.GONE);
                    viewHolder.mExchangeStorage.setVisibility(View.INVISIBLE);
                    // The cash-out row shows the refund amount with a yuan unit instead of a
                    // points price, and hides the storage text with INVISIBLE so the cell keeps
                    // its space.
                    float refundCash = mScoreShopLoadResult.getRefund();
                    viewHolder.mExchangeName.setText("商家提现");
                    viewHolder.mExchangeIv.setBackgroundResource(R.drawable.ic_mine_jifen_merchant_exchange);
                    viewHolder.mExchangeScore.setText("" + refundCash);
                    viewHolder.mExchangeUnit.setText("元");
                    viewHolder.mExchangeExTv.setText("提现");
                    // The confirm dialog's handler calls applyToDrawCash with the adapter's
                    // inflater.
                    viewHolder.mExchangeExTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 提示用户确认提现
                            I90Dialog.showOkCancelDialog(
                                    "确定提现吗？",
                                    "确定",
                                    "取消",
                                    getActivity(),
                                    new VLResHandler() {
                                        @Override
                                        protected void handler(boolean bOk) {
                                            // 兑现
                                            applyToDrawCash(mInflater);
                                        }
                                    });
                        }
                    });
                } else if (itemViewtype == GOODS_LAYOUT) {
                    // GOODS_LAYOUT covers both real items and padding, so the blank marker name
                    // decides which section is shown.
                    String name = mLoadShopsList.get(position).getName();
                    if (TextUtils.equals(name, "我是空白选项")) {
                        // 设置布局
                        viewHolder.mExchangeGoods.setVisibility(View.GONE);
                        viewHolder.mExchangeNewUser.setVisibility(View.GONE);
                        viewHolder.mExchangeEmpty.setVisibility(View.VISIBLE);
                    } else {
                        // 设置布局
                        viewHolder.mExchangeGoods.setVisibility(View.VISIBLE);
                        viewHolder.mExchangeNewUser.setVisibility(View.GONE);
                        viewHolder.mExchangeEmpty.setVisibility(View.GONE);

                        // 商品名字
                        viewHolder.mExchangeName.setText(name);
                        // 商品库存
                        viewHolder.mExchangeStorage.setText(Html.fromHtml("库存: <font color='#ff751c' >"
                                + mLoadShopsList.get(position).getStockCount()
                                + "</font>"));
                        // 设置商品图片
                        String picPath = mLoadShopsList.get(position).getPicPath();
                        // The item's picture path is handed to mI90ImageLoaderModel together with
                        // the ImageView to draw into.
                        mI90ImageLoaderModel.renderShareImage(picPath, "", viewHolder.mExchangeIv);
                        // 兑换所需积分
                        viewHolder.mExchangeScore
                                .setText("" + mLoadShopsList.get(position).getReqScore());
                        // 积分单位
                        viewHolder.mExchangeUnit.setText("积分");
                        // 兑换按钮
                        viewHolder.mExchangeExTv.setText("兑换");
                        // A new listener replaces any one set on a recycled row, so a tap always
                        // uses this row's position.
                        viewHolder.mExchangeExTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 提示用户确认兑换
                                I90Dialog.showOkCancelDialog(
                                        "确定兑换吗？",
                                        "确定",
                                        "取消",
                                        getActivity(),
                                        new VLResHandler() {
                                            @Override
                                            protected void handler(boolean bOk) {
                                                // 兑换商品
                                                int itemId = mLoadShopsList.get(position).getId();
                                                // The item id is read from mLoadShopsList when the
                                                // dialog handler runs, so it uses the list as it
                                                // stands at that moment.
                                                exchangeItem(itemId, mInflater);
                                            }
                                        });
                            }
                        });
                    }

                }

            // Returns the inflated or recycled view, now bound to this position.
            return convertView;
        }
    }

}
