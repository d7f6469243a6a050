// Stand-in for a missing piece of the in-tree ad-server SDK: the base of its mediation adapter interfaces (nothing calls a member of it).
package com.smartadserver.android.library.mediation;

public interface SASMediationAdapter {
}
