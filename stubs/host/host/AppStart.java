// Stand-in for the Android host's part of the start: under Robolectric it registers the media
// store stand-in over the folder given by -Dvideos (default stubs/media), launches the start
// activity as the launcher would, prints the texts on screen and writes target/app-start.png.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import glorious.maxhd.videoplayer.Glorious_ActivityMain;
import glorious.maxhd.videoplayer.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		MediaStoreProvider.root = new File(System.getProperty("videos", "stubs/media"));
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Glorious_ActivityMain activity = Robolectric.buildActivity(Glorious_ActivityMain.class).setup().get();
		View decor = activity.getWindow().getDecorView();
		// Unlike a real launch, this polls the main looper up to 100 times, 100 ms apart, until
		// the grid's adapter has items, so the screenshot is taken once loading ends or after
		// about ten seconds.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AbsListView grid = (AbsListView) decor.findViewById(R.id.grid);
			if (grid != null && grid.getAdapter() != null && !grid.getAdapter().isEmpty()) {
				break;
			}
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		printTexts(decor);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/app-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0) {
				System.out.println(text);
			} else if (hint != null) {
				System.out.println("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
