/*
 * Shows one job's details on a screen. newInstance stores the job id in the fragment arguments,
 * and onCreate reads it back along with JobsModel. onCreateContent binds every view and then calls
 * updateUi. updateUi shows a loading view, fetches JobDetailData through the model, and on success
 * fills the header texts, a collapsible benefits text, a five-step process strip driven by
 * jpSelect, and a list of description blocks built per item show type. A failed fetch shows a
 * retry view that reruns updateUi, so the handler depends on the view fields bound in
 * onCreateContent.
 */
package cn.com.i90s.android.jobs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.R;

import com.i90.app.model.NameValuePair;
import com.i90.app.model.job.JobDataShowType;
import com.i90.app.model.job.JobInfo;
import com.i90.app.model.job.JobflowDescr;
import com.i90.app.web.dto.JobDescrItem;
import com.i90.app.web.dto.JobDetailData;
import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the five process-step icons, which onClick maps to a step index.
 */
public class DetailFragment extends VLFragment implements OnClickListener {

	/**
	 * Bundle key written by newInstance and read back in onCreate.
	 */
	private static final String KEY_JOB_ID = "KEY_JOB_ID";

	public static DetailFragment newInstance(long jobId) {

		DetailFragment df = new DetailFragment();
		// A freshly constructed fragment has no arguments yet, so a new Bundle is normally created
		// here.
		Bundle args = df.getArguments();
		if (args == null) {
			args = new Bundle();
		}
		args.putLong(KEY_JOB_ID, jobId);
		df.setArguments(args);
		return df;
	}

	private long mJobId;
	private JobsModel mJobsModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the fragment to have been built through newInstance; without arguments
		// getArguments() is null and this line throws.
		mJobId = getArguments().getLong(KEY_JOB_ID);
		// Model that updateUi asks for the job detail.
		mJobsModel = getModel(JobsModel.class);
	}

	private TextView mEnterpriseName;
	private TextView mPositionName;
	private TextView mApplyDesc;
	private TextView mPubDate;
	private TextView mDistrictName;
	private TextView mFreeDesc;
	private LinearLayout mContainer;
	private ImageView mExpandImage;
	private ImageView mUpImage;

	/**
	 * Process strip views; every array below is indexed by step 0 to 4 and toggled together by
	 * jpSelect.
	 */
	private View mJp;
	private TextView mJpTitle;
	private ImageView[] mJpIcons;
	private View[] mJpArrows;
	private TextView[] mJpTexts;
	private TextView[] mJpDescs;

	@Override
	public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View group = inflater.inflate(R.layout.fragment_detail, container, false);

		mEnterpriseName = (TextView) group.findViewById(R.id.detailEnterpriseName);
		mPositionName = (TextView) group.findViewById(R.id.detailPositionName);
		mApplyDesc = (TextView) group.findViewById(R.id.detailApplyDesc);
		mPubDate = (TextView) group.findViewById(R.id.detailPubDate);
		mDistrictName = (TextView) group.findViewById(R.id.detailDistrictName);
		mFreeDesc = (TextView) group.findViewById(R.id.detailFreeDesc);
		mContainer = (LinearLayout) group.findViewById(R.id.detailContainer);
		mExpandImage = (ImageView) group.findViewById(R.id.detailExpandImage);
		mUpImage = (ImageView) group.findViewById(R.id.detailUpImage);
		mJp = group.findViewById(R.id.detailJp);
		mJpTitle = (TextView) group.findViewById(R.id.detailJpTitle);
		// Five slots per array, where index i matches detailJpIconN/ArrowN/DescN/TextN with N
		// equal to i. Only the icons are clickable, and they route to onClick.
		mJpIcons = new ImageView[5];
		mJpIcons[0] = (ImageView) group.findViewById(R.id.detailJpIcon0);
		mJpIcons[0].setOnClickListener(this);
		mJpIcons[1] = (ImageView) group.findViewById(R.id.detailJpIcon1);
		mJpIcons[1].setOnClickListener(this);
		mJpIcons[2] = (ImageView) group.findViewById(R.id.detailJpIcon2);
		mJpIcons[2].setOnClickListener(this);
		mJpIcons[3] = (ImageView) group.findViewById(R.id.detailJpIcon3);
		mJpIcons[3].setOnClickListener(this);
		mJpIcons[4] = (ImageView) group.findViewById(R.id.detailJpIcon4);
		mJpIcons[4].setOnClickListener(this);
		mJpArrows = new View[5];
		mJpArrows[0] = group.findViewById(R.id.detailJpArrow0);
		mJpArrows[1] = group.findViewById(R.id.detailJpArrow1);
		mJpArrows[2] = group.findViewById(R.id.detailJpArrow2);
		mJpArrows[3] = group.findViewById(R.id.detailJpArrow3);
		mJpArrows[4] = group.findViewById(R.id.detailJpArrow4);
		mJpDescs = new TextView[5];
		mJpDescs[0] = (TextView) group.findViewById(R.id.detailJpDesc0);
		mJpDescs[1] = (TextView) group.findViewById(R.id.detailJpDesc1);
		mJpDescs[2] = (TextView) group.findViewById(R.id.detailJpDesc2);
		mJpDescs[3] = (TextView) group.findViewById(R.id.detailJpDesc3);
		mJpDescs[4] = (TextView) group.findViewById(R.id.detailJpDesc4);
		mJpTexts = new TextView[5];
		mJpTexts[0] = (TextView) group.findViewById(R.id.detailJpText0);
		mJpTexts[1] = (TextView) group.findViewById(R.id.detailJpText1);
		mJpTexts[2] = (TextView) group.findViewById(R.id.detailJpText2);
		mJpTexts[3] = (TextView) group.findViewById(R.id.detailJpText3);
		mJpTexts[4] = (TextView) group.findViewById(R.id.detailJpText4);

		// The fetch starts only after all fields are bound, because its handler writes into them.
		updateUi();

		return group;
	}

	protected void updateUi() {

		{
			// Shows the loading overlay; the handler hides it again whether the fetch succeeds or
			// fails.
			View loadingImage = showView(R.layout.group_loading).findViewById(R.id.loadingImage);
			VLAnimation.rotate(loadingImage, 1000);
		}

		// Results are delivered on the main thread (THREAD_MAIN), so the handler can touch views
		// directly.
		mJobsModel.jobGetInfo(mJobId, new VLAsyncHandler<JobDetailData>(getActivity(), VLScheduler.THREAD_MAIN, 1000) {

			@Override
			protected void handler(boolean succeed) {

				hideView(R.layout.group_loading);

				if (!succeed) {
					// Retry path: tapping the failure image removes it and calls updateUi again,
					// which shows the loading view and refetches.
					View loadfailedImage = showView(R.layout.group_loadfailed).findViewById(R.id.loadfailedImage);
					loadfailedImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hideView(R.layout.group_loadfailed);
							updateUi();
						}
					});
				} else {
					// The fetched detail, read from the handler only on success.
					JobDetailData data = getParam();

					JobInfo job = data.getBaseInfo();

					mEnterpriseName.setText(job.getEpName());
					mPositionName.setText(job.getName());
					mApplyDesc.setText("已报名" + job.getApplyNum() + "人");
					mPubDate.setText(VLUtils.dateToString(job.getPubTime(), "yyyy-MM-dd"));
					mDistrictName.setText(job.getDistrictName());

					// In both branches the refund text, when non-empty, is appended to the
					// declaration after a CRLF. getRefundText() is expected to be non-null, since
					// length() is called on it.
					String declareTxt = job.getDeclareTxt();
					// Builds a comma-joined "name(value)" list. For example, pairs A/1 and B/2
					// give "A(1),B(2)". No comma goes before the first entry because sb is still
					// empty then.
					if (job.getFreeItems() != null && job.getFreeItems().size() > 0) {
						StringBuffer sb = new StringBuffer();
						for (NameValuePair nvp : job.getFreeItems()) {
							if (sb.length() > 0) {
								sb.append(',');
							}
							sb.append(nvp.getName()).append('(').append(nvp.getValue()).append(')');
						}
						if (job.getRefundText().length() > 0) {
							declareTxt += "\r\n" + job.getRefundText();
						}
						mFreeDesc.setText("示例网为申请成功的会员免费提供：" + sb.toString() + "。" + declareTxt);
						// Text longer than three lines is clipped to three and the expand arrow is
						// shown. The expand and up images then swap visibility while the line
						// limit toggles between unlimited and three.
						if (mFreeDesc.getLineCount() > 3) {
							mExpandImage.setVisibility(View.VISIBLE);
							mFreeDesc.setMaxLines(3);
							mExpandImage.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									mUpImage.setVisibility(View.VISIBLE);
									mExpandImage.setVisibility(View.GONE);
									mFreeDesc.setMaxLines(Integer.MAX_VALUE);
								}
							});
							mUpImage.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									mUpImage.setVisibility(View.GONE);
									mExpandImage.setVisibility(View.VISIBLE);
									mFreeDesc.setMaxLines(3);
								}
							});
						} else {
							// Short text needs no toggle. mUpImage visibility is not changed here.
							mExpandImage.setVisibility(View.GONE);
						}
					} else {
						if (job.getRefundText().length() > 0) {
							declareTxt += "\r\n" + job.getRefundText();
						}
						mFreeDesc.setText(declareTxt);
					}

					List<JobflowDescr> jfds = job.getJobflowDescrs();
					// The strip needs exactly five steps to match the five view slots; any other
					// count or null hides it through jpSelect(-1).
					if (jfds != null && jfds.size() == 5) {
						mJpTitle.setText("赴日工作流程");
						for (int i = 0; i < jfds.size(); i++) {
							JobflowDescr jfd = jfds.get(i);
							// A null entry leaves that slot's text and description as they were.
							if (jfd != null) {
								String texts = jfd.getName();
								// Step labels are cut to four characters, for example "ABCDEF"
								// becomes "ABCD". Shorter names are kept whole.
								if (texts.length() > 4) {
									texts = texts.substring(0, 4);
								}
								mJpTexts[i].setText(texts);
								mJpDescs[i].setText(jfd.getDescr());
							}
						}
						// The first step is highlighted initially.
						jpSelect(0);
					} else {
						jpSelect(-1);
					}

					// Clears blocks from an earlier load so a retry or reload does not add them
					// twice.
					mContainer.removeAllViews();

					// One block per item, chosen by show type. Types other than these four add
					// nothing.
					for (JobDescrItem item : data.getItems()) {
						JobDataShowType type = item.getShowType();
						if (type == JobDataShowType.text) {
							mContainer.addView(createTextItem(item));
						} else if (type == JobDataShowType.table1) {
							mContainer.addView(createTable1Item(item));
						} else if (type == JobDataShowType.table2) {
							mContainer.addView(createTable2Item(item));
						} else if (type == JobDataShowType.link) {
							mContainer.addView(createLinkItem(item));
						}
					}
				}
			}
		});
	}

	/**
	 * Builds an orange title over one grey body line. The body is the first pair's value, or empty
	 * when the item has no pairs.
	 */
	private View createTextItem(JobDescrItem item) {
		LinearLayout container = new LinearLayout(getActivity());
		container.setLayoutParams(VLUtils.paramsLinear(-1, -2));
		container.setOrientation(LinearLayout.VERTICAL);

		TextView tv1 = new TextView(getActivity());
		LinearLayout.LayoutParams params = VLUtils.paramsLinear(-2, -2);
		params.topMargin = VLUtils.dip2px(10);
		tv1.setLayoutParams(params);
		tv1.setText(item.getName());
		tv1.setTextColor(0xFFFF6600);
		tv1.setTextSize(13);
		container.addView(tv1);

		String value = item.getNvps().size() > 0 ? item.getNvps().get(0).getValue() : "";

		TextView tv2 = new TextView(getActivity());
		params = VLUtils.paramsLinear(-2, -2);
		params.topMargin = VLUtils.dip2px(8);
		params.bottomMargin = VLUtils.dip2px(10);
		tv2.setLayoutParams(params);
		tv2.setText(value);
		tv2.setTextColor(0xFF444444);
		tv2.setTextSize(13);
		container.addView(tv2);

		return container;
	}

	/**
	 * Builds an orange title, then one row per pair. Most pairs render as "name : value". Pairs
	 * whose name equals the literal checked below render as a horizontal row of chip labels
	 * instead.
	 */
	private View createTable2Item(JobDescrItem item) {
		LinearLayout container = new LinearLayout(getActivity());
		container.setLayoutParams(VLUtils.paramsLinear(-1, -2));
		container.setOrientation(LinearLayout.VERTICAL);

		TextView tv1 = new TextView(getActivity());
		LinearLayout.LayoutParams params = VLUtils.paramsLinear(-2, -2);
		params.topMargin = VLUtils.dip2px(10);
		tv1.setLayoutParams(params);
		tv1.setText(item.getName());
		tv1.setTextColor(0xFFFF6600);
		tv1.setTextSize(13);
		container.addView(tv1);

		for (int i = 0; i < item.getNvps().size(); i++) {
			NameValuePair nvp = item.getNvps().get(i);
			if (nvp.getName().equals("福利")) {
				LinearLayout llayout = new LinearLayout(getActivity());
				llayout.setLayoutParams(VLUtils.paramsLinear(-2, -2));
				llayout.setOrientation(LinearLayout.HORIZONTAL);

				TextView tv2 = new TextView(getActivity());
				params = VLUtils.paramsLinear(-2, -2);
				// Rows are spaced by position. With three pairs, row 0 gets top 8dp/bottom 0, row
				// 1 top 6/bottom 0, and row 2 top 6/bottom 10. A single pair gets top 8 and bottom
				// 10.
				params.topMargin = i == 0 ? VLUtils.dip2px(8) : VLUtils.dip2px(6);
				params.bottomMargin = i == item.getNvps().size() - 1 ? VLUtils.dip2px(10) : VLUtils.dip2px(0);
				tv2.setLayoutParams(params);
				tv2.setText(nvp.getName() + " : ");
				tv2.setTextColor(0xFF444444);
				tv2.setTextSize(13);
				llayout.addView(tv2);

				// The value is decoded by VLUtils.stringArrayDecode with a space separator, and
				// each resulting string becomes one chip carrying the same row margins as the
				// label.
				String[] featureList = VLUtils.stringArrayDecode(nvp.getValue(), ' ');
				for (String feature : featureList) {
					TextView tv3 = new TextView(getActivity());
					params = VLUtils.paramsLinear(-2, -2);
					params.rightMargin = VLUtils.dip2px(6);
					params.topMargin = i == 0 ? VLUtils.dip2px(8) : VLUtils.dip2px(6);
					params.bottomMargin = i == item.getNvps().size() - 1 ? VLUtils.dip2px(10) : VLUtils.dip2px(0);
					tv3.setLayoutParams(params);
					tv3.setText(feature);
					tv3.setTextColor(0xFF444444);
					tv3.setBackgroundResource(R.drawable.bg_jobs_row_feature);
					tv3.setPadding(VLUtils.dip2px(5), VLUtils.dip2px(3), VLUtils.dip2px(5), VLUtils.dip2px(3));
					tv3.setTextSize(10);
					llayout.addView(tv3);

					// A 6x6dp spacer follows every chip, including the last one.
					View tv4 = new View(getActivity());
					tv4.setLayoutParams(VLUtils.paramsLinear(VLUtils.dip2px(6), VLUtils.dip2px(6)));
					llayout.addView(tv4);
				}

				container.addView(llayout);
			} else {
				TextView tv2 = new TextView(getActivity());
				params = VLUtils.paramsLinear(-2, -2);
				params.topMargin = i == 0 ? VLUtils.dip2px(8) : VLUtils.dip2px(6);
				params.bottomMargin = i == item.getNvps().size() - 1 ? VLUtils.dip2px(10) : VLUtils.dip2px(0);
				tv2.setLayoutParams(params);
				tv2.setText(nvp.getName() + " : " + nvp.getValue());
				tv2.setTextColor(0xFF444444);
				tv2.setTextSize(13);
				container.addView(tv2);
			}
		}

		return container;
	}

	/**
	 * Builds an orange title above a DetailTableView. Plain pairs become table rows, and grouped
	 * pairs become sub-tables.
	 */
	private View createTable1Item(JobDescrItem item) {
		LinearLayout container = new LinearLayout(getActivity());
		container.setLayoutParams(VLUtils.paramsLinear(-1, -2));
		container.setOrientation(LinearLayout.VERTICAL);

		TextView tv1 = new TextView(getActivity());
		LinearLayout.LayoutParams params = VLUtils.paramsLinear(-2, -2);
		params.topMargin = VLUtils.dip2px(10);
		tv1.setLayoutParams(params);
		tv1.setText(item.getName());
		tv1.setTextColor(0xFFFF6600);
		tv1.setTextSize(13);
		container.addView(tv1);

		DetailTableView v = new DetailTableView(getActivity());
		params = VLUtils.paramsLinear(-1, -2);
		params.topMargin = VLUtils.dip2px(10);
		v.setLayoutParams(params);

		container.addView(v);

		// Consecutive names of the form "title|#|name" are grouped into one sub-table
		String subTitle = null;
		// Example: names "a", "T|#|x", "T|#|y", "U|#|z", "b" produce row a, sub-table T with x and
		// y, sub-table U with z, then row b. The open group is flushed whenever a plain row or a
		// different title arrives, and this list is cleared and reused after each flush.
		List<String[]> subTitleRows = new ArrayList<String[]>();
		for (int i = 0; i < item.getNvps().size(); i++) {
			NameValuePair nvp = item.getNvps().get(i);
			int sepPos = nvp.getName().indexOf("|#|");
			if (sepPos < 0) {
				if (subTitle != null) {
					v.dataAddSubTable(subTitle, subTitleRows);
					subTitle = null;
					subTitleRows.clear();
				}
				v.dataAddRow(nvp.getName(), nvp.getValue());
			} else {
				String curTitle = nvp.getName().substring(0, sepPos);
				// Adding 3 skips the three-character "|#|" separator, so "T|#|x" yields title "T"
				// and name "x".
				String curName = nvp.getName().substring(sepPos + 3);
				String curValue = nvp.getValue();
				if (subTitle == null) {
					subTitle = curTitle;
					subTitleRows.add(new String[] { curName, curValue });
				} else if (subTitle.equals(curTitle)) {
					subTitleRows.add(new String[] { curName, curValue });
				} else {
					v.dataAddSubTable(subTitle, subTitleRows);
					subTitleRows.clear();
					subTitle = curTitle;
					subTitleRows.add(new String[] { curName, curValue });
				}
			}
		}
		// Flushes a group that runs to the end of the list, which no later row would otherwise
		// trigger.
		if (subTitle != null) {
			v.dataAddSubTable(subTitle, subTitleRows);
		}

		return container;
	}

	/**
	 * Shows only the first pair's value as plain text. The first pair's name is read but only
	 * passed to VLUtils.dummy.
	 */
	private View createLinkItem(JobDescrItem item) {
		LinearLayout container = new LinearLayout(getActivity());
		container.setLayoutParams(VLUtils.paramsLinear(-1, -2));
		container.setOrientation(LinearLayout.VERTICAL);

		TextView tv1 = new TextView(getActivity());
		LinearLayout.LayoutParams params = VLUtils.paramsLinear(-2, -2);
		params.topMargin = VLUtils.dip2px(10);
		tv1.setLayoutParams(params);
		tv1.setText(item.getName());
		tv1.setTextColor(0xFFFF6600);
		tv1.setTextSize(13);
		container.addView(tv1);

		String name = item.getNvps().size() > 0 ? item.getNvps().get(0).getName() : "";
		String value = item.getNvps().size() > 0 ? item.getNvps().get(0).getValue() : "";
		VLUtils.dummy(name);

		TextView tv2 = new TextView(getActivity());
		params = VLUtils.paramsLinear(-2, -2);
		params.topMargin = VLUtils.dip2px(8);
		params.bottomMargin = VLUtils.dip2px(10);
		tv2.setLayoutParams(params);
		tv2.setText(value);
		tv2.setTextColor(0xFF444444);
		tv2.setTextSize(13);
		container.addView(tv2);

		return container;
	}

	/**
	 * Any tap other than mExpandImage is looked up among the five step icons. A match selects that
	 * step, and other views are ignored.
	 */
	@Override
	public void onClick(View v) {

		if (v != mExpandImage) {
			for (int i = 0; i < mJpIcons.length; i++) {
				if (mJpIcons[i] == v) {
					jpSelect(i);
					return;
				}
			}
		}
	}

	/**
	 * Status 0 to 4 shows the strip and highlights that step. Its arrow and description become
	 * visible while those of the other steps are hidden. Any other value, such as -1, hides the
	 * whole strip.
	 */
	private void jpSelect(int status) {

		if ((status >= 0) && (status < 5)) {

			mJp.setVisibility(View.VISIBLE);

			// Drawables are named ic_jobs_jp_<step><0 = selected, 1 = unselected>
			VLApplication app = this.getConcretApplication();
			Resources resource = app.getResources();
			for (int i = 0; i < 5; i++) {
				if (i == status) {
					mJpArrows[i].setVisibility(View.VISIBLE);
					mJpDescs[i].setVisibility(View.VISIBLE);
					// getIdentifier returns 0 when no such drawable exists, and the icon then
					// keeps its current image. For example, with status 2, icon 2 loads
					// "ic_jobs_jp_20" and icon 0 loads "ic_jobs_jp_01".
					int resourceId = resource.getIdentifier("ic_jobs_jp_" + i + "0", "drawable", app.appPackageName());
					if (resourceId != 0) {
						mJpIcons[i].setImageResource(resourceId);
					}
				} else {
					mJpArrows[i].setVisibility(View.GONE);
					mJpDescs[i].setVisibility(View.GONE);
					int resourceId = resource.getIdentifier("ic_jobs_jp_" + i + "1", "drawable", app.appPackageName());
					if (resourceId != 0) {
						mJpIcons[i].setImageResource(resourceId);
					}
				}
			}

		} else {

			// Used when the job has no five-step flow; the per-step views are left untouched.
			mJp.setVisibility(View.GONE);
		}
	}
}
