/*
 * Spinner adapter over a string array that uses one layout for the closed spinner and another for
 * the open list. Both paths call getCustomView, which writes the item string into the view with id
 * text in the given layout. The page type passed in is kept alongside.
 */
package glorious.maxhd.videoplayer.mx_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import glorious.maxhd.videoplayer.R;

public class SpinnerAdapter extends ArrayAdapter<String>
{
	private static int sLayout = R.layout.simple_spinner_item;
	private static int sLayouDropdown = R.layout.simple_spinner_dropdown_item;
	
	private Context activity;
	private PageType mPageType;
	private LayoutInflater inflater;

	public SpinnerAdapter(final Context context, final String[] list, final PageType pageType)
	{

		// The base adapter gets the closed-spinner layout, but both views are built by
		// getCustomView.
		super(context, sLayout, list);

		activity = context;
		mPageType = pageType;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return getCustomView(sLayouDropdown, position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return getCustomView(sLayout, position, convertView, parent);
	}

	public View getCustomView(int layout, int position, View convertView, ViewGroup parent)
	{
		// A new view is inflated on every call and convertView is not reused. Passing parent with
		// attachToRoot false keeps the layout's XML layout params.
		final View row = inflater.inflate(layout, parent, false);
		// Both layouts need a TextView with id text, or setText is called on null.
		final TextView text = (TextView) row.findViewById(R.id.text);
		final String item = getItem(position);
		text.setText(item);
		return row;
	}

	/**
	 * Kinds of page a spinner can be built for; the constructor takes one of them.
	 */
	public enum PageType
	{
		FAVORITE, FOLDERS, VIDEOS, 
	}
}
