/*
 * Collects a feedback message with an optional contact and a chosen category, then submits it to
 * the server. Three option rows share one click handler that writes the category into a single
 * FeedbackRequest and swaps the input hint. The send button fills the same request with the
 * trimmed text and submits it through the RPC model, with the result handled on the main thread.
 * Cancel and the back key both go through isModify, which exits at once when nothing was typed and
 * asks for confirmation otherwise.
 */
package cn.com.i90s.android.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;

import com.i90.app.web.dto.FeedbackRequest;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;

public class MineSettingsFeedBackActivity extends I90Activity implements OnClickListener {

	/**
	 * Launches this screen with a plain intent that carries no extras, so onCreate reads nothing
	 * from getIntent().
	 */
	public static void startSelf(Context context) {
		Intent intent = new Intent(context, MineSettingsFeedBackActivity.class);
		context.startActivity(intent);
	}

	private VLTitleBar		mineFeedbackTitleBar;
	private LinearLayout	mineFeedbackCheck1, mineFeedbackCheck2, mineFeedbackCheck3;
	private ImageView		mineFeedbackcheckIv1, mineFeedbackcheckIv2, mineFeedbackcheckIv3;
	private EditText		mineFeedbackSuggestion, mineFeedbackContact;

	private I90RpcModel		i90RpcModel;
	/**
	 * One request lives for the whole screen: option taps set its option id, and send fills in
	 * content and contact just before submitting, so earlier choices carry over into every retry.
	 */
	private FeedbackRequest	feedbackRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mine_settings_feedback);
		i90RpcModel = getModel(I90RpcModel.class);
		feedbackRequest = new FeedbackRequest();

		mineFeedbackTitleBar = (VLTitleBar) findViewById(R.id.mineFeedbackTitleBar);
		mineFeedbackCheck1 = (LinearLayout) findViewById(R.id.mineFeedbackCheck1);
		mineFeedbackCheck2 = (LinearLayout) findViewById(R.id.mineFeedbackCheck2);
		mineFeedbackCheck3 = (LinearLayout) findViewById(R.id.mineFeedbackCheck3);
		mineFeedbackcheckIv1 = (ImageView) findViewById(R.id.mineFeedbackcheckIv1);
		mineFeedbackcheckIv2 = (ImageView) findViewById(R.id.mineFeedbackcheckIv2);
		mineFeedbackcheckIv3 = (ImageView) findViewById(R.id.mineFeedbackcheckIv3);
		mineFeedbackSuggestion = (EditText) findViewById(R.id.mineFeedbackSuggestion);
		mineFeedbackContact = (EditText) findViewById(R.id.mineFeedbackContact);

		// All three option rows share this activity's onClick, which tells them apart by view id.
		mineFeedbackCheck1.setOnClickListener(this);
		mineFeedbackCheck2.setOnClickListener(this);
		mineFeedbackCheck3.setOnClickListener(this);

		I90TitleBar.init(mineFeedbackTitleBar, "意见反馈");
		// Cancel runs the same unsaved-edit check as the back key.
		I90TitleBar.setLeftText(mineFeedbackTitleBar, "取消", new OnClickListener() {

			@Override
			public void onClick(View view) {
				isModify();
			}
		});

		I90TitleBar.setRightText(mineFeedbackTitleBar, "发送", new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both fields are trimmed, so whitespace-only feedback counts as empty and is
				// rejected; the contact may be empty and is then sent as an empty string.
				String sugges = mineFeedbackSuggestion.getText().toString().trim();
				String contact = mineFeedbackContact.getText().toString().trim();
				if (TextUtils.isEmpty(sugges)) {
					showToast("请填写反馈的内容");
					return;
				}
				feedbackRequest.setContent(sugges);
				feedbackRequest.setContactWay(contact);
				// The handler runs on the main thread so it can show toasts and finish. A failure
				// with a negative code is shown as a connection error, and any other failure shows
				// the server's message. On success the Boolean payload decides between closing the
				// screen and reporting a failed send while staying open.
				i90RpcModel.submitFeedback(feedbackRequest, new VLAsyncHandler<Boolean>(this, VLScheduler.THREAD_MAIN) {

					@Override
					protected void handler(boolean succeed) {
						if (succeed == false) {
							if (getCode() < 0) {
								showToast("联网出错，请检查网络");
							} else {
								I90Dialog.showToast(MineSettingsFeedBackActivity.this, getStr());
							}
						} else {
							Boolean param = getParam();
							if (param) {
								I90Dialog.showToast(MineSettingsFeedBackActivity.this, "发送成功");
								finish();
							} else {
								I90Dialog.showToast(MineSettingsFeedBackActivity.this, "发送失败");
							}
						}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each case sets its option id (1 to 3), swaps the hint and shows only the matching check
		// mark. No id is set until a row is tapped, so sending before that leaves the request's
		// default option id.
		switch (v.getId()) {
			case R.id.mineFeedbackCheck1:
				feedbackRequest.setOptionId(1);
				mineFeedbackSuggestion.setHint("请输入你想要找的工作，好蛙会尽快处理");
				mineFeedbackcheckIv1.setVisibility(View.VISIBLE);
				mineFeedbackcheckIv2.setVisibility(View.INVISIBLE);
				mineFeedbackcheckIv3.setVisibility(View.INVISIBLE);
				break;
			case R.id.mineFeedbackCheck2:
				feedbackRequest.setOptionId(2);
				mineFeedbackSuggestion.setHint("请输入你想要的功能，好蛙会尽快处理");
				mineFeedbackcheckIv2.setVisibility(View.VISIBLE);
				mineFeedbackcheckIv1.setVisibility(View.INVISIBLE);
				mineFeedbackcheckIv3.setVisibility(View.INVISIBLE);
				break;
			case R.id.mineFeedbackCheck3:
				feedbackRequest.setOptionId(3);
				mineFeedbackSuggestion.setHint("欢迎您反馈任何意见和问题，好蛙会尽快处理");
				mineFeedbackcheckIv3.setVisibility(View.VISIBLE);
				mineFeedbackcheckIv2.setVisibility(View.INVISIBLE);
				mineFeedbackcheckIv1.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
		}
	}

	/**
	 * 点击取消时，检测是否有编辑
	 */
	private void isModify() {
		String sugges = mineFeedbackSuggestion.getText().toString().trim();
		if (TextUtils.isEmpty(sugges)) {
			finish();
		} else {
			// The result callback calls finish without checking succeed.
			I90Dialog.showOkCancelDialog("是否放弃意见反馈", "放弃", "继续编辑", this, new VLResHandler() {

				@Override
				protected void handler(boolean succeed) {
					finish();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		isModify();
	}

}
