/*
 * Builds locations for map tiles under the hidden ".kww1/tiles" directory on external storage.
 */
package com.pririria.knowww1.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	public final static File getTilesFolder()
	{
		 return new File(Environment.getExternalStorageDirectory() +"/.kww1/tiles");
	}
	
	public final static String getTilesPath(String fille)
	{
		 // No separator is added, so the argument must start with "/". For example, "/3_4_5.png"
		 // gives the tiles folder followed by "/3_4_5.png".
		 return Environment.getExternalStorageDirectory() +"/.kww1/tiles"+fille;
	}
}
