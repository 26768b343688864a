/*
 * Picks one playable stream URL and the site URL for a video from a JSON stream description.
 * selectStream reads only the first result entry and walks its videos_file_stream array, choosing
 * a stream by bitrate according to the requested quality. It then takes the HLS or RTSP URL of
 * that choice.
 */
package com.brinodor.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brinodor.model.VideoStream;

public class VideoStreamParser {
	private JSONObject root;
	
	private final String resultKey = "result"; 
	private final String videosFileStreamKey = "videos_file_stream";
	private final String hlsUrlKey = "hls_url";
	private final String rtspUrlKey = "rtsp_url";
	private final String siteUrlKey = "site_url";
	private final String bitrateKey = "bitrate";
	
	public VideoStreamParser (byte[] data) throws JSONException{
		String body = new String(data);
		root = new JSONObject(body);
	}
	
	// quality 2 picks the highest bitrate, quality 1 the lowest non-zero one
	public VideoStream selectStream(int quality, String proto) throws JSONException{
		VideoStream stream = new VideoStream();
		if(!root.isNull(resultKey)){
			JSONArray resultAry = root.getJSONArray(resultKey);
			if(resultAry.length()>=1){
				JSONObject result = resultAry.getJSONObject(0);
				if(!result.isNull(videosFileStreamKey)){
					JSONArray arrayStream = result.getJSONArray(videosFileStreamKey);					
					int len = arrayStream.length();
					// bitrate is declared outside the loop, so a stream with no bitrate key reuses
					// the value read from the stream before it.
					int bitrate = 0;
					int curbitrate = 0;
					JSONObject selectedObj = null;
					// With quality 2 and bitrates 300, 800, 500, the 800 stream wins. Any quality
					// other than 1 or 2 keeps the first non-zero stream.
					for (int i=0;i<len;i++){
						JSONObject streamObj = arrayStream.getJSONObject(i);						
						if(!streamObj.isNull(bitrateKey)){
							bitrate = streamObj.getInt(bitrateKey);						
						}						
						// Until a non-zero bitrate is seen, each stream replaces the selection.
						// With quality 1 and bitrates 0, 300, 800, the 300 stream is chosen.
						if(curbitrate==0){
							curbitrate = bitrate;
							selectedObj = streamObj;
						}
						else if (quality==2 && 
								bitrate>curbitrate) {
							curbitrate = bitrate;
							selectedObj = streamObj;
						}
						else if (quality==1 && 
								bitrate<curbitrate && bitrate!=0) {
							curbitrate = bitrate;
							selectedObj = streamObj;
						}
					}
					if(selectedObj!=null){
						// hls_url is used only for proto hls and only when present; otherwise
						// rtsp_url is used, and if neither exists streamUrl keeps its default.
						if(proto.equals("hls") &&
								!selectedObj.isNull(hlsUrlKey)){
							stream.streamUrl = selectedObj.getString(hlsUrlKey);
						}
						else if(!selectedObj.isNull(rtspUrlKey)){
							stream.streamUrl = selectedObj.getString(rtspUrlKey);
						}
					}
				}
				// siteUrl is read even when the stream array is missing.
				if(!result.isNull(siteUrlKey))
					stream.siteUrl = result.getString(siteUrlKey);
			}
		}
		return stream;
	}
}
