/*
 * Lets the user pick a company name and hands it back to the activity that launched this screen.
 * Typing in the text field starts an asynchronous name search through MineModel, and the matches
 * refill the list. The label above the list mirrors the typed text. A choice goes back in an
 * Intent extra under "COMPANY_CHOOSE" with result code 0, either from the keyboard action (through
 * message 42) or from a click on the label. The back icon and the back key return the same code
 * with no data.
 */
package cn.com.i90s.android.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.R;

import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;

import java.util.List;

public class MineCompanyActivity extends I90Activity implements View.OnClickListener {
    private static final int COMPANY_CHOOSE = 0;
    private ImageView mCompanyBack;
    private EditText mCompanyText;
    private TextView mCompanyName;
    private VLListView mCompanyList;
    private MineModel mMineModel;

    /**
     * Starts this screen for a result and registers the listener on the caller; the request code
     * and every result code set here share the value COMPANY_CHOOSE (0).
     */
    public static void startSelf(VLActivity activity, VLActivity.VLActivityResultListener activityResultListener) {
        Intent intent = new Intent(activity, MineCompanyActivity.class);
        activity.startActivityForResult(intent, COMPANY_CHOOSE);
        activity.setActivityResultListener(activityResultListener);
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        switch (msgId) {
            // Message 42 carries the chosen company string. It is registered in onCreate and
            // broadcast from the editor action listener, so pressing the keyboard action with
            // non-empty text ends here and closes the screen.
            case 42:
                String companyStr = (String) msgParam;
                Intent intent = new Intent();
                intent.putExtra("COMPANY_CHOOSE", companyStr);
                setResult(COMPANY_CHOOSE, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_mine);

        mMineModel = getModel(MineModel.class);

        registerMessageIds(
                42
        );

        initView();
        // Runs a first search with an empty query so the list is filled before anything is typed;
        // the field is still empty then, so the freshness check in the handler passes.
        initData("");

    }

    /**
     * Shows the query in the name label, or the prompt when the query is empty, then asks
     * MineModel for matching names; the callback runs on the main thread.
     */
    private void initData(final String str) {
        if (TextUtils.equals(str, "")) {
            mCompanyName.setText("请选择所在公司");
        } else {
            mCompanyName.setText(str);
        }
        mMineModel.searchEnterpriseName(str, new VLAsyncHandler<List<String>>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                // Drops answers to outdated queries: if "ab" was sent and the field already reads
                // "abc" when its result returns, the list stays as it is, and only the "abc"
                // answer refills it.
                if (succeed && TextUtils.equals(str, mCompanyText.getText().toString())) {
                    List<String> list = getParam();
                    // The list is rebuilt from scratch on each accepted result rather than
                    // appended to.
                    mCompanyList.dataClear();
                    mCompanyList.dataAddListTail(CompanyCell.class, list);
                    mCompanyList.dataCommit(2);
                }
            }
        });

    }

    private void initView() {
        mCompanyBack = (ImageView) findViewById(R.id.companyBack);
        mCompanyText = (EditText) findViewById(R.id.companyText);
        mCompanyName = (TextView) findViewById(R.id.companyName);
        mCompanyList = (VLListView) findViewById(R.id.companyList);

        mCompanyName.setText("请选择所在公司");

        mCompanyName.setOnClickListener(this);
        mCompanyBack.setOnClickListener(this);

        addListener();
    }


    private void addListener() {
        mCompanyText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String str = v.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    broadcastMessage(42, str, null);
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });

        mCompanyText.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every text change starts a new search; the freshness check in initData keeps
                // only the result for the latest text.
                initData(s.toString());
            }
        });

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.companyBack:
                setResult(COMPANY_CHOOSE);
                finish();
                break;

            case R.id.companyName:
                // A result is returned only when the field has text and the label no longer shows
                // the prompt; otherwise the click does nothing.
                if (!TextUtils.isEmpty(mCompanyText.getText())) {
                    if (!mCompanyName.getText().equals("请选择所在公司")) {
                        Intent intent = new Intent();
                        intent.putExtra("COMPANY_CHOOSE", mCompanyName.getText());
                        setResult(COMPANY_CHOOSE, intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        setResult(COMPANY_CHOOSE);
        finish();
        super.onBackPressed();
    }


}
