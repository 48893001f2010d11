/*
 * Two stateless helpers: gps2m, for distances in metres between two points, and md5, which
 * DeviceUuidFactory uses to hash its id.
 */
package com.sylario.app.huhutv.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tools
{
	/**
	 * In metres: the WGS-84 equatorial radius.
	 */
	private static final double EARTH_RADIUS = 6378137;

	/**
	 * Great-circle distance in metres between two points given in degrees (haversine).
	 */
	public static double gps2m(double lat1, double lng1, double lat2, double lng2)
	{
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// s is the central angle in radians: points 1 degree of latitude apart give s ≈ 0.017453,
		// which is about 111319 m.
		return s * EARTH_RADIUS;
	}

	/**
	 * MD5 of the string's UTF-8 bytes, as 32 lower-case hex digits.
	 */
	public static String md5(String str)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(32);
			for (byte b : digest)
			{
				// The 0xf masks undo the sign extension of Java's signed bytes: byte -1 gives f
				// and then f, so ff.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
	}
}
