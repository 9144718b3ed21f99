/*
 * Base ArrayAdapter of Track that gathers shared helpers for its subclasses: the layout inflater,
 * the app's image loader, the app instance, and the context typed as Glorios_ActivityBase.
 */
package glorious.maxhd.videoplayer.mx_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import glorious.maxhd.videoplayer.Glorios_ActivityBase;
import glorious.maxhd.videoplayer.mx_app.MyApp;
import glorious.maxhd.videoplayer.mx_model.Track;
import glorious.maxhd.videoplayer.mx_utils.MyImageUtil;

import java.util.ArrayList;

public class MyBaseAdapter extends ArrayAdapter<Track>
{
    protected static final String TAG = "MyBaseAdapter";
    protected LayoutInflater mInflater;
    protected Glorios_ActivityBase ctx;
    protected MyImageUtil mImageUtil;
    protected MyApp app;

    public MyBaseAdapter(Context context)
    {
	// With a row resource of 0, ArrayAdapter's default getView has no layout to inflate, so rows
	// have to come from an overriding getView.
	super(context, 0);
	// The context must be a Glorios_ActivityBase, or this cast throws ClassCastException.
	ctx = (Glorios_ActivityBase) context;
	mInflater = LayoutInflater.from(context);
	app = MyApp.getInstance();
	mImageUtil = app.getMyImageUtil();
    }

    public MyBaseAdapter(Context context, ArrayList<Track> list)
    {
	// Same setup as the other constructor, but with list as the adapter's starting items.
	super(context, 0, list);
	ctx = (Glorios_ActivityBase) context;
	mInflater = LayoutInflater.from(context);
	app = MyApp.getInstance();
	mImageUtil = app.getMyImageUtil();
    }
}
