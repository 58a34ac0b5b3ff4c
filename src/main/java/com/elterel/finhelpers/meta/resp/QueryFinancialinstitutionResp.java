/*
 * Holds a list of institutions under crset. Each Institution pairs an institutioncode with an
 * institutionname and has setters. Because it is Serializable, one entry can be built or passed
 * on, for instance through an Intent.
 */
package com.elterel.finhelpers.meta.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 金融机构列表
 */
public class QueryFinancialinstitutionResp {

    private Crset crset;

    public Crset getCrset() {
        return crset;
    }

    public static class Crset {

        public List<Institution> institutionlist;

        /**
         * Returns the stored list itself, or null when institutionlist is absent.
         */
        public List<Institution> getInstitutionlist() {
            return institutionlist;
        }

        public static class Institution implements Serializable {

            /**
             * A fixed serialVersionUID keeps serialized Institution objects readable after
             * compatible changes.
             */
            private static final long serialVersionUID = 1L;

            public String institutioncode;
            public String institutionname;

            public String getInstitutioncode() {
                return institutioncode;
            }

            public void setInstitutioncode(String institutioncode) {
                this.institutioncode = institutioncode;
            }

            public String getInstitutionname() {
                return institutionname;
            }

            public void setInstitutionname(String institutionname) {
                this.institutionname = institutionname;
            }
        }
    }
}
