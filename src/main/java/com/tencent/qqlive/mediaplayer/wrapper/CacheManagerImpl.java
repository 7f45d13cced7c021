/*
 * Routes each cache-manager request to one of three back ends: a fresh PreloadManager for vid or
 * URL preloads, the play manager from FactoryManager for ranged next-video preloads and stopping
 * them, and the CacheTaskManager singleton for stopping cache tasks and checking cache state. The
 * class keeps no instance state, so its methods need no call order, and each PreloadManager serves
 * only the one request that made it.
 */
package com.tencent.qqlive.mediaplayer.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_ICacheMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.RequestParamHelper;
import com.tencent.qqlive.mediaplayer.preload.cache.CacheTaskManager;
import com.tencent.qqlive.mediaplayer.utils.CommonUtils;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class CacheManagerImpl implements TVK_ICacheMgr{

	private static String ERROR_INFO = "MediaPlayerMgr";

	/**
	 * The context is not kept; every method receives its own Context.
	 */
	public CacheManagerImpl(Context context) {

	}

	@Override
	public void preLoadVideoById(Context context,TVK_UserInfo userInfo,
			TVK_PlayerVideoInfo videoInfo,
			String savePath){
		
		if(videoInfo == null) {
	    	 return;
	     }
		
		// Because each call builds its own PreloadManager, no cache-service state carries over
		// between preloads; savePath is handed over as the preloader's source tag.
		PreloadManager preloadMgr = new PreloadManager();
		preloadMgr.preLoadById(context, userInfo, videoInfo,savePath);
	}

	@Override
	public  int preLoadVideoById(Context context,TVK_UserInfo userInfo,
			TVK_PlayerVideoInfo videoInfo, String savePath, boolean cdnCache, long startPos, long endPos)
	{
		
		// videoInfo must be non-null here; the four-argument overload checks for null but this one
		// does not.
		Map<String, String> map =  videoInfo.getExtraRequestParamsMap();
		
		int forceplayerhevc = 0;
		forceplayerhevc = CommonUtils.optInt(videoInfo.getConfigMapValue("sysplayer_hevc_cap", ""), 0);
		
		int hevclevel = 0;
		
		// A positive sysplayer_hevc_cap always asks for the level with 28; otherwise the parsed
		// value goes through as is, e.g. a missing key parses to 0 and gives
		// getHevcLevel(savePath, 0).
		if( forceplayerhevc > 0 )
			hevclevel = RequestParamHelper.getHevcLevel( savePath, 28 );
		else
			hevclevel = RequestParamHelper.getHevcLevel( savePath, forceplayerhevc );
			
		// A positive level sets hevclv, and a zero or negative one removes any hevclv the caller's
		// map already had.
		if( hevclevel > 0 )
		{
			if( map == null )
				map = new HashMap<String, String>();
			map.put( "hevclv", String.valueOf( hevclevel ) );
		}
		else if( map != null )
		{
			map.remove( "hevclv" );
		}
		
		if(map == null )
			map = new HashMap<String, String>();
		
		// Common params are added last, so they overwrite any same-named keys set above, including
		// hevclv.
		Map<String, String> commparam = RequestParamHelper.getCommonParams();//add common params
		if( commparam != null )
		{
			map.putAll( commparam );
		}
		
		if(FactoryManager.getPlayManager() != null) {
			
						
			String playWindow = videoInfo.getConfigMapValue("play_window", "");			
			// The UPC is set on the play manager before setNextVid, which uses that play manager
			// for the request.
			FactoryManager.getPlayManager().setUpc(TencentVideo.mOriginalUpc);
			// The result of setNextVid is returned as the task id for stopPreloadById; play_window
			// "hot_video" (any case) turns on the hot-video flag.
			return FactoryManager.getPlayManager().setNextVid(context, videoInfo.getVid(), savePath,
					videoInfo.isNeedCharge(),cdnCache,
					"hot_video".equalsIgnoreCase(playWindow),startPos,endPos, map);
		}
		
		// -1 means no play manager was available, so nothing was started.
		return -1;
	}
	
	  @Override
	  public void stopPreloadById(int taskId)
	  {
	        // Does nothing when there is no play manager.
	        if(FactoryManager.getPlayManager() != null) 
	        {
	        	FactoryManager.getPlayManager().stopPlay(taskId);
	        }
	  }
	 
	

	
	@Override
	public void preLoadVideoByUrl(Context context ,String url,TVK_UserInfo userInfo,TVK_PlayerVideoInfo videoInfo) {
		PreloadManager preloadMgr = new PreloadManager();
		preloadMgr.preLoadByUrl(context, url, userInfo, videoInfo);
	}
	
	@Override
	public void stopCacheData(int taskId) {
		// Any exception while stopping is discarded, so the caller gets no sign of failure.
		try {
			CacheTaskManager.getInstance().stopTask(taskId);
		} catch (Exception e) {
		
		}
		
	}
	

	
	/**
	 * Returns 2 when fully cached, 1 when some bytes are cached, and 0 when nothing is cached, the
	 * key cannot be built or an exception occurs. For example, vid "abc" with fileName "hd" gives
	 * the key "abc.hd", and an empty fileName gives "abc.msd".
	 */
	@Override
	public int isVideoCached(Context context, String url,TVK_UserInfo userInfo,TVK_PlayerVideoInfo videoInfo, String fileName) {
		String fileNameString = null;
		try {
			if(videoInfo != null && !TextUtils.isEmpty(videoInfo.getVid())) {
				if (TextUtils.isEmpty(fileName)){
					fileNameString = videoInfo.getVid() + ".msd";
				} else {
					fileNameString = videoInfo.getVid() + "." + fileName;
				}
			} else if (TextUtils.isEmpty(url)) {
				return 0;
			} else {
				fileNameString = CommonUtils.urlToCacheKey(url);	
			}	
	    
			int defaultCacheServiceType = 0 ;
			if (null != videoInfo){
			    defaultCacheServiceType  = CommonUtils.optInt(videoInfo.getConfigMapValue("cache_servers_type", ""), MediaPlayerConfig.PlayerConfig.cache_default_service_type);
			}
			// A configured cache_servers_type of "3" gives type 3, while "0" or a negative value
			// falls back to the default service type.
			int type =  defaultCacheServiceType > 0? defaultCacheServiceType : MediaPlayerConfig.PlayerConfig.cache_default_service_type;
			if(CacheTaskManager.getInstance().isFileCached(type,fileNameString,1)) 
			{
				return 2;
			} 
			type =  defaultCacheServiceType > 0? defaultCacheServiceType : MediaPlayerConfig.PlayerConfig.cache_default_service_type;
			if(CacheTaskManager.getInstance().getCachedSize(type,fileNameString,1) > 0) 
			{
				return 1;
			}
		} catch(Exception e)  {
			// Logs the exception and falls through to return 0.
			LogUtil.printTag("CacheMgr.java", 0, 10, ERROR_INFO,e.toString());
		}
		return 0;
	}

}
