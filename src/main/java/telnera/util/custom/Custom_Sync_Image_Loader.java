/*
 * Loads images off the main thread and hands them to a listener by item index. Each request is
 * posted to the handler of Custom_Sync_Runinother_Thread, where it waits while loading is locked.
 * It then tries an in-memory soft-reference cache, a file cache under murp/ on external storage,
 * and finally a network download. Results are delivered through a Handler bound to the thread that
 * built the loader. After lock(), only indexes inside the setLoadLimit range are loaded until
 * restore().
 */
package telnera.util.custom;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import telnera.Custom_Test;
import telnera.logic.MURP_Task;

public class Custom_Sync_Image_Loader 
{
	/**
	 * The worker waits on this object while loading is paused, and unlock() wakes it.
	 */
	private Object lock = new Object(); 
	private boolean mAllowLoad = true; 
	/**
	 * While true, requests load whatever their index; lock() clears it and only restore() sets it
	 * again.
	 */
	private boolean firstLoad = true; 
	/**
	 * This is an inclusive range checked once firstLoad is false; both limits start at 0, so only
	 * mt == 0 passes until setLoadLimit is called.
	 */
	private int mStartLoadLimit = 0; 
	private int mStopLoadLimit = 0; 
	/**
	 * Created with no Looper argument, so it posts to the thread that constructed the loader, and
	 * constructing the loader on a thread without a Looper throws.
	 */
	final Handler handler = new Handler();       
	/**
	 * Keyed by URL; soft references let the VM reclaim drawables under memory pressure. The map is
	 * only touched from the private loadImage, which runs on the worker thread.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>(); 
	Custom_Sync_Runinother_Thread runInOutherThread=new Custom_Sync_Runinother_Thread();
	
	public interface OnImageLoadListener 
	{ 
		public void onImageLoad(Integer t, Drawable drawable); 
		public void onError(Integer t); 
	} 
	
	public Custom_Sync_Image_Loader()
	{
		runInOutherThread.start();
	
	}
	
	/**
	 * A reversed range is ignored and the old limits are kept: setLoadLimit(5,2) changes nothing,
	 * while setLoadLimit(2,5) admits mt from 2 to 5.
	 */
	public void setLoadLimit(int startLoadLimit,int stopLoadLimit)
	{ 
		if(startLoadLimit > stopLoadLimit){ 
			return; 
		} 
		mStartLoadLimit = startLoadLimit; 
		mStopLoadLimit = stopLoadLimit; 
	} 
	
	/**
	 * Sets both flags without notifying, so a worker already waiting in run() wakes only on
	 * unlock().
	 */
	public void restore(){ 
		mAllowLoad = true; 
		firstLoad = true; 
	} 
	
	/**
	 * After lock, firstLoad stays false until restore, so later requests load only when mt lies
	 * within the range from setLoadLimit.
	 */
	public void lock(){ 
		mAllowLoad = false; 
		firstLoad = false; 
	} 

	/**
	 * Wakes the waiting worker but leaves firstLoad as lock() set it, so the index range still
	 * applies.
	 */
	public void unlock(){ 
		mAllowLoad = true; 
		synchronized (lock) { 
			lock.notifyAll(); 
		} 
	} 
	
	/**
	 * mt is passed back to the listener unchanged, type selects the storage subfolder, and iscache
	 * only controls the memory-cache lookup. Requests run one at a time in the order they were
	 * posted.
	 */
	public void loadImage(final Integer mt, final String mImageUrl,final String filename,final OnImageLoadListener mListener,final int type,final boolean iscache)
	{ 
		
		// If the worker's handler is not available, the request is dropped with no callback.
		if(runInOutherThread!=null&&runInOutherThread.getHandler()!=null)
		{
		runInOutherThread.getHandler().post(new Runnable()
		{        
			@Override        
			public void run() {            
				// While locked, the worker blocks here, and every later request waits behind this
				// one. The flag is read under the lock, so an unlock between the check and the wait
				// still wakes it.
				synchronized (lock) { 
					if (!mAllowLoad) { 
						try { 
							lock.wait(); 
						} catch (InterruptedException e) { 
							e.printStackTrace(); 
						} 
					} 
				} 
				// A request that is still locked after an interrupted wait, or whose index is
				// outside the range, is dropped without any callback.
				if (mAllowLoad && firstLoad) { 
					loadImage(mImageUrl,filename,mt,mListener,type,iscache);
				} 
				else if(mAllowLoad && mt <= mStopLoadLimit && mt >= mStartLoadLimit){ 
					loadImage(mImageUrl,filename,mt,mListener,type,iscache);             
				} 
				} 
		}); 
		}
	} 
	
	
	private void loadImage(final  String mImageUrl,final String filename,final Integer mt,final OnImageLoadListener mListener,final int type,final boolean iscache) 
	{        
		// With iscache false the memory lookup is skipped, but a loaded drawable is still stored
		// in the cache below.
		if(iscache)
		{
		if(imageCache.containsKey(mImageUrl))
		{            
			SoftReference<Drawable> softReference = imageCache.get(mImageUrl);            
			final Drawable d = softReference.get();            
			// A reference the VM has cleared falls through to a fresh load instead of returning
			// null.
			if(d != null){                
				handler.post(new Runnable(){ 
					@Override 
					public void run() { 
						// mAllowLoad is checked when the callback runs, so a result that arrives
						// while locked is discarded.
						if (mAllowLoad) { 
							mListener.onImageLoad(mt, d); 
						} 
					} 
				}); 
				return; 
			} 
		}
		}
		try {
			// d can be null when the file fails to decode or when downloading is skipped, and the
			// listener then receives onImageLoad with null.
			final Drawable d = loadImageFromUrl(mImageUrl,filename,type);             
			if(d != null)
				{
                imageCache.put(mImageUrl, new SoftReference<Drawable>(d));            
				}
			handler.post(new Runnable(){ 
				@Override 
				public void run() { 
					if (mAllowLoad) { 
						mListener.onImageLoad(mt, d); 
					} 
				} 
			}); 
		} catch (IOException e) { 
			// Unlike success callbacks, onError is delivered even while loading is locked.
			handler.post(new Runnable(){ 
				@Override 
				public void run() { 
					Custom_Test.Log("下载图片失败", "mt = "+String.valueOf(mt)+" url = "+mImageUrl, 0);
					mListener.onError(mt); 
				} 
			}); 
			e.printStackTrace(); 
		} 
	} 
	
	
	public static Drawable loadImageFromUrl(String sUrl,String filename,int type) throws IOException 
	{ 
		// With no mounted external storage, this throws IOException, which the caller reports as
		// onError.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File file = new File(Environment.getExternalStorageDirectory() + "/murp/");
			if (!file.exists()) {
				file.mkdir();
			}

			String fileTypeName="";
			
			// Any type other than 0, 1 or 2 leaves fileTypeName empty instead of choosing a
			// subfolder.
			if(type==0)
				fileTypeName=file.getAbsolutePath()+"/image/";
			else if(type==1)
				fileTypeName=file.getAbsolutePath()+"/avatar/";
			else if(type==2)
				fileTypeName=file.getAbsolutePath()+"/mooc/";
				
			File f1 = new File(fileTypeName);
			if (!f1.exists()) 
			{
				f1.mkdir();
			}
			
			// The cache file is named by Custom_MD5.getMD5(filename), not by the URL, so requests
			// with the same filename share one file whatever URL they pass.
			File picFile = new File(f1, Custom_MD5.getMD5(filename));

			Drawable d;
			if(picFile.exists())
			{
				try
				{
								FileInputStream fis=new FileInputStream(picFile);	
								// Any decode or read failure is logged, and the method returns
								// null instead of throwing.
								d = Drawable.createFromStream(fis, "src");	
								fis.close();
				}
				catch(Exception e)
				{
					Custom_String.saveString("加载图片", " loadImageFromUrl = ", e.toString()+"\n filename = "+filename+"\n");
					d=null;
				}
			}
			else
			{
				// The download runs when either MURP_Task.ISWIFI or MURP_Task.ISDOWNLOAD is 0.
				// Otherwise, an ISDOWNLOAD of 1 throws IOException and any other value returns
				// null.
				if(MURP_Task.ISWIFI==0||MURP_Task.ISDOWNLOAD==0)
				{
					URL url = new URL(sUrl); 
					URLConnection conn = url.openConnection(); 
					conn.connect(); 	
			        InputStream is = conn.getInputStream(); 
			 
			        DataInputStream in = new DataInputStream(is); 
			         
			        // The stream opens in append mode, but this branch runs only when picFile is
			        // absent, so writing starts from an empty file.
			        FileOutputStream out = new FileOutputStream(picFile, true); 
			         
			        byte[] buffer = new byte[1024]; 
			        int byteread = 0; 
			        try {
			        while ((byteread = in.read(buffer)) != -1) 
			        { 
			            out.write(buffer, 0, byteread); 
			        }
			        } catch (IOException e) {
			        	// 下载中断：删掉不完整的文件，下次重新下载
			        	picFile.delete();
			        	throw e;
			        } finally {
			        in.close(); 
			        out.close(); 
			        }
					
			        // read the freshly downloaded file back from the cache
			        return loadImageFromUrl(sUrl,filename,type);
				}
				else
				{
					if(MURP_Task.ISDOWNLOAD==1)
					{
						Custom_Test.Log("新闻自动下载图片","自动下载已关闭MURP_Task.ISDOWNLOAD = "+MURP_Task.ISDOWNLOAD, 0);
						throw new IOException();
					}
					else
					{
						d=null;
					}
				}
			}
			return d;
		}
		else
		{
			throw new IOException();
		}
    }
}
