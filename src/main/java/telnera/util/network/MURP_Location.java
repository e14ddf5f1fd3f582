/*
 * Fills four shared static fields with the device's last known position and, when Geocoder can
 * resolve it, the city and first address line. GPS is tried first, then the network provider.
 * Every call resets the fields first, so callers read them right after it returns.
 */
package telnera.util.network;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * 当前位置：本机最后已知的位置（先 GPS 后网络），城市与地址由 Geocoder 给出，给不出时为 ""
 */
public class MURP_Location {

	/**
	 * Shared by every caller and overwritten by each getLocation call.
	 */
	public static double latD;
	public static double lngD;
	public static String city;
	public static String addr;

	public static void getLocation(Context context) {
		// Clearing first means a failed lookup never leaves an earlier position in place; 0, 0 and
		// "" mean unknown.
		latD = lngD = 0;
		city = addr = "";
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// The network provider is used only when GPS has no cached position; neither one
			// requests a new fix.
			if (location == null)
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null)
				return;
			latD = location.getLatitude();
			lngD = location.getLongitude();
			// Only the best match is asked for, and Geocoder may return no match or throw when its
			// service is unavailable.
			List<Address> list = new Geocoder(context).getFromLocation(latD, lngD, 1);
			if (list != null && list.size() > 0) {
				city = list.get(0).getLocality() == null ? "" : list.get(0).getLocality();
				addr = list.get(0).getAddressLine(0) == null ? "" : list.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			// An exception after the coordinates are read leaves latD and lngD set while city and
			// addr stay "".
			e.printStackTrace();
		}
	}
}
