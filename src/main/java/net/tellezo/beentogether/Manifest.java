/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package net.tellezo.beentogether;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "net.tellezo.beentogether.permission.C2D_MESSAGE";
	}
}
