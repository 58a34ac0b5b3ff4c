/*
 * Holds one page of discovery entries and exposes them through PageTotalParams. getPageTotal
 * returns tagset.total and getList returns crset's discoverylist. Each entry carries a title, a
 * serviceurl and a cover.
 */
package com.elterel.finhelpers.meta.resp;

import com.elterel.finhelpers.base.framework.net.inter.PageTotalParams;

import java.util.List;

/**
 * 发现/广告内容 (paged: tagset.total is the record count)
 */
public class QueryDiscoveryInfoResp implements PageTotalParams<QueryDiscoveryInfoResp.Crset.Discovery> {

    private Tagset tagset;
    private Crset crset;

    public Tagset getTagset() {
        return tagset;
    }

    public Crset getCrset() {
        return crset;
    }

    /**
     * The total is the String as received, not parsed. A null tagset makes this throw
     * NullPointerException.
     */
    @Override
    public String getPageTotal() {
        return getTagset().getTotal();
    }

    /**
     * Returns the list itself, not a copy, and null when discoverylist is absent. A null crset
     * makes this throw NullPointerException.
     */
    @Override
    public List<Crset.Discovery> getList() {
        return getCrset().getDiscoverylist();
    }

    public static class Tagset {

        public String total;

        public String getTotal() {
            return total;
        }
    }

    public static class Crset {

        public List<Discovery> discoverylist;

        public List<Discovery> getDiscoverylist() {
            return discoverylist;
        }

        public static class Discovery {

            public String title;
            public String serviceurl;
            public String cover;

            public String getTitle() {
                return title;
            }

            public String getServiceurl() {
                return serviceurl;
            }

            public String getCover() {
                return cover;
            }
        }
    }
}
