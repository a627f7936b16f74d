/*
 * Lists every picture of one enterprise, two per row. startSelf passes the enterprise id as an
 * intent extra; onCreate reads it, sets up the title bar and the list, then loads the enterprise
 * through JobsModel and turns its pictures into row data that IntroGalaryRowType renders.
 */
package cn.com.i90s.android.jobs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;

import com.i90.app.model.job.Enterprise;
import com.i90.app.model.job.EnterprisePic;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;

import java.util.ArrayList;
import java.util.List;

public class IntroGalaryActivity extends I90Activity {

    private static final String KEY_ENTERPRISE_ID = "KEY_ENTERPRISE_ID";

    private JobsModel   mJobsModel;
    private int         mEnterpriseId;

    private VLListView  mGalaryList;

    public static void startSelf(Context context, int enterpriseId) {
        Intent intent = new Intent(context, IntroGalaryActivity.class);
        intent.putExtra(KEY_ENTERPRISE_ID, enterpriseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_galary);
        mJobsModel = this.getModel(JobsModel.class);
        // A missing extra falls back to id 0.
        mEnterpriseId = this.getIntent().getIntExtra(KEY_ENTERPRISE_ID, 0);

        VLTitleBar titleBar = (VLTitleBar)this.findViewById(R.id.galaryTitleBar);
        I90TitleBar.init(titleBar, "企业展示");
        I90TitleBar.setLeftReturn(titleBar, this);

        mGalaryList = (VLListView)this.findViewById(R.id.galaryList);
        mGalaryList.listView().setDivider(null);

        mJobsModel.getEnterprise(mEnterpriseId, new VLAsyncHandler<Enterprise>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (succeed) {
                    Enterprise enterprise = this.getParam();
                    List<EnterprisePic> pics = enterprise.getPics();
                    
                    // paths and descs stay index-aligned with pics, so index i in each refers to
                    // the same picture.
                    ArrayList<String> paths = new ArrayList<String>();
                    ArrayList<String> descs = new ArrayList<String>();
                    for (EnterprisePic pic : pics) {
                        paths.add(pic.getPath());
                        descs.add(pic.getDescr1());
                    }
                    
                    // Clearing first keeps a repeated callback from appending duplicate rows.
                    mGalaryList.dataClear();
                    // One row per pair of pictures, at even offsets: five pictures give offsets 0,
                    // 2 and 4, and the last row has only a left picture.
                    for (int offset = 0; offset < pics.size(); offset += 2) {
                        IntroGalaryRowType.GalaryRowData itemData = new IntroGalaryRowType.GalaryRowData();
                        // Every row shares the same two lists and differs only in mOffset, which
                        // lets a click open the full-screen viewer over the whole set.
                        itemData.mPaths = paths;
                        itemData.mDescs = descs;
                        itemData.mOffset = offset;
                        mGalaryList.dataAddTail(IntroGalaryRowType.class, itemData);
                    }
                    mGalaryList.dataCommit(2);
                }
            }
        });
    }

}
