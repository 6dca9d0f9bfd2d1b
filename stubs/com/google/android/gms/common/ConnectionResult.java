// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult.
// Connections never fail in the stand-in, so none is ever made; it exists for the listener's signature.
package com.google.android.gms.common;

public final class ConnectionResult {
}
