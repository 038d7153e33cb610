/*
 * Draws category rows, each with an icon, a title and a check mark that shows whether the
 * category's id is in the category set stored in Preferences. getView inflates or reuses a row,
 * looks up its three views into adapter fields, then binds the item. Because those views are
 * shared fields, setItemChecked styles whichever row was bound last. saveCategory toggles an id in
 * the stored set, and the mark follows on the row's next bind. The constructor sets up the shared
 * ImageLoader singleton with a default configuration if it has not been set up yet.
 */
package com.pririria.knowww1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririria.knowww1.CategoryItem;
import com.pririria.knowww1.R;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.ImageUtils;
import com.pririria.knowww1.utils.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Set;

public class CategoryListAdapter extends BaseAdapter {

	LayoutInflater layoutInflater;
	ArrayList<CategoryItem> list;
	Context context;
	ImageLoader imageLoader;
	
	/**
	 * These views are not kept per row; each getView repoints them at the row being bound, and
	 * setItemChecked called from outside acts on that row.
	 */
	ImageView image;
	TextView text;
	ImageView checkBox;
	Set<String> categories;
	
	public CategoryListAdapter(Context context, ArrayList<CategoryItem> list) {
		this.context = context;
		this.list = list;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		categories = Preferences.getCategories(context);
    	if (imageLoader == null) {
    		imageLoader = ImageLoader.getInstance(); 
    	}
    	// The ImageLoader is a process-wide singleton, so it is configured only when no earlier
    	// caller has done so.
    	if (!imageLoader.isInited()) {
    		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    	}		
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.category_adapter, parent, false);
		}
		
		// Views are looked up again on every bind, including for recycled rows, because no holder
		// is stored on the row.
		initializeComponents(view);
        CategoryItem item = (CategoryItem)getItem(position);
        setData(item);
		return view;
	}

	private void initializeComponents(View view) {
		image = (ImageView)view.findViewById(R.id.image_view);
		text = (TextView)view.findViewById(R.id.text_view);
		checkBox = (ImageView)view.findViewById(R.id.check_box);
	}

	private void setData(final CategoryItem categoryItem) {
		
		// The long id is narrowed to int to pick the category icon.
		image.setImageDrawable(ImageUtils.getCatrgotyImage(context, (int)categoryItem.getId()));
		text.setTypeface(FontUtils.getRokkittTypeFace(context));
		text.setText(categoryItem.getTitle());
		setItemChecked(categoryItem);
	}
	
	public void setItemChecked(final CategoryItem categoryItem) {
		// The set is read fresh on each call, so a toggle made by saveCategory shows on the next
		// bind.
		categories = Preferences.getCategories(context);
		// Ids are stored as decimal strings, so category 7 counts as checked when the set holds
		// "7".
		if (categories.contains(String.valueOf(categoryItem.getId()))) {
			checkBox.setImageResource(R.drawable.category_checked);
			text.setTextColor(context.getResources().getColor(R.color.green_text_color));
		} else {
			checkBox.setImageResource(R.drawable.category_unchecked);
			text.setTextColor(context.getResources().getColor(R.color.black_color));
		}		
		Preferences.setCategories(categories, context);
	}
	
	public void saveCategory(final CategoryItem categoryItem) {
		categories = Preferences.getCategories(context);
		// Toggle the category in the saved selection
		if (!categories.contains(String.valueOf(categoryItem.getId()))) {
			// With the stored set {"3"}, toggling id 5 saves {"3", "5"}, and toggling 5 again
			// saves {"3"}.
			categories.add(String.valueOf(categoryItem.getId()));			
		} else {
			categories.remove(String.valueOf(categoryItem.getId()));
		}
		Preferences.setCategories(categories, context);
	}
	
}
