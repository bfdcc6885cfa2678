/*
 * Fetches ads per zone: an ad script is requested from the base URL, its image, video and tracking
 * tags are parsed, and the creative is downloaded into a per-zone file under the app cache.
 * Downloaded zone streams stay in an in-memory map keyed by zone id, so later requests for that
 * zone skip the network. getAd runs this on an AsyncTask and passes the resulting Bitmap or Video,
 * or the error, to the listener on the UI thread. Fetches without a zone return in-memory buffer
 * streams instead.
 */
package com.alsarel.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class Manager
{
	public static String TAG = "RapidFireSDK";
	
	/**
	 * Default cache subdirectory, used when setCacheDir gets null or an empty name.
	 */
	static String CACHE_DIR = "AdCache";
	static int MAX_CACHE_SIZE = 10;
	
	private Context context;
	private String baseUrl = "";
	private String location = "";
	private String cacheDir = "";
	private String cacheDirFull;
	private int maxCacheSize;
	private OnLoadListener loadListener;
	private int zoneId;
	/**
	 * Reset to zero whenever the cache directory is emptied.
	 */
	private long cacheUsed;
	
	/**
	 * Zone id to downloaded stream; shown code never removes entries, and lookups return the
	 * stored stream without retaining it.
	 */
	private HashMap<Integer, Stream> cache;
	
	public Manager(Context context) {
		this.context = context;
		cache = new HashMap<Integer, Stream>();

		// Creates and empties the default cache directory, so each new Manager starts with no
		// cached files on disk.
		setCacheDir(CACHE_DIR);
	}
	
	public void setBaseURL(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public String getCacheDir() {
		return cacheDir;
	}
	
	public void setCacheDir(String dir) {
		// Null or empty falls back to CACHE_DIR; the name is resolved under the app's cache
		// directory, which is created if absent.
		if (dir == null || dir.isEmpty())
			cacheDir = CACHE_DIR;
		else
			cacheDir = dir;
		
		final File f = context.getCacheDir();
		final File dc = new File(f, cacheDir);
		if (!dc.exists())
			dc.mkdirs();
		cacheDirFull = dc.getAbsolutePath();

		// Choosing a directory wipes the files already in it.
		clearCache();
	}
	
	public String getFullCacheDir() {
		return cacheDirFull;
	}
	
	public int getMaxCacheSize() {
		return maxCacheSize;
	}
	
	public void setMaxCacheSize(int size) {
		maxCacheSize = size;
	}
	
	public void clearCache() {
		final String cd = getCacheDir();
		
		final File f = context.getCacheDir();
		final File dc = new File(f, cd);
		if (!dc.exists())
			dc.mkdirs();
		
		// Deletes only entries directly inside the directory; File.delete returns false rather
		// than throwing for a non-empty subdirectory.
		for (String s : dc.list()) {
		    final File fn = new File(dc, s);
		    fn.delete();
		}
		
		cacheUsed = 0;
	}
	
	/**
	 * A zone never downloaded gives null; any exception from the lookup is also treated as a miss.
	 */
	private Stream getFromCache(int zoneid) {
		Stream stm = null;
		try {
			stm = cache.get(zoneid);
		}
		catch (java.lang.Exception e)
		{}
		return stm;
	}
	
	private void addToCache(Stream stream) {
		cache.put(stream.zoneId, stream);
	}
	
	/**
	 * Each request gets a fresh random cb value, e.g. zone 5 gives
	 * ?zoneid=5&cb=<random>&loc=<location> appended to baseUrl, with location inserted as is. No
	 * stream or an empty body yields an empty string.
	 */
	private String getJsString(int zoneid) throws java.lang.Exception {
		String url;
		String jstr;
		
		final Random rnd = new Random();
		int randNr = rnd.nextInt();
		
		url = String.format("%s?zoneid=%d&cb=%d&loc=%s", baseUrl, zoneid, randNr, location);
		
		final Stream stream = getStream(url);
		if (stream == null)
			jstr = "";
		else if (stream.getLength() == 0) {
			jstr = "";
			stream.release();
		}
		else
		{
			// Bytes are decoded with the platform default charset, and the buffer stream is
			// released once copied into the string.
			jstr = new String(stream.getData());
			stream.release();
		}
		
		return jstr;
	}
	
	/**
	 * Same as the zone variant but for a ready URL; used to fetch the user tracker script.
	 */
	private String getJsString(String url) throws java.lang.Exception {
		String jstr;
		
		final Stream stream = getStream(url);
		if (stream == null)
			jstr = "";
		else if (stream.getLength() == 0) {
			jstr = "";
			stream.release();
		}
		else
		{
			jstr = new String(stream.getData());
			stream.release();
		}
		
		return jstr;
	}
	
	/**
	 * Null means an empty script or no usable tag; on success track holds the tracking URL and the
	 * user tracker URL.
	 */
	private ImgTag getImageUrl(int zoneid, String[] track) throws java.lang.Exception {
		final String jstr = getJsString(zoneid);
		
		if (jstr.isEmpty())
			return null;
		
		final ImgTag imgTag = ExtractImageUrl(jstr, track);
		if (imgTag == null) {
			Log.e(TAG, "Image url is not found");
			return null;
		}
		
		return imgTag;
	}

	/**
	 * Scans the ad script for escaped img and video tags written as split string literals,
	 * collecting each tag's src, width and height, then sorts them: non-video images outside
	 * /www/images/ are trackers and the rest are creatives. Returns null, leaving track unset,
	 * unless an lg.php tracking URL was found.
	 */
	private ImgTag ExtractImageUrl(String text,
			String[] track
			) {
		ImgTag imgTag = null;
		String trackingUrl = "";
		String userTrackerUrl = "";
		List<ImgTag> imgs = new ArrayList<Manager.ImgTag>();
		
		final String ltext = text.toLowerCase();
		int pos = 0;
		int lastPos = 0;
		do {
			ImgTag tag;
			// find TAG
			int pv = ltext.indexOf("<\"+\"video ", pos);
			int pi = ltext.indexOf("<\"+\"img ", pos);
			if (pv < 0 && pi < 0)
				break;
			// The earlier of the two tags is taken; pos lands on the space after the tag name,
			// which is why 7 and 9 are each pattern's length minus one.
			if (pi >= 0 && (pv < 0 || pv >= pi)) {
				pos = pi + 7;
				tag = new ImgTag();
			}
			else {
				pos = pv + 9;
				tag = new ImgTag();
				tag.isVideo = true;
			}
			// find src
			lastPos = pos;
			pi = ltext.indexOf(" src=\\", pos);
			if (pi < 0)
				break;
			// The character after the backslash is the quote, and the value runs to the next
			// backslash plus that quote: for src=\"/a.gif?x=1&amp;y=2\" the value is
			// /a.gif?x=1&y=2.
			final char c = text.charAt(pi + 6);
			String st = "\\"+c;
			pos = pi + 7;
			pv = text.indexOf(st, pos);
			tag.src = text.substring(pos, pv).replace("&amp;", "&");
			
			// find width
			pos = lastPos;
			pi = ltext.indexOf(" width=\\", pos);
			// A tag lacking src, width or height ends the scan, and that tag is not kept.
			if (pi < 0)
				break;
			final char cw = text.charAt(pi + 8);
			st = "\\"+cw;
			pos = pi + 9;
			pv = text.indexOf(st, pos);
			// A non-numeric width or height makes parseInt throw NumberFormatException out of this
			// method.
			tag.width = Integer.parseInt(text.substring(pos, pv));
			
			// find height
			pos = lastPos;
			pi = ltext.indexOf(" height=\\", pos);
			if (pi < 0)
				break;
			final char ch = text.charAt(pi + 9);
			st = "\\"+ch;
			pos = pi + 10;
			pv = text.indexOf(st, pos);
			tag.height = Integer.parseInt(text.substring(pos, pv));
			
			imgs.add(tag);
			// Moves past the closing backslash and quote of the height value.
			pos = pv + 2;
		} while (true);
		
		// extract tracking urls
		for (final ImgTag img : imgs) {
			// The last match of each kind wins: with several lg.php images only the last becomes
			// trackingUrl, and likewise for the user tracker and the creative.
			if (!img.isVideo && img.src.indexOf("/www/images/") < 0 ) {
				if (img.src.indexOf("/www/delivery/lg.php?") >= 0) {
					trackingUrl = img.src;
				}
				else {
					userTrackerUrl = img.src;
				}
			}
			else {
				imgTag = img;
			}
		}
		
		if (trackingUrl == null || trackingUrl.isEmpty())
			return null;

		// The user tracker URL returns a script of its own; when that holds an img src, the image
		// URL replaces it, and any failure keeps the original URL.
		if (userTrackerUrl.length() > 0) {
			try {
				final String jstr = getJsString(userTrackerUrl);
				if (jstr.length() > 0) {
					final String trk = extractImpressionUrl(jstr);
					
					if (trk.length() > 0) {
						userTrackerUrl = trk;
					}
				}
			} catch (java.lang.Exception e) {
			}
		}

		track[0] = trackingUrl;
		track[1] = userTrackerUrl;
		
		return imgTag;
	}

	/**
	 * Takes the src of the first img tag, quoted with either quote character: <img src='/t.gif'>
	 * yields /t.gif. Returns an empty string when no tag or src is found; a missing closing quote
	 * makes substring throw.
	 */
	private String extractImpressionUrl(String text) {
		String trackingUrl;
		String tstr = text;
		
		int p = tstr.indexOf("<img ");
		if (p < 0)
			return "";
		tstr = tstr.substring(p + 4);
		
		p = tstr.indexOf(" src=");
		if (p < 0)
			return "";
		final char c = tstr.charAt(p + 5);
		tstr = tstr.substring(p + 6);
		p = tstr.indexOf(c);
		trackingUrl = tstr.substring(0, p);
		
		trackingUrl = trackingUrl.replace("&amp;", "&");
		
		return trackingUrl;
	}
	
	private void InvokeUrl(String url) throws java.lang.Exception {
		if (!url.isEmpty())
			getStream(url);
	}

	/**
	 * Fires a request and discards the body; null or empty URLs are skipped, while download errors
	 * propagate to the caller.
	 */
	public void invokeUrl(String url) throws java.lang.Exception {
		if (url != null && !url.isEmpty())
		{
			final Stream data = getStream(url);
			data.release();
		}
	}
	
	/**
	 * Zone ids of zero or more write the body to <zoneid>.bin and return a CACHED stream with no
	 * bytes in memory until touch; a zone already in the map returns its stream with no request.
	 * Negative ids return a LOADED buffer holding the body, and a null or empty URL returns null.
	 */
	public Stream getStream(String url, int zoneid) throws java.lang.Exception {
		Stream stream;
		if (url == null || url.isEmpty())
			return null;

		if (zoneid >= 0) {
			stream = getFromCache(zoneid);
			if (stream != null)
				return stream;

			Log.i(TAG, "Will download stream...");
		}
		
		final String cn = Integer.toString(zoneid);

		int port = 80;
		String address = url;
		if (address.indexOf("https://") == 0) {
			address = address.substring(8);
			port = 443;
		}
		else if (address.indexOf("http://") == 0) {
			address = address.substring(7);
		}

		// A '/' must follow the host: h/a.png after the scheme splits into host h and path /a.png,
		// while a bare host makes substring throw.
		final int pos = address.indexOf('/');
		final String hostName = address.substring(0, pos);
		final String path = address.substring(pos);
		
		final HttpStreamData streamData = new HttpStreamData();
		
		if (zoneid >= 0) {
			String fname = new StringBuilder(getFullCacheDir())
			.append("/")
			.append(cn)
			.append(".bin")
			.toString();
		
			// Opened here so httpRequest writes the body straight to disk instead of memory.
			streamData.f = new RandomAccessFile(fname, "rw");
		}
		// A failed download throws from httpRequest, so nothing is cached for the zone.
		httpRequest(hostName, port, path, streamData);
		if (zoneid >= 0 && streamData.f != null)
			streamData.f.close();

		stream = new Stream(this);
		stream.name = url;
		// Holds the file length for zone downloads and the body's byte count for buffers.
		stream.size = streamData.size;
		
		if (zoneid >= 0) {
			stream.zoneId = zoneid;
			// Zone streams start as BITMAP; getAd switches them to VIDEO when the creative came
			// from a video tag.
			stream.type = Resource.Type.BITMAP;
			stream.state = Stream.State.CACHED;
			stream.url = url;
			stream.cacheName = cn;
	
			addToCache(stream);
		}
		else {
			stream.zoneId = -1;
			stream.type = Resource.Type.BUFFER;
			stream.state = Stream.State.LOADED;
			stream.url = url;
			stream.cacheName = "";
			stream.data = streamData.result;
		}
		
		// Buffer streams keep the body through stream.data; the helper's reference is dropped.
		streamData.result = null;
		
		return stream;
	}

	public Stream getStream(String url) throws java.lang.Exception {
		return getStream(url, -1);
	}
	
	class StreamData {
		int size;
		RandomAccessFile f;
		byte[] data;
		int loaded;
	}

	/**
	 * Negative zone ids start nothing and produce no callback. Otherwise, on a background thread,
	 * the zone's cached stream is reused, or the ad script is fetched and its creative downloaded.
	 * Errors come back as the task's result rather than being thrown.
	 */
	public void getAd(final int zoneid) throws java.lang.Exception {
		final AsyncTask<Void, Object, Object> result = new AsyncTask<Void, Object, Object> () {
	        @Override
	        protected Object doInBackground(Void params[]) {
	    		Resource res;
	    		ImgTag imgTag = null;
	    		
	    		Stream stream = getFromCache(zoneid);
	    		
	    		if (stream == null) {
		    		final String[] track = new String[2];

		        	try {
						imgTag = getImageUrl(zoneid, track);
						final String trackingUrl = track[0];
						final String userTrackerUrl = track[1];
						
			        	Log.i(TAG, String.format("TAG IMG: %s", imgTag.src));
			        	Log.i(TAG, String.format("TAG TRK: %s", trackingUrl));
			        	Log.i(TAG, String.format("TAG USR: %s", userTrackerUrl));
			        	stream = getStream(imgTag.src, zoneid);
			        	if (stream != null) {
			        		if (imgTag.isVideo)
			        			stream.type = Resource.Type.VIDEO;
			        		// Stored on the stream, so each later delivery from the cache fires
			        		// the same tracking URLs.
			        		stream.trackingUrl = trackingUrl;
			        		stream.userTrackerUrl = userTrackerUrl;
			        	}
		        	}
		        	catch (java.lang.Exception e) {
		        		// Only com.alsarel.sdk.Exception reaches OnError. Other exceptions fall
		        		// through onPostExecute without a callback.
			        	Log.e(TAG, e.toString());
			        	
		        		return e;
		        	}
	    		}
	    		
	    		
	    		if (stream.getType() == Resource.Type.BITMAP) {
	    			stream.track();
	    			// A stream that still holds its bitmap hands out the same one again.
	    			if (stream.resource != null) {
	    				final Bitmap bmp = (Bitmap)stream.resource;
	    				bmp.retain();
	    				return bmp;
	    			}
	    			
	    			// A CACHED stream reads its file back into memory and becomes LOADED before
	    			// decoding.
	    			if (stream.state == Stream.State.CACHED)
	    				stream.touch();
	    			
	    			final Bitmap bmp = new Bitmap(stream);
	    			stream.resource = bmp;
	    			// Decodes on the worker thread; when the bytes cannot be decoded the bitmap's
	    			// data stays null.
	    			readImage(stream, bmp);
	    			res = bmp;
	    		}
	    		else if (stream.getType() == Resource.Type.VIDEO) {
	    			stream.track();
	    			if (stream.resource != null) {
	    				final Video vid = (Video)stream.resource;
	    				vid.retain();
	    				return vid;
	    			}

	    			// For video, touch leaves the file open and marks the stream STREAMING; no
	    			// bytes are read here.
	    			if (stream.state == Stream.State.CACHED)
	    				stream.touch();
	    			
	    			final Video vid = new Video(stream);
	    			stream.resource = vid;
	    			res = vid;
	    		}
	    		else
	    			res = null;
	    		
	    		// A null result, as for BUFFER streams, triggers neither callback.
	    		return res;
	        }

	        // Runs on the UI thread; with no listener set, results and errors are dropped.
	        protected void onPostExecute(Object ret) {
	        	if (loadListener != null) {
	        		if (ret instanceof Exception)
	        			loadListener.OnError((Exception)ret);
	        		else if (ret instanceof Resource)
	        			loadListener.OnSuccess((Resource)ret);
	        	}
	        }
	     };
	     
	     if (zoneid >= 0) {
	    	 result.execute(new Void[0]);
	     }
	}
	
	/**
	 * Takes the output file in, and carries the size and the in-memory body back out of
	 * httpRequest.
	 */
	class HttpStreamData {
		int size;
		RandomAccessFile f;
		byte[] result;
	}
	
	/**
	 * Reads the body in 2048-byte chunks into sdat.f when it is set, otherwise into memory, then
	 * records the size. Port 80 means http and every other port https. Every failure is logged and
	 * rethrown as the SDK Exception carrying the original's text, and the file is closed in all
	 * cases.
	 */
	public void httpRequest(
				String host, int port, String path,
				HttpStreamData sdat
				) throws java.lang.Exception {
		final StringBuilder uriBuf = new StringBuilder(port == 80 ? "http://" : "https://");
        uriBuf.append(host).append(path);
        final String uriString = uriBuf.toString();
        
        ByteArrayOutputStream baos = null;
 
        
        try {
        	URLConnection conn = fetchUrlConnection(uriString);
    		
        	InputStream in = conn.getInputStream();
    		byte[] buf = new byte[2048];
    		int count;
    		
    		if (sdat.f == null)
    			baos = new ByteArrayOutputStream();
    		
    	    while ((count = in.read(buf)) != -1) {
    			if (sdat.f != null)
    				sdat.f.write(buf, 0, count);
    			else 
    				baos.write(buf, 0, count);
    		}
    	    in.close();
    	    
    	    if (sdat.f != null)
    	    {
    			sdat.size = (int) sdat.f.length();
    	    }
    	    else if (baos != null)
    	    {
    	    	sdat.result = baos.toByteArray();
    	    	sdat.size = sdat.result.length;
    	    }
        }
        catch (java.lang.Exception ex) {
            Log.e(TAG, "Exception: " + ex.toString());
            throw new Exception(ex.toString());
    	}
        finally {
        	if (baos != null)
        		baos.close();
        	if (sdat.f != null)
        		sdat.f.close();
        }
	}
	
	private URLConnection fetchUrlConnection(String uriString) throws java.lang.Exception {
	    URL url;
	    URLConnection conn;
	 
	    url = new URL(uriString);
	    conn = url.openConnection();
	    
	    // Connecting and reading each fail after 10 seconds without progress.
	    conn.setConnectTimeout(10000 /* milliseconds */);
	    conn.setReadTimeout(10000 /* milliseconds */);
	    
	    Log.i(TAG, String.format("Load URL:%s at %s", uriString, conn.getURL()));
	 
	    return conn;
	}

	/**
	 * The first pass, with inJustDecodeBounds, only fills outWidth and outHeight; the second
	 * decodes the whole image at its stored pixel size in ARGB_8888, with no density scaling.
	 */
	public void readImage(Stream stream, Bitmap bmp) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		int len = stream.getLength();
		byte[] data = stream.getData();
		
		BitmapFactory.decodeByteArray(data, 0, len, options);
		// A sample size of 0 is treated like 1, so no downsampling happens.
		options.inSampleSize = 0;
		
		options.inJustDecodeBounds = false;
		options.inScaled = false;
		options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
		final android.graphics.Bitmap b = BitmapFactory.decodeByteArray(data, 0, len, options);

		bmp.setBitmapImage(b);
	}
	
	/**
	 * Returns the largest power of two that keeps both halves above the request, or 1 when the
	 * image already fits: for 2000x1000 against 300x200 the halves are 1000 and 500, the size goes
	 * 1, 2, 4, and stops because 500/4 = 125 is not above 200.
	 */
	public static int calculateInSampleSize(
	            BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	
	    if (height > reqHeight || width > reqWidth) {
	
	        // Calculate ratios of height and width to requested height and width
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;
	
	        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	        // height and width larger than the requested height and width.
	        while ((halfHeight / inSampleSize) > reqHeight
	                && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }
	
	    return inSampleSize;
	}

	/**
	 * The listener is read only in onPostExecute, so it applies to every task that has not
	 * finished yet.
	 */
	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	/**
	 * One tag parsed from the ad script; only tags with src, width and height all present are
	 * kept.
	 */
	protected class ImgTag {
		public String src;
		public boolean isVideo = false;
		public int width = 0;
		public int height = 0;
	}
}
