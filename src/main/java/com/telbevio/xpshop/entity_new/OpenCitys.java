/*
 * Read-only city list. Hot city names are plain strings, and the rest are grouped by first
 * character in CityInfo objects, each holding a list of names.
 */
package com.telbevio.xpshop.entity_new;

import java.util.List;

/**
 * 开通实体店业务的城市：热门城市和按首字母分组的城市
 */
public class OpenCitys {
    private List<String> hotCitys;
    private List<CityInfo> citys;

    public List<String> getHotCitys() {
        return hotCitys;
    }

    public List<CityInfo> getCitys() {
        return citys;
    }

    /**
     * 同一首字母的城市
     */
    public static class CityInfo {
        /**
         * The grouping key shared by every name in cityNames.
         */
        private String firstChar;
        private List<String> cityNames;

        public String getFirstChar() {
            return firstChar;
        }

        public List<String> getCityNames() {
            return cityNames;
        }
    }
}
