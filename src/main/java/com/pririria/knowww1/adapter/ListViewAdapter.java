/*
 * Binds WorldWarItem events to list rows: an image (the event photo, or a category image URL when
 * the photo is empty), a category icon, a date or date range, a location, a title and a
 * description. Items for which Preferences.checkItem1914 holds get a different colour scheme and
 * old place names. In mode 2 the row also shows site and address when present, and with a network
 * it starts an async weather fetch and shows the current time in the event's timezone. Each row
 * keeps a ViewHolder as its tag. The one being bound is stored in the holder field, which every
 * helper reads, so getView must set it before calling them. Categories loaded from DBManager
 * supply the fallback image URLs.
 */
package com.pririria.knowww1.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririria.knowww1.CategoryItem;
import com.pririria.knowww1.R;
import com.pririria.knowww1.WeatherItem;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.db.DBManager;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.ImageUtils;
import com.pririria.knowww1.utils.NetworkUtils;
import com.pririria.knowww1.utils.Preferences;
import com.pririria.knowww1.utils.StringUtils;
import com.pririria.knowww1.utils.TempUtils;
import com.pririria.knowww1.utils.UrlConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class ListViewAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<WorldWarItem> list;
    private ImageLoader imageLoader;
    /**
     * Set at the start of each getView and read by every helper, so it is valid only during a
     * bind; weather tasks keep their own reference to it.
     */
    private ViewHolder holder;
    private Context context;
    /**
     * Used only to build the fallback image URL when an event has no photo.
     */
    private ArrayList<CategoryItem> categoryList;
    
    public ListViewAdapter(Context context, ArrayList<WorldWarItem> list) {
        this.context = context;
        this.list = list;
        refreshCategoriesList();
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// imageLoader is still unset when the constructor runs, so the singleton is always fetched
    	// here.
    	if (imageLoader == null) {
    		imageLoader = ImageLoader.getInstance(); 
    	}
    	// The singleton is configured only once per process, whichever adapter reaches it first.
    	if (!imageLoader.isInited()) {
    		imageLoader.init(ImageUtils.getImageLoaderConfiguration(context));
    	}
    }
    
    /**
     * Opens the database read-only before reading, and runs from the constructor and from setList
     * so a new list comes with fresh categories.
     */
    public void refreshCategoriesList() {
        DBManager.getInstance(context).connectReadOnly(context);
        categoryList = DBManager.getInstance(context).getCategories();    	
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int pos) {
        return list.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_view_adapter, parent, false);
            // A holder is created only for a newly inflated row; recycled rows bring theirs back
            // through the tag.
            holder = new ViewHolder();
            initializeComponentsHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        WorldWarItem worldWarItem = (WorldWarItem)getItem(position);
        // The fonts are applied before the data is bound, using the holder chosen above.
        Thread thread = new Thread(new Runnable() {

        	@Override
        	public void run() {
        		ListViewAdapter.this.setTextStyleHolder();
        	}

        });
        // run() executes synchronously on the calling thread
        thread.run();
        setDataHolder(worldWarItem);

        return view;
    }
 
    private void initializeComponentsHolder(View view) {
    	holder.categoryImage = (ImageView)view.findViewById(R.id.category_image_view);
        holder.imageView = (ImageView)view.findViewById(R.id.image_view);
        holder.date = (TextView)view.findViewById(R.id.image_date);
        holder.location = (TextView)view.findViewById(R.id.image_location);
        holder.title = (TextView)view.findViewById(R.id.title);
        holder.text = (TextView)view.findViewById(R.id.text);
        holder.addressLayout = (LinearLayout)view.findViewById(R.id.address_layout);
        holder.siteLayout = (LinearLayout)view.findViewById(R.id.site_layout);
        holder.site = (TextView)view.findViewById(R.id.site_text_view);
        holder.address = (TextView)view.findViewById(R.id.address_text_view);
        holder.siteTitle = (TextView)view.findViewById(R.id.site_title_text_view);
        holder.addressTitle = (TextView)view.findViewById(R.id.address_title_text_view);
        holder.background = (LinearLayout)view.findViewById(R.id.background);
        holder.weather = (TextView)view.findViewById(R.id.weather_text_view);
        holder.weatherLayout = (LinearLayout)view.findViewById(R.id.weather_layout);
        holder.time = (TextView)view.findViewById(R.id.time_text_view);
        holder.openButton = (ImageView)view.findViewById(R.id.open_button);
    }
 
    private void setTextStyleHolder() {
        holder.date.setTypeface(FontUtils.getRokkittTypeFace(context));
        holder.location.setTypeface(FontUtils.getRokkittTypeFace(context));
        holder.title.setTypeface(FontUtils.getRokkittTypeFace(context));
        holder.text.setTypeface(FontUtils.getOpenSansTypeFace(context));
        holder.site.setTypeface(FontUtils.getOpenSansTypeFace(context));
        holder.address.setTypeface(FontUtils.getOpenSansTypeFace(context));
        holder.siteTitle.setTypeface(FontUtils.getRokkittTypeFace(context));
        holder.addressTitle.setTypeface(FontUtils.getRokkittTypeFace(context));
        holder.time.setTypeface(FontUtils.getOpenSansTypeFace(context));
        holder.weather.setTypeface(FontUtils.getOpenSansTypeFace(context));
    }
 
    private void setDataHolder(final WorldWarItem worldWarItem) {
    	// An empty photo falls back to an image URL derived from the item's category and the
    	// loaded category list.
    	imageLoader.displayImage(StringUtils.checkStringNotNull(worldWarItem.getPhoto()) ? worldWarItem.getPhoto() : ImageUtils.getCategoryImageUrl(worldWarItem, categoryList), holder.imageView);        
        holder.categoryImage.setImageDrawable(ImageUtils.getCatrgotyImage(context, (int)worldWarItem.getCategoryId()));
        // Both branches set the same properties (background, label colours, arrow, description
        // visibility), so a recycled row never keeps the other scheme.
        if (Preferences.checkItem1914(context, worldWarItem)) {
        	holder.background.setBackgroundColor(context.getResources().getColor(R.color.on_this_day_background));
        	holder.date.setBackgroundColor(context.getResources().getColor(R.color.on_this_day_description_bg));
        	holder.date.setTextColor(context.getResources().getColor(R.color.black_color));
        	holder.location.setBackgroundColor(context.getResources().getColor(R.color.on_this_day_description_bg));
        	holder.location.setTextColor(context.getResources().getColor(R.color.black_color));
        	holder.openButton.setImageResource(R.drawable.arrow_right_short_black);
        	holder.text.setVisibility(View.GONE);
        } else {
        	holder.background.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        	holder.date.setBackgroundColor(context.getResources().getColor(R.color.events_description_bg));
        	holder.date.setTextColor(context.getResources().getColor(R.color.white_color));
        	holder.location.setBackgroundColor(context.getResources().getColor(R.color.events_description_bg));
        	holder.location.setTextColor(context.getResources().getColor(R.color.white_color));
        	holder.openButton.setImageResource(R.drawable.arrow_right_short);
        	holder.text.setVisibility(View.VISIBLE);
        }
        switchSiteVisibilityHolder(worldWarItem);
        switchAddressVisibilityHolder(worldWarItem);
        switchWeatherVisibilityHolder(worldWarItem);
        // Equal start and end dates, compared ignoring case, show one date; otherwise the text is
        // "from - to".
        if (worldWarItem.getDateFrom().equalsIgnoreCase(worldWarItem.getDateTo())) {
        	holder.date.setText(StringUtils.dateToString(worldWarItem.getDateFrom()));
        } else {
        	holder.date.setText(StringUtils.dateToString(worldWarItem.getDateFrom()) + " - " + StringUtils.dateToString(worldWarItem.getDateTo()));
        }
        
        // Name and country are joined with ", " only when both are present: "Ypres" and "Belgium"
        // give "Ypres, Belgium", only "Belgium" gives "Belgium", and neither gives an empty label.
        // The 1914 branch uses the old name and country instead.
        StringBuilder sb = new StringBuilder();
        if (Preferences.checkItem1914(context, worldWarItem)) {
        	if (StringUtils.checkStringNotNull(worldWarItem.getLocationOld())) {
        		sb.append(worldWarItem.getLocationOld());
            }
            if (StringUtils.checkStringNotNull(worldWarItem.getLocationOld()) && StringUtils.checkStringNotNull(worldWarItem.getCountryOld())) {
            	sb.append(", ");
            }
            if (StringUtils.checkStringNotNull(worldWarItem.getCountryOld())) {
            	sb.append(worldWarItem.getCountryOld());
            }            
        } else {
        	if (StringUtils.checkStringNotNull(worldWarItem.getLocation())) {
        		sb.append(worldWarItem.getLocation());
            }
            if (StringUtils.checkStringNotNull(worldWarItem.getLocation()) && StringUtils.checkStringNotNull(worldWarItem.getCountry())) {
            	sb.append(", ");
            }
            if (StringUtils.checkStringNotNull(worldWarItem.getCountry())) {
            	sb.append(worldWarItem.getCountry());
            }
        }
        holder.location.setText(sb.toString());
        holder.title.setText(worldWarItem.getTitle());
        holder.text.setText(worldWarItem.getDescription());
    }

	private void switchSiteVisibilityHolder(WorldWarItem worldWarItem) {
		// The site row shows only in mode 2 with a non-empty URL, and is otherwise collapsed so a
		// recycled row does not keep a previous link.
		if (Preferences.getMode(context) == 2 && StringUtils.checkStringNotNull(worldWarItem.getSiteUrl())) {
        	holder.siteLayout.setVisibility(View.VISIBLE);
        	holder.site.setText(worldWarItem.getSiteUrl());
        } else {
        	holder.siteLayout.setVisibility(View.GONE);
        }
	}
	
	private void switchAddressVisibilityHolder(WorldWarItem worldWarItem) {
		if (Preferences.getMode(context) == 2 && StringUtils.checkStringNotNull(worldWarItem.getAddress())) {
			holder.addressLayout.setVisibility(View.VISIBLE);
			holder.address.setText(worldWarItem.getAddress());
		} else {
			holder.addressLayout.setVisibility(View.GONE);
		}
	}
	
	private void switchWeatherVisibilityHolder(WorldWarItem worldWarItem) {
		// Starts a weather fetch for every bind; each task keeps the holder and the event it was
		// given, and the text lands when it completes if the row still shows that event.
		if (Preferences.getMode(context) == 2 && NetworkUtils.isNetworkAvailable(context)) {
			holder.weatherLayout.setVisibility(View.VISIBLE);
			// The tag marks which event this row now shows; the weather task compares against it
			// before writing.
			holder.weather.setTag(worldWarItem);
			LoadWeatherTaskHolder task = new LoadWeatherTaskHolder(holder, worldWarItem);
		    task.execute(new String[] {UrlConfig.getWeatherUrl(worldWarItem)});
		    if (StringUtils.checkStringNotNull(worldWarItem.getTimezone())) {
		        // The time is the current wall-clock time in the event's timezone, not a time
		        // taken from the event.
		        TimeZone tz = TimeZone.getTimeZone(worldWarItem.getTimezone());		    
		        Calendar c = Calendar.getInstance(tz);
		        // Hours and minutes are zero-padded, so 9:05 shows as "09:05".
		        String t = String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", c.get(Calendar.MINUTE));
		    	holder.time.setVisibility(View.VISIBLE);
		    	holder.time.setText(context.getResources().getString(R.string.time) + ": " + t);
		    } else {
		    	holder.time.setVisibility(View.GONE);
		    }
		} else {
			holder.weatherLayout.setVisibility(View.GONE);
		}
	}
	
    /**
     * Replaces the rows' data and reloads the categories used for fallback images.
     */
    public void setList(ArrayList<WorldWarItem> list) {
		this.list = list;
		refreshCategoriesList();
	}
  
    /**
     * Fetches weather JSON for one row off the main thread and writes the temperature into that
     * row's weather text if it still shows the same event.
     */
    private class LoadWeatherTaskHolder extends AsyncTask<String, Void, String> {        
		
		/**
		 * Filled by doInBackground; it stays null when the fetch, parse or answer fails.
		 */
		Float temp;
		private final ViewHolder taskHolder;
		/**
		 * The event the row showed at start; a recycled row tagged with another event keeps its text.
		 */
		private final WorldWarItem taskItem;

		LoadWeatherTaskHolder(ViewHolder taskHolder, WorldWarItem taskItem) {
			this.taskHolder = taskHolder;
			this.taskItem = taskItem;
		}
    	
        /**
         * Malformed URL, I/O and JSON parse errors are caught and printed, leaving temp unset.
         */
        @Override
        protected String doInBackground(String... params) {
            InputStream in = null;
            try {
                URL u = new URL(params[0]);
                in = u.openStream();
                InputStreamReader reader = new InputStreamReader(in);
                Gson gson = new Gson();
                // The JSON is read as a single WeatherItem, not a collection.
                Type collectionType = new TypeToken<WeatherItem>() {}.getType();
                WeatherItem i = gson.fromJson(reader, collectionType);
                // An empty answer gives no item at all.
                if (i != null) {
                    // The value read here is later passed to TempUtils' kelvin conversions.
                    temp = i.getMain().getTemp();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not parsing succeeded; an error while closing is
                // ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // The result is always null; onPostExecute reads the temp field instead.
            return null;
        }        
		
        @Override
        protected void onPostExecute(String result) {
        	// (char) 186 is the degree-like sign shown before the unit
        	if (taskHolder.weather != null && taskHolder.weather.getTag() == taskItem) {
        		taskHolder.weather.setText(context.getResources().getString(R.string.weather) + ": " + TempUtils.kelvinToCelsius(temp) + (char)186 + "C/ " + TempUtils.kelvinToFarenheit(temp) + (char)186 + "F");
        	}
            super.onPostExecute(result);
        }
        
    }    
    
    /**
     * Caches the view lookups of one inflated row so a recycled row does not search its views
     * again.
     */
    static class ViewHolder {
        public ImageView imageView;
        public ImageView categoryImage;
        public TextView date;
        public TextView location;
        public TextView title;
        public TextView text;
        public LinearLayout addressLayout;
        public TextView address;
        public LinearLayout siteLayout;
        public TextView site;
        public TextView siteTitle;
        public TextView addressTitle;
        public LinearLayout background;
        public TextView weather;
        public LinearLayout weatherLayout;
        public TextView time;
        public ImageView openButton;
    }  
    
}
