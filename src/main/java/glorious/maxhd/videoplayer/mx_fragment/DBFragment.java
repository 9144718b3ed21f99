package glorious.maxhd.videoplayer.mx_fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;

/**
 * A list page fed by a cursor loader; subclasses give the loader and set the adapter.
 */
public abstract class DBFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * The subclass must set this before the loader delivers, since both callbacks swap cursors
	 * into it.
	 */
	protected CursorAdapter adapter;

	protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return getCursorLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference so it stops reading a cursor the loader is about to close.
		adapter.swapCursor(null);
	}
}
