package com.garleno.bean;

import java.util.List;

/**
 * A province of the bundled province.json: {"name": "...", "cityList": [{"name": "..."}, ...]}.
 * selector is screen state (the highlighted row), not part of the file.
 */
public class JsonBean {

    private String name;
    private List<CityBean> cityList;
    private boolean selector;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }

    /**
     * The text an options picker shows for this province.
     */
    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return getPickerViewText();
    }

    public static class CityBean {

        private String name;
        private boolean selector;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelector() {
            return selector;
        }

        public void setSelector(boolean selector) {
            this.selector = selector;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
