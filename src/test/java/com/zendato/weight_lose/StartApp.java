package com.zendato.weight_lose;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendato.weight_lose.ac.LogoActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * The README's start example, not a test (surefire's default patterns skip this name):
 * {@code mvn -q test -Dtest=StartApp}. It does the host's part: starts the stand-in server,
 * launches LogoActivity as the launcher does, lets the main looper run, hands each activity the
 * app starts on as Android would, prints what each screen shows and saves a screenshot of the
 * last one as target/start.png. The app is launched twice: the first start ends on the guide,
 * the second goes straight to the tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// A server of its own, with the property set before LogoActivity or UserData is first
		// used, because the host addresses are read once when UserData loads.
		StandInServer server = StandInServer.start(0);
		System.setProperty("weight_lose.host", "http://127.0.0.1:" + server.port() + "/");
		Activity last = null;
		for (int launch = 1; launch <= 2; launch++) {
			System.out.println("=== launch " + launch);
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("com.zendato.weight_lose", LogoActivity.class.getName());
			// Follows the chain of started activities until a screen starts nothing, building each
			// from the intent it was started with.
			for (Activity a = Robolectric.buildActivity(LogoActivity.class, intent).setup().get(); a != null;) {
				run(1500);
				print(a);
				last = a;
				// Takes the first started intent off the queue; any further start from the same
				// screen is not followed.
				Intent next = shadowOf(a).getNextStartedActivity();
				a = next == null ? null : Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
		}
		View root = last.getWindow().getDecorView();
		// The decor view has a size only because setup() laid it out; drawing real pixels needs
		// the NATIVE graphics mode set on the class.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/start.png");
	}

	/** Lets the app's threads answer and the main looper run for about ms milliseconds. */
	public static void run(long ms) throws InterruptedException {
		// Real sleeps let the app's threads answer; idleFor moves the looper's clock by the same
		// 100 ms. For 1500 ms that is 15 rounds.
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static void print(Activity a) {
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		System.out.println("[" + a.getClass().getSimpleName() + "]" + sb);
	}

	/** Appends the text of every TextView (buttons included) on screen under v. */
	public static void texts(View v, StringBuilder sb) {
		// A hidden view hides its whole subtree, so its children are not visited.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only text with some part on screen counts; empty texts are skipped.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
			sb.append(" | ").append(((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
