/*
 * Checks that once the backend has published a forced version, the splash screen waits on its
 * update model. Even after 2000 ms of main-clock time it opens no screen and does not finish.
 */
package cn.com.i90s.android.launch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.I90AppUpdateModel;

public class ForcedUpdateTest extends AppTestBase {

	@BeforeClass
	public static void publishForcedVersion() {
		// Runs once before the test, so the splash's update check already sees version "2.0".
		server.getData().publishVersion("2.0", 2, 2);
	}

	@Test
	public void aForcedUpdateKeepsTheUserOnTheSplash() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final I90AppUpdateModel update = splash.getModel(I90AppUpdateModel.class);
		waitUntil(() -> update.isUpdateForced());
		advance(2000);
		// Null means the application recorded no started screen at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}
}
