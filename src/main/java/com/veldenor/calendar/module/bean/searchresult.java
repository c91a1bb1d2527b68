/*
 * Carries two lists from a search response, infolist and applist. Each is tagged with its JSON key
 * and element type, and both stay null until set.
 */
package com.veldenor.calendar.module.bean;

import com.veldenor.calendar.tools.annotation.ContentAs;
import com.veldenor.calendar.tools.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class searchresult implements Serializable {

	@JsonProperty(key = "infolist")
	@ContentAs(contentType = InfoList.class)
	public List<InfoList> infolist;
	@JsonProperty(key = "applist")
	@ContentAs(contentType = Com_Applist.class)
	public List<Com_Applist> applist;
}
