/*
 * Sends the updateParkOrder SOAP 1.1 call, with two string parameters named text and
 * tablePositionString, to the table controller URL. It returns the response as a string, or null
 * on any failure.
 */
package com.solvaren.trusztel.service;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebClientService {  
	  
	   private   final String NAMESPACE = "http://server.restful.controller.pos.com/";  
	   /**
	    * Read once when the instance is built, so a later change to the table controller URL is
	    * not seen by an existing instance.
	    */
	   private  final String URL = com.solvaren.trusztel.utils.DeviceUtil.getInstance().getTableControllerUrl();  
	   private  final String SOAP_ACTION = "http://server.restful.controller.pos.com/updateParkOrder";  
	   private  final String METHOD_NAME = "updateParkOrder";  
	   
	   /**
	    * Built in the constructor and used only by the null check in postData; postData builds and
	    * sends its own local request.
	    */
	   SoapObject request = null;
	   public WebClientService() {  
	       request = new SoapObject(NAMESPACE, METHOD_NAME);  
	   }  
	  
	   
	   public String postData(String text, String tablePosition) {  
	       if(request==null)
	       {
	       	return null;
	       }
	       
	       SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	       PropertyInfo weightProp =new PropertyInfo();  
	       weightProp.setName("text");  
	       weightProp.setValue(text);  
	       weightProp.setType(String.class);  
	       request.addProperty(weightProp);  
	  
	       PropertyInfo heightProp = new PropertyInfo();  
	       heightProp.setName("tablePositionString");  
	       heightProp.setValue(tablePosition);  
	       heightProp.setType(String.class);  
	       request.addProperty(heightProp);  
	  
	       SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
	       envelope.setOutputSoapObject(request);  
	       // A new transport is created for every call, so no connection state carries over
	       // between posts.
	       HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);  

	       try {  
	           androidHttpTransport.call(SOAP_ACTION, envelope);  
	           // A response that is not a SoapPrimitive throws ClassCastException here, which the
	           // catch below turns into a null result.
	           SoapPrimitive  resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();    
	           return resultsRequestSOAP.toString();  
	           
	       } catch (Exception e) {  
	           // Network, fault and parse errors are printed and swallowed, so the caller sees the
	           // same null as for the missing-request case.
	           e.printStackTrace();  
	       }  
	       return null;  
	   }  
}
