/*
 * Keeps a static map from a random per-screen id to that screen's bitmaps. A screen gets an id
 * from createActivityId, registers images under it, and can later recycle them all with
 * releaseActivityId. releaseAll empties every screen, and MainActivity calls it on destroy.
 */
package com.telbevio.xpshop;

import android.graphics.Bitmap;

import com.telbevio.xpshop.util.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/**
 * 按界面编号手动管理并回收图片
 */
public class MemoryManager {
	/**
	 * The outer key is the screen id and the inner map is keyed by the caller's image key; both
	 * are plain HashMaps with no locking.
	 */
	private static HashMap<String,HashMap<String,Bitmap>> activityMap = new HashMap<String,HashMap<String,Bitmap>>();
	
	/**
	 * 创建Activity ID
	 */
	public static String createActivityId()
	{
		String id  = UUID.randomUUID().toString();
		DebugLog.d("MemoryManager", "创建编号：" + id);
		activityMap.put(id, new HashMap<String,Bitmap>());
		return id;
	}
	/**
	 * 添加图片
	 */
	public static void AddActivityBitmap(String activityId,String keyId,Bitmap bitmap)
	{
		// Bitmaps for unknown ids (never created or already released) are dropped silently; a
		// repeated keyId replaces the earlier entry.
		if(bitmap!=null&&activityId!=null&&!activityId.isEmpty())
		{
			if(activityMap.containsKey(activityId))
			{
				HashMap<String,Bitmap> itemMap = activityMap.get(activityId);
				DebugLog.d("MemoryManager", "添加图片" + activityId);
				if(itemMap!=null)
				{
					itemMap.put(keyId, bitmap);
				}
			}
		}
	}
	/**
	 * 获取图片，已回收或不存在时返回null
	 */
	public static Bitmap getBitmap(String activityId,String keyId)
	{
		HashMap<String,Bitmap> itemMap = activityMap.get(activityId);
		DebugLog.d("MemoryManager", "获取图片" + activityId);
		if(itemMap!=null)
		{
			Bitmap bitmap = itemMap.get(keyId);
			// A recycled bitmap is treated as absent, so callers get null instead of a recycled
			// image.
			if(bitmap!=null&&!bitmap.isRecycled())
			{
				return bitmap;
			}
		}
		return null;
	}

	/**
	 * 释放对应的 Activity id 的资源
	 */
	public static void releaseActivityId(String activityId)
	{
		if(activityMap.containsKey(activityId))
		{
			DebugLog.d("MemoryManager", "释放" + activityId);
			HashMap<String,Bitmap> itemMap = activityMap.get(activityId);
			if(itemMap!=null&&itemMap.size()>0)
			{
				Iterator<Bitmap> iterator = itemMap.values().iterator();
				while(iterator.hasNext())
				{
					Bitmap bitmap = iterator.next();
					if(bitmap!=null)
					{
						try
						{
							if(!bitmap.isRecycled())
							{
								bitmap.recycle();
							}
						}catch(Exception ex)
						{
							
						}
					}
				}
				
				itemMap.clear();
			}
			// The id is removed even when it held no bitmaps, so later adds under that id are
			// ignored.
			activityMap.remove(activityId);
			System.gc();
		}
		
		
	}

	/**
	 * 释放所有资源，切记需要在程序退出时使用
	 */
	public static void releaseAll()
	{
		Iterator<HashMap<String,Bitmap>> iterator = activityMap.values().iterator();
		while(iterator.hasNext())
		{
			HashMap<String,Bitmap> map = iterator.next();
			Iterator<Bitmap> bitmapIterator = map.values().iterator();
			while(bitmapIterator.hasNext()){
				Bitmap bitmap = bitmapIterator.next();
				if(bitmap!=null&&!bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			}
		}
		DebugLog.d("MemoryManager", "释放所有");
		activityMap.clear();
	}
}
