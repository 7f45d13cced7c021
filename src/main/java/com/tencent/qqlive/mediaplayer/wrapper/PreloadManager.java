/*
 * Starts background preloads into the CacheTaskManager cache, either from a video id or directly
 * from a URL. preLoadById stores the request in fields and, on the shared executor, asks
 * PlayInfoRequester (play type 2) or LiveInfoManager (type 1) for play info. The VOD reply reaches
 * mPlayInfoListener, which makes sure a cache service of the configured type is initialised,
 * creates a task keyed by vid plus definition, sets its URL and starts the preload. preLoadByUrl
 * does the same service setup on the caller's thread. Both paths share mCacheReady and
 * mCacheServiceType, and they store the last task id in mCacheTaskId.
 */
package com.tencent.qqlive.mediaplayer.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.live.LiveInfoManager;
import com.tencent.qqlive.mediaplayer.logic.PreloadTypeHelper;
import com.tencent.qqlive.mediaplayer.playinfo.PlayInfoListener;
import com.tencent.qqlive.mediaplayer.playinfo.PlayInfoRequester;
import com.tencent.qqlive.mediaplayer.preload.cache.CacheTaskManager;
import com.tencent.qqlive.mediaplayer.utils.CommonUtils;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtils;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

public class PreloadManager {

	private PlayInfoListener mPlayInfoListener;
	private IPlayManager mPlayManager ;
	/**
	 * Id of the most recent task this instance created; it stays 0 until a task is made.
	 */
	private int mCacheTaskId;
	private TVK_PlayerVideoInfo mVideoInfo;
	private TVK_UserInfo mUserInfo;
	private Context mContext;
	private String mSourceTag;
	/**
	 * Becomes true only after a CacheTaskManager.init call from this instance returns 0; tasks are
	 * created only while it is true.
	 */
	private boolean  mCacheReady = false;
	/**
	 * Service type that tasks are created on; it changes only after init succeeds for another
	 * type.
	 */
	private int mCacheServiceType = MediaPlayerConfig.PlayerConfig.cache_default_service_type;
	private static String ERROR_INFO = "MediaPlayerMgr";
	
    public PreloadManager()
    {
    	mPlayManager = null;
    	mCacheTaskId = 0;
      	mPlayInfoListener = new PlayInfoListener() {
			
			@Override
			public void onPlayInfoData(int res, String proxyUrl, TVK_NetVideoInfo fileInfo) 
			{		
				try {
					if(fileInfo == null) {
						LogUtil.printTag("CacheMgr.java", 0, 10, ERROR_INFO, "onPlayInfoData, info is error ");
						return;
				 	 }			
				 	
				    int newDuration = 0;
				    // The cast expects a VideoInfo; a different TVK_NetVideoInfo raises
				    // ClassCastException, which the catch below logs.
				    VideoInfo videoInfo = (VideoInfo)fileInfo;								   
				    int defaultCacheServiceType  = MediaPlayerConfig.PlayerConfig.cache_default_service_type;
				    if(mVideoInfo != null)
				    {
					    defaultCacheServiceType = CommonUtils.optInt(mVideoInfo.getConfigMapValue("cache_servers_type", ""), MediaPlayerConfig.PlayerConfig.cache_default_service_type);
					    newDuration = CommonUtils.optInt(mVideoInfo.getConfigMapValue("cache_fileduration", ""), 0);
				    }
					   
				    // Switches only to a configured, non-zero type that differs from the current
				    // one, first deinitialising the old service if it was ready. If the new init
				    // fails, mCacheReady stays false and the callback returns below without
				    // creating a task.
				    if(mCacheServiceType != defaultCacheServiceType && defaultCacheServiceType != 0)
				    {
				    	if(mCacheReady == true)
				    	{
				    		CacheTaskManager.getInstance().deinit(mCacheServiceType);
				    		mCacheReady = false;
				    	}

				    	
						if(CacheTaskManager.getInstance().init(mContext, defaultCacheServiceType,MediaPlayerConfig.PlayerConfig.preload_download_folder) == 0)
						{
							mCacheReady = true;
							mCacheServiceType = defaultCacheServiceType;
						}
						

				    }
				    else	
				    {
				    	// Otherwise the default type is initialised, but only if no service is
				    	// ready yet.
				    	if(mCacheReady == false)
				    	{
				    		if(CacheTaskManager.getInstance().init(mContext, MediaPlayerConfig.PlayerConfig.cache_default_service_type,MediaPlayerConfig.PlayerConfig.preload_download_folder) == 0)
				    		{
				    			mCacheReady = true;
				    			mCacheServiceType =  MediaPlayerConfig.PlayerConfig.cache_default_service_type;
				    		}
				    	}
				    }
				    
					
					// The cache key is vid.definition, e.g. "abc" with definition "hd" gives
					// "abc.hd", or vid.msd when the definition is empty; with no mVideoInfo it is
					// "".
					String fc = videoInfo.getCurDefinition().getmDefn();
					String vid = "";
					if(!TextUtils.isEmpty(fc)) {
						vid = mVideoInfo == null ? "" : mVideoInfo.getVid()+"."+fc;
					}
					else {
						vid = mVideoInfo == null ? "" : mVideoInfo.getVid()+".msd";
					}
					
					
						if(mCacheReady == false) {
							LogUtil.printTag("CacheMgr.java", 0, 10, ERROR_INFO, "onPlayInfoData, cache service not ready ");
							return;
						}
						int taskId = CacheTaskManager.getInstance().createTask(mCacheServiceType, 1,vid,true,0);
						
						// Uses the first URL of the list when a list exists, otherwise the single
						// play URL.
						if(videoInfo.getUrlList() != null)						
							CacheTaskManager.getInstance().setTaskUrl(taskId, 1, videoInfo.getUrlArray()[0], 0, 0);
						else
							CacheTaskManager.getInstance().setTaskUrl(taskId, 1, videoInfo.getPlayUrl(), 0, 0);
						
						
						// State 6 is set on the same service type before the preload starts.
						CacheTaskManager.getInstance().setTaskState(mCacheServiceType, taskId, 6);	
							
						// cache_fileduration "30" gives 30; a missing, zero or negative value uses
						// preload_default_time.
						CacheTaskManager.getInstance().startPreload(mCacheServiceType, taskId, 1, newDuration <= 0 ? MediaPlayerConfig.PlayerConfig.preload_default_time:newDuration, true, 0);

					mCacheTaskId = taskId;					
				} catch(Exception e) {
					LogUtil.printException(ERROR_INFO, e);
				}
			
			}
			
			@Override
			public void onPlayInfoEvent(int event, int position, int duration,Object strData) {
				
			}
		};
    }
	
	/**
	 * The fields are set before the task is queued because the runnable and the listener read the
	 * fields, not these parameters.
	 */
	public void preLoadById(final Context context,final TVK_UserInfo userInfo,
			final TVK_PlayerVideoInfo videoInfo,final String sourceTag) {
		if(videoInfo == null) {
			LogUtil.printTag("CacheMgr.java", 0, 10, ERROR_INFO, "videoinfo is null ");
			return;
		}	
		
		if(context == null) {
			LogUtil.printTag("CacheMgr.java", 0, 10, ERROR_INFO, "context is null ");
			return;
		}
		LogUtil.printTag("CacheMgr.java", 0, 40, ERROR_INFO, "preLoadVideoById, id: "+videoInfo.getVid()+", type: "+videoInfo.getPlayType());
	
		mVideoInfo = videoInfo;
		mUserInfo = userInfo;
		mContext = context;
		mSourceTag = sourceTag;


		
		ThreadUtils.executor.execute(new Runnable() {		
			@Override
			public void run() {
				// Play type 2 goes through PlayInfoRequester, which reports to mPlayInfoListener.
				// Type 1 goes to LiveInfoManager. Any other type does nothing. Exceptions from
				// requestPlayInfo are logged.
				if(2 == mVideoInfo.getPlayType()) 
				{
					PlayInfoRequester mPlayManager = new PlayInfoRequester();
					// The listener is attached before requestPlayInfo, so the play-info reply
					// reaches onPlayInfoData.
					mPlayManager.setListener(mPlayInfoListener);
					int defaultPreloadType = PreloadTypeHelper.getVodPreloadType(mContext, mVideoInfo, mSourceTag);													
					try {
						mPlayManager.requestPlayInfo(mContext, mUserInfo, mVideoInfo, mSourceTag,defaultPreloadType);
					} catch(Exception e) {
						LogUtil.printException(ERROR_INFO, e);
					}
				} 
				else if(1 == mVideoInfo.getPlayType())
				{ //直播
					// The live request is never given mPlayInfoListener, so cache tasks are
					// created only for play type 2.
					LiveInfoManager mLiveManager = LiveInfoManager.getInstance(mContext);
					int defaultPreloadType = PreloadTypeHelper.getLivePreloadType(mContext, mVideoInfo);
					mLiveManager.requestLiveInfo(mUserInfo, mVideoInfo.getVid(), mSourceTag, defaultPreloadType,false, null);
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread. The key is vid.msd when a vid exists, otherwise
	 * urlToCacheKey(url).
	 */
	public void preLoadByUrl(Context context ,String url,TVK_UserInfo userInfo,TVK_PlayerVideoInfo videoInfo) {
		
		try {
		String vid = "";
		mVideoInfo = videoInfo;
		long newFileSize = 0;
	    int newDuration = 0;
		String newSavePath = "";
	    mContext = context;
		if(mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getVid())) {
			vid = mVideoInfo.getVid()+".msd";
		} else {
			vid = CommonUtils.urlToCacheKey(url);
		}
	    int defaultCacheServiceType  = MediaPlayerConfig.PlayerConfig.cache_default_service_type;
	    if(mVideoInfo != null)
	    {
		    defaultCacheServiceType = CommonUtils.optInt(mVideoInfo.getConfigMapValue("cache_servers_type", ""), MediaPlayerConfig.PlayerConfig.cache_default_service_type);
		    newSavePath = mVideoInfo.getConfigMapValue("cache_filedir", "");
	    }
		    
	   // Unlike the listener, this clears mCacheReady without deinitialising the old service. When
	   // cache_filedir is non-empty, init receives "" and the directory goes to the URL task
	   // instead.
	   if(mCacheServiceType != defaultCacheServiceType && defaultCacheServiceType != 0)
	    {
	    	mCacheReady  = false;
			if(CacheTaskManager.getInstance().init(mContext, defaultCacheServiceType, TextUtils.isEmpty(newSavePath)?MediaPlayerConfig.PlayerConfig.preload_download_folder:"") == 0)
			{
				mCacheReady = true;
				mCacheServiceType = defaultCacheServiceType;
			}
	    }
	    else	
	    {
	    	if(mCacheReady == false)
	    	{
	    		if(CacheTaskManager.getInstance().init(mContext, MediaPlayerConfig.PlayerConfig.cache_default_service_type,MediaPlayerConfig.PlayerConfig.preload_download_folder) == 0)
	    		{
	    			mCacheReady = true;
	    			mCacheServiceType =  MediaPlayerConfig.PlayerConfig.cache_default_service_type;
	    		}
	    	}
	    }
		  
	   // A non-empty cache_filedir creates a file-backed URL task carrying size, duration and
	   // directory; otherwise a plain task is given the URL and started explicitly.
	   if(mCacheReady == true && !TextUtils.isEmpty(newSavePath))
	   {
		    LogUtil.printTag("CacheMgr.java", 0, 40, ERROR_INFO, "OpenMediaPlayerByUrl:cdnString = "+url+";vid=="+vid);
	    	int taskId = -1;
	    	if(mVideoInfo != null)
	    	{
			    newFileSize  = CommonUtils.optLong(mVideoInfo.getConfigMapValue("cache_filesize", ""), 0L);
			    newDuration = CommonUtils.optInt(mVideoInfo.getConfigMapValue("cache_fileduration", ""), 0);
	    	}
			if(mVideoInfo != null)
			{
				 // Both values come from cache_fileduration but default differently: with the key
				 // missing, newDuration is 0 and mcacheduration is preload_default_time.
				 int mcacheduration = CommonUtils.optInt(mVideoInfo.getConfigMapValue("cache_fileduration", ""), MediaPlayerConfig.PlayerConfig.preload_default_time);
				 taskId = CacheTaskManager.getInstance().createUrlTaskWithDuration(mCacheServiceType, url, vid,  newFileSize, newDuration, newSavePath, 1, mcacheduration);
				 CacheTaskManager.getInstance().setTaskState(mCacheServiceType, taskId,  6);
				 mCacheTaskId = taskId;
			}
			else
			{
				taskId = CacheTaskManager.getInstance().createUrlTask(mCacheServiceType, url,  vid,  newFileSize, newDuration, newSavePath, 1);
				CacheTaskManager.getInstance().setTaskState(mCacheServiceType, taskId,  6);
				mCacheTaskId = taskId;
			}
	    }
	    else if(mCacheReady == true)
	    {

	    	// The file-backed branch above never calls startPreload; this plain-task branch starts
	    	// the preload itself after setting the URL and state.
	    	int taskId = CacheTaskManager.getInstance().createTask(mCacheServiceType, 1,vid,true,0);
			CacheTaskManager.getInstance().setTaskUrl(taskId, 1, url, 0, 0);
			CacheTaskManager.getInstance().setTaskState(mCacheServiceType, taskId, 6);				
			
			if(mVideoInfo != null)
			{
				 int mcacheduration = CommonUtils.optInt(mVideoInfo.getConfigMapValue("cache_fileduration", ""), MediaPlayerConfig.PlayerConfig.preload_default_time);
			
				 CacheTaskManager.getInstance().startPreload(mCacheServiceType, taskId, 1, mcacheduration, true, 0);
			}
			else
			{
				CacheTaskManager.getInstance().startPreload(mCacheServiceType, taskId, 1, MediaPlayerConfig.PlayerConfig.preload_default_time, true, 0);
			}
				
			mCacheTaskId = taskId;
	    }
	 
		} catch(Exception e) {

			// After an exception, mCacheTaskId keeps its previous value.
			LogUtil.printException(ERROR_INFO, e);
		}
	}
}
