/*
 * Lets the user view and edit their photo album as a grid, adding, replacing, viewing or deleting
 * photos. initAlbums fetches the photo list from MineModel and binds the paths to
 * MyGridViewAdapter, which appends an add tile while fewer than eight photos exist. Tapping a tile
 * records its position and opens a popup. A picked or captured image is JPEG-encoded and uploaded
 * through I90OSSModel. The returned URL is then added or substituted server-side depending on that
 * recorded position. Every successful change broadcasts message 41, which the activity itself
 * handles by reloading the album.
 */
package cn.com.i90s.android.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90OSSModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.IntroImageActivity;

import com.i90.app.model.account.UserPhoto;
import com.i90.app.web.dto.UserPhotoUploadInfo;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***********************************************/
//  修改相册
/***********************************************/
public class MineEditAlbumsActivity extends I90Activity implements AdapterView.OnItemClickListener {

    // intent request code
    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    /**
     * Request codes are told apart by the shared result listener, which decodes the camera file
     * for REQUESTCODE_TAKE and the returned content URI for REQUESTCODE_PICK.
     */
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    /**
     * Suffix of the temporary camera file; the full name is mSubPath followed by this, so each
     * capture gets a distinct file.
     */
    private static final String IMAGE_FILE_ALBUMS_PHOTO_NAME = "albumsPhoto.jpg";

    private VLTitleBar mEditAlbumsTitleBar; // titlebar
    /**
     * Holds paths in the same order as mUserPhotoList, so index i here and in mUserPhotoList refer
     * to the same photo; the grid adapter holds this same list instance.
     */
    private ArrayList<String> mAlbumsList = new ArrayList<>(); //已传相片列表
    private List<UserPhoto> mUserPhotoList;  //相片列表
    private I90ImageLoaderModel mI90ImageLoaderModel; //ImageLoader
    private I90OSSModel mI90ossModel;
    private LayoutInflater mInflater; //getView对象
    private MineGridView mEditAlbums; //相册
    private MinePopupWindow mMinePopupWindow; //pop对象
    /**
     * Set just before launching the camera and read again in the result listener to rebuild the
     * same file path, so it must not change in between.
     */
    private String mSubPath; //照相文件名前缀
    private MineModel mMineModel;
    /**
     * Equal to mAlbumsList.size() when the add tile was tapped, otherwise the index of an existing
     * photo; upLoadPhoto uses this to choose between adding and replacing.
     */
    private int mCurrentClickPosition = 0; //点击item
    private ImageView mLoadfailedImage; //加载失败  会重新加载页面
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, MineEditAlbumsActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the list makes a late upload callback skip its add/replace step, since that
        // callback checks mAlbumsList for null.
        mCurrentClickPosition = 0;
        mAlbumsList = null;
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        // Message 41 is broadcast after every successful add, replace or delete and by the retry
        // image, and always triggers a full reload.
        switch (msgId) {
            case 41:
                initAlbums();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMineModel = getModel(MineModel.class);
        mI90ImageLoaderModel = getModel(I90ImageLoaderModel.class);
        mI90ossModel = getModel(I90OSSModel.class);
        mInflater = LayoutInflater.from(this);

        // Must be registered before any broadcast of 41, or reloads requested by this screen would
        // not reach onMessage.
        registerMessageIds(41);
        setContentView(R.layout.activity_edit_albums);

        mEditAlbumsTitleBar = (VLTitleBar) findViewById(R.id.editAlbumsTitleBar);
        mLoadfailedImage = (ImageView)findViewById(R.id.loadfailedImage);

        I90TitleBar.setLeftReturn(mEditAlbumsTitleBar, this);
        I90TitleBar.init(mEditAlbumsTitleBar, "相册");

        mEditAlbums = (MineGridView) findViewById(R.id.editAlbums);
        mEditAlbums.setSelector(new ColorDrawable(Color.TRANSPARENT));
        initAlbums();
    }

    // 获取相册照片
    private void initAlbums() {
        // Clearing first keeps a reload from appending the fresh paths after the stale ones; the
        // existing adapter sees this too because it shares the list.
        mAlbumsList.clear();
        View progressBar = showView(R.layout.group_loading_transparent);
        final View animatorImageView = progressBar.findViewById(R.id.loadingImage);
        VLAnimation.rotate(animatorImageView, 1000);
        // The handler runs on the main thread, so it can touch views directly; the loading overlay
        // is hidden in both the success and failure branches.
        mMineModel.getPhotoList(new VLAsyncHandler<List<UserPhoto>>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                hideView(R.layout.group_loading_transparent);
                if (!succeed) {
                    mLoadfailedImage.setVisibility(View.VISIBLE);
                    mLoadfailedImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignores rapid repeated taps so a single retry is not broadcast
                            // several times.
                            if (!VLUtils.isReClick(v)) {
                                hideView(R.layout.group_loading_transparent);
                                broadcastMessage(41, "", null);
                            }
                        }
                    });
                } else {
                    mLoadfailedImage.setVisibility(View.GONE);
                    // Paths are copied in server order, keeping mAlbumsList aligned with
                    // mUserPhotoList for the id lookups in replacePhoto and deletePhoto.
                    mUserPhotoList = getParam();
                    for (UserPhoto userPhoto : mUserPhotoList) {
                        mAlbumsList.add(userPhoto.getPath());
                    }
                    // A new adapter is created on each successful load, so the grid picks up the
                    // new count without a separate notify call.
                    MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter(mAlbumsList);
                    mEditAlbums.setAdapter(myGridViewAdapter);
                    mEditAlbums.setOnItemClickListener(MineEditAlbumsActivity.this);
                }
            }
        });
    }

    // 相册item点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before the popup opens because the chosen action runs later, after the popup and
        // possibly another activity have returned.
        mCurrentClickPosition = position;
        ColorDrawable colorDrawable = new ColorDrawable(Integer.MIN_VALUE);//阴影
        mMinePopupWindow = new MinePopupWindow(MineEditAlbumsActivity.this, R.layout.mine_select_pic_popupwindow, R.id.mineMainSelectPic, R.style.PopupAnimation, colorDrawable, onItemsPhotoClickListener);
        // Only an existing photo can be viewed or deleted, so those buttons and their divider are
        // made visible only when the tap was not on the add tile.
        if (position != mAlbumsList.size()){
            mMinePopupWindow.mMenuView.findViewById(R.id.lookPhotoBtn).setVisibility(View.VISIBLE);
            mMinePopupWindow.mMenuView.findViewById(R.id.deletePhotoBtn).setVisibility(View.VISIBLE);
            mMinePopupWindow.mMenuView.findViewById(R.id.picDivide).setVisibility(View.VISIBLE);
        }
        // On one specific phone brand an extra empty view in the popup layout is shown; other
        // devices leave it as the layout defines it.
        if (TextUtils.equals("Meizu", MineUtils.getPhoneBrand())){
            mMinePopupWindow.mMenuView.findViewById(R.id.mineSelectAvatarEmpty).setVisibility(View.VISIBLE);
        }

        mMinePopupWindow.showAtLocation(findViewById(R.id.editAlbumsMain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public class ViewHolder {
        private RoundCornerImageView albumsItem; //相册imageView
    }

    private View.OnClickListener onItemsPhotoClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The popup is dismissed before handling any button, so every action starts with it
            // closed.
            mMinePopupWindow.dismiss();
            switch (view.getId()) {
                case R.id.deletePhotoBtn:
                    deletePhoto();
                    break;
                case R.id.takePhotoBtn:
                    Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The capture is written to a folder named after the package on external
                    // storage; mkdirs creates it on first use.
                    File dir = new File(Environment.getExternalStorageDirectory() + "/" + getPackageName());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Current time in milliseconds, so the file becomes "<millis>albumsPhoto.jpg"
                    // and consecutive captures do not overwrite each other.
                    mSubPath = System.currentTimeMillis() + "";
                    File f = new File(dir, mSubPath + IMAGE_FILE_ALBUMS_PHOTO_NAME);
                    Uri u = Uri.fromFile(f);
                    takeIntent.putExtra("orientation", 0);
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    startActivityForResult(takeIntent, REQUESTCODE_TAKE);
                    // Both capture paths register the same listener, which branches on the request
                    // code.
                    setActivityResultListener(onVLPhotoResultListener);
                    break;
                case R.id.pickPhotoBtn:
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(pickIntent, REQUESTCODE_PICK);
                    setActivityResultListener(onVLPhotoResultListener);
                    break;
                case R.id.lookPhotoBtn:
                    // Opens the viewer on the full path list starting at the tapped photo.
                    IntroImageActivity.startSelf(MineEditAlbumsActivity.this, mAlbumsList, mCurrentClickPosition);
                    break;
                default:
                    mMinePopupWindow = null;
                    break;
            }
        }
    };

    /**
     * Nothing happens unless the result is RESULT_OK, so a cancelled pick or capture leaves the
     * album untouched.
     */
    private VLActivity.VLActivityResultListener onVLPhotoResultListener = new VLActivity.VLActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                showToast("正在上传...");
                byte[] bitmapBytes;
                switch (requestCode) {
                    case REQUESTCODE_PICK:
                        // Picking yields a content URI string, which the image loader decodes
                        // directly; an empty string skips the upload.
                        if (!TextUtils.isEmpty(data.getDataString())) {
                            Bitmap bitmap = mI90ImageLoaderModel.getImageLoader().loadImageSync(data.getDataString());
                            if (bitmap != null) {
                                // Re-encoded as JPEG at quality 70 before upload; the bitmap is
                                // recycled only after its bytes have been produced.
                                bitmapBytes = VLUtils.bitmapToJpegBytes(bitmap, 70);
                                upLoadPhoto(bitmapBytes);
                                // 用完释放
                                bitmap.recycle();
                            }
                        }
                        break;
                    case REQUESTCODE_TAKE:
                        // Rebuilds the exact path given to the camera from the package folder and
                        // mSubPath.
                        File temp = new File(Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/" + mSubPath + IMAGE_FILE_ALBUMS_PHOTO_NAME);
                        Uri uri = Uri.fromFile(temp);
                        Bitmap bitmap = mI90ImageLoaderModel.getImageLoader().loadImageSync("" + uri);
                        if (bitmap != null){
                            bitmapBytes = VLUtils.bitmapToJpegBytes(bitmap, 70);
                            upLoadPhoto(bitmapBytes);
                            // 用完释放
                            bitmap.recycle();
                        }
                        // 删除照相本地图片
                        Log.d("take", "delete =" + temp.getAbsolutePath());
                        // The temporary capture is deleted whether or not decoding succeeded,
                        // since only the uploaded copy is kept.
                        temp.delete();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Uploads under a key generated with the "Albums" prefix in the shared bucket; the callback
     * receives the stored object's URL.
     */
    private void upLoadPhoto(byte[] bitmapBytes) {
        mI90ossModel.putObject(mI90ossModel.getShareBucketName(), mI90ossModel.generateOSSKey("Albums"), bitmapBytes, new VLAsyncHandler<String>(getApplicationContext(), VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    // A negative code is treated as a connection failure; otherwise the server's
                    // message from getStr is shown.
                    if (getCode() < 0) {
                        showToast("联网出错，请检查网络");
                    } else {
                        showToast(getStr());
                    }
                } else {
                    String photoUrl = getParam();
                    Log.i("upLoad", "上传头像");
                    if (photoUrl != null && mAlbumsList != null) {
                        // Position equal to the list size means the add tile was tapped, e.g. with
                        // 3 photos position 3 adds, while positions 0 to 2 replace.
                        if (mCurrentClickPosition == mAlbumsList.size()) {
                            addPhoto(photoUrl);
                            System.out.println("upLoad_________上传头像");
                        } else {
                            replacePhoto(photoUrl);
                        }
                    }
                }
            }
        });
    }

    private void addPhoto(String photoPath) {
        UserPhotoUploadInfo userPhotoUploadInfo = new UserPhotoUploadInfo();
        userPhotoUploadInfo.setPath(photoPath);
        mMineModel.addPhoto(userPhotoUploadInfo, new VLAsyncHandler<UserPhoto>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed && getCode() < 0) {
                    showToast("联网出错，请检查网络");
                } else if (!succeed) {
                    showToast(getStr());
                } else {
                    Log.i("addPhoto", "添加图片");
                    showToast("添加成功");
                    System.out.println("addPhoto________添加图片");
                    broadcastMessage(41, "", null);
                }
            }
        });
    }

    private void replacePhoto(String replacePath) {
        UserPhotoUploadInfo userPhotoUploadInfo = new UserPhotoUploadInfo();
        userPhotoUploadInfo.setPath(replacePath);
        // The server id comes from mUserPhotoList at the tapped index, relying on its alignment
        // with mAlbumsList.
        mMineModel.replacePhoto(mUserPhotoList.get(mCurrentClickPosition).getId(), userPhotoUploadInfo, new VLAsyncHandler<UserPhoto>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed && getCode() < 0) {
                    showToast("联网出错，请检查网络");
                } else if (!succeed) {
                    showToast(getStr());
                } else {
                    showToast("替换成功");
                    broadcastMessage(41, "", null);
                }
            }
        });
    }

    private void deletePhoto() {
        // Deletes by the id of the tapped photo; the popup only offers delete for existing photos,
        // so the index is within mUserPhotoList.
        mMineModel.deletePhoto(mUserPhotoList.get(mCurrentClickPosition).getId(), new VLAsyncHandler<Boolean>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed && getCode() < 0) {
                    showToast("联网出错，请检查网络");
                } else {
                    // Anything but an explicit true result, including a null param, is reported as
                    // a failed deletion.
                    Boolean result = getParam();
                    if (result != null && result) {
                        showToast("删除成功");
                        broadcastMessage(41, "", null);
                    } else {
                        showToast("删除失败");
                    }
                }
            }
        });
    }

    /**
     * Grid adapter over photo paths, with one trailing add tile while there is room.
     */
    public class MyGridViewAdapter extends BaseAdapter {

        private ArrayList<String> albumsList = new ArrayList<String>();

        public MyGridViewAdapter(ArrayList<String> mAlbumsList) {
            // Keeps the passed list itself rather than a copy, so clearing or filling mAlbumsList
            // changes what this adapter reports.
            albumsList = mAlbumsList;
        }

        public int getCount() {
            // Adds one slot for the add tile while under eight photos, e.g. 5 paths give 6 cells;
            // at 8 paths the count stays 8 and no add tile appears.
            return albumsList.size() < 8?albumsList.size()+1:albumsList.size();
        }

        public Object getItem(int position) {
            // Grid cells are resolved by position in getView, so no item object is needed.
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.group_albums_row_item, parent, false);
                viewHolder.albumsItem = (RoundCornerImageView) convertView.findViewById(R.id.albumsItem);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // Add tile: the image is cleared and the camera icon set as background.
            if (position == albumsList.size()) {
                viewHolder.albumsItem.setImageDrawable(null);
                viewHolder.albumsItem.setBackgroundResource(R.drawable.ic_camera_add);
            } else {
                // Recycled views may still carry the add-tile background, so it is reset before
                // the photo is rendered with the mid-size image style.
                viewHolder.albumsItem.setBackgroundResource(0);
                mI90ImageLoaderModel.renderShareImage(albumsList.get(position), "@!ep-photo-mid-img", viewHolder.albumsItem);
            }
            return convertView;
        }
    }
}
