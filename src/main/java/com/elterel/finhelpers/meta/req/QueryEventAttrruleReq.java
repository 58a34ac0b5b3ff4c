/*
 * Request body for an event attribute rule query, with an interaction type in a static Tagset and
 * an attribute list in a Crset. The Crset list holds QueryConsultTypeResp.Crset.ConsultType
 * elements, so a list of that response type can be set here without conversion.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;
import com.elterel.finhelpers.meta.resp.QueryConsultTypeResp;

import java.util.List;

/**
 * 
 * 查询新顾问类别和咨询采纳率请求实体
 * 
 */
public class QueryEventAttrruleReq extends BaseRequestCrm {

    private Tagset tagset;
    private Crset crset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public Crset getCrset() {
        return crset;
    }

    public void setCrset(Crset crset) {
        this.crset = crset;
    }

    /**
     * Crset is an inner class, not a static one, so it is created from a request instance as
     * req.new Crset().
     */
    public class Crset {
        public class Attr {
            public String attrcode;
            public String attrvalue;

            public String getAttrcode() {
                return attrcode;
            }

            public void setAttrcode(String attrcode) {
                this.attrcode = attrcode;
            }

            public String getAttrvalue() {
                return attrvalue;
            }

            public void setAttrvalue(String attrvalue) {
                this.attrvalue = attrvalue;
            }

        }

        private List<QueryConsultTypeResp.Crset.ConsultType> attrlist ;

		public List<QueryConsultTypeResp.Crset.ConsultType> getAttrlist() {
			return attrlist;
		}

		/**
		 * Stores the given list reference itself, so later changes to that list are visible
		 * through getAttrlist.
		 */
		public void setAttrlist(
				List<QueryConsultTypeResp.Crset.ConsultType> attrlist) {
			this.attrlist = attrlist;
		}

    }

    public static class Tagset {
        /**
         * 交互方式
         */
        public String interactiontype;

        public String getInteractiontype() {
            return interactiontype;
        }

        public void setInteractiontype(String interactiontype) {
            this.interactiontype = interactiontype;
        }

    }
}
