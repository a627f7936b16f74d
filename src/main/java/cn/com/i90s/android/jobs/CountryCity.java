/*
 * Carries a country id and a city name as a Serializable value. toIntent writes the two fields and
 * fromIntent reads them back, using the same two extra keys.
 */
package cn.com.i90s.android.jobs;

import android.content.Intent;

import java.io.Serializable;

public class CountryCity implements Serializable
{

	private static final String	KEY_COUNTRY_ID	= "KEY_COUNTRY_ID";

	private static final long	serialVersionUID	= -3843882289352686121L;
	private static final String	KEY_CITY_NAME	= "KEY_CITY_NAME";
	public int		mCountryId;
	public String	mCityName;

	public CountryCity(int countryId, String cityName)
	{
		mCountryId = countryId;
		mCityName = cityName;
	}

	public static CountryCity fromIntent(Intent data)
	{
		// A missing country extra reads as 0 and a missing city name as null, so fromIntent always
		// returns an object even when toIntent was never called.
		int countryId = data.getIntExtra(KEY_COUNTRY_ID, 0);
		String cityName = data.getStringExtra(KEY_CITY_NAME);
		return new CountryCity(countryId, cityName);
	}

	public static void toIntent(CountryCity cityInfo, Intent outData)
	{
		outData.putExtra(KEY_COUNTRY_ID, cityInfo.mCountryId);
		outData.putExtra(KEY_CITY_NAME, cityInfo.mCityName);
	}

	public String getName()
	{
		return mCityName;
	}
}
