/*
 * Shows another user's profile page for an int user id passed in the "userId" intent extra.
 * onCreate binds the views and wires the click handlers, then updateOtherData starts three
 * separate async requests whose handlers run on the main thread: the latest forum post preview,
 * the user profile and the photo album. The profile result is stored in otherUser, which gates the
 * moments click and feeds initOtherData and initOtherAvatarBg. The responses can arrive in any
 * order, so each handler touches only its own views. The album list fills a grid through the inner
 * adapter, and tapping a cell opens the image viewer at that index.
 */
package cn.com.i90s.android.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.IntroImageActivity;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.moments.view.CircleImageView;

import com.i90.app.model.Gender;
import com.i90.app.model.account.User;
import com.i90.app.model.account.UserPhoto;
import com.i90.app.model.sns.ForumMessage;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLUtilsImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OtherDataActivity extends I90Activity {

    /**
     * Screen width in pixels, read once in onCreate and passed to the album grid as its column
     * width.
     */
    private int mWindowWidth;
    private MineModel mMineModel;
    private LayoutInflater mInflater;
    private ImageView mOtherAvatarBg;
    private MineGridView otherAlbums;
    private CircleImageView otherAvatar;
    private TextView otherNick, otherId;
    private TextView otherSex, mTagName, otherAddress;
    private TextView otherEnterprise, otherAge, otherHomeTown, otherJob;
    private RelativeLayout mPartView;
    private ImageView mImgSex;

    private TextView otherSignture;
    private LoginModel mLoginModel;
    /**
     * Stays null until the profile request succeeds with a non-null user; the moments click
     * handler checks it before use.
     */
    private User otherUser;
    /**
     * Holds 0 when the intent carries no "userId" extra, since that is the getIntExtra default.
     */
    private int userId;
    private RoundCornerImageView otherMomentsIv;
    private TextView otherMomentsTv;
    private LinearLayout otherMoments;
    private I90ImageLoaderModel i90ImageLoaderModel;
    private ImageView otherBackArrow;

    /**
     * The extra key written here must match the one read in onCreate, or the page would request
     * user 0.
     */
    public static void startSelf(Context _context, int _userId) {
        Intent intent = new Intent(_context, OtherDataActivity.class);
        intent.putExtra("userId", _userId);
        _context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_data);
        mLoginModel = getModel(LoginModel.class);
        i90ImageLoaderModel = getModel(I90ImageLoaderModel.class);
        mMineModel = getModel(MineModel.class);
        mInflater = LayoutInflater.from(this);

        // Uses the default display's metrics, so the width is the full screen width in pixels and
        // not the width of this activity's layout.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wn = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wn.getDefaultDisplay().getMetrics(dm);
        mWindowWidth = dm.widthPixels;
        userId = getIntent().getIntExtra("userId", 0);

        otherBackArrow = (ImageView) findViewById(R.id.otherBackArrow);
        otherAvatar = (CircleImageView) findViewById(R.id.otherAvatar);
        mOtherAvatarBg = (ImageView) findViewById(R.id.otherMainAvatarBg);
        otherMomentsIv = (RoundCornerImageView) findViewById(R.id.otherMomentsIv);
        otherMomentsTv = (TextView) findViewById(R.id.otherMomentsTv);
        otherNick = (TextView) findViewById(R.id.otherNick);
        otherId = (TextView) findViewById(R.id.otherId);
        otherAlbums = (MineGridView) findViewById(R.id.otherAlbums);
        otherMoments = (LinearLayout) findViewById(R.id.otherMoments);

        otherSignture = (TextView) findViewById(R.id.otherSignture);
        otherSex = (TextView) findViewById(R.id.otherSex);
        otherAge = (TextView) findViewById(R.id.otherAge);
        otherEnterprise = (TextView) findViewById(R.id.otherEnterprise);
        otherHomeTown = (TextView) findViewById(R.id.otherHomeTown);
        mPartView = (RelativeLayout) findViewById(R.id.part_view);
        otherAddress = (TextView) findViewById(R.id.otherAddress);
        otherJob = (TextView) findViewById(R.id.otherJob);

        mImgSex = (ImageView) findViewById(R.id.user_sex);
        mTagName = (TextView) findViewById(R.id.user_part);


        otherAlbums.setSelector(new ColorDrawable(Color.TRANSPARENT));
        otherAlbums.setColumnWidth(mWindowWidth);
        // Taps are ignored until the profile has loaded, because the moments page needs the user's
        // avatar URL and nickname.
        otherMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otherUser != null) {
                    OtherMomentsActivity.startSelf(OtherDataActivity.this, userId, otherUser.getHeadIconUrl(),otherUser.getNickname());
                }
            }
        });
        otherBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherDataActivity.this.finish();
            }
        });
        // Runs after every view is bound, because the async handlers write straight into these
        // fields.
        updateOtherData();
    }

    /**
     * Loads the avatar URL into the background view, then on success replaces it with a copy
     * blurred at radius 20. On failure, whatever the loader rendered is kept. Callers must have
     * set otherUser first.
     */
    private void initOtherAvatarBg() {
        this.i90ImageLoaderModel.renderImageBitmap(otherUser.getHeadIconUrl(), "", mOtherAvatarBg, this.i90ImageLoaderModel.getMyImageOptions(), new VLAsyncHandler<Bitmap>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (succeed) {
                    Bitmap bitmap = getParam();
                    bitmap = VLUtilsImage.fastBlur(bitmap, 20);
                    mOtherAvatarBg.setImageBitmap(bitmap);
                }
            }
        });
    }

    private void updateOtherData() {
        // The handler treats only a negative code as a network error and shows a toast; other
        // failures are silently ignored. With no posts it shows placeholder text. Otherwise only
        // the first post is used: its first picture goes to the image view, or, if it has no
        // pictures, its text goes to the text view.
        mMineModel.getOtherForumInfoByUid(userId, new VLAsyncHandler<List<ForumMessage>>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    // Only a negative code counts as a network error; any other failure code
                    // leaves the page unchanged with no message.
                    if (getCode() < 0) {
                        I90Dialog.showToast(OtherDataActivity.this, "联网错误，请检查网络");
                    }
                } else {
                    List<ForumMessage> msgs = getParam();
                    if (msgs.size() == 0) {
                        otherMomentsTv.setText("这个人很懒，什么也没留下");
                    }
                    if (msgs.size() > 0) {
                        ForumMessage fm = msgs.get(0);
                        List<String> picPaths = fm.getPicPaths();
                        // When the first post has a picture, the text view is left unchanged, so
                        // only one of the two previews is set.
                        if (picPaths.size() > 0) {
                            String picPath1 = picPaths.get(0);
                            i90ImageLoaderModel.renderSnsImage(picPath1, "@!ep-photo-mid-img", otherMomentsIv);
                        } else {
                            String msg = fm.getMsg();
                            otherMomentsTv.setText(msg);
                        }
                    }
                }
            }
        });
        // On a network failure, the header falls back to a bundled drawable blurred with the same
        // radius of 20. This keeps the background looking the same as it would with a loaded
        // avatar.
        mLoginModel.getOtherUser(userId, new VLAsyncHandler<User>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (getCode() < 0) {
                        I90Dialog.showToast(OtherDataActivity.this, "联网出错，请检查网络");
                        Bitmap bitmap = BitmapFactory.decodeResource(OtherDataActivity.this.getResources(), R.drawable.ic_bg_mine_main, new BitmapFactory.Options());
                        bitmap = VLUtilsImage.fastBlur(bitmap, 20);
                        mOtherAvatarBg.setImageBitmap(bitmap);
                    }
                } else {
                    // The result is assigned even when it is null, but only a non-null user
                    // triggers the view updates. The text fields are filled before the background
                    // blur is requested.
                    otherUser = getParam();
                    if (otherUser != null) {
                        initOtherData();
                        initOtherAvatarBg();
                    }
                }
            }
        });
        // A null list leaves the grid's visibility as the layout set it. A non-null list first
        // makes the grid visible, and then the adapter constructor hides it again if the list is
        // empty. This order matters: with the two steps swapped, an empty album would stay
        // visible.
        mMineModel.getUserPhotoList(userId, new VLAsyncHandler<List<UserPhoto>>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (getCode() < 0) {
                        I90Dialog.showToast(OtherDataActivity.this, "联网出错，请检查网路");
                    }
                } else {
                    List<UserPhoto> otherAlbumsList = getParam();
                    if (otherAlbumsList != null) {
                        otherAlbums.setVisibility(View.VISIBLE);
                        MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter(otherAlbumsList);
                        otherAlbums.setAdapter(myGridViewAdapter);
                    }
                }
            }
        });
    }

    /**
     * Fills every profile text field from otherUser, which must be non-null; it is called only
     * from the profile handler after that check.
     */
    private void initOtherData() {
        i90ImageLoaderModel.renderShareImage(otherUser.getHeadIconUrl(), "@!ep-photo-mid-img", otherAvatar);
        otherNick.setText(otherUser.getNickname());
        otherId.setText("ID:" + otherUser.getId());
        // The gender label comes from a shared map; a gender with no entry yields null, which
        // leaves the text view empty.
        otherSex.setText(MineUtils.genderStringMap.get(otherUser.getGender()));
        Date birthday = otherUser.getBirthday();
        // The catch also covers a null birthday, whose getTime throws. In that case the age view
        // keeps whatever text it had.
        try {
            // Server placeholder for an unset birthday (0001-01-01)
            if (("" + birthday.getTime()).equals("-62135798400000")) {
                otherAge.setText("");
            } else {
                int userAge = MineUtils.getAge(birthday);
                // A -1 from getAge is shown as 0. For example, a result of -1 displays "0" rather
                // than a negative age.
                if (userAge == -1) {
                    userAge = 0;
                }
                otherAge.setText(userAge + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag bar is hidden only when the tag name is empty and the gender is unknown.
        // Otherwise it is shown, and an unknown gender hides just the icon. For example, tag "x"
        // with an unknown gender keeps the bar visible with no icon and the default background.
        mPartView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(otherUser.getTagName()) && otherUser.getGender() == Gender.unknow) {
            mPartView.setVisibility(View.GONE);
        } else {
            if (otherUser.getGender() == Gender.unknow) {
                mImgSex.setVisibility(View.GONE);
            } else if (otherUser.getGender() == Gender.male) {
                mImgSex.setImageResource(R.drawable.boy);
                mPartView.setBackgroundResource(R.drawable.part_bg_boy);
            } else if (otherUser.getGender() == Gender.female) {
                mImgSex.setImageResource(R.drawable.girl);
                mPartView.setBackgroundResource(R.drawable.part_bg_girl);
            }
            mTagName.setText(otherUser.getTagName());
        }
        otherAddress.setText(otherUser.getLivePlace());
        otherJob.setText(otherUser.getCurJobCat());

        otherSignture.setText(otherUser.getSignTxt());
        otherEnterprise.setText(otherUser.getCurEnterprise());
        otherHomeTown.setText(otherUser.getHometown());
    }

    /**
     * Copies each photo's path into a string list. The same list serves as both the grid data and
     * the argument handed to the image viewer.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        public ArrayList<String> mAlbumsList = new ArrayList<String>();

        public MyGridViewAdapter(List<UserPhoto> userPhotoList) {
            for (UserPhoto userPhoto : userPhotoList) {
                mAlbumsList.add(userPhoto.getPath());
            }
            // An empty album hides the grid from inside the constructor, so the caller's earlier
            // VISIBLE call is overridden.
            if (mAlbumsList.size() == 0) {
                otherAlbums.setVisibility(View.GONE);
                System.out.println("zhaopingchangdu" + mAlbumsList.size());
            }
        }

        public int getCount() {
            return mAlbumsList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * New rows get a holder stored as their tag, and recycled rows read it back from the tag.
         * The image and click listener are rebound on every call, so a reused row shows and opens
         * its current position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int index = position;
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.group_albums_row_item, parent, false);
                holder.albumsItem = (RoundCornerImageView) convertView.findViewById(R.id.albumsItem);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            i90ImageLoaderModel.renderShareImage(mAlbumsList.get(position), "@!ep-photo-mid-img", holder.albumsItem);
            holder.albumsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the full path list with the tapped index, so the viewer opens on that
                    // photo and can page through the rest.
                    IntroImageActivity.startSelf(OtherDataActivity.this, mAlbumsList, index, 1);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the row's image view so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        public RoundCornerImageView albumsItem;
    }
}
