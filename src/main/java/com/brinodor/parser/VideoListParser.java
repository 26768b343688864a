/*
 * Parses a JSON video listing into Video objects and reads the total page count from its metadata.
 * The root object is parsed once in the constructor. parseTotalPage here lets JSONException reach
 * the caller rather than catching it.
 */
package com.brinodor.parser;

import com.brinodor.model.Video;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListParser {
	private JSONObject root;
	
	private final String metadataKey = "metadata";
	private final String totalPageKey = "total_page";
	private final String totalKey ="total";
	private final String resultKey = "result";
	private final String kanalKey = "kanal";
	private final String categoryKey = "category";
	private final String categoriesIdKey = "categories_id";
	private final String programKey = "program";
	private final String programsIdKey = "programs_id";
	private final String programsNameKey = "programs_name";
	private final String videosIdKey = "videos_id";
	private final String videosTitleKey = "videos_title";
	private final String videosUrlKey = "videos_url";
	private final String videosBannerKey = "videos_banner";
	private final String videosHitsKey = "videos_hits";
	private final String videosSynopsisKey ="videos_synopsis";
	
	public VideoListParser(byte[] data) throws JSONException{
		String body = new String(data);
        root = new JSONObject(body);
	}
	
	/**
	 * Returns 0 when metadata or total_page is absent or null. A non-object metadata or a
	 * non-integer total_page throws.
	 */
	public int parseTotalPage() throws JSONException{
		int totalPage = 0;
		if(!root.isNull(metadataKey)){
			JSONObject metadata = root.getJSONObject(metadataKey);
			if(!metadata.isNull(totalPageKey))
				totalPage = metadata.getInt(totalPageKey);
		}
		return totalPage;
	}
	
	/**
	 * A missing result yields an empty list; every element must be an object.
	 */
	public ArrayList parseVideos() throws JSONException{
		ArrayList list = new ArrayList();
		if(!root.isNull(resultKey)){
			JSONArray resultArray = root.getJSONArray(resultKey);
			int len = resultArray.length();
			for(int i=0;i<len;i++){
				Video video = new Video();				
				JSONObject result = resultArray.getJSONObject(i);
				// categoryId is filled by the first source that gives one: category.categories_id,
				// then kanal.categories_id, then program.programs_id. An entry with kanal id 7 and
				// program id 12 but no category gets 7.
				if(!result.isNull(categoryKey)){					
					JSONObject objCategory = result.getJSONObject(categoryKey);
					if(!objCategory.isNull(categoriesIdKey))
						video.categoryId = objCategory.getString(categoriesIdKey);
				}
				// Calling equals here requires categoryId to be non-null when the category block
				// gave no id.
				if(!result.isNull(kanalKey) && video.categoryId.equals(""))
				{
					JSONObject objCategory = result.getJSONObject(kanalKey);
					if(!objCategory.isNull(categoriesIdKey))
						video.categoryId = objCategory.getString(categoriesIdKey);
				}
				if(!result.isNull(programKey))
				{
					JSONObject objProgram = result.getJSONObject(programKey);
					if(!objProgram.isNull(programsNameKey))
						video.programName = objProgram.getString(programsNameKey);
					if(!objProgram.isNull(programsIdKey) && video.categoryId.equals("")) 
						video.categoryId = objProgram.getString(programsIdKey);
				}			
				if(!result.isNull(videosIdKey))
					video.id = result.getString(videosIdKey);
				
				if(!result.isNull(videosTitleKey))
					video.title = result.getString(videosTitleKey);
				
				if(!result.isNull(videosUrlKey))
					video.url = result.getString(videosUrlKey);
				if(!result.isNull(videosBannerKey))
					video.banner = result.getString(videosBannerKey);
				// hits is read with getInt, so a numeric string is accepted but non-numeric text
				// throws.
				if(!result.isNull(videosHitsKey))
					video.hits = result.getInt(videosHitsKey);
				if(!result.isNull(videosSynopsisKey))
					video.synopsis = result.getString(videosSynopsisKey);
				list.add(video);
			}
		}
		return list;
	}
}
