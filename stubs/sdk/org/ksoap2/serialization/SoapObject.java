// Stand-in for ksoap2 (org.ksoap2.serialization): a SOAP object (only its class is referred to).
package org.ksoap2.serialization;

public class SoapObject {
}
