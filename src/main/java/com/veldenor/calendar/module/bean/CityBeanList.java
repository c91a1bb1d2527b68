package com.veldenor.calendar.module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 已保存的城市列表 (saved under "cityBean" / "cityBeanEn" as Gson JSON). The list starts empty,
 * never null, when created with new.
 */
public class CityBeanList implements Serializable {

    private List<CityBean> cityBeans = new ArrayList<>();

    public List<CityBean> getCityBeans() {
        return cityBeans;
    }
}
