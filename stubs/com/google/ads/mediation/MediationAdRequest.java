// Stand-in for the AdMob SDK's com.google.ads.mediation.MediationAdRequest: handed to custom events; carries nothing here.
package com.google.ads.mediation;

public final class MediationAdRequest {
}
