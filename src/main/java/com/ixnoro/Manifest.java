/*
 * Holds a single permission-name string constant, reachable as Manifest.permission.C2D_MESSAGE.
 */
package com.ixnoro;

public final class Manifest 
{
	public static final class permission 
	{
		public static final String C2D_MESSAGE = "com.hmkcode.android.gcm.permission.C2D_MESSAGE" ;
	}
}
