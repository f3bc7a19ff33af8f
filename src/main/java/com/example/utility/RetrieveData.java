package com.example.utility;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class RetrieveData
{


	/**
	 * Returns the device unique identifier.
	 * 
	 * @param context
	 * @return Device unique identifier
	 */
	public synchronized String getDeviceID(Context context)
	{
		//Retriving ImEI number

		TelephonyManager  mTelephonyMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// May be null or empty, for example on devices without a phone radio; then the Wi-Fi MAC
		// address is used.
		String imei = mTelephonyMgr.getDeviceId();

		//For WiFi mac address by default

		if (imei == null || imei.trim().equals("")){
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = manager.getConnectionInfo();
			    // Throws NullPointerException when no Wi-Fi service is available.
			    imei = wifiInfo.getMacAddress();
		}
		return imei;
	}

	/**
	 * Returns the device Mobile Country Code (MCC)
	 * @return MCC Codes  
	 * **/
	public String getMCC(Context context)
	{
		String mcc="";
		try{
			//Get MCC
			
			TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperator = tel.getNetworkOperator();
			// The operator string is MCC followed by MNC; for "310260" the MCC is "310" and the
			// MNC is "260". Strings shorter than three characters throw, which is caught, leaving
			// an empty result.
			if(!networkOperator.trim().equals("")){
				mcc= networkOperator.substring(0, 3);
			}
		}catch(Exception e)
		{	

		}
		return  mcc;
	}

	/**
	 * Returns the device Mobile Network Code (MNC)
	 * @return MNC Codes  
	 * **/
	public String getMNC(Context context)
	{
		String mnc="";
		try{
			//Get MNC 

			TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperator = tel.getNetworkOperator(); 
			if(!networkOperator.trim().equals("")){
				// Everything after the first three digits, so it can be two or three digits long.
				mnc= networkOperator.substring(3);
			}

		}catch(Exception e)
		{

		}
		return  mnc;
	}


	/**
	 * Returns the device MSISDN or Mobile Number.
	 * 
	 * @param context
	 * @return Device MSISDN 
	 */
	public synchronized String getPhoneNumber(Context context){
		// Returned when the line number is empty or unreadable; a null line number throws and is
		// caught, so it falls back here too.
		String phonenumber = "97787887";
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneId = telephony.getLine1Number();
			if(phoneId.equals("")){
				phonenumber = "97787887";
			} else {
				phonenumber = phoneId;
			}
		}catch(Exception e) {
		}
		return phonenumber;

	}
	
	/** Returns whether network is roaming or not.
	 * @param context
	 * @return true or false
	 */
	public boolean isNetworkRoaming(Context context){
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Logcat.e("is network roaming"+tel.isNetworkRoaming(),"");
		return tel. isNetworkRoaming();
	}


	/**
	 * Returns the operator country code like(us)
	 * @return countrycode
	 */
	public synchronized String getCountry_Code(Context context){

		TelephonyManager  mTelephonyMgr=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Lower-case ISO country code; may be empty when no network is registered.
		return mTelephonyMgr.getNetworkCountryIso();
	}

	/**
	 * Returns the android version.
	 * 
	 * @return android version 
	 */
	public synchronized String getOS_Version(Context context){
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Returns the manufacturer of the device.
	 * 
	 * @return manufacturer 
	 */
	public synchronized String getManufacturer(Context context){
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * Returns model of the device.
	 * 
	 * @return model 
	 */
	public synchronized String getModel(Context context){
		return android.os.Build.MODEL;
	}
}
