/*
 * Stores provinces, cities and counties as lists, with each tier nested one list deeper than the
 * one before.
 */
package com.veldenor.calendar.module.bean;

import java.io.Serializable;
import java.util.List;

public class areas implements Serializable, Cloneable {

	public List<areas_module> list_prov;
	public List<List<areas_module>> list_city;
	public List<List<List<areas_module>>> list_county;
	
	@Override
	public Object clone(){
		areas ret = null;
		try{
			ret = (areas) super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return ret;
	}
}
