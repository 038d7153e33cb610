/*
 * Helpers that map category ids to drawables, marker resource ids and photo URLs, plus setup for
 * the Universal Image Loader. The category switches share the same mapping. Id -1 gives a null
 * icon or the plain marker, ids 1 and 5 both use the activity artwork, 2 to 4 have their own
 * artwork, and every other id falls back to the "perfomance" artwork.
 */
package com.pririria.knowww1.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pririria.knowww1.CategoryItem;
import com.pririria.knowww1.R;
import com.pririria.knowww1.WorldWarItem;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ImageUtils {
	public static void initImageLoader(ImageView imageView, String url, Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initializes the shared loader with the default configuration on each call, not with the
		// one built by getImageLoaderConfiguration, and then starts the image download into the
		// view.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		imageLoader.displayImage(url, imageView);
		
	}
	public static ImageLoaderConfiguration getImageLoaderConfiguration(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder).showImageOnFail(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisk(true).build();
		
		// Memory-cached bitmaps are limited to 480 by 320. The frequency-limited cache holds 2 *
		// 1024 * 1024 = 2,097,152 bytes. Five worker threads run at priority NORM_PRIORITY - 2,
		// which is 3. This only builds the configuration; the caller must pass it to init.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.memoryCacheExtraOptions(480, 320).threadPoolSize(5)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).
		defaultDisplayImageOptions(defaultOptions).build();
		return config;
	}

	public static Drawable getCatrgotyImage(Context context, int categoryId) {
		Drawable drawable = null;
		switch (categoryId) {
		case -1:
			drawable = null;
			break;
		case 1:
			drawable =  context.getResources().getDrawable(R.drawable.type_activity);
			break;
		case 2:
			drawable = context.getResources().getDrawable(R.drawable.type_ceremony);
			break;
		case 3:
			drawable = context.getResources().getDrawable(R.drawable.type_exhibition);
			break;
		case 4:
			drawable = context.getResources().getDrawable(R.drawable.type_living_history);
			break;
		case 5:
			drawable = context.getResources().getDrawable(R.drawable.type_activity);
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.type_perfomance);
			break;
		}
		return drawable;
	}

	public static Drawable getCatrgotyWhiteImage(Context context, int categoryId) {
		Drawable drawable = null;
		switch (categoryId) {
		case -1:
			drawable = null;
			break;
		case 1:
			drawable =  context.getResources().getDrawable(R.drawable.type_activity_white);
			break;
		case 2:
			drawable = context.getResources().getDrawable(R.drawable.type_ceremony_white);
			break;
		case 3:
			drawable = context.getResources().getDrawable(R.drawable.type_exhibition_white);
			break;
		case 4:
			drawable = context.getResources().getDrawable(R.drawable.type_living_history_white);
			break;
		case 5:
			drawable = context.getResources().getDrawable(R.drawable.type_activity_white);
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.type_perfomance_white);
			break;
		}
		return drawable;
	}
	public static String getCategoryImageUrl(WorldWarItem worldWarItem, ArrayList<CategoryItem> categories)	{
		// A fixed fallback address, returned when no category in the list has the item's category
		// id.
		String url = "http://eaposts.com/wp-content/uploads/2014/08/chemical-pollution-during-the-first-world-war_9.jpg";
		for (CategoryItem i : categories) {
			if (i.getId() == worldWarItem.getCategoryId()){
				// The cast applies to getId() before the modulo, so ids spread over photo slots 1
				// to 10. For example, id 37 gives 7 + 1 = 8 and uses getPhoto8. A negative id such
				// as -3 gives -2, which falls to the default and uses getPhoto.
				int r = (int) worldWarItem.getId() % 10 + 1;
				url = getImage( i, r);
				break;
			}
		}
		return url;
	}
	private static String getImage(CategoryItem i, int r) {
		String url = null;
		switch (r) {
		case 1:
			url = i.getPhoto();
			break;
		case 2:
			url = i.getPhoto2();
			break;
		case 3:
			url = i.getPhoto3();
			break;
		case 4:
			url = i.getPhoto4();
			break;
		case 5:
			url = i.getPhoto5();
			break;
		case 6:
			url = i.getPhoto6();
			break;
		case 7:
			url = i.getPhoto7();
			break;
		case 8:
			url = i.getPhoto8();
			break;
		case 9:
			url = i.getPhoto9();
			break;
		case 10:
			url = i.getPhoto10();
			break;

		default:
			url = i.getPhoto();
			break;
		}
		return url;
	}
	public static int getCategoryMarkerResource(Context context, int categoryId) {
		// The starting value is the result for ids 1 and 5, whose cases only break.
		int markerResource = R.drawable.marker_activity;
		switch (categoryId) {
		case -1:
			markerResource = R.drawable.marker;
			break;
		case 1:
		case 5:
			break;
		case 2:
			markerResource = R.drawable.marker_ceremony;
			break;
		case 3:
			markerResource = R.drawable.marker_exhibition;
			break;
		case 4:
			markerResource = R.drawable.marker_living_history;
			break;
		default:
			markerResource = R.drawable.marker_perfomance;
			break;
		}
		return markerResource;
	}
	public static int getCategoryGroupMarkerResource(Context context, int categoryId) {
		// Same mapping as getCategoryMarkerResource, using the group marker artwork.
		int markerResource = R.drawable.marker_group_activity;
		switch (categoryId) {
		case -1:
			markerResource = R.drawable.marker_group;
			break;
		case 1:
		case 5:
			break;
		case 2:
			markerResource = R.drawable.marker_group_ceremony;
			break;
		case 3:
			markerResource = R.drawable.marker_group_exhibition;
			break;
		case 4:
			markerResource = R.drawable.marker_group_living_history;
			break;
		default:
			markerResource = R.drawable.marker_group_perfomance;
			break;
		}
		return markerResource;
	}
	public static float getScaledHeight(ImageView imageView) {
		// Needs a drawable already set on the view and a laid-out width. For example, a view 720
		// wide showing an image 360 wide gives a scale of 2, so a layout height of 200 becomes
		// 400. The method always returns 0; its effect is the change to the layout height.
		final float scale = (float) imageView.getWidth() / (float) imageView.getDrawable().getIntrinsicWidth();
		imageView.getLayoutParams().height = (int) (imageView.getLayoutParams().height * scale);
		return 0;
	}




}
