package com.kt.olleh.storefront.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 이미지/XML 캐시.
 * 메모리: URL 별 비트맵 (최근 사용 순 MEMORY_CACHE_SIZE 개, 마지막 resetClearCache() 뒤 CLEAR_DELAY 동안 쓰지 않으면 비움).
 * 디스크: &lt;cacheDir&gt;/ollehmarket/ 아래 URL 의 MD5 이름 파일과 홈 XML (recommend_&lt;cate&gt;.xml).
 * 디스크 데이터는 CommonDao.CASH_TIME_CHECK 초가 지나면 없는 것으로 본다.
 */
public class Cache
{
	private static final String TAG = "Cache";

	private static final String CACHE_DIR = "ollehmarket";
	private static final int MEMORY_CACHE_SIZE = 40;
	private static final long CLEAR_DELAY = 10 * 1000;

	private static Cache mInstance = null;

	private final File mCacheDir;

	private final Map<String, Bitmap> mMemory = new LinkedHashMap<String, Bitmap>(MEMORY_CACHE_SIZE, 0.75f, true)
	{
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest)
		{
			return size() > MEMORY_CACHE_SIZE;
		}
	};

	private final Handler mClearHandler = new Handler(Looper.getMainLooper());
	private final Runnable mClearer = new Runnable()
	{
		public void run()
		{
			clearMemory();
		}
	};

	private Cache(Context context)
	{
		mCacheDir = new File(context.getCacheDir(), CACHE_DIR);
		mCacheDir.mkdirs();
	}

	/**
	 * context 가 null 이고 아직 만들어지지 않았으면 null.
	 */
	public static synchronized Cache getInstance(Context context)
	{
		if (mInstance == null && context != null)
		{
			mInstance = new Cache(context);
		}
		return mInstance;
	}

	/* ---------------- 메모리 ---------------- */

	public Bitmap getBitmapFromCache(String url)
	{
		if (url == null)
			return null;
		synchronized (mMemory)
		{
			return mMemory.get(url);
		}
	}

	public Bitmap getFromCache(String url)
	{
		return getBitmapFromCache(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap)
	{
		if (url == null || bitmap == null)
			return;
		synchronized (mMemory)
		{
			mMemory.put(url, bitmap);
		}
	}

	/**
	 * 메모리 캐시를 비우는 시간을 다시 CLEAR_DELAY 뒤로 미룬다.
	 */
	public void resetClearCache()
	{
		mClearHandler.removeCallbacks(mClearer);
		mClearHandler.postDelayed(mClearer, CLEAR_DELAY);
	}

	private void clearMemory()
	{
		synchronized (mMemory)
		{
			mMemory.clear();
		}
	}

	/* ---------------- 디스크 ---------------- */

	public boolean isData(String url)
	{
		return url != null && isValid(dataFile(url));
	}

	public InputStream getData(String url)
	{
		if (!isData(url))
			return null;
		return open(dataFile(url));
	}

	/**
	 * 스트림을 끝까지 읽어 저장한다. 실패하면 false.
	 */
	public boolean addData(String url, InputStream is)
	{
		if (url == null || is == null)
			return false;
		return save(dataFile(url), is, null);
	}

	public boolean addBitmapData(String url, Bitmap bitmap)
	{
		if (url == null || bitmap == null)
			return false;
		return save(dataFile(url), null, bitmap);
	}

	/**
	 * 서버가 준 홈 XML 을 recommend.tmp 에 받은 뒤 recommend_&lt;cate&gt;.xml 로 바꾸고 그 파일을 연다. 실패하면 null.
	 */
	public InputStream makeXmlCacheFile(InputStream is, String cateType)
	{
		if (is == null)
			return null;
		File xml = xmlFile(cateType);
		if (!save(xml, is, null))
			return null;
		return open(xml);
	}

	public InputStream getXmlCacheFile(String cateType)
	{
		File xml = xmlFile(cateType);
		if (!isValid(xml))
			return null;
		return open(xml);
	}

	/**
	 * 모든 홈 XML 캐시 파일을 지운다. 하나라도 지웠으면 true.
	 */
	public boolean deleteXmlCacheFile()
	{
		boolean result = false;
		File[] files = mCacheDir.listFiles();
		if (files != null)
		{
			for (File f : files)
			{
				String name = f.getName();
				if (name.startsWith(CommonDao.XML_CACHE_FILE + "_") && name.endsWith(".xml") && f.delete())
					result = true;
			}
		}
		if (Config.DEBUG) Config.LogD(TAG, "deleteXmlCacheFile() : " + result);
		return result;
	}

	/**
	 * 메모리와 디스크 캐시를 모두 비운다.
	 */
	public void resetClearAllCache()
	{
		clearMemory();
		File[] files = mCacheDir.listFiles();
		if (files != null)
		{
			for (File f : files)
				f.delete();
		}
	}

	/**
	 * 디스크 캐시 파일 크기의 합 (byte).
	 */
	public long getCacheSize()
	{
		long size = 0;
		File[] files = mCacheDir.listFiles();
		if (files != null)
		{
			for (File f : files)
				size += f.length();
		}
		return size;
	}

	/**
	 * 디스크 캐시가 비었을 때(시스템이 캐시 폴더를 지운 경우) 메모리 기록을 버리고 폴더를 다시 만든다.
	 */
	public void resetDB()
	{
		clearMemory();
		mCacheDir.mkdirs();
	}

	private File dataFile(String url)
	{
		return new File(mCacheDir, md5(url));
	}

	private File xmlFile(String cateType)
	{
		return new File(mCacheDir, CommonDao.XML_CACHE_FILE + "_" + cateType + ".xml");
	}

	private boolean isValid(File f)
	{
		return f.isFile() && System.currentTimeMillis() - f.lastModified() < CommonDao.CASH_TIME_CHECK * 1000L;
	}

	private InputStream open(File f)
	{
		try
		{
			return new FileInputStream(f);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * recommend.tmp 에 쓴 뒤 target 으로 이름을 바꾼다. is 또는 bitmap 중 하나를 쓴다.
	 */
	private synchronized boolean save(File target, InputStream is, Bitmap bitmap)
	{
		mCacheDir.mkdirs();
		File tmp = new File(mCacheDir, CommonDao.XML_CACHE_FILE_DUMP);
		OutputStream out = null;
		boolean result = false;
		try
		{
			out = new FileOutputStream(tmp);
			if (bitmap != null)
			{
				result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			else
			{
				byte[] buffer = new byte[8 * 1024];
				int read;
				while ((read = is.read(buffer)) != -1)
					out.write(buffer, 0, read);
				result = true;
			}
			out.close();
			out = null;
			result = result && (!target.exists() || target.delete()) && tmp.renameTo(target);
		}
		catch (IOException e)
		{
			if (Config.DEBUG) Config.LogE(TAG, "save() : " + e.toString());
			result = false;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
				}
			}
			if (!result)
				tmp.delete();
		}
		return result;
	}

	private static String md5(String url)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		}
		catch (Exception e)
		{
			return String.valueOf(url.hashCode());
		}
	}
}
