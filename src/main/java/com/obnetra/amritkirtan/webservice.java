package com.obnetra.amritkirtan;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 
 * This class is used for connect server for get Data in xml format
 * 
 **/

public class webservice {

	private static String NAMESPACE = "http://webservice.example/";
	private static String URL = "http://appdownload.example/MCMS2/PhaseIService/MusicAppService.asmx";
	private static String SOAP_ACTION = "http://webservice.example/";

	/**
	 * No exception escapes this method. On failure it returns text starting with "Error occurred
	 * ", so callers must check for that prefix.
	 */
	public static String invokeHelloWorldWS(String name, String methodName,
			String ParamName) {
		// Create request
		String result;
		try 
		{
		// The method name doubles as the SOAP operation name and as the suffix of the SOAPAction
		// header.
		SoapObject request = new SoapObject(NAMESPACE, methodName);
		// Property which holds input parameters
		PropertyInfo sayHelloPI = new PropertyInfo();
		// Set Name
		sayHelloPI.setName(ParamName);
		// Set Value
		sayHelloPI.setValue(name);
		// Set dataType
		sayHelloPI.setType(String.class);
		// Add the property to request object
		request.addProperty(sayHelloPI);
		// Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		// This encodes parameters the way ASP.NET .asmx services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// Create HTTP call object
		HttpTransportSE androidHttpTransport = new HttpTransportSE(System.getProperty("webservice.url", URL));
		// The inner catch covers the network call and the response cast. The outer one covers
		// building the request.
		try
		{
		// Invoke web service
		androidHttpTransport.call(SOAP_ACTION + methodName, envelope);
		// Get the response
		SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
		result = response.toString();
		}

		catch (Exception e)
		{
			e.printStackTrace();
			result = "Error occurred " + e.getMessage();
		}
		}

		catch (Exception e)
		{
			e.printStackTrace();
			result = "Error occurred " + e.getMessage();
		}

		return result;

	}

}
