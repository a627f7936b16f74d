package cn.com.i90s.android.moments;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLPagerView;

/** When the app started with the backend down, 广场 has no channels until its retry picture gets the client config. */
public class SquareWithoutConfigTest extends AppTestBase {

	@BeforeClass
	public static void backendDown() {
		server.stop();
	}

	/** Not waited for: the app starts without its client config. */
	@Override
	public void waitForClientConfig() {
	}

	@Test
	public void retryGetsTheConfigAndTheChannelPages() throws Exception {
		final I90Application app = (I90Application) VLApplication.instance();
		waitUntil(() -> !app.isGettingClientConfig());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.mBottomBar, "广场");
		assertNull(app.getClientConfig());
		server.start();
		main.findViewById(R.id.loadfailedImage).performClick();
		final VLPagerView pager = (VLPagerView) main.findViewById(R.id.talk_connection_pager);
		waitUntil(() -> pager.getChildCount() > 0);
		assertTrue(texts(main.getWindow().getDecorView()).contains("晒工资")); // the middle channel
		assertNull(main.findViewById(R.id.loadfailedImage));
	}
}
