package com.zalralor.app_155.locations;

import com.zalralor.app_155.R;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.UrlUtils;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.util.Arrays;
import java.util.List;

/**
 * Parses the venues property list into data rows.
 */
public class VenuesModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;
	public static final String TAG = VenuesModel.class.getName();
	
	public final static int 
		ID = R.string.K_ID,	
		NAME = R.string.K_NAME,
		IMAGE = R.string.K_IMAGE,
		LAT = R.string.K_GEOLAT,
		LON = R.string.K_GEOLONG;
	
	private List<String> omittedKeys = Arrays.asList("address", "city", "state", "zip", "phone");
			
	public VenuesModel(byte[] rawData) throws Exception{
		
		//-- Parse the raw data as a property list and collect the venue rows
		NSDictionary rootDict = (NSDictionary)PropertyListParser.parse(rawData);
		// The venue rows must exist before the image limit below is applied to their IMAGE column.
		parseSimpleList(rootDict, "venues", omittedKeys);
		
		ensureMaxImageSize(IMAGE, UrlUtils.DEFAULT_SIZE_LIMIT);
	}
}
