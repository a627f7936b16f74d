/*
 * Shows either a phone and password login form or the signed-in user's profile, depending on
 * whether LoginModel currently holds a user, and re-renders whenever the fragment becomes visible
 * or receives one of its registered message ids. Password, registration and QQ logins each store
 * the returned user, refresh the screen and broadcast ids 41 and 50, which this fragment also
 * handles by reloading its album grid and avatar. Album photos go camera or gallery, then JPEG
 * bytes, then an OSS upload, then addPhoto on the server, then a grid reload. Avatars go camera or
 * gallery, then a 700x700 crop, then an OSS upload, then updateUser. Both flows reuse request
 * codes 0 and 1, so the result listener set on the host activity after each launch decides which
 * flow handles a result.
 */
package cn.com.i90s.android.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90OSSModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.I90UmengModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.IntroImageActivity;
import cn.com.i90s.android.login.ForgetPasswdActivity;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.login.RegisterActivity;
import cn.com.i90s.android.main.MainActivity;
import cn.com.i90s.android.moments.view.CircleImageView;
import cn.com.i90s.android.welfare.WelfareActivity;

import com.i90.app.model.Gender;
import com.i90.app.model.account.User;
import com.i90.app.model.account.UserPhoto;
import com.i90.app.web.dto.UserPhotoUploadInfo;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;
import com.brarario.android.vl.VLUtilsImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens for clicks on every login and profile control itself, dispatching by view identity in
 * onClick; popup buttons and grid cells use separate listener fields.
 */
public class MineFragment extends VLFragment implements View.OnClickListener {

    /**
     * Kept from onCreateView so the album adapter can inflate grid cells later without another
     * inflater lookup.
     */
    LayoutInflater mInflater;
    private LoginModel mLoginModel;
    private MineModel mMineModel;
    private TextView mTagName;
    private I90OSSModel mOssModel;
    private I90ImageLoaderModel i90ImageLoaderModel;
    private I90UmengModel mUmengModel;

    /**
     * Grid position of the last tapped cell; the popup's view-photo button and the image viewer
     * both start from this index.
     */
    private int mCurrentClickPosition = 0;
    /**
     * Request codes 0 and 1 are shared by the album flow and the avatar flow; only the listener
     * registered with the activity tells them apart.
     */
    private static final int REQUESTCODE_PICK = 0;//相册选择
    private static final int REQUESTCODE_TAKE = 1;//照相机
    /**
     * Used only by the avatar flow, for the result of the crop screen.
     */
    private static final int REQUESTCODE_CUTTING = 2;//剪切
    /**
     * The avatar camera shot and the crop output both live directly under the external storage
     * root with these fixed names, so each new avatar overwrites the previous files.
     */
    private static final String IMAGE_FILE_AVATAR_TAKE_NAME = "avatarTakeImage.jpg";//照相机名
    private static final String IMAGE_FILE_AVATAR_CUT_NAME = "avatarCutImage.jpg";//选择图片剪切名
    /**
     * Album camera shots use this name behind a timestamp prefix, inside a folder named after the
     * package.
     */
    private static final String IMAGE_FILE_ALBUMS_PHOTO_NAME = "albumsPhoto.jpg";

    private MinePopupWindow mMinePopupWindow;
    /**
     * Timestamp prefix of the pending album camera file; written just before the camera starts and
     * read back when its result arrives, so both must build the same path.
     */
    private String mSubPath;
    /**
     * Read once in onCreateView and compared against a brand string when the avatar popup opens.
     */
    private String mPhoneBrand;

    /**
     * Taken in updateUi from the signed-in user; setPicToView writes the new avatar URL into it
     * and sends it to updateUser, so it stays null until updateUi has run with a user.
     */
    private User copyUser;

    /**
     * Photo URL paths shown in the grid, in server order; initAlbums clears and refills it, and
     * the adapter and image viewer read it directly.
     */
    private ArrayList<String> mAlbumsList = new ArrayList<>();

    /**
     * Takes no arguments; all state is built in onCreateView.
     */
    public static MineFragment newInstance() {
        MineFragment ret = new MineFragment();
        return ret;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the popup so a later popup click cannot reach one built for a destroyed view.
        mMinePopupWindow = null;
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        switch (msgId) {
            case 8:
                updateUi();
                break;
            case 6:
                ((MainActivity) getActivity()).gotoPage(3);
                break;
            case 41: {
                // Id 41 is also broadcast by every successful login and registration in onClick,
                // so the grid refills for the new user.
                initAlbums();
            }
            break;
            case 50: {
                // Id 50 likewise follows each login, reloading avatar and blurred background.
                initMainAvatarAndBg();
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Read once per view creation, so the brand check for the avatar popup uses this cached
        // value.
        mPhoneBrand = MineUtils.getPhoneBrand();
        mLoginModel = getModel(LoginModel.class);
        mMineModel = getModel(MineModel.class);
        mOssModel = getModel(I90OSSModel.class);
        i90ImageLoaderModel = getModel(I90ImageLoaderModel.class);
        mUmengModel = getModel(I90UmengModel.class);
        View ret = inflater.inflate(R.layout.fragment_mine, container, false);
        // The login container and the profile container are both inflated together; updateUi later
        // shows one and hides the other.
        mLoginContainer = ret.findViewById(R.id.mineLogin);
        //登陆界面
        I90TitleBar.init2((VLTitleBar) ret.findViewById(R.id.mineLoginTitleBar), "登录");
        mLoginPhone = (EditText) ret.findViewById(R.id.mineLoginPhone);
        mLoginPasswd = (EditText) ret.findViewById(R.id.mineLoginPasswd);
        mLoginEye = ret.findViewById(R.id.mineLoginEye);
        mLoginEye.setOnClickListener(this);
        mLoginForget = (TextView) ret.findViewById(R.id.mineLoginForget);
        mLoginForget.setOnClickListener(this);
        mLoginLogin = (TextView) ret.findViewById(R.id.mineLoginLogin);
        mLoginLogin.setOnClickListener(this);
        mLoginRegister = (TextView) ret.findViewById(R.id.mineLoginRegister);
        mLoginRegister.setOnClickListener(this);
        mLoginQQ = ret.findViewById(R.id.mineloginQQ);
        mLoginQQ.setOnClickListener(this);

        //主界面
        mMainContainer = ret.findViewById(R.id.mineMain);
        mMineMainAvatarBg = (ImageView) ret.findViewById(R.id.mineMainAvatarBg);
        mMainAvatar = (CircleImageView) ret.findViewById(R.id.mineMainAvatar);
        mMainAvatar.setOnClickListener(this);
        mMainEdit = ret.findViewById(R.id.mineMainEdit);
        mMainEdit.setOnClickListener(this);
        mMainNick = (TextView) ret.findViewById(R.id.mineMainNick);
        mMainId = (TextView) ret.findViewById(R.id.mineMainId);
        mMainId.setOnClickListener(this);

        mMineAlbums = (MineGridView) ret.findViewById(R.id.mineAlbums);

        mMainJifen = ret.findViewById(R.id.mineMainJifen);
        mMainInvite = ret.findViewById(R.id.mineMainInvite);
        mMainInvite.setOnClickListener(this);
        mMainJifen.setOnClickListener(this);
        mMainJifenText = (TextView) ret.findViewById(R.id.mineMainJifenText);
        mMainJobs = ret.findViewById(R.id.mineMainJobs);
        mMainJobs.setOnClickListener(this);
        mMainMoments = ret.findViewById(R.id.mineMainMoments);
        mMainMoments.setOnClickListener(this);
        mMainWelfare = ret.findViewById(R.id.mineMainWelfare);
        mMainWelfare.setOnClickListener(this);
        mMainSettings = ret.findViewById(R.id.mineMainSettings);
        mMainSettings.setOnClickListener(this);
        mPartView = (RelativeLayout) ret.findViewById(R.id.part_view);
        mPartView.setOnClickListener(this);
        mImgSex = (ImageView) ret.findViewById(R.id.user_sex);
        mTagName = (TextView) ret.findViewById(R.id.user_part);

        VLUtils.dummy(mMainAvatar);

        // With no user this falls back to updateUi, which needs every view bound above, so it must
        // stay after the lookups.
        initMainAvatarAndBg();
        initAlbums();
        // Registration happens only after all views exist, so a message arriving early cannot
        // touch unbound fields.
        registerMessageIds(8);
        registerMessageIds(6);
        registerMessageIds(41);
        registerMessageIds(50);
        return ret;
    }

    @Override
    protected void onVisible(boolean firstCall) {
        super.onVisible(firstCall);
        updateUi();
    }

    /**
     * Chooses the screen purely from LoginModel.getUser(): null shows the login form with a
     * prefilled phone, otherwise the profile header is filled in.
     */
    private void updateUi() {
        User user = mLoginModel.getUser();
        if (user == null) {
            mLoginContainer.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps both containers laid out while only one is drawn.
            mMainContainer.setVisibility(View.INVISIBLE);
            // Refills the phone field from MineUtils each time the login form is shown, replacing
            // whatever was typed.
            mLoginPhone.setText(MineUtils.readPhoneNumber(getVLActivity()));
        } else {
            mLoginContainer.setVisibility(View.INVISIBLE);
            mMainContainer.setVisibility(View.VISIBLE);
            mMainNick.setText(user.getNickname());
            mMainNick.setOnClickListener(this);

            mPartView.setVisibility(View.VISIBLE);
            // A fully transparent selector so tapping a grid cell draws no highlight.
            mMineAlbums.setSelector(new ColorDrawable(0));

            // The badge is hidden only when both the tag is empty and the gender is unknown. For
            // example, an unknown gender with tag "A" shows the badge with no icon on the boy
            // background, and a female with an empty tag shows the girl icon and background with
            // blank text.
            if (TextUtils.isEmpty(user.getTagName()) && user.getGender() == Gender.unknow) {
                mPartView.setVisibility(View.GONE);
            } else {
                if (user.getGender() == Gender.unknow) {
                    mImgSex.setVisibility(View.GONE);
                    mPartView.setBackgroundResource(R.drawable.part_bg_boy);
                } else if (user.getGender() == Gender.male) {
                    mImgSex.setVisibility(View.VISIBLE);
                    mImgSex.setImageResource(R.drawable.boy);
                    mPartView.setBackgroundResource(R.drawable.part_bg_boy);
                } else if (user.getGender() == Gender.female) {
                    mImgSex.setVisibility(View.VISIBLE);
                    mImgSex.setImageResource(R.drawable.girl);
                    mPartView.setBackgroundResource(R.drawable.part_bg_girl);
                }
                mTagName.setText(user.getTagName());

            }
            // The ID line is built as "ID:" followed by the numeric user id, e.g. user 42 shows
            // "ID:42".
            mMainId.setText("ID:" + user.getId());
            // Only the label is set here; no points value is appended.
            mMainJifenText.setText("积分 ");
            // Refreshed on every signed-in updateUi, so the avatar upload always starts from the
            // most recently shown user.
            copyUser = mLoginModel.getUser();
        }
    }

    /**
     * Loads the same head icon URL twice: once as the round avatar and once as a bitmap for the
     * blurred background.
     */
    private void initMainAvatarAndBg() {
        if (mLoginModel.getUser() == null) {
            updateUi();
        } else {
            // The style suffix asks the image service for a small variant sized for the round
            // avatar.
            i90ImageLoaderModel.renderShareImage(mLoginModel.getUser().getHeadIconUrl(),
                    "@!user-icon-small", mMainAvatar);
            // Loaded with no style suffix and handed back as a Bitmap, because it must be blurred
            // before display rather than bound straight to the view.
            i90ImageLoaderModel.renderImageBitmap(mLoginModel.getUser().getHeadIconUrl(),
                    "", mMineMainAvatarBg, i90ImageLoaderModel.getMyImageOptions(),
                    new VLAsyncHandler<Bitmap>(getActivity(), VLScheduler.THREAD_MAIN) {
                        @Override
                        protected void handler(boolean bSuccess) {
                            // When the head icon cannot be loaded, a bundled background image is
                            // blurred with the same radius 20, so the header never stays empty.
                            if (!bSuccess) {
                                Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bg_mine_main, new BitmapFactory.Options());
                                background = VLUtilsImage.fastBlur(background, 20);
                                mMineMainAvatarBg.setImageBitmap(background);
                            } else {
                                Bitmap backgroundSync = getParam();
                                backgroundSync = VLUtilsImage.fastBlur(backgroundSync, 20);
                                mMineMainAvatarBg.setImageBitmap(backgroundSync);
                            }
                        }
                    });
        }


    }

    /**
     * Caches the cell's image view in the cell's tag so recycled cells skip findViewById.
     */
    public class ViewHolder {
        public RoundCornerImageView albumsItem;

    }

    /**
     * Shows album photos plus a trailing add-photo cell while fewer than 8 photos exist.
     */
    public class MyGridViewAdapter extends BaseAdapter {

        /**
         * Every method of this adapter reads the enclosing fragment's mAlbumsList directly.
         */
        public MyGridViewAdapter(ArrayList<String> userPhotoList) {


        }

        @Override
        public int getCount() {
            // Example: 3 photos give 4 cells, with the add cell at position 3; 8 photos give 8
            // cells and no add cell; 10 photos give 10 cells.
            return mAlbumsList.size() < 8 ? mAlbumsList.size() + 1 : mAlbumsList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Cells have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new cell is inflated only when there is no view to recycle; either way the holder
            // is read back from the tag below.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.group_albums_row_item, parent, false);
                viewHolder.albumsItem = (RoundCornerImageView) convertView.findViewById(R.id.albumsItem);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();

            // Position equal to the list size can only occur while the count includes the extra
            // add cell, that is, when fewer than 8 photos exist.
            if (position == mAlbumsList.size()) {
                viewHolder.albumsItem.setBackgroundResource(R.drawable.ic_camera_add);
            } else {
                // Grid cells request the mid-size photo variant via this style suffix.
                i90ImageLoaderModel.renderShareImage(mAlbumsList.get(position), "@!ep-photo-mid-img", viewHolder.albumsItem);
            }
            return convertView;
        }
    }

    /**
     * The list is cleared before the request is sent, so between now and the reply, or after a
     * failed reply, mAlbumsList is empty.
     */
    private void initAlbums() {
        mAlbumsList.clear();
        // The reply is handled on the main thread because it touches the grid view.
        mMineModel.getPhotoList(new VLAsyncHandler<List<UserPhoto>>(getActivity(), VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean bSuccess) {
                if (bSuccess) {
                    List<UserPhoto> userPhotoList = getParam();
                    for (UserPhoto u : userPhotoList) {
                        mAlbumsList.add(u.getPath());
                    }
                    mMineAlbums.setVisibility(View.VISIBLE);
                    // A fresh adapter is installed on every successful load instead of notifying
                    // an existing one.
                    MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter(mAlbumsList);
                    mMineAlbums.setAdapter(myGridViewAdapter);
                    mMineAlbums.setOnItemClickListener(onItemClickListener);
                }
            }
        });
    }

    /**
     * Each tap builds a new popup, though it is shown only for the add cell; a photo cell opens
     * the image viewer at the tapped index instead.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            mCurrentClickPosition = position;
            // 0x80 alpha is about half-transparent black, used as the popup's backdrop.
            ColorDrawable dw = new ColorDrawable(0x80000000);
            mMinePopupWindow = new MinePopupWindow(getActivity(), R.layout.mine_select_pic_popupwindow,
                    R.id.mineMainSelectPic, R.style.PopupAnimation, dw, onItemsPhotoClickListener);


            // On the brand matched by this string an extra view in the popup is made visible,
            // adding space below its buttons.
            if (TextUtils.equals("Meizu", MineUtils.getPhoneBrand())) {
                mMinePopupWindow.mMenuView.findViewById(R.id.mineSelectAvatarEmpty).setVisibility(View.VISIBLE);
            }

            // the last cell is the "add photo" button
            if (position == mAlbumsList.size()) {
                // Anchored to the bottom centre of the activity's main layout view.
                mMinePopupWindow.showAtLocation(getActivity().findViewById(R.id.mineMainLayout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                IntroImageActivity.startSelf(getActivity(), mAlbumsList, mCurrentClickPosition);
            }

        }
    };


    private View.OnClickListener onItemsPhotoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismissed before any action, so the popup is gone even when the chosen action opens
            // another screen.
            mMinePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn://拍照
                    Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Album shots go to a folder named after the package under external storage,
                    // created on first use.
                    File dir = new File(Environment.getExternalStorageDirectory() + "/" + getActivity().getPackageName());
                    if (!dir.exists()) dir.mkdirs();
                    // The current time in milliseconds becomes the file prefix, so a millis value
                    // T gives the file "TalbumsPhoto.jpg" and successive shots do not overwrite
                    // each other.
                    mSubPath = System.currentTimeMillis() + "";
                    File f = new File(dir, mSubPath + IMAGE_FILE_ALBUMS_PHOTO_NAME);
                    Uri u = Uri.fromFile(f);
                    takeIntent.putExtra("orientation", 0);
                    // EXTRA_OUTPUT makes the camera write the full image to this file instead of
                    // returning it in the intent, which is why the result handler reads the file
                    // back.
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    ((VLActivity) getActivity()).startActivityForResult(takeIntent, REQUESTCODE_TAKE);
                    ((VLActivity) getActivity()).setActivityResultListener(onVLPhotoResultListener);
                    break;
                case R.id.pickPhotoBtn://相册选择
                    // The listener is registered right after launching, so the gallery result
                    // reaches the album handler instead of the avatar handler.
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                    /*
					如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型所有类型可以写 image/*
				*/
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    ((VLActivity) getActivity()).startActivityForResult(pickIntent, REQUESTCODE_PICK);
                    ((VLActivity) getActivity()).setActivityResultListener(onVLPhotoResultListener);
                    break;
                case R.id.lookPhotoBtn://查看照片
                    IntroImageActivity.startSelf(getActivity(), mAlbumsList, mCurrentClickPosition);
                    break;
                default:
                    // Clears the popup reference for any other view id and only logs.
                    mMinePopupWindow = null;
                    Log.i("相册", "我是相册");
                    break;
            }
        }
    };

    /**
     * Handles album camera and gallery results; a cancelled or failed result is ignored without
     * any message.
     */
    private VLActivity.VLActivityResultListener onVLPhotoResultListener = new VLActivity.VLActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                // The "uploading" toast appears before decoding, even when the bitmap turns out
                // null and nothing is uploaded.
                showToast("正在上传...");
                switch (requestCode) {
                    case REQUESTCODE_PICK://直接从相册获取
                        // The gallery result's data string is a content URI, which the image
                        // loader decodes synchronously on the calling thread.
                        Bitmap bitmap = getModel(I90ImageLoaderModel.class).getImageLoader().loadImageSync(data.getDataString());
                        if (bitmap != null) {
                            // Re-encoded as JPEG at quality 70 whatever the source format; the
                            // bitmap is recycled only after its bytes are copied out.
                            byte[] phoneBytes = VLUtils.bitmapToJpegBytes(bitmap, 70);
                            upLoadPhoto(phoneBytes);
                            bitmap.recycle();
                        }
                        break;
                    case REQUESTCODE_TAKE: //调用照相机返回图片文件
                        // Rebuilds the exact path used when the camera was launched, so it depends
                        // on mSubPath still holding that launch's timestamp.
                        File temp = new File(Environment.getExternalStorageDirectory() + "/" + getActivity().getPackageName() + "/" + mSubPath + IMAGE_FILE_ALBUMS_PHOTO_NAME);
                        Bitmap bitmap_take = getModel(I90ImageLoaderModel.class).getImageLoader().loadImageSync(Uri.fromFile(temp).toString());
                        // If the camera file cannot be loaded, nothing is uploaded, but the file
                        // is still deleted.
                        if (bitmap_take != null) {
                            byte[] phoneBytes_take = VLUtils.bitmapToJpegBytes(bitmap_take, 70);
                            upLoadPhoto(phoneBytes_take);
                            bitmap_take.recycle();
                        }
                        // The file is removed right away once it has been read.
                        temp.delete();
                        break;
                    default:
                        mMinePopupWindow = null;
                        Log.i("相册", "我是相册");
                        break;
                }
            }
        }
    };

    /**
     * Stores the bytes in the share bucket under a key generated with the "Albums" prefix; a
     * successful upload yields the stored object's URL.
     */
    private void upLoadPhoto(byte[] phoneBytes) {
        mOssModel.putObject(mOssModel.getShareBucketName(), mOssModel.generateOSSKey("Albums"),
                phoneBytes, new VLAsyncHandler<String>(getActivity(), VLScheduler.THREAD_MAIN) {
                    @Override
                    protected void handler(boolean bSuccess) {
                        // Only negative codes, treated as network errors, show a toast; other
                        // failures end silently.
                        if (!bSuccess) {
                            if (getCode() < 0) {
                                showToast("联网出错，请检查网络");
                            }
                        } else {
                            String photoUrl = getParam();
                            // A successful upload without a URL is not registered with the server.
                            if (photoUrl != null) {
                                addPhoto(photoUrl);
                            }
                        }
                    }
                });
    }

    /**
     * Registers the uploaded URL as a user photo; on success initAlbums refetches the whole list
     * rather than appending locally.
     */
    private void addPhoto(final String photoPath) {
        UserPhotoUploadInfo userPhotoUploadInfo = new UserPhotoUploadInfo();
        userPhotoUploadInfo.setPath(photoPath);
        // This handler is tied to the fragment, while the other handlers in this file are tied to
        // the activity.
        mMineModel.addPhoto(userPhotoUploadInfo, new VLAsyncHandler<UserPhoto>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean bSuccess) {
                if (!bSuccess) {
                    if (getCode() < 0) {
                        showToast("联网出错，请检查网络");
                    }
                } else {
                    showToast("添加成功");
                    initAlbums();
                }
            }
        });

    }

    private View mLoginContainer;
    private EditText mLoginPhone;
    private EditText mLoginPasswd;
    private View mLoginEye;
    private TextView mLoginForget;
    private TextView mLoginLogin;
    private TextView mLoginRegister;

    private View mLoginQQ;

    private View mMainContainer;
    private CircleImageView mMainAvatar;
    private View mMainEdit;
    private TextView mMainNick;
    private TextView mMainId;

    private MineGridView mMineAlbums;

    private View mMainJifen;
    private TextView mMainJifenText;
    private View mMainJobs;
    private View mMainMoments;
    private View mMainInvite;
    private View mMainWelfare;
    private View mMainSettings;

    private RelativeLayout mPartView;
    private ImageView mImgSex;

    private ImageView mMineMainAvatarBg;

    /**
     * Dispatches by comparing the clicked view with the stored fields, so every branch needs its
     * field bound in onCreateView.
     */
    @Override
    public void onClick(View v) {
        if (v == mLoginLogin) {
            // The keyboard is hidden before validation, so it is already closed when a validation
            // toast appears.
            getVLActivity().hideKeyboard();

            //提交登陆操作

            String phone = mLoginPhone.getText().toString().trim();
            String passwd = mLoginPasswd.getText().toString().trim();


            // Checks run in order phone format, non-empty password, password pattern; the first
            // failure shows its toast and stops.
            if (!VLUtils.stringValidatePhoneNumber(phone)) {
                showToast("请输入正确的手机号码");
                return;
            }
            if (TextUtils.isEmpty(passwd)) {
                showToast("请输入密码");
                return;
            }


            // Exactly 6 to 12 ASCII letters or digits: "abc123" passes, "abc12" is too short,
            // "abc_123" fails on the underscore.
            Pattern p = Pattern.compile("^[A-Za-z0-9]{6,12}$");


            Matcher m = p.matcher(passwd);

            boolean isMatch;
            isMatch = m.matches();

            if (!isMatch) {
                showToast("密码必须为6-12位数字或字符！");
                return;
            }


            // The password field is cleared in every outcome, success or failure.
            mLoginModel.login(phone, passwd, new VLAsyncHandler<User>(getActivity(), VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean bSuccess) {
                    if (!bSuccess) {
                        // Negative codes are treated as network failures; any other failure shows
                        // the server's message from getStr().
                        if (getCode() < 0) {
                            showToast("联网失败,请检查网络 或重试");
                            mLoginPasswd.setText("");
                        } else {
                            showToast(getStr());
                            mLoginPasswd.setText("");
                        }
                    } else {
                        User user = getParam();
                        // The user is stored before updateUi, which reads it back from LoginModel
                        // to switch to the profile screen.
                        mLoginModel.setUser(user);
                        showToast("登录成功");
                        mLoginPasswd.setText("");
                        updateUi();
                        // Id 41 reloads albums and id 50 reloads the avatar; this fragment handles
                        // both in onMessage.
                        broadcastMessage(41, "", null);
                        broadcastMessage(50, "", null);
                        ((MainActivity) getActivity()).gotoPage(0);
                        // Only password logins and QQ logins report this event; registration does
                        // not.
                        mUmengModel.reportEvent(getActivity(), "i90TotalLogin");
                    }
                }
            });

        } else if (v == mLoginEye) {
            // Only the exact hidden-password input type counts as hidden; any other type,
            // including the visible one, switches back to hidden.
            boolean passwordInvisible = mLoginPasswd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            if (passwordInvisible) {
                mLoginPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mLoginEye.setSelected(true);
            } else {
                mLoginPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mLoginEye.setSelected(false);
            }

        } else if (v == mLoginForget) {
            ForgetPasswdActivity.startSelf(getActivity());
        } else if (v == mLoginRegister) {

            // The registration screen reports back through this handler; only success is handled,
            // so a failed or abandoned registration leaves the login form as it is.
            RegisterActivity.startSelf(getVLActivity(), new VLAsyncHandler<User>(this, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean bSuccess) {
                    if (bSuccess) {
                        User user = getParam();
                        mLoginModel.setUser(user);
                        showToast("注册成功");
                        updateUi();
                        broadcastMessage(41, "", null);
                        broadcastMessage(50, "", null);
                        ((MainActivity) getActivity()).gotoPage(0);
                    }
                }
            });
        } else if (v == mLoginQQ) {
            //qq登陆操作
            getVLActivity().showProgressDialog(null, "正在登录QQ..", false);
            // The progress dialog shown just before is hidden first on every outcome.
            I90Common.loginQq(getVLActivity(), new VLAsyncHandler<User>(this, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    getVLActivity().hideProgressDialog();
                    if (!succeed) {
                        // A user-cancelled QQ login ends quietly; other failures show the returned
                        // message.
                        if (getRes() != VLAsyncHandler.VLAsyncRes.VLAsyncResCanceled) {
                            showToast(getStr());
                        }
                        return;
                    }
                    User user = getParam();
                    // A null user skips the success toast but is still stored, and updateUi then
                    // shows the login form again.
                    if (user != null) {
                        showToast("登录成功");
                    }
                    mLoginModel.setUser(user);
                    updateUi();
                    broadcastMessage(41, "", null);
                    broadcastMessage(50, "", null);
                    ((MainActivity) getVLActivity()).gotoPage(0);
                    mUmengModel.reportEvent(getActivity(), "i90ThirdPlatformLogin");
                    mUmengModel.reportEvent(getActivity(), "i90TotalLogin");
                }
            });

        } else if (v == mMainAvatar) {
            // 0x66 alpha is about 40 percent black, a lighter backdrop than the album popup's.
            ColorDrawable dw = new ColorDrawable(0x66000000);
            mMinePopupWindow = new MinePopupWindow(getActivity(), R.layout.mine_select_pic_popupwindow,
                    R.id.mineMainSelectPic, R.style.PopupAnimation, dw, onSelectPicOnClickListener);
            // Uses the brand cached in onCreateView, while the album popup reads it again on each
            // tap.
            if (TextUtils.equals("Meizu", mPhoneBrand)) {
                mMinePopupWindow.mMenuView.findViewById(R.id.mineSelectAvatarEmpty).setVisibility(View.VISIBLE);
            }
            mMinePopupWindow.showAtLocation(getActivity().findViewById(R.id.mineMainLayout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        } else if (v == mMainNick || v == mMainId || v == mPartView) {
            MineDataActivity.startSelf(getActivity());
        } else if (v == mMainEdit) {
            MineDataActivity.startSelf(getActivity());
        } else if (v == mMainJifen) {
            MineJifenActivity.startSelf(getActivity());
        } else if (v == mMainInvite) {
            MineInviteActivity.startSelf(getActivity());
        } else if (v == mMainJobs) {
            MineJobsActivity.startSelf(getActivity());
        } else if (v == mMainMoments) {
            MineMomentsActivity.startSelf(getActivity());
        } else if (v == mMainWelfare) {
            WelfareActivity.startSelf(getActivity());
        } else if (v == mMainSettings) {
            MineSettingsActivity.startSelf(getActivity());
        }
    }

    /**
     * Avatar counterpart of the album popup listener; it has no view-photo button.
     */
    private View.OnClickListener onSelectPicOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mMinePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:// 拍照
                    Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Both paths are only printed; the camera output below uses the external
                    // storage root.
                    String pathOne = getConcretApplication().appExternalHome();

                    String pathTwo = Environment.getExternalStorageDirectory().getPath();

                    System.out.println("pathOne" + pathOne);
                    System.out.println("pathTwo" + pathTwo);

                    // A fixed file name, unlike the album flow, so each avatar shot replaces the
                    // previous one.
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_AVATAR_TAKE_NAME)));
                    ((VLActivity) getActivity()).startActivityForResult(takeIntent, REQUESTCODE_TAKE);

                    ((VLActivity) getActivity()).setActivityResultListener(onVLSelectPicResultListener);
                    break;
                case R.id.pickPhotoBtn:// 相册选择
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			/*
				如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型所有类型可以写 image/*
			*/
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    ((VLActivity) getActivity()).startActivityForResult(pickIntent, REQUESTCODE_PICK);

                    ((VLActivity) getActivity()).setActivityResultListener(onVLSelectPicResultListener);
                    break;
                default:
                    mMinePopupWindow = null;
                    break;
            }
        }
    };

    /**
     * Chains the avatar steps: a gallery or camera result starts the crop screen, and the crop
     * result triggers the upload.
     */
    private VLActivity.VLActivityResultListener onVLSelectPicResultListener = new VLActivity.VLActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUESTCODE_PICK:// 直接从相册获取
                        try {
                            // A result with no intent throws NullPointerException here, which is
                            // caught and logged, so no crop starts.
                            startPhotoZoom(intent.getData());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    case REQUESTCODE_TAKE:// 调用照相机返回图片文件
                        // Rebuilds the fixed camera path used when the camera was launched.
                        File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_AVATAR_TAKE_NAME);
                        if (Uri.fromFile(temp) != null) {
                            startPhotoZoom(Uri.fromFile(temp));
                        }
                        break;
                    case REQUESTCODE_CUTTING:// 取得裁剪后的图片
                        // Reads the crop output from the fixed file that startPhotoZoom passed as
                        // EXTRA_OUTPUT.
                        showToast("正在上传...");
                        File temp_cut = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_AVATAR_CUT_NAME);

                        if (Uri.fromFile(temp_cut) != null) {
                            setPicToView(Uri.fromFile(temp_cut));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };


    /**
     * Asks a crop activity for a square 700x700 JPEG written to the fixed cut file; with
     * return-data false nothing comes back in the intent, so the result is read from that file.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true"); // 设置裁剪框的宽高比例
        // An aspect ratio of 1 to 1 keeps the crop box square to match the 700x700 output.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1); // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 700);
        intent.putExtra("outputY", 700);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_AVATAR_CUT_NAME)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // 取消人脸识别

        ((VLActivity) getActivity()).startActivityForResult(intent, REQUESTCODE_CUTTING);
        ((VLActivity) getActivity()).setActivityResultListener(onVLSelectPicResultListener);
    }


    /**
     * Decodes the cropped file, uploads it as JPEG, then saves the new URL on the user record;
     * only when both steps succeed does the stored user change and the avatar re-render.
     */
    @SuppressWarnings("deprecation")
    private void setPicToView(Uri uri) {
        try {
            // The stream is closed in the finally block even when decoding throws; a failure to
            // close is only logged.
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            byte[] avaterBytes = VLUtils.bitmapToJpegBytes(bitmap, 70);
            // The key prefix "Avatar" separates avatar uploads from album uploads in the same
            // bucket.
            mOssModel.putObject(mOssModel.getShareBucketName(), mOssModel.generateOSSKey("Avatar"), avaterBytes, new VLAsyncHandler<String>(getActivity(), VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean bSuccess) {
                    if (!bSuccess) {
                        if (getCode() < 0) {
                            showToast("联网出错，请检查网络上传图片");
                        } else {
                            // A failure with a non-negative code shows the server's message
                            // instead of the network message.
                            showToast(getStr());
                        }
                    } else {
                        String avatarUrl = getParam();
                        if (avatarUrl != null) {
                            // Mutates the cached copyUser in place before sending it, so it keeps
                            // the new URL even if the update call fails.
                            copyUser.setHeadIconUrl(avatarUrl);
                            mLoginModel.updateUser(copyUser, new VLAsyncHandler<User>(getActivity(), VLScheduler.THREAD_MAIN) {
                                @Override
                                protected void handler(boolean bSuccess) {
                                    if (!bSuccess) {
                                        if (getCode() < 0) {
                                            showToast("联网出错，请检查网络更新");
                                        } else {
                                            showToast(getStr());
                                        }
                                    } else {
                                        User user = getParam();
                                        if (user != null) {
                                            // Stores the server's returned user, not copyUser,
                                            // then reloads the avatar and background from its head
                                            // icon URL.
                                            mLoginModel.setUser(user);
                                            initMainAvatarAndBg();
                                            showToast("上传成功");
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

}
