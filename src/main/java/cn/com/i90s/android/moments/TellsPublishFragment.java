/*
 * Lets a logged-in user compose a post of text plus up to three photos and publish it either to a
 * channel or, when the arguments carry a "topicId", to a topic within a fixed channel. Photos
 * chosen through the camera or gallery popup come back through ImageManager into dealCallBack,
 * which appends them to imageList; PicAdapter shows that list in the grid with a trailing add
 * tile. On publish, every photo is uploaded to OSS concurrently, the returned keys collect in
 * imageKey, and the last successful upload calls publishTell, which sends the request through
 * I90RpcModel. Address and channel changes made in other activities arrive as messages 25 and 28,
 * read from AddressModel and TellPublishModel.
 */
package cn.com.i90s.android.moments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90OSSModel;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.I90UmengModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginActivity;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.mine.MineDataActivity;
import cn.com.i90s.android.mine.MinePopupWindow;
import cn.com.i90s.android.moments.image.ImageManager;
import cn.com.i90s.android.moments.image.ImageUtil;

import com.i90.app.model.account.User;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.SNSChannel;
import com.i90.app.web.dto.ForumPubRequest;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.io.File;
import java.util.ArrayList;

public class TellsPublishFragment extends VLFragment implements View.OnClickListener {
    LayoutInflater mInflater;

    // 上传图片
    private ArrayList<SnsImage> imageList;
    private PicAdapter picAdapter;

    private I90OSSModel i90ossModel;
    /**
     * Keys returned by OSS for the current submit. A fresh list is assigned at each submit and
     * after a failed upload, so upload callbacks compare list identity to tell whether they belong
     * to the live batch.
     */
    private ArrayList<String> imageKey;

    private EditText et_content;
    private GridView tell_pics;

    private RelativeLayout mChannelInto;
    private TextView mChannelName;
    private TextView mMomentsPublishLocText;
    private ImageView mAddressLogo;
    private ImageView mChannelLogo;

    /**
     * Stays empty or null when no address is chosen; publishTell sends it only when it is
     * non-empty.
     */
    public String mAddress;

    private SNSChannel mChannel;

    // 页面内的Layout
    private View publish_layout;

    private View rightBtn;
    private View leftBtn;

    private ColorDrawable dw;

    // 是否正在提交数据
    private boolean isCommiting;

    /**
     * Taken from the arguments in topic mode, otherwise from the chosen channel; message 28
     * replaces it when the user picks another channel.
     */
    private int mChannelId;
    private long mTopicId;

    private boolean mIsTopic;

    MinePopupWindow minePopupWindow;

    // 对话框获取图片
    private ImageManager imageManager;

    private I90UmengModel mUmengModel;

    public static TellsPublishFragment newInstance() {
        TellsPublishFragment frg = new TellsPublishFragment();

        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        // Only the presence of the key decides topic mode, not its value.
        this.mIsTopic = bundle.containsKey("topicId");
        if (this.mIsTopic) {
            this.mTopicId = bundle.getLong("topicId");
            this.mChannelId = bundle.getInt("channelId");
        } else {
            // Channel mode needs a "defaultChoose" channel, because mChannel is dereferenced
            // below. It is stored in TellPublishModel, which message 28 reads back after a new
            // choice.
            SNSChannel channel = (SNSChannel) bundle.getSerializable("defaultChoose");
            if (channel != null) {
                this.mChannel = channel;
            }

            TellPublishModel model = this.getModel(TellPublishModel.class);
            model.setmChannel(this.mChannel);

            this.mChannelId = this.mChannel.getId();
        }

        // dealCallBack is a field initializer, so it is already assigned when onCreate runs.
        imageManager = new ImageManager(dealCallBack);

        imageList = new ArrayList<>();
        picAdapter = new PicAdapter();

        i90ossModel = this.getModel(I90OSSModel.class);
        this.mUmengModel = this.getModel(I90UmengModel.class);
        imageKey = new ArrayList<String>();

        // 25 reports an address change and 28 a channel change; both are handled in onMessage.
        this.registerMessageIds(25);
        this.registerMessageIds(28);
        isCommiting = false;
    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_snstells_publish, container, false);

        this.mInflater = inflater;

        publish_layout = view.findViewById(R.id.publish_layout);

        VLTitleBar titleBar = (VLTitleBar) view.findViewById(R.id.tellpublic_titleBar);

        et_content = (EditText) view.findViewById(R.id.et_content);
        tell_pics = (GridView) view.findViewById(R.id.tell_pics);
        // Half-transparent black backdrop passed to the photo-source popup.
        dw = new ColorDrawable(0x80000000); // 蒙版

        I90TitleBar.init(titleBar, "发表说说");
        rightBtn = I90TitleBar.setRightText(titleBar, "发布", this);
        leftBtn = I90TitleBar.setLeftText(titleBar, "取消", this);

        tell_pics.setAdapter(picAdapter);

        this.mChannelName = (TextView) view.findViewById(R.id.default_channel);

        this.mChannelInto = (RelativeLayout) view.findViewById(R.id.channel_into);
        this.mChannelInto.setOnClickListener(this);

        view.findViewById(R.id.momentsPublishLoc).setOnClickListener(this);
        this.mMomentsPublishLocText = (TextView) view.findViewById(R.id.momentsPublishLocText);

        if (!this.mIsTopic) {
            this.mChannelName.setText(this.mChannel.getName());
            this.et_content.setHint(this.mChannel.getPubDescr());
        } else {
            // The channel is fixed in topic mode, so the channel picker is hidden.
            this.mChannelInto.setVisibility(View.GONE);
        }

        this.mChannelLogo = (ImageView) view.findViewById(R.id.channel_logo);
        this.mAddressLogo = (ImageView) view.findViewById(R.id.address_logo);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        et_content.requestFocus();
        // Puts focus in the text box and asks for the soft keyboard each time the screen resumes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // VLUtils.isReClick drops rapid repeat taps on the same view.
        if (!VLUtils.isReClick(v)) {
            if (v == rightBtn) {
                final String content = et_content.getText().toString().trim();
                if (this.isLogin()) {
                    // A post needs trimmed text or at least one photo.
                    if ((imageList.size() < 1 && TextUtils.isEmpty(content))) {
                        I90Dialog.showToast(getActivity(), "请填写内容或添加图片");
                    } else {
                        if(isCommiting){
                            showToast("正在发布请稍候...");
                        }else{
                            isCommiting = true;
                            // The new list marks a new batch; callbacks from any earlier batch now
                            // fail the identity check below.
                            imageKey = new ArrayList<String>();
                            // 上传图片到OSS
                            // 强制隐藏输入法
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);

                            if (imageList.size() > 0) {
                                // The grid stops offering the add tile at three photos, so more
                                // than three should not reach this point.
                                boolean assertV = imageList.size() < 4;
                                VLDebug.Assert(assertV);
                                this.getVLActivity().showProgressDialog(null, null, false);
                                int size = imageList.size();
                                // Captures this batch's list so each callback can check that it is
                                // still the current one.
                                final ArrayList<String> batchKeys = imageKey;
                                for (int i = 0; i < size; i++) {
                                    SnsImage image = imageList.get(i);
                                    if (!TextUtils.isEmpty(image.filepath)) {
                                        byte[] phoneBytes = VLUtils.fileRead(image.filepath);
                                        // Uploads run concurrently and each completion is
                                        // delivered on the main thread, so imageKey and
                                        // isCommiting are only touched there.
                                        this.i90ossModel.putObject(this.i90ossModel.getSnsBucketName(), I90OSSModel.generateOSSKey("Talk", 0, ".jpg"), phoneBytes, new VLAsyncHandler<String>(this.getActivity().getApplicationContext(), VLScheduler.THREAD_MAIN) {
                                            @Override
                                            protected void handler(boolean succeed) {
                                                // Completions from an earlier submit are ignored.
                                                if (batchKeys != imageKey) {
                                                    return;
                                                }
                                                // Runs on every completion; publishTell shows the
                                                // progress dialog again once the final key has
                                                // arrived.
                                                getVLActivity().hideProgressDialog();
                                                if (!succeed) {
                                                    I90Dialog.showToast(getActivity().getApplicationContext(), "网络问题，请检测网络");
                                                    // One failure abandons the batch. Replacing imageKey
                                                    // makes the batch's remaining completions return
                                                    // early, and clearing isCommiting lets the user tap
                                                    // publish again.
                                                    imageKey = new ArrayList<String>();
                                                    isCommiting = false;
                                                } else {
                                                    String key = this.getParam();
                                                    VLDebug.logD("上传图片的 key＝＝＝" + key);
                                                    imageKey.add(key);

                                                    // Keys are stored in completion order, not photo
                                                    // order. With three photos, the third success brings
                                                    // the size to 3, which equals imageList.size(), so
                                                    // publishTell runs once.
                                                    if (imageKey.size() == imageList.size()) {
                                                        publishTell(mChannelId, content, imageKey);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                // With no photos, the post is published at once with the empty key
                                // list.
                                publishTell(mChannelId, content, imageKey);
                            }
                        }
                    }
                }
            } else if (this.leftBtn == v) {
                final String content = et_content.getText().toString().trim();
                // Cancelling with nothing entered closes the screen without asking for
                // confirmation.
                if (imageList.size() < 1 && TextUtils.isEmpty(content)) {
                    getActivity().finish();
                } else {
                    I90Dialog.showOkCancelDialog("确定放弃编辑吗？", this.getActivity(), new VLResHandler() {
                        @Override
                        protected void handler(boolean succeed) {
                            getActivity().finish();
                        }
                    });
                }

            } else if (v.getId() == R.id.momentsPublishLoc) {
                // The address chosen there is read back in onMessage case 25, not through an
                // activity result.
                Intent intent = new Intent(this.getActivity(), AddressActivity.class);

                getActivity().startActivity(intent);
            } else if (v == this.mChannelInto) {
                // The new channel is read back from TellPublishModel in onMessage case 28.
                Intent intent = new Intent(this.getActivity(), ChannelChooseActivity.class);

                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Builds a ForumPubRequest from the text, the OSS keys and an optional address. In topic mode
     * it is sent with mTopicId through pulishTopicTell, otherwise through pulishTell. The handler
     * finishes the activity on success and keeps the screen open on failure.
     */
    public void publishTell(int channelId, String content, ArrayList<String> imageKey) {
        getVLActivity().showProgressDialog(null, null, false);
        ForumPubRequest model = new ForumPubRequest();
        model.setMsg(content);
        model.setPicPaths(imageKey);

        if (!TextUtils.isEmpty(this.mAddress)) {
            model.setAddr(this.mAddress);
        }

        model.setChannelId(channelId);
        for (String string : imageKey) {
            VLDebug.logD("上传图 ＝＝＝ " + string);
        }

        VLAsyncHandler<ForumMessage> handler = new VLAsyncHandler<ForumMessage>(getActivity(), VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                // Cleared on both outcomes so that a failed publish can be retried.
                isCommiting = false;
                getVLActivity().hideProgressDialog();
                if (!succeed) {
                    I90Dialog.showToast(getActivity(), "网络问题，请检测网络");
                } else {
                    ForumMessage msg = this.getParam();
                    TalkModel model = getModel(TalkModel.class);
                    // Hands the created message to TalkModel, then broadcasts 23 in topic mode or
                    // 9 in channel mode, with no parameters.
                    model.setNewMessage(msg);

                    if (mIsTopic) {
                        broadcastMessage(23, null, null);
                    } else {
                        broadcastMessage(9, null, null);
                    }

                    mUmengModel.reportEvent(getActivity(), "i90TotalReleaseMoments");

                    getActivity().finish();
                }
            }
        };

        if (this.mIsTopic) {
            this.getModel(I90RpcModel.class).pulishTopicTell(channelId, model, this.mTopicId, handler);
        } else {
            this.getModel(I90RpcModel.class).pulishTell(channelId, model, handler);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        VLDebug.logD("resultCode ===" + resultCode);
        // Results for request codes 16 (camera) and 17 (gallery) go to imageManager, which reports
        // back through dealCallBack.
        imageManager.dealWithPhoto(data, requestCode, getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Frees the resources held by every picked photo once the fragment leaves its activity.
        for (SnsImage image : imageList) {
            image.recycleRescource();
        }
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        switch (msgId) {
            case 25:
                String add = ((VLActivity) this.getActivity()).getModel(AddressModel.class).getAddress();
                // "不显示" is a sentinel choice that clears the address. Any other non-empty value
                // becomes the address shown and sent.
                if (!TextUtils.isEmpty(add) && !add.equals("不显示")) {
                    this.mAddress = add;
                    this.mMomentsPublishLocText.setText(this.mAddress);
                    this.mAddressLogo.setImageResource(R.drawable.address_change_logo);
                }

                if ("不显示".equals(add)) {
                    this.mAddress = "";
                    this.mMomentsPublishLocText.setText("");
                    this.mAddressLogo.setImageResource(R.drawable.address_change_logo);
                }
                break;

            case 28:
                TellPublishModel model = getModel(TellPublishModel.class);
                mChannel = model.getmChannel();
                // Switching channel also updates the post's channel id, label, icon and text hint.
                this.mChannelId = this.mChannel.getId();
                this.mChannelName.setText(this.mChannel.getName());
                this.mChannelLogo.setImageResource(R.drawable.channel_change_logo);
                this.et_content.setHint(this.mChannel.getPubDescr());
                break;
            default:
                break;
        }
    }

    // View的监听事件
    private View.OnClickListener itemsPicOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (!VLUtils.isReClick(v)) {
                // The popup is dismissed before the camera (code 16) or the gallery (code 17) is
                // launched.
                minePopupWindow.dismiss();
                switch (v.getId()) {
                    case R.id.takePhotoBtn:// 拍照
                        imageManager.requestForCamera(TellsPublishFragment.this, 16);
                        break;
                    case R.id.pickPhotoBtn:// 图库
                        //到系统的图库选择图片
                        imageManager.requestForPic(getActivity(), TellsPublishFragment.this, 17);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Reads the new photo's path and name from ImageUtil's static fields rather than from isSucc.
     * A photo is added only if that file exists, with a 150x150 thumbnail for display, and the
     * grid refresh is posted to the main thread through VLScheduler.
     */
    private ImageManager.DealWithPhotoStateCallback dealCallBack = new ImageManager.DealWithPhotoStateCallback() {

        @Override
        public void state(boolean isSucc) {

            VLDebug.logD("ImageUtil.PicPath ==" + ImageUtil.PicPath);
            File picFile = new File(ImageUtil.PicPath);
            if (picFile.exists()) {
                SnsImage snsImage = new SnsImage();
                VLDebug.logE(System.currentTimeMillis() + "--------1");
                snsImage.showBitmap = ImageUtil.getImageThumbnail(ImageUtil.PicPath, 150, 150);// 压缩展示的宽高
                VLDebug.logE(System.currentTimeMillis() + "--------2");
                VLDebug.logD("snsImage.showBitmap ==" + snsImage.showBitmap);
                snsImage.file = picFile;
                snsImage.filepath = ImageUtil.PicPath;
                snsImage.filename = ImageUtil.Picname;
                imageList.add(snsImage);
                VLDebug.logD("arrayList.size:" + imageList.size());
            }
            VLScheduler.instance.schedule(0, VLScheduler.THREAD_MAIN, new VLBlock() {
                @Override
                protected void process(boolean canceled) {
                    picAdapter.notifyDataSetChanged();
                }
            });
        }


    };

    /**
     * 我的发表适配器
     */
    public class PicAdapter extends BaseAdapter {
        public PicHolder holder;

        @Override
        public int getCount() {
            // Adds one cell for the add tile while fewer than three photos are held. For example,
            // 0 photos give 1 cell, 2 give 3, and 3 give 3 with no add tile; a null list gives 0.
            return imageList != null ? (imageList.size() < 3 ? imageList.size() + 1 : imageList.size()) : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new PicHolder();
                convertView = mInflater.inflate(R.layout.itempic_tell_publish, parent, false);
                holder.delete = (ImageView) convertView.findViewById(R.id.img_delete);
                holder.pic = (ImageView) convertView.findViewById(R.id.img_pic);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.tell_picitem);
                convertView.setTag(holder);
            } else
                holder = (PicHolder) convertView.getTag();

            // The add tile is the cell just after the last photo and exists only while fewer than
            // three photos are held.
            if (imageList.size() < 3 && position == imageList.size()) {
                holder.pic.setImageResource(R.drawable.ic_camera_add);
                holder.delete.setVisibility(View.GONE);
                holder.pic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!VLUtils.isReClick(v)) {
                            ((I90Activity) getActivity()).hideKeyboardByIMM(et_content);
                            // The count is checked again because photos may have been added since
                            // this cell was bound.
                            if (imageList.size() < 3) {
                                minePopupWindow = new MinePopupWindow(getActivity(),
                                        R.layout.mine_select_pic_popupwindow, R.id.mineMainSelectPic, R.style.PopupAnimation, dw, itemsPicOnClick);
                                minePopupWindow.showAtLocation(publish_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        }
                    }
                });
            } else {
                if (imageList.get(position).showBitmap != null) {
                    holder.pic.setImageBitmap(imageList.get(position).showBitmap);
                }
                VLDebug.logD("add2" + position);
                holder.delete.setVisibility(View.VISIBLE);
                holder.pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!VLUtils.isReClick(v)) {
                            // Removing an entry shifts the later photos down one place;
                            // notifyDataSetChanged rebinds every cell, so each delete listener
                            // captures its new position.
                            imageList.remove(position);
                            picAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            return convertView;
        }

    }

    public class PicHolder {
        public ImageView pic, delete;
        public RelativeLayout layout;
    }

    /**
     * Returns true only when a user is logged in and has both a head icon and a nickname.
     * Otherwise it shows a dialog whose confirm button opens the login or profile screen, and
     * returns false.
     */
    private boolean isLogin() {
        LoginModel model = this.getModel(LoginModel.class);
        User u = model.getUser();

        if (u == null) {
            I90Dialog.showOkDialog("", "请登录后在发表", "立即登录", getActivity(), new VLResHandler() {
                @Override
                protected void handler(boolean succeed) {
                    if (succeed) {
                        LoginActivity.startSelf(getActivity());
                    }
                }
            });
            return false;
        } else {

            if (TextUtils.isEmpty(u.getHeadIconUrl()) || TextUtils.isEmpty(u.getNickname())) {
                I90Dialog.showOkDialog("完善信息", "请先添加头像、填写昵称\n再来跟大家互动", "立即完善", getActivity(), new VLResHandler() {
                    @Override
                    protected void handler(boolean succeed) {
                        if (succeed) {
                            MineDataActivity.startSelf(getActivity());
                        }
                    }
                });

                return false;
            } else {
                return true;
            }
        }
    }
}
