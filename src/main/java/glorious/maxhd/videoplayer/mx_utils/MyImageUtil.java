package glorious.maxhd.videoplayer.mx_utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads video thumbnails off the main thread; a view only gets the image of the path it asked for last.
 */
public class MyImageUtil {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** Last path requested per view; touched on the main thread only. */
	private final Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();
	/**
	 * At most two thumbnails are decoded at once.
	 */
	private final Executor mExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "thumbnails");
			t.setDaemon(true);
			return t;
		}
	});

	public void loadImageLocalVideo(final String path, final ImageView view) {
		// Recorded before the task starts, so a later request for the same view replaces this one.
		mRequests.put(view, path);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
				} catch (Exception e) {
					// no thumbnail: the layout's background stays
				}
				// Without a bitmap the view keeps whatever it shows.
				if (bitmap == null) {
					return;
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A reused view may have been asked for another path meanwhile; only the
						// latest request gets its image.
						String wanted = mRequests.get(view);
						if (wanted != null && wanted.equals(path)) {
							view.setImageBitmap(result);
						}
					}
				});
			}
		});
	}
}
