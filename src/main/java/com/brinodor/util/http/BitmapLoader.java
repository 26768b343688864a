/*
 * Loads images as RGB_565 bitmaps, optionally downsampled, and keeps a file cache of downloaded
 * images. downloadBitmap maps a URL to a cache file and tries decodeSampled on it. Only on a miss
 * does it stream the URL into that file and decode again. Both methods return null rather than
 * throwing when anything fails.
 */
package com.brinodor.util.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brinodor.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BitmapLoader {	
	/**
	 * Returns null for an empty or missing file, since File.length reports 0 for both. It also
	 * returns null for any exception and for a decode that yields nothing.
	 */
	public static Bitmap decodeSampled(File file,boolean scale) {
		Bitmap bitmap=null;
        long size=file.length();      
        try{
	        if(size<=0){
	        	return null;
	        }
	              
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options(); 
            // The first pass reads only the dimensions, so the sample size can be chosen without
            // allocating pixels.
            boundsOptions.inJustDecodeBounds = true;            
            FileInputStream fis=new FileInputStream(file);
            BitmapFactory.decodeStream(fis,null,boundsOptions);   
            fis.close();
	                        
            int sampleSize = 1;
            if(scale) {
	            int w = boundsOptions.outWidth;
	            int h = boundsOptions.outHeight;
	            // Halves the size until either side would drop below 50. A 400x300 image goes to
	            // 200x150 (size 2), then 100x75 (size 4), then stops because 300/8 = 37 < 50,
	            // giving sample size 4. Bounds that could not be read leave -1, so the size stays
	            // 1.
	            while(true) {
	                if(w/2 < 50|| h/2 < 50)
	                    break;
	                w/=2;
	                h/=2;
	                sampleSize*=2;
	            }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();            
            options.inSampleSize = sampleSize;   
            options.inPreferredConfig=Bitmap.Config.RGB_565;
            fis=new FileInputStream(file);
            bitmap=BitmapFactory.decodeStream(fis, null, options);            	            		                           	      
            fis.close();
        }
        catch(Exception ex){        		
        }
        return bitmap;	        
    }    
	
	public static Bitmap downloadBitmap(String url,File cacheDir,boolean scale) {
		File file;
		String filename;    		
		String pathAndQuery = null;
		String domain=Uri.parse(url).getHost();        
        int index=url.lastIndexOf(domain);
		// The cache name is the text after the last occurrence of the host, with any query removed
		// and every slash and dot dropped, so "/a/b.jpg?x=1" becomes "abjpg".
		pathAndQuery=url.substring(index+domain.length());
		int questionMarkIndex=pathAndQuery.lastIndexOf('?');		
		filename=pathAndQuery.substring(0,(questionMarkIndex==-1)?pathAndQuery.length():questionMarkIndex).replace("/","").replace(".","");
		file=new File(cacheDir,filename);				
        Bitmap bitmap=decodeSampled(file,scale);                  
        if(bitmap==null){       
	        try { 
	        	URL imageUrl = new URL(url);	        	
	        	InputStream is = imageUrl.openStream();
	        	try{
	        		OutputStream os = new FileOutputStream(file);		    
	        		try{
	        			Utils.copyStream(is, os);		    
	        		}
	        		finally{
	        			os.close();
	        		}
	        	}
	        	finally{
	        		is.close();
	        	}
	        	bitmap=decodeSampled(file,scale);          	       
	        } 
	        catch (Exception ex){
	        	// Removes a partly written file so a later call does not decode it as a cache hit.
	        	file.delete();
	        }
        }
        return bitmap;             
    }
}
