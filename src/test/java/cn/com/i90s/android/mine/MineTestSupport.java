package cn.com.i90s.android.mine;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import cn.com.i90s.android.AppTestBase;

/** Steps the mine tests share: finding a text, answering the pickers and the cropper. */
final class MineTestSupport {

	private MineTestSupport() {
	}

	/** Whether a shown text view under root holds the text (laid out or not). */
	static boolean shows(android.view.View root, String text) {
		return AppTestBase.first(root, true, v -> v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) != null;
	}

	/** Starts the activity the given one asked for with startActivityForResult. */
	static <T extends Activity> T child(Activity parent, ShadowActivity.IntentForResult[] started) throws Exception {
		started[0] = shadowOf(parent).getNextStartedActivityForResult();
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) Class.forName(started[0].intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started[0].intent).setup().get();
	}

	/** Hands the finished child's result to its parent, as Android would. */
	static void returnResult(Activity parent, ShadowActivity.IntentForResult started, Activity child) {
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Answers the parent's last pick-image intent with a picked JPEG file. */
	static void answerPick(Activity parent) throws Exception {
		ShadowActivity.IntentForResult pick = shadowOf(parent).getNextStartedActivityForResult();
		if (!Intent.ACTION_PICK.equals(pick.intent.getAction())) {
			throw new AssertionError("not a pick: " + pick.intent);
		}
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + System.nanoTime() + ".jpg");
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(parent).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/**
	 * Answers the parent's last crop intent as a crop app on the device would: it scales the picture to the
	 * asked size and writes it as JPEG to the intent's output file.
	 */
	static void answerCrop(Activity parent) throws Exception {
		ComponentName cropper = new ComponentName("com.example.crop", "com.example.crop.Crop");
		ShadowPackageManager pm = shadowOf(parent.getPackageManager());
		pm.addActivityIfNotPresent(cropper);
		IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		pm.addIntentFilterForActivity(cropper, filter);
		ShadowActivity.IntentForResult crop = shadowOf(parent).getNextStartedActivityForResult();
		if (!cropper.equals(crop.intent.resolveActivity(parent.getPackageManager()))) {
			throw new AssertionError("not a crop: " + crop.intent);
		}
		Bitmap picked = BitmapFactory.decodeStream(parent.getContentResolver().openInputStream(crop.intent.getData()));
		Bitmap b = Bitmap.createScaledBitmap(picked, crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0), true);
		FileOutputStream out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(parent).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}
}
