/*
 * Lets the user pick a role (场次) from names cached in a local table or type one, then returns the
 * choice to the caller as the activity result. onCreate runs initView before initData because
 * initData's callback fills mLocalPartList. initData asks MinePartModel to refresh the table from
 * the server, and the list is then filled from the table whether or not that refresh succeeded.
 * Typing filters the list through selectLike. Confirming the text from the keyboard or tapping the
 * echo label calls userChoose, which broadcasts message 22, and onMessage then returns the stored
 * choice and finishes.
 */
package cn.com.i90s.android.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.R;

import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 用户选择场次 与用户自定义场次<br>
 */
public class MinePartActivity extends I90Activity implements View.OnClickListener {


    private EditText mInputpart;
    private TextView mUserInput;
    private ImageView mBackImg;
    private List<String> mLocalParts;
    private MinePartModel mPartModel;
    /**
     * Used as the result code (3) passed to setResult, not as a request code; the chosen name
     * travels in the "PART_CHOOSE" extra.
     */
    private static final int PART_CHOOSE = 0x03;
    private VLListView mLocalPartList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_mine);
        initView();
        initData();
        initNowParts();
    }

    private void initView() {
        mBackImg = (ImageView) findViewById(R.id.part_back);
        mInputpart = (EditText) findViewById(R.id.part_text);
        mUserInput = (TextView) findViewById(R.id.part_tag_name);
        mLocalPartList = (VLListView) findViewById(R.id.localPartList);
        addListener();
    }

    private void addListener() {
        mBackImg.setOnClickListener(this);
        // Any editor action submits non-empty text. Returning false lets the keyboard's own
        // handling of the action go ahead.
        mInputpart.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String name = v.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    mPartModel.userChoose(name);
                }
                return false;
            }
        });
        mInputpart.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-queries the table. Typing "ab" lists each name containing "ab",
                // and empty text turns into the pattern "%%", which lists every name.
                mLocalPartList.dataClear();
                mLocalPartList.dataAddListTail(PartCell.class, mPartModel.selectLike(s.toString()));
                mLocalPartList.dataCommit(2);
                mUserInput.setText(s.toString());
                // 输入为空白时恢复提示文字并清空输入
                if(s.toString().trim().length() == 0){
                    mUserInput.setText("请选择您的角色");
                    s.clear();
                }
            }
        });
    }

    private void initNowParts() {
        // The prompt doubles as a marker that onClick compares against, so tapping the label
        // before typing does not choose the prompt itself.
        mUserInput.setText("请选择您的角色");
        mUserInput.setOnClickListener(this);
    }

    private void initData() {
        mPartModel = getModel(MinePartModel.class);
        mLocalParts = new ArrayList<>();
        // The overlay's image spins with a 1000 duration until the load callback hides it.
        View viewLoading = showView(R.layout.group_loading_transparent);
        View loadImage = viewLoading.findViewById(R.id.loadingImage);
        VLAnimation.rotate(loadImage, 1000);
        // The callback ignores succeed. On failure the table still holds whatever was stored
        // before, so the list shows the earlier names, or nothing if there were none.
        mPartModel.initDefaultPart(new VLAsyncHandler<String>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                hideView(R.layout.group_loading_transparent);
                mLocalParts = mPartModel.selectParts();
                mLocalPartList.dataAddListTail(PartCell.class, mLocalParts);
                mLocalPartList.listView().setDivider(null);
                mLocalPartList.dataCommit(2);
                mLocalPartList.hideOccupyView();
            }
        });
        // Registered so that the broadcast from userChoose reaches onMessage below.
        registerMessageIds(22);

    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        switch (msgId) {
            // The model stored the choice before broadcasting, so getUserchoose already holds the
            // new value here.
            case 22:
                Intent intent = new Intent();
                intent.putExtra("PART_CHOOSE", mPartModel.getUserchoose());
                setResult(PART_CHOOSE, intent);
                finish();
                break;
        }
        super.onMessage(msgId, msgParam);
    }

    @Override
    public void onClick(View v) {
        if (VLUtils.isReClick(v)) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.part_back: // 返回
                finish();
                break;
            case R.id.part_tag_name: //　自定义
                // Tapping the label submits its text, which mirrors the typed input, after an
                // emptiness check and a comparison with the prompt string.
                if (!TextUtils.isEmpty(mUserInput.getText())
                        && !mUserInput.getText().equals("请选择您的角色"))
                    mPartModel.userChoose(mUserInput.getText().toString());
                break;
        }

    }
}
