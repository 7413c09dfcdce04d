/*
 * Nests the list inside data, so callers read it as getData().getList(); each level is null if it
 * is absent in the JSON.
 */
package com.valtaria.majiabao.common.base;

import java.util.List;

/**
 * A server answer whose data holds a list.
 */
public class BaseListBean<T> extends BaseBean<BaseListBean.ListData<T>> {

    public static class ListData<T> {
        private List<T> list;

        public List<T> getList() {
            return list;
        }
    }
}
