/*
 * Holds the response that describes event attributes and their allowed values. Crset carries two
 * lists side by side: attribute definitions in attrlist and candidate values in valuelist. Each
 * attribute can also carry its own values list of the same Valuelist type. The only field an
 * attribute and a value share is dictcode. No code here joins, filters or orders them, so any
 * grouping is left to callers.
 */
package com.elterel.finhelpers.meta.resp;

import java.util.List;

/**
 * 描述: 获取事件属性和值关系表应答实体类
 */
public class QueryEventAttrruleResp {
    private Crset crset;

    public Crset getCrset() {
        return crset;
    }

    public void setCrset(Crset crset) {
        this.crset = crset;
    }

    /**
     * Non-static inner class. Building it by hand needs an enclosing response, and Attrlist and
     * Valuelist in turn need an enclosing Crset, as in crset.new Attrlist().
     */
    public class Crset{
        private List<Attrlist> attrlist;
        /**
         * Flat list of candidate values across all attributes. It is separate from each Attrlist's
         * values, and filling one does not fill the other.
         */
        private List<Valuelist> valuelist;

        public List<Attrlist> getAttrlist() {
            return attrlist;
        }

        public void setAttrlist(List<Attrlist> attrlist) {
            this.attrlist = attrlist;
        }

        public List<Valuelist> getValuelist() {
            return valuelist;
        }

        public void setValuelist(List<Valuelist> valuelist) {
            this.valuelist = valuelist;
        }

        /**
         * Each instance describes a single attribute, despite the list-like name. Its type,
         * default, prefix and suffix fields are plain strings with no checks.
         */
        public class Attrlist{
            private String interactiontype;//属性所属渠道类型
            private String interactionattrcode;//属性代码
            private String interactionattrname;//属性名称
            private String intervaluetype;//属性值类型
            /**
             * The field an attribute shares with Valuelist.dictcode. It is what a caller can match
             * on to pick this attribute's entries out of the flat valuelist.
             */
            private String dictcode;//数据字典分类
            private String defaultvalue;//属性默认值
            private String attrsubtype;//属性子类型
            private String intervaluesuffix;//属性值后缀
            private String intervalueprefix;//属性值前缀
            /**
             * Values belonging to this attribute, of the same Valuelist type as Crset's flat list.
             * The setter keeps the list that was passed in, so later changes to that list show
             * here.
             */
            private List<Valuelist> values;

            public String getInteractiontype() {
                return interactiontype;
            }

            public void setInteractiontype(String interactiontype) {
                this.interactiontype = interactiontype;
            }

            public String getInteractionattrcode() {
                return interactionattrcode;
            }

            public void setInteractionattrcode(String interactionattrcode) {
                this.interactionattrcode = interactionattrcode;
            }

            public String getInteractionattrname() {
                return interactionattrname;
            }

            public void setInteractionattrname(String interactionattrname) {
                this.interactionattrname = interactionattrname;
            }

            public String getIntervaluetype() {
                return intervaluetype;
            }

            public void setIntervaluetype(String intervaluetype) {
                this.intervaluetype = intervaluetype;
            }

            public String getDictcode() {
                return dictcode;
            }

            public void setDictcode(String dictcode) {
                this.dictcode = dictcode;
            }

            public String getDefaultvalue() {
                return defaultvalue;
            }

            public void setDefaultvalue(String defaultvalue) {
                this.defaultvalue = defaultvalue;
            }

            public List<Valuelist> getValues() {
                return values;
            }

            public void setValues(List<Valuelist> values) {
                this.values = values;
            }

            public String getAttrsubtype() {
                return attrsubtype;
            }

            public void setAttrsubtype(String attrsubtype) {
                this.attrsubtype = attrsubtype;
            }

            public String getIntervaluesuffix() {
                return intervaluesuffix;
            }

            public void setIntervaluesuffix(String intervaluesuffix) {
                this.intervaluesuffix = intervaluesuffix;
            }

            public String getIntervalueprefix() {
                return intervalueprefix;
            }

            public void setIntervalueprefix(String intervalueprefix) {
                this.intervalueprefix = intervalueprefix;
            }
        }
        /**
         * One dictionary item that an attribute may take. The class holds four plain strings and
         * does not refer back to any Attrlist.
         */
        public class Valuelist{
            private String dictcode;//doc/应答/属性值列表/数据字典分类
            private String itemcode;//doc/应答/属性值列表/数据字典项目编码
            private String itemname;//doc/应答/属性值列表/数据字典项目名称
            /**
             * Kept as a string, so comparing it directly orders "10" before "9". Parse it to a
             * number first for numeric ordering.
             */
            private String ordernum;//doc/应答/属性值列表/排序号

            public String getDictcode() {
                return dictcode;
            }

            public void setDictcode(String dictcode) {
                this.dictcode = dictcode;
            }

            public String getItemcode() {
                return itemcode;
            }

            public void setItemcode(String itemcode) {
                this.itemcode = itemcode;
            }

            public String getItemname() {
                return itemname;
            }

            public void setItemname(String itemname) {
                this.itemname = itemname;
            }

            public String getOrdernum() {
                return ordernum;
            }

            public void setOrdernum(String ordernum) {
                this.ordernum = ordernum;
            }
        }
    }
}
